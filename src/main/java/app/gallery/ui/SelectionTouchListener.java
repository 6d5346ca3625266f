/*
 * Sets a grid cell's selected look from SelectionAdapter's per-group selection sets. A cell counts
 * as selected when the set at its group index holds its child position as a key. Selected cells
 * show their check mark, and from Jelly Bean on their image is dimmed to alpha 150 of 255.
 * SelectionAdapter calls this once at bind with a null event, and it runs again on each touch.
 */
package app.gallery.ui;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

public class SelectionTouchListener implements View.OnTouchListener{

    public final SelectionAdapter adapter;
    public final int group;
    public final int item;
    public final SelectionAdapter.SelectionChildHolder holder;

    public SelectionTouchListener(SelectionAdapter adapter, final int group, final int item, final SelectionAdapter.SelectionChildHolder holder){
        this.adapter = adapter;
        this.group = group;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only keyAt is read, so any stored key marks the cell whatever its boolean value. For
        // example, key 5 in the set at index 2 marks group 2, child 5.
        boolean selected = false;
        for (int i = 0; i < adapter.selectedItems.size(); i++) {
            for (int j = 0; j < adapter.selectedItems.get(i).size(); j++) {
                int position = adapter.selectedItems.get(i).keyAt(j);
                if (i == group && position == item) {
                    selected = true;
                }
            }

        }
        // setImageAlpha exists only from API 16, so older devices get just the check mark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (selected) {
                holder.imageView.setImageAlpha(150);
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setImageAlpha(255);
                holder.checkView.setVisibility(View.INVISIBLE);

            }
        } else {
            if (selected) {
                holder.checkView.setVisibility(View.VISIBLE);

            } else {
                holder.checkView.setVisibility(View.INVISIBLE);
            }
        }
        // Returning false leaves the touch unconsumed, so the cell's click listener still runs.
        return false;
    }
}
