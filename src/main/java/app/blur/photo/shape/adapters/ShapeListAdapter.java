package app.blur.photo.shape.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.MelbeZa.BlurPhotoEditor.R;
import com.MelbeZa.BlurPhotoEditor.ShapeView.ShapeBlurActivity;
import com.MelbeZa.BlurPhotoEditor.ShapeView.TouchImageView;

/**
 * The shapes of the category shown (shapeImageView.categoryIndex), as thumbnails. A tap makes
 * that shape the mask and the outline of the view. The chosen shape is kept as category and
 * position, so it can be handed to the view again after a new photo loads.
 */
public class ShapeListAdapter extends RecyclerView.Adapter<ShapeListAdapter.Holder> implements View.OnClickListener {

    public ShapeBlurActivity activity;
    public RecyclerView recyclerView;
    /**
     * The chosen shape is kept apart from the view's categoryIndex, which also changes when
     * another category is only browsed.
     */
    public int category, position;
    public Refresh chosenShape = new Refresh();

    /** Called before every image load uses the view's shape fields. */
    public class Refresh {
        public void apply() {
            TouchImageView view = ShapeBlurActivity.shapeImageView;
            // The load decodes the mask from categoryIndex and shapeIndex, so mask and outline
            // both follow the chosen shape.
            view.categoryIndex = category;
            view.shapeIndex = position;
            view.shapeResId = ShapeBlurActivity.shapeRawIds[category][position];
            // Both strips are rebound, since the view's category may have been set back to the
            // chosen one.
            activity.categoryAdapter.notifyDataSetChanged();
            notifyDataSetChanged();
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public Holder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_shape);
        }
    }

    public ShapeListAdapter(ShapeBlurActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        // Starts from the view's default shape (category 0, shape 6); the first load then gives
        // it the outline of that same shape instead of the view's default b_7.
        this.category = ShapeBlurActivity.shapeImageView.categoryIndex;
        this.position = ShapeBlurActivity.shapeImageView.shapeIndex;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shape, parent, false);
        view.setOnClickListener(this);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        int shown = ShapeBlurActivity.shapeImageView.categoryIndex;
        holder.thumbnail.setImageResource(ShapeBlurActivity.thumbnailIds[shown][position]);
        // Highlighted only when the category shown is the chosen shape's category. While another
        // category is browsed, nothing is highlighted.
        boolean chosen = shown == this.category && position == this.position;
        holder.itemView.setSelected(chosen);
        // 0x66ffffff is white at alpha 0x66, which is 102 of 255, about 40%.
        holder.itemView.setBackgroundColor(chosen ? 0x66ffffff : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        // The count follows the category shown, not the chosen one.
        return ShapeBlurActivity.thumbnailIds[ShapeBlurActivity.shapeImageView.categoryIndex].length;
    }

    @Override
    public void onClick(View itemView) {
        int position = this.recyclerView.getChildAdapterPosition(itemView);
        TouchImageView view = ShapeBlurActivity.shapeImageView;
        // Tapping a shape makes the shown category the chosen category too.
        this.category = view.categoryIndex;
        this.position = position;
        view.shapeIndex = position;
        view.shapeResId = ShapeBlurActivity.shapeRawIds[category][position];
        // ALPHA_8 keeps only the shape's alpha channel for the mask. copy with true gives a
        // mutable bitmap.
        view.sourceBitmap = BitmapFactory.decodeResource(view.getResources(), ShapeBlurActivity.shapeImageIds[category][position]).copy(Bitmap.Config.ALPHA_8, true);
        // The new shape keeps the size the user pinched to; before the first photo it takes the
        // size of the shape image, as a load does.
        if (view.zoomSize == 0) {
            view.zoomSize = view.sourceBitmap.getWidth();
        }
        // A square scaled copy with zoomSize on each side. For example, zoomSize 300.0 gives 300
        // by 300 pixels.
        view.scaledBitmap = Bitmap.createScaledBitmap(view.sourceBitmap, (int) view.zoomSize, (int) view.zoomSize, true);
        notifyDataSetChanged();
        // Redraws the view with the new mask. notifyDataSetChanged above only moves the highlight.
        view.invalidate();
    }
}
