package app.torvotia;

import com.MelbeZa.BlurPhotoEditor.CustomClass.ChangePath.TorvoTiaActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts a directory listing in place before the picker shows it: folders first, then by name
 * ignoring case.
 */
public class FileSorter {

    public final TorvoTiaActivity activity;

    public FileSorter(TorvoTiaActivity activity) {
        this.activity = activity;
    }

    // A null listing (unreadable folder) throws here; the callers pass an empty array instead, and
    // ParentDirClickListener catches the throw.
    public void sortFiles(File[] files) {
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // In a mixed pair the directory sorts first. Two of the same kind compare by name.
                if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
                // Case is ignored, so "b" and "B" tie, and the stable object sort keeps their
                // listing order.
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
    }
}
