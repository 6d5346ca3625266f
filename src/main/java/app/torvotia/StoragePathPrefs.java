package app.torvotia;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the chosen storage folder in the default shared preferences.
 */
public class StoragePathPrefs {

    public static String defaultPath = StorageDirectory.storagePath;			//if storage path value is not founded or not set by user.
    public static String prefKey = "_storage_path_value" ;

    public static String getStoragePath(Context context){

        //get an instance of SharedPreferences class to set and get path from default SharedPreferences.
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);

        //getString method get stored value of path from shared preference and define
        //second parameter as default value which is return when no value found from shared preference against given key.
        // Returns the "DSLR Blur" default until a path has been saved.
        return shared.getString(prefKey, defaultPath);
    }

    public static void setStoragePath(Context context, String value){
        SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = s.edit();
        e.putString(prefKey, value);  //set the given value for storage path into shared preference
        // apply() writes in the background, so a read right after already sees the new value in
        // memory.
        e.apply();
    }
}
