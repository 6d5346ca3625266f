package com.MelbeZa.BlurPhotoEditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;
import mediastore.MediaStoreStandIn;
import storage.StorageMounts;

/**
 * Starts the app under Robolectric, its host here: the launcher activity from the manifest, then every
 * activity it hands on to, and saves a PNG of the screen it ends on (target/launch-screen.png).
 * Run with `mvn -q test-compile exec:exec@launch-app`.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    public static void main(String[] args) throws Exception {
        // Started before the session, so the application's own start already reaches it.
        Backend.start();
        // Runs the test under RobolectricTestRunner, so main gets a full Robolectric environment.
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only when every test passes.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // Both run before the first activity is built, so its start finds them.
        MediaStoreStandIn.register();
        StorageMounts.create();
        Application app = RuntimeEnvironment.getApplication();
        // The storage permission answer a user gives on the first start.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Follows each hand-off until an activity starts no other.
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> screenClass =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screenClass, intent).setup().get();
            System.out.println("Started " + screenClass.getSimpleName());
            // Lets the splash's delayed hand-off and the start's background work run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View screen = activity.getWindow().getDecorView();
        // Math.max keeps width and height at least 1, because createBitmap throws on zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/launch-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
