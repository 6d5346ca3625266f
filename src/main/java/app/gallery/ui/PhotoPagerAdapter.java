/*
 * Pages through album images, one inflated page per AppInfo, loading each page's image from the
 * path in its iconUri. Each page is added to the container when created and removed when
 * destroyed, and the page layout itself is the key object the pager tracks. A tap on the image
 * toggles the chrome of the fragment reached through the tap callback. For that, the callback must
 * be an AlbumAdapterListener.
 */
package app.gallery.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.MelbeZa.BlurPhotoEditor.R;
import com.MelbeZa.BlurPhotoEditor.UtilClass.ZoomView;

import java.io.File;
import java.util.ArrayList;

import app.album.AlbumAdapterListener;
import app.moreapps.model.AppInfo;

public class PhotoPagerAdapter extends PagerAdapter{

    public boolean loaded = true;
    public Context context;
    public ArrayList<AppInfo> photos;
    public LayoutInflater inflater;
    public PagerTapCallback tapCallback;

    public PhotoPagerAdapter(final Context context, final ArrayList<AppInfo> photos, final PagerTapCallback tapCallback) {
        loaded = true;
        this.context = context;
        this.photos = photos;

        inflater = LayoutInflater.from(context);
        this.tapCallback = tapCallback;
    }

    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page layout as its key, so identity comparison matches a
        // view to its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.single_raw_album_pager, container, false);
        // The adapter must attach the page itself, and destroyItem later removes this same layout.
        container.addView(layout);
        ImageView view = layout.findViewById(R.id.iv_album_pager);
        ZoomView zoomView = layout.findViewById(R.id.zoom_view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapCallback != null) {
                    // The callback is cast to AlbumAdapterListener, so any other PagerTapCallback
                    // implementation throws ClassCastException here.
                    AlbumAdapterListener listener = (AlbumAdapterListener) tapCallback;
                    // The toggle flips from the top bar's current state. VISIBLE hides the chrome,
                    // while INVISIBLE or GONE gives visible false, so the chrome is shown.
                    boolean visible = listener.fragment.topBar.getVisibility() == View.VISIBLE;
                    listener.fragment.setChromeVisible(!visible);
                }

            }
        });
        if (loaded) {

            File imgFile = new File(photos.get(position).iconUri.toString());
            c.c.a.j requestManager = c.c.a.c_2.d(context);
            c.c.a.i requestBuilder = requestManager.c();
            requestBuilder.h_3 = imgFile;
            requestBuilder.j_2 = true;
            requestBuilder.a(view);
        } else {
            throw new NullPointerException();
        }
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (!loaded) {
            throw new NullPointerException();
        }
        return photos.size();
    }

    /**
     * A marker interface with no methods. The tap handler reaches the fragment only through the
     * AlbumAdapterListener cast.
     */
    public interface PagerTapCallback {
    }
}
