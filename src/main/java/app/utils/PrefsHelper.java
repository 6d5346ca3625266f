package app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.MelbeZa.BlurPhotoEditor.UtilClass.Constant;

/**
 * Reads and writes the few preferences other classes reach by a helper call.
 */
public class PrefsHelper {

    /**
     * "show_again_key" in the "AppVersionCode" file: whether the update dialog may show.
     */
    public static void setShowAgain(Context context, boolean showAgain) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppVersionCode", Context.MODE_PRIVATE).edit();
        editor.putBoolean("show_again_key", showAgain);
        // commit writes synchronously, so the value is stored when this returns.
        editor.commit();
    }

    /**
     * Default-prefs "View_type"; true is written when the album list view is chosen.
     */
    public static boolean isListView(Context context) {
        // Defaults to false when never set, so the grid is the default album view.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("View_type", false);
    }

    /**
     * The app link stored by the last version check ("key_server_app_link" in "AppVersionCode");
     * "" when none is stored or the stored server version is not newer than this app's.
     */
    public static String getAppPackageName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AppVersionCode", Context.MODE_PRIVATE);
        try {
            // A missing version reads as "1.0", so with nothing stored a link is returned only
            // when APP_VERSION_CODE is below 1.0.
            if (Double.parseDouble(prefs.getString("app_server_version_key", "1.0")) > Constant.APP_VERSION_CODE) {
                return prefs.getString("key_server_app_link", "");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }
}
