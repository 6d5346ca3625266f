/* Stand-in for Glide's RequestManager (obfuscated as c.c.a.j): starts bitmap or drawable requests. */
package c.c.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class j {

    public final Context context;

    public j(Context context) {
        this.context = context;
    }

    /** asBitmap(): the request delivers a Bitmap. */
    public i<Bitmap> b() {
        return new i<>(context, true);
    }

    /** asDrawable(): the request delivers a BitmapDrawable. */
    public i<Drawable> c() {
        return new i<>(context, false);
    }
}
