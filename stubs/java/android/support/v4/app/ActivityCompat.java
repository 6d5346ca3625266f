/* Stand-in for the Android support library's ActivityCompat: the permission-rationale check
 * hands on to the platform Activity method. */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static boolean shouldShowRequestPermissionRationale(Activity activity,
            String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
