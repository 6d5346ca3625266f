/*
 * Holds app-wide static settings: folder paths under external storage, request and paging values,
 * a version check interval, and a set of strings obtained from the native library "glob-lib". Java
 * runs static initializers top to bottom, so the library is loaded first and then every
 * native-backed field is filled once, when the class is first used.
 */
package com.MelbeZa.BlurPhotoEditor.UtilClass;

import android.os.Environment;

import java.io.File;

public class Constant {

    static{
        // This load must stay above every native-backed field initializer; if it ran later, the
        // first native call would throw UnsatisfiedLinkError and class initialization would fail.
        System.loadLibrary("glob-lib");
    }

    public static native String AddLogRecordDetail();
    public static native String GetIp();
    public static native String MoreAppIcon();
    public static native String SendUserDetail();
    public static native String GetMoreApp();
    public static native String GetSenderMail();
    public static native String GetRecipiantMail();
    public static native String GetVersionCode();
    public static native String GetPass();

    public static String imageDirName = "image_data";
    public static String noMediaThumbName = ".nomedia_thumb_pf";

    /**
     * Built once at class initialization from the external storage root.
     */
    public static String blurFolderPath = Environment.getExternalStorageDirectory() + File.separator + "Dslr Blur";
    /**
     * The trailing slash lets callers treat this as a parent directory; the notification receiver
     * resolves icon file names against it.
     */
    public static final String moreAppFolderPath = Environment.getExternalStorageDirectory() + "/.more_app_Mirror/";

    public static String httpMethod ="GET";
    public static String pageLimit="20";

    public static String errorLogPrefix = "ERROR:APP - ";
    public static int delaySeconds = 30;
    /**
     * The app version ("4", 4.0, "v4" elsewhere).
     */
    public static int APP_VERSION_CODE = 4;
    /**
     * The server version is checked again once more than this many whole days have passed.
     */
    public static int VERSION_CHECK_INTERVAL_DAYS = 1;

    /**
     * Each native value below is fetched exactly once, at class initialization, and cached in a
     * mutable static field.
     */
    public static String logRecordDetail = AddLogRecordDetail();

    static {
        // return value is not kept
        GetIp();
    }

    public static String moreAppData = GetMoreApp();
    public static String moreAppIcon = MoreAppIcon();
    public static String userDetail = SendUserDetail();

    public static String senderMail = GetSenderMail();
    public static String recipientMail = GetRecipiantMail();
    public static String versionCode = GetVersionCode();
    public static String password = GetPass();
}
