/* Stand-in for the Android support library's FragmentManager: wraps the activity's platform
 * android.app.FragmentManager. */
package android.support.v4.app;

public class FragmentManager {

    final android.app.FragmentManager platform;

    public FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(platform, platform.beginTransaction());
    }
}
