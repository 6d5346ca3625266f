package app.gallery.ui;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MelbeZa.BlurPhotoEditor.R;

import java.io.File;
import java.util.ArrayList;

import app.expandable.ExpandableBaseAdapter;
import app.moreapps.model.AppInfo;
import app.utils.ShareUtils;

/**
 * Expandable grid of images grouped by date, with one SparseBooleanArray of selected child
 * positions per group. groupedItems and selectedItems stay parallel by index.
 */
public class SelectionAdapter extends ExpandableBaseAdapter {

    public Context context;
    public ArrayList<ArrayList<AppInfo>> groupedItems;
    public ArrayList<String> recentDates;
    public ArrayList<SparseBooleanArray> selectedItems;
    public View.OnClickListener clickListener;
    public ShareUtils dateHelper;

    public String today;
    public String yesterday;
    public String year;
    public String month;
    public int imageSize;
    public int itemSize;

    public SelectionAdapter(Context context, ArrayList<ArrayList<AppInfo>> groups, int itemSize,
                            int imageSize, String today, String yesterday, String year, String month,
                            ArrayList<String> recentDates) {
        this.context = context;
        this.dateHelper = new ShareUtils(context);
        this.groupedItems = groups;
        this.recentDates = recentDates;
        this.selectedItems = new ArrayList<>();
        this.year = year;
        this.month = month;
        this.today =  today;
        this.yesterday = yesterday;
        this.imageSize = imageSize;
        this.itemSize = itemSize;
        // One selection set is created for each group at construction. If groups are added later,
        // selectedItems gets no matching entry and index lookups fail.
        for (int i = 0; i < groups.size(); i++) {
            selectedItems.add(new SparseBooleanArray());
        }
    }

    @Override
    public int getGroupCount() {
        return groupedItems.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return groupedItems.get(groupPosition).size();
    }

    /**
     * Counts every stored key, whatever its boolean value. Callers must delete entries on deselect
     * rather than store false, or the count will be too high.
     */
    public int countSelected() {
        int count = 0;
        for (int i = 0; i < selectedItems.size(); i++) {
            for (int j = 0; j < selectedItems.get(i).size(); j++) {
                count++;
            }

        }
        return count;
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        return new SelectionGroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_grid_header, parent, false));
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_grid_cell, parent, false);
        // Square cells of the size the activity computed for its column count
        view.getLayoutParams().width = itemSize;
        view.getLayoutParams().height = itemSize;
        return new SelectionChildHolder(view);
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int group) {
        ((SelectionGroupHolder) holder).labelView.setText(getGroupLabel(groupedItems.get(group).get(0).packageName));
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int group, int child) {
        SelectionChildHolder childHolder = (SelectionChildHolder) holder;
        c.c.a.c_2.d(context).c().a(new File(groupedItems.get(group).get(child).iconUri.toString())).a(childHolder.imageView);
        SelectionTouchListener touchListener = new SelectionTouchListener(this, group, child, childHolder);
        childHolder.itemView.setOnTouchListener(touchListener);
        // The same check that runs on touch gives the bound cell its selected look
        touchListener.onTouch(childHolder.itemView, null);
        childHolder.itemView.setOnClickListener(clickListener);
    }

    /**
     * Header text for a group whose photos carry this "dd MMMM yyyy" date, following the grouping
     * of MyAlbumActivity.loadImages: days of the reference month (today, yesterday, a weekday for
     * the five dates before, else the date), other months of the reference year, older years.
     */
    public String getGroupLabel(String date) {
        if (!dateHelper.formatYear(date).equals(year)) {
            return dateHelper.formatYear(date);
        }
        if (!dateHelper.formatMonth(date).equals(month)) {
            return dateHelper.formatMonth(date);
        }
        if (date.equals(today)) {
            return context.getString(R.string.album_header_today);
        }
        if (date.equals(yesterday)) {
            return context.getString(R.string.album_header_yesterday);
        }
        if (recentDates.contains(date)) {
            return dateHelper.reformat(date, "EEEE");
        }
        return date;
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
