/*
 * Asks the media scanner to scan one path once connected, and disconnects when the scan of that
 * same path completes; the scanner field must be set before connecting.
 */
package app.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {

    public String path;
    public MediaScannerConnection scanner;

    public MediaScanListener(String path) {
        this.path = path;
    }

    public void onMediaScannerConnected() {
        scanner.scanFile(path, null);
    }

    public void onScanCompleted(String path, Uri uri) {
        if (path.equals(this.path)) {
            scanner.disconnect();
        }
    }
}
