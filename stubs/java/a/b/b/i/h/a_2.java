/* Stand-in for an obfuscated support-library helper (a.b.b.i.h.a_2): the storage-permission check used by
   the app, and a log call. */
package a.b.b.i.h;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

public class a_2 {

    /** True when WRITE_EXTERNAL_STORAGE is granted; otherwise asks for it with requestCode and returns false. */
    public static boolean a(Activity activity, int requestCode) {
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }

    /** Logs the throwable under the tag. */
    public static void b(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
