/*
 * Shows other apps as cards, each with its name and an icon, all sized to the width and height
 * given at construction. Icons are cached as files in ShareUtils' temp directory under each item's
 * iconFileName. When that file exists, useLocalFile decides whether the icon loads from the file
 * or from the URL built from Constant.moreAppIcon. When it does not, the URL is loaded into an
 * ImageTarget, which shows the bitmap and writes the file. Tapping a card opens a link built from
 * the item's packageName through RateUsClickListener.
 */
package app.gallery.ui;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import c.c.a.n.p.b.s;

import com.MelbeZa.BlurPhotoEditor.R;
import com.MelbeZa.BlurPhotoEditor.UtilClass.Constant;

import java.io.File;
import java.util.ArrayList;

import app.moreapps.model.AppItem;
import app.utils.ShareUtils;

public class MoreAppsAdapter extends RecyclerView.Adapter {

    public ArrayList<AppItem> apps;
    public ShareUtils fileHelper;
    /**
     * When true and the cached icon file exists, binds read the file; otherwise they use the URL.
     */
    public boolean useLocalFile = false;
    /**
     * Set by RateUsClickListener to the link it last opened; this class does not read it.
     */
    public String appUrl;
    /**
     * Forced onto every card at bind, together with cardHeight, in place of the layout's own size.
     */
    public int cardWidth;
    public int cardHeight;

    public MoreAppsAdapter(Context context, ArrayList<AppItem> apps, boolean useLocalFile,
            int cardWidth, int cardHeight) {
        this.apps = apps;
        this.fileHelper = new ShareUtils(context);
        this.useLocalFile = useLocalFile;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.singel_raw_more_app, parent, false);
        // Rows fill the parent's width whatever the inflated layout says. Padding is 5 pixels on
        // the left, top and right, and none at the bottom.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        view.setPadding(5, 5, 5, 0);
        return new MoreAppHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list reads as empty, giving a count of zero.
        if (apps != null) {
            return apps.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, final int position) {
        AppItem element = apps.get(position);
        MoreAppHolder holder = (MoreAppHolder) h;
        Context context = holder.rootView.getContext();
        holder.nameText.setText(element.appName);
        // Selecting the name view lets it scroll as a marquee, if the layout enables one.
        holder.nameText.setSelected(true);
        holder.nameText.requestFocus();
        // This is the same path ImageTarget writes to, so after one uncached bind completes, later
        // binds take the file-exists branch.
        File file = new File(fileHelper.getTempDirectory(), apps.get(position).iconFileName);
        if (file.exists()) {
            if (useLocalFile) {
                c.c.a.j requestManager = c.c.a.c_2.d(context);
                c.c.a.i requestBuilder;
                requestBuilder = requestManager.c();
                requestBuilder.h_3 = file;
                requestBuilder.j_2 = true;

                requestBuilder.a(c.c.a.r.d.a(new s(20)));
                requestBuilder.a(holder.iconView);

            } else {
                c.c.a.j requestManager = c.c.a.c_2.d(context);
                String imgUrl = Constant.moreAppIcon + apps.get(position).iconFileName;
                c.c.a.i requestBuilder;
                requestBuilder = requestManager.c();
                requestBuilder.h_3 = imgUrl;
                requestBuilder.j_2 = true;

                requestBuilder.a(c.c.a.r.d.a(new s(20)));
                requestBuilder.a(holder.iconView);
            }
        } else {
            c.c.a.j requestManager = c.c.a.c_2.d(context);
            String imgUrl = Constant.moreAppIcon + apps.get(position).iconFileName;
            c.c.a.i requestBuilder;
            requestBuilder = requestManager.b();
            requestBuilder.a(imgUrl);
            requestBuilder.a(c.c.a.r.d.a(new s(20)));
            // There is no cache file yet, so the result goes to an ImageTarget for this holder and
            // position, which shows the icon and writes the file.
            requestBuilder.a(new ImageTarget(this, holder, position));
        }
        // The listener captures the bind-time position and is replaced on each bind.
        holder.rootView.setOnClickListener(new RateUsClickListener(this, context, position));
        // The size is written into the card's existing layout params on every bind.
        holder.cardView.getLayoutParams().width = cardWidth;
        holder.cardView.getLayoutParams().height = cardHeight;
    }

  public static class MoreAppHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public ImageView iconView;
      public View rootView;
        public CardView cardView;
       public MoreAppHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = itemView.findViewById(R.id.tv_app_name);
            iconView = itemView.findViewById(R.id.iv_app_image);
            cardView = itemView.findViewById(R.id.cv_more_app);
        }
    }
}
