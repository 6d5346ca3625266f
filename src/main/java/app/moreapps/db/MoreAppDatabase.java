/*
 * Keeps a local list of app entries in one SQLite table, TBL_MORE_APP, inside the database file
 * "SERVICE_DB". insertApp writes one row, clearApps deletes every row, and getApps reads all rows
 * back as AppItem objects. Each of the three methods opens a writable handle into the shared field
 * db and closes it in its finally block, so no connection stays open between calls.
 */
package app.moreapps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.moreapps.model.AppItem;

import java.util.ArrayList;

public class MoreAppDatabase extends SQLiteOpenHelper{

    /**
     * Reassigned by every data method and closed before that method returns, so after any call it
     * holds a closed handle.
     */
    public SQLiteDatabase db;

    public MoreAppDatabase(Context context) {
        // Schema version 1; onCreate runs only when the database file does not exist yet.
        super(context, "SERVICE_DB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // MA_ID is an integer primary key, so inserting an existing id fails; priority and entry
        // date are stored as text.
        db.execSQL("create table TBL_MORE_APP ( " +

                "MA_ID integer primary key, " +
                "MA_APP_NAME varchar, " +
                "MA_APP_PACKAGE varchar, " +
                "MA_ASSIGN_PACKAGE varchar, " +
                "MA_APP_LINK varchar, " +
                "MA_APP_ICON varchar, " +
                "MA_PRIORITY_ID varchar, " +
                "MA_DESCRIPTION varchar, " +
                "MA_ENTRY_DATE varchar);");
    }

    /**
     * Returns 1 if the row was written and 0 otherwise. The parameter order differs from the
     * column order: the assign package comes second, before the name.
     */
    public int insertApp(int app_id,
                         String app_assign_package,
                         String app_name,
                         String app_package,
                         String app_link,
                         String app_icon,
                         String app_priority,
                         String app_description,
                         String app_entry_date){

        int success = 0;
        db = this.getWritableDatabase();

        try {

            ContentValues cv = new ContentValues();

            cv.put("MA_ID", app_id);
            cv.put("MA_ASSIGN_PACKAGE", app_assign_package);
            cv.put("MA_APP_NAME", app_name);
            cv.put("MA_APP_PACKAGE", app_package);
            cv.put("MA_APP_LINK", app_link);
            cv.put("MA_APP_ICON", app_icon);
            cv.put("MA_PRIORITY_ID", app_priority);
            cv.put("MA_DESCRIPTION", app_description);
            cv.put("MA_ENTRY_DATE", app_entry_date);

            // insert reports errors such as a duplicate MA_ID by returning -1 instead of throwing,
            // which is why the row id is checked.
            long rowId = db.insert("TBL_MORE_APP", null, cv);

            if (rowId < 0) {
                success = 0;
            } else {
                success = 1;
            }

        } catch (Exception e) {
            success = 0;
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so the handle is released even when insert throws.
            db.close();
        }

        return success;
    }

    public void clearApps(){

        db = this.getWritableDatabase();

        try {

            // A null where clause removes every row; any failure is only printed.
            db.delete("TBL_MORE_APP", null, null);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

    }

    public ArrayList<AppItem> getApps(){

        ArrayList<AppItem> list = new ArrayList<>();

        // Opening the database here also creates the table on first use, so an empty list comes
        // back on a fresh install.
        db = this.getWritableDatabase();

        try {

            // There is no ORDER BY and no sorting on MA_PRIORITY_ID, so rows come back in whatever
            // order SQLite returns them.
            Cursor cur = db.rawQuery("select * from TBL_MORE_APP", null);

           while (cur.moveToNext()) {
               AppItem item = new AppItem();
               item.assignId = cur.getInt(cur.getColumnIndex("MA_ID"));
               // A null column becomes "", so every AppItem string field is non-null; for example,
               // a row inserted with a null link gives appLink "".
               item.assignPackage = (cur.getString(cur.getColumnIndex("MA_ASSIGN_PACKAGE"))!= null)?cur.getString(cur.getColumnIndex("MA_ASSIGN_PACKAGE")):"";
               item.appName = (cur.getString(cur.getColumnIndex("MA_APP_NAME"))!= null)?cur.getString(cur.getColumnIndex("MA_APP_NAME")):"";
               item.packageName = (cur.getString(cur.getColumnIndex("MA_APP_PACKAGE"))!= null)?cur.getString(cur.getColumnIndex("MA_APP_PACKAGE")):"";
               item.appLink = (cur.getString(cur.getColumnIndex("MA_APP_LINK"))!= null)?cur.getString(cur.getColumnIndex("MA_APP_LINK")):"";
               item.iconFileName = (cur.getString(cur.getColumnIndex("MA_APP_ICON"))!= null)?cur.getString(cur.getColumnIndex("MA_APP_ICON")):"";
               item.priorityId = (cur.getString(cur.getColumnIndex("MA_PRIORITY_ID"))!= null)?cur.getString(cur.getColumnIndex("MA_PRIORITY_ID")):"";
               item.description = (cur.getString(cur.getColumnIndex("MA_DESCRIPTION"))!= null)?cur.getString(cur.getColumnIndex("MA_DESCRIPTION")):"";
               item.entryDate = (cur.getString(cur.getColumnIndex("MA_ENTRY_DATE"))!= null)?cur.getString(cur.getColumnIndex("MA_ENTRY_DATE")):"";

               list.add(item);

           }

            cur.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        // If reading fails partway, the rows read before the exception are still returned.
        return list;

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
