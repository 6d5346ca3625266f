/* Stand-in for Glide's entry point (com.bumptech.glide.Glide, obfuscated as c.c.a.c_2): hands out request managers. */
package c.c.a;

import android.app.Activity;
import android.content.Context;

import c.c.a.o.l;

public class c_2 {

    /** Glide.with(Context). */
    public static j d(Context context) {
        // This stub makes a new manager on every call, while Glide reuses one per context.
        return new j(context);
    }

    /** Glide.with(Activity). */
    public static j a(Activity activity) {
        return new j(activity);
    }

    /** Glide.getRetriever(Context). */
    public static l c(Context context) {
        return new l();
    }
}
