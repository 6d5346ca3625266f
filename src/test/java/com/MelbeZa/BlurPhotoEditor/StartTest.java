/*
 * Checks that the manifest's launcher activity is the splash screen, and that after the main
 * looper runs past its delay the splash starts the landing screen and finishes itself.
 */
package com.MelbeZa.BlurPhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.MelbeZa.BlurPhotoEditor.Activity.LandingActivity;
import com.MelbeZa.BlurPhotoEditor.Activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherSplashHandsOffToLandingAfterItsDelay() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // Runs queued main-looper work through 1.5 s of virtual time so the splash's delayed
        // hand-off fires; its delay must fit within that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        // Robolectric records started activities rather than launching them, so the hand-off is
        // read from the splash's shadow.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
