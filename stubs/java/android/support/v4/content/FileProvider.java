/* Stand-in for the Android support library's FileProvider: gives the app's files on external
 * storage a content URI, content://<authority>/external/<path under the storage folder> (the one
 * root @xml/provider_paths declares), and opens them for the camera and for the apps the pictures
 * are shared with. Nothing more is asked of it, so the other provider calls answer nothing. */
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {

    private static final String ROOT = "external";

    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String storage = Environment.getExternalStorageDirectory().getCanonicalPath() + "/";
            String path = file.getCanonicalPath();
            if (!path.startsWith(storage)) {
                throw new IllegalArgumentException(file + " is not on external storage");
            }
            return new Uri.Builder().scheme("content").authority(authority).appendPath(ROOT)
                    .appendEncodedPath(Uri.encode(path.substring(storage.length()), "/")).build();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Opens the file behind /external/<path> in the mode asked ("r" to read, "w" for the camera). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(Environment.getExternalStorageDirectory(),
                uri.getPath().substring(ROOT.length() + 2));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
