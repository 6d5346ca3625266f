package app.moreapps.model;

/**
 * One promoted app, a row of TBL_MORE_APP; every text field starts as null.
 */
public class AppItem {

    /**
     * Starts at 0 until it is set from the row.
     */
    public int assignId;
    public String assignPackage;
    public String appName;
    public String packageName;
    public String appLink;
    /**
     * File name of the icon, both under Constant.moreAppIcon (URL) and Constant.moreAppFolderPath (cache).
     */
    public String iconFileName;
    public String priorityId;
    public String description;
    public String entryDate;

    public AppItem() {
    }

}
