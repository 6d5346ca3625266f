/*
 * Hides the activity's menu layout and deselects the menu button if the menu is showing; INVISIBLE
 * keeps the layout's space. When it is already hidden, the click changes nothing.
 */
package app.ui;

import android.view.View;

import com.MelbeZa.BlurPhotoEditor.BlurView.MainActivity;

public class HideMenuClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public HideMenuClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        if (activity.menuLayout.getVisibility() == View.VISIBLE) {
            activity.menuLayout.setVisibility(View.INVISIBLE);
            activity.menuButton.setSelected(false);
        }
    }
}
