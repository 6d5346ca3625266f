/*
 * Default save folder: "DSLR Blur" directly under the external storage root.
 */
package app.torvotia;

import android.os.Environment;

import java.io.File;

public class StorageDirectory {

    public static String storagePath = Environment.getExternalStorageDirectory() + File.separator
            + "DSLR Blur";

}
