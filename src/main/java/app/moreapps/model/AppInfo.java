package app.moreapps.model;

import android.net.Uri;

/**
 * One album photo: name is the file name, iconUri its URI, packageName its "dd MMMM yyyy" date.
 */
public class AppInfo {

    public String packageName;
    public String name;
    public Uri iconUri;

    public AppInfo(){
    }

}
