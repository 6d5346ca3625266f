/* Stand-in for the Android support library's ActionBar: wraps the activity's platform
 * android.app.ActionBar. The app calls some members by their obfuscated names: a(Drawable) sets the
 * home-as-up indicator, c(boolean) shows home as up, e() shows the bar. */
package android.support.v7.app;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBar {

    public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

    final android.app.ActionBar platform;

    ActionBar(android.app.ActionBar platform) {
        this.platform = platform;
    }

    public void setDisplayOptions(int options) {
        platform.setDisplayOptions(options);
    }

    public void setCustomView(View view) {
        platform.setCustomView(view);
    }

    /** setHomeAsUpIndicator */
    public void a(Drawable indicator) {
        platform.setHomeAsUpIndicator(indicator);
    }

    /** setDisplayHomeAsUpEnabled */
    public void c(boolean showHomeAsUp) {
        platform.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** show */
    public void e() {
        show();
    }

    public void hide() {
        platform.hide();
    }

    public void show() {
        platform.show();
    }
}
