/*
 * On tap, opens with an ACTION_VIEW intent a link made by appending the item's packageName to the
 * rate_us_link string, and keeps that link in the adapter's appUrl.
 */
package app.gallery.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.MelbeZa.BlurPhotoEditor.R;

public class RateUsClickListener implements View.OnClickListener{

    public final MoreAppsAdapter adapter;
    public final Context context;
    public final int position;

    public RateUsClickListener(MoreAppsAdapter adapter, Context context, int position){
        this.adapter = adapter;
        this.context = context;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is the one captured at bind time, and the link is rebuilt on every tap.
        adapter.appUrl = context.getString(R.string.rate_us_link) + adapter.apps.get(position).packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adapter.appUrl));
        context.startActivity(intent);
    }
}
