package app.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.MelbeZa.BlurPhotoEditor.Activity.SplashScreenActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * On an uncaught exception, starts the splash again with "is_error" and the stack trace in
 * "error" (the splash reports it), then ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final Activity activity;

    public CrashHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter stackTrace = new StringWriter();
        // The trace is written out as text so it fits in an Intent extra.
        ex.printStackTrace(new PrintWriter(stackTrace));
        Intent intent = new Intent(activity, SplashScreenActivity.class);
        intent.putExtra("is_error", true);
        intent.putExtra("error", stackTrace.toString());
        // CLEAR_TASK with NEW_TASK drops the crashed activities, so the splash starts in a fresh
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        // Killed last, after the start request has been handed to the system.
        Process.killProcess(Process.myPid());
    }
}
