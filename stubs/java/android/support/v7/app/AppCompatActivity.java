/* Stand-in for the Android support library's AppCompatActivity: a plain android.app.Activity whose
 * support action bar and fragment manager wrap the platform ones. */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {

    private ActionBar supportActionBar;
    private FragmentManager supportFragmentManager;

    /** Null when the activity's theme has no action bar. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        if (bar == null) {
            return null;
        }
        if (supportActionBar == null || supportActionBar.platform != bar) {
            supportActionBar = new ActionBar(bar);
        }
        return supportActionBar;
    }

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
