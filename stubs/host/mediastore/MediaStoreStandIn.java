/* Stand-in for the device's media store (the MediaStore provider, authority "media"), which Robolectric
   does not have: a ContentProvider that lists the JPEG files on external storage when asked, so
   MyAlbumActivity's query of MediaStore.Images.Media.EXTERNAL_CONTENT_URI finds the saved photos.
   The start (LaunchApp) and the tests register it with MediaStoreStandIn.register(). */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaStoreStandIn extends ContentProvider {

    public static final String[] COLUMNS = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_MODIFIED,
    };

    /** Creates the provider and registers it for authority "media" in Robolectric's content resolver. */
    public static MediaStoreStandIn register() {
        return Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY).get();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Every JPEG file under external storage (hidden folders and folders with a ".nomedia" file
     * are skipped, as the media scanner does), in the order the folders list them. The selection
     * and sort order are not applied: the album sorts the files itself.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            rows.add(new Object[]{(long) (i + 1), file.getAbsolutePath(), file.getName(), mimeType(file.getName()),
                    file.length(), file.lastModified(), file.lastModified() / 1000});
        }
        String[] names = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(names);
        for (Object[] row : rows) {
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                int column = indexOf(names[i]);
                values[i] = column >= 0 ? row[column] : null;
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    public static void collect(File folder, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null || new File(folder, ".nomedia").exists()) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, files);
            } else if (mimeType(child.getName()) != null) {
                files.add(child);
            }
        }
    }

    public static String mimeType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            default:
                return null;
        }
    }

    public static int indexOf(String column) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equals(column)) {
                return i;
            }
        }
        return -1;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
