/*
 * Adapter for the shape-category strip, built on ShapeBlurActivity's static icon arrays and the
 * shared shapeImageView. Rows run in reverse: row p stands for category count-1-p in both binding
 * and tapping. A tap stores the new category in shapeImageView and rebinds this strip and the
 * shape list.
 */
package app.blur.photo.shape.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.MelbeZa.BlurPhotoEditor.R;
import com.MelbeZa.BlurPhotoEditor.ShapeView.ShapeBlurActivity;

/**
 * The shape-category strip: one icon per category, the selected icon for the category that
 * shapeImageView.categoryIndex holds. A tap chooses the category and refreshes the shape list.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> implements View.OnClickListener {

    public ShapeBlurActivity activity;
    public RecyclerView recyclerView;

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_category);
        }
    }

    public CategoryAdapter(ShapeBlurActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shape_category, parent, false);
        view.setOnClickListener(this);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The icon arrays are reversed (ShapeBlurActivity), so position p is category count - 1 - p
        if (getItemCount() - 1 - position == ShapeBlurActivity.shapeImageView.categoryIndex) {
            // Example: with 5 icons, row 0 is category 4, so it gets the selected icon only when
            // categoryIndex is 4.
            holder.icon.setImageResource(ShapeBlurActivity.selectedIconIds[position]);
        } else {
            holder.icon.setImageResource(ShapeBlurActivity.shapeIconIds[position]);
        }
    }

    @Override
    public int getItemCount() {
        return ShapeBlurActivity.shapeIconIds.length;
    }

    @Override
    public void onClick(View view) {
        int position = this.recyclerView.getChildAdapterPosition(view);
        // Same reversal as binding: with 5 icons, a tap on row 1 sets categoryIndex 3. Only the
        // shown category changes here; the chosen shape is left as it was.
        ShapeBlurActivity.shapeImageView.categoryIndex = getItemCount() - 1 - position;
        notifyDataSetChanged();
        // The shape list takes its size and thumbnails from categoryIndex, so it must be refreshed
        // after that field changes.
        ShapeBlurActivity.shapeAdapter.notifyDataSetChanged();
    }
}
