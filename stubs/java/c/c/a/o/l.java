/* Stand-in for Glide's RequestManagerRetriever (obfuscated as c.c.a.o.l): gives the request manager of an activity. */
package c.c.a.o;

import android.app.Activity;

import c.c.a.j;

public class l {

    public j a(Activity activity) {
        // This stub makes a new manager per call, while Glide reuses one.
        return new j(activity);
    }
}
