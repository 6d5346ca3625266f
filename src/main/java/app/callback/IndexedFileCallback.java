package app.callback;

import java.io.File;

/**
 * Callback that gets one file together with its position in the album list.
 */
public interface IndexedFileCallback {

    void onFile(int position, File file);
}
