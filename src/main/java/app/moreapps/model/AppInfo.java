package app.moreapps.model;

import android.net.Uri;

/**
 * Holds an app's package name, display name and icon URI; every field starts as null.
 */
public class AppInfo {

    public String packageName;
    public String name;
    public Uri iconUri;

    public AppInfo(){
    }

}
