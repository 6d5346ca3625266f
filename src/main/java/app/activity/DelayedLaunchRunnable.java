package app.activity;

import android.content.Intent;

import com.MelbeZa.BlurPhotoEditor.Activity.LandingActivity;
import com.MelbeZa.BlurPhotoEditor.Activity.SplashScreenActivity;

/**
 * Leaves the splash: shows its interstitial when one is loaded (closing it opens LandingActivity),
 * otherwise opens LandingActivity at once.
 */
public class DelayedLaunchRunnable implements Runnable {

    public final SplashScreenActivity activity;

    public DelayedLaunchRunnable(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A loaded ad defers the landing screen to the ad's close. Otherwise the splash opens it
        // itself.
        if (activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        } else {
            activity.startActivity(new Intent(activity, LandingActivity.class));
            // Finished so that back from LandingActivity does not return to the splash.
            activity.finish();
        }
    }
}
