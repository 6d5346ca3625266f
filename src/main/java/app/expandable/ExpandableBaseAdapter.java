/*
 * Flattens groups and their children into one adapter list: each group takes a header row and then
 * its children. locate maps a flat position back to a group and child by walking the groups in
 * order. Item count, view type and binding all go through that walk, so subclasses only report
 * counts and handle the two holder kinds.
 */
package app.expandable;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.View;

/**
 * Sectioned adapter: each group gives one header row followed by its children. Subclasses say how
 * many groups and children there are and create and bind the two kinds of holders.
 */
public abstract class ExpandableBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_GROUP = 0;
    public static final int VIEW_TYPE_CHILD = 1;

    public abstract int getGroupCount();

    public abstract int getChildCount(int group);

    public abstract GroupViewHolder onCreateGroupViewHolder(ViewGroup parent);

    public abstract ChildViewHolder onCreateChildViewHolder(ViewGroup parent);

    public abstract void onBindGroupViewHolder(GroupViewHolder holder, int group);

    public abstract void onBindChildViewHolder(ChildViewHolder holder, int group, int child);

    @Override
    public int getItemCount() {
        // Each group adds one header row plus its children, so child counts 2 and 0 give 3 + 1 = 4
        // rows.
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += 1 + getChildCount(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? VIEW_TYPE_GROUP : VIEW_TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_GROUP) {
            return onCreateGroupViewHolder(parent);
        }
        return onCreateChildViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] location = locate(position);
        if (location[1] < 0) {
            // The casts rely on onCreateViewHolder having built the matching holder kind for this
            // row's view type.
            onBindGroupViewHolder((GroupViewHolder) holder, location[0]);
        } else {
            onBindChildViewHolder((ChildViewHolder) holder, location[0], location[1]);
        }
    }

    // {group, child} of an adapter position; child is -1 on a header row
    public int[] locate(int position) {
        // Each call walks the groups from the first, so lookup time grows with the number of
        // groups.
        int start = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            int end = start + 1 + getChildCount(group);
            if (position < end) {
                // Example with child counts 2 and 0: position 0 gives {0,-1}, position 2 gives
                // {0,1} and position 3 gives {1,-1}.
                return new int[]{group, position - start - 1};
            }
            start = end;
        }
        // Positions at or past the total row count fall through to {-1, -1}.
        return new int[]{-1, -1};
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public GroupViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ChildViewHolder extends RecyclerView.ViewHolder {
        public ChildViewHolder(View itemView) {
            super(itemView);
        }
    }
}
