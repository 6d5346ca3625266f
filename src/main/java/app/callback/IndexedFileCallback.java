package app.callback;

import java.io.File;

/**
 * Callback that gets one file together with its page index.
 */
public interface IndexedFileCallback {

    void onFile(int page, File file);
}
