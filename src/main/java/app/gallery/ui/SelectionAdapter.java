package app.gallery.ui;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.MelbeZa.BlurPhotoEditor.R;

import java.util.ArrayList;

import app.callback.IndexedFileCallback;
import app.expandable.ExpandableBaseAdapter;
import app.moreapps.model.AppInfo;

/**
 * Expandable grid of images grouped by title, with one SparseBooleanArray of selected child
 * positions per group. groups, titles and selections stay parallel by index.
 */
public class SelectionAdapter extends ExpandableBaseAdapter {

    public ArrayList<ArrayList<AppInfo>> groups;
    public ArrayList<String> titles;
    public ArrayList<SparseBooleanArray> selections;
    public IndexedFileCallback listener;

    public String folders;
    public String files;
    public String extraLabel;
    public String otherLabel;
    public int columnCount;
    public int itemSize;

    public SelectionAdapter(Context context, ArrayList<ArrayList<AppInfo>> groups, int itemSize, int column, String folders,
                            String files, String extraLabel, String otherLabel, ArrayList<String> titles) {
        this.groups = groups;
        this.titles = titles;
        this.selections = new ArrayList<>();
        this.extraLabel = extraLabel;
        this.otherLabel = otherLabel;
        this.folders =  folders;
        this.files = files;
        this.columnCount = column;
        this.itemSize = itemSize;
        // One selection set is created for each group at construction. If groups are added later,
        // selections gets no matching entry and index lookups fail.
        for (int i = 0; i < groups.size(); i++) {
            selections.add(new SparseBooleanArray());
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    /**
     * Counts every stored key, whatever its boolean value. Callers must delete entries on deselect
     * rather than store false, or the count will be too high.
     */
    public int countSelected() {
        int count = 0;
        for (int i = 0; i < selections.size(); i++) {
            for (int j = 0; j < selections.get(i).size(); j++) {
                count++;
            }

        }
        return count;
    }

  public static class SelectionGroupHolder extends GroupViewHolder {
     public TextView labelView;

        public SelectionGroupHolder(View itemView) {
            super(itemView);
            labelView =  itemView.findViewById(R.id.label);
        }
    }

 public static class SelectionChildHolder extends ChildViewHolder {
         public ImageView imageView;
       public ImageView checkView;
         public View itemView;
        public SelectionChildHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_single_raw);
            checkView = itemView.findViewById(R.id.iv_select);
            this.itemView = itemView;
        }
    }

}
