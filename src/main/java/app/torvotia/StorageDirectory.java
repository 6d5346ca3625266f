package app.torvotia;

import android.os.Environment;

import app.util.StringHelper;

import java.io.File;

public class StorageDirectory {

    /**
     * Default save folder: "DSLR Blur" directly under external storage.
     */
    public static String storagePath = StringHelper.appendPair(new StringBuilder().append(Environment.getExternalStorageDirectory()), File.separator, "DSLR Blur");

}
