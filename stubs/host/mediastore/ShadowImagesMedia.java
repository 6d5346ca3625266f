/* Stand-in for the device's MediaStore.Images.Media.getBitmap (host only, tests and LaunchApp): a
 * Robolectric shadow of android.provider.MediaStore.Images.Media, registered in robolectric.properties.
 * Under Robolectric the platform call gives a blank 100x100 bitmap for any file; this one decodes the
 * stream the resolver opens for the URI, as the device does. */
package mediastore;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
