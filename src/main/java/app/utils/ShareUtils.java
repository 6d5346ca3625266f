package app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import app.moreapps.model.AppSlot;
import app.network.ErrorReport;
import app.network.LogFileWriter;

import com.MelbeZa.BlurPhotoEditor.UtilClass.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Network check, installed-app check, image sharing, the more-app icon folder, date parts of the
 * album labels and the error report texts.
 */
public class ShareUtils {

    /**
     * Set while the album's contextual action bar is open.
     */
    public static boolean busy = false;

    public Context context;

    public ShareUtils(Context context) {
        this.context = context;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network info is null, which counts as offline.
        return info != null && info.isConnected();
    }

    public boolean isPackageInstalled(String packageName, Context context) {
        try {
            // Flags 0 are enough because only presence matters. NameNotFoundException means the
            // package is not installed.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shares the image file at path through the app chooser.
     */
    public void shareImageFromPath(String path, Context context) {
        // The authority must match the provider this app declares, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "com.MelbeZa.BlurPhotoEditor.provider", new File(path));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without holding a storage permission.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, "Share Image"));
    }

    /**
     * Writes the bitmap as a JPEG at the external storage root and shares it through the app
     * chooser, started from the view's context.
     */
    public void shareBitmap(Bitmap bitmap, View view) throws IOException {
        // The same file is used every time, so each share overwrites the last. The leading dot
        // hides it from normal listings.
        File file = new File(Environment.getExternalStorageDirectory(), ".share_image.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // JPEG at quality 100. Any alpha in the bitmap is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Closed before sharing so the file is complete when the receiver reads it.
        out.close();
        shareImageFromPath(file.getPath(), view.getContext());
    }

    public void showMessage(View view, String message) {
        Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The folder of the cached more-app icons (Constant.moreAppFolderPath), created when missing.
     */
    public File getTempDirectory() {
        File dir = new File(Constant.moreAppFolderPath);
        if (!dir.exists()) {
            // mkdirs creates missing parent folders too.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Deletes the cached more-app icons.
     */
    public void clearTempFiles() {
        File[] files = getTempDirectory().listFiles();
        // listFiles returns null when the folder cannot be listed.
        if (files != null) {
            for (File file : files) {
                // Only direct entries are removed. A subfolder that is not empty stays.
                file.delete();
            }
        }
    }

    /**
     * Year part ("yyyy") of a "dd MMMM yyyy" label; "" when the label does not parse.
     */
    public String formatYear(String date) {
        return reformat(date, "yyyy");
    }

    /**
     * Month part ("MMMM") of a "dd MMMM yyyy" label; "" when the label does not parse.
     */
    public String formatMonth(String date) {
        return reformat(date, "MMMM");
    }

    public final String reformat(String date, String pattern) {
        try {
            // Both formats use the default locale, so the month name in the label must be in that
            // locale's language to parse.
            return new SimpleDateFormat(pattern).format(new SimpleDateFormat("dd MMMM yyyy").parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Width in pixels of one cell when the screen width is split into the given number of columns.
     */
    public int getColumnWidth(int columns) {
        // Integer division: 1080 pixels over 3 columns gives 360, any remainder is dropped, and 0
        // columns throws ArithmeticException.
        return context.getResources().getDisplayMetrics().widthPixels / columns;
    }

    /**
     * Crash mail body: app and device details followed by the error text.
     */
    public StringBuilder buildErrorInfo(Context context, String error) {
        StringBuilder sb = new StringBuilder();
        sb.append("Package: ").append(context.getPackageName()).append("\n");
        sb.append("App version: ").append(Constant.APP_VERSION_CODE).append("\n");
        sb.append(buildAdminMessage());
        sb.append("\nError:\n").append(error).append("\n");
        return sb;
    }

    /**
     * Device details appended to a feedback mail.
     */
    public static StringBuilder buildAdminMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n\n-----------------------------\n");
        sb.append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n");
        sb.append("Android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        return sb;
    }

    /**
     * Reports a failed request or reply: posts the JSON record (ErrorReport) and mails the details
     * (LogFileWriter), as the splash does for a crash. slot gives the request URL and HTTP status.
     */
    public void sendErrorReport(Context context, String ip, String message, String where, AppSlot slot) {
        // While offline nothing is posted or mailed.
        if (isNetworkConnected()) {
            // Version code and package name joined by one space.
            String logger = Constant.APP_VERSION_CODE + " " + context.getPackageName();
            new ErrorReport(ip, "E", logger, context.getClass().toString(), message, "", where, slot.label, "");
            // The logger text is put after the prefix, so the mail names the version and package.
            new LogFileWriter(Constant.errorLogPrefix + logger, buildErrorInfo(context,
                    where + "\n" + message + "\nURL: " + slot.label + "\nHTTP status: " + slot.slotId).toString());
        }
    }
}
