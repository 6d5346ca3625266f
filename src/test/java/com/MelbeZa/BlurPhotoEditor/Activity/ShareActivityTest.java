/*
 * Robolectric tests of ShareActivity, which is opened with the path of a saved JPEG in the
 * "imageSaveLocation" extra. picture() writes a small two-colour JPEG into the "DSLR Blur" folder
 * of external storage. open() starts the activity on that file, and click() presses a button. Both
 * then idle the main looper, so work the activity posted has run before anything is checked. The
 * tests follow the intents each button starts: the share chooser, the ib_whatsapp send with and
 * without that package installed, the album, and home and back. The sent picture is read back
 * through its content URI, the way a receiving app would read it.
 */
package com.MelbeZa.BlurPhotoEditor.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.MelbeZa.BlurPhotoEditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * The application Robolectric created for this test; picture(), open() and stream() all use it
     * for resources, the package manager and the content resolver.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void shareAndWhatsappSendTheSavedPictureOrSayWhatsappIsMissing() throws Exception {
        File picture = picture();
        ShareActivity share = open(picture);

        click(share, R.id.ib_share);
        // getNextStartedActivity removes the intent it returns, so each later read sees only what
        // was started after it.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, and the picture's URI
        // travels in that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The preview shows the saved photo, and that picture goes out as a JPEG
        assertSamePicture(picture, ((BitmapDrawable) share.previewImage.getDrawable()).getBitmap());
        assertSamePicture(picture, BitmapFactory.decodeStream(stream(send)));

        click(share, R.id.ib_whatsapp);
        // With no package of that name installed, the click starts nothing and only shows the
        // no_whatsapp_app toast.
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals(share.getString(R.string.no_whatsapp_app), ShadowToast.getTextOfLatestToast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering a PackageInfo that carries only the package name is what makes the second
        // click find the package.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        click(share, R.id.ib_whatsapp);
        // The started intent is again a chooser, and the send intent is taken out of it.
        send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        // The read-grant flag is needed so that the receiving app may open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = stream(send)) {
            // Unlike the share button, which only matches within JPEG tolerance, this path must
            // deliver the saved file byte for byte.
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void albumHomeAndBackButtons() throws Exception {
        File picture = picture();
        ShareActivity share = open(picture);
        click(share, R.id.ib_my_album);
        assertEquals(MyAlbumActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());

        click(share, R.id.iv_home);
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), home.getComponent().getClassName());
        // This is an exact equality, so any further flag on the home intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        // Going home must also finish this screen.
        assertTrue(share.isFinishing());

        // A fresh activity is opened because the first one is already finishing.
        share = open(picture);
        click(share, R.id.iv_back);
        assertTrue(share.isFinishing());
    }

    private File picture() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DSLR Blur");
        // mkdirs also returns without error when the folder already exists, so the helper can run
        // twice in one test.
        folder.mkdirs();
        File file = new File(folder, app.getString(R.string.file_start_name) + "1.jpg");
        // The picture is 64 by 48, magenta on x 0..31 and cyan on x 32..63, so a hard colour edge
        // sits in the middle and shows any shift or rescale.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        Paint cyan = new Paint();
        cyan.setColor(Color.CYAN);
        new Canvas(bitmap).drawRect(32, 0, 64, 48, cyan);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private ShareActivity open(File picture) {
        Intent intent = new Intent(app, ShareActivity.class).putExtra("imageSaveLocation", picture.getPath());
        // setup() runs create, start and resume, and the idle afterwards lets the preview finish
        // loading.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return share;
    }

    private static void click(ShareActivity share, int id) {
        share.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Same size, and every pixel as in the saved photo up to JPEG rounding (the share re-encodes it,
    // which blurs the colour edge a little)
    private static void assertSamePicture(File picture, Bitmap actual) {
        // The reference is the decoded saved file, so both sides carry the losses of the first
        // JPEG encoding.
        Bitmap saved = BitmapFactory.decodeFile(picture.getPath());
        assertEquals(saved.getWidth(), actual.getWidth());
        assertEquals(saved.getHeight(), actual.getHeight());
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                int a = saved.getPixel(x, y), b = actual.getPixel(x, y);
                // This sums the channel differences per pixel; for example, magenta (255,0,255)
                // against (240,10,250) gives 15+10+5 = 30, which passes because it is under 64.
                assertTrue(Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                        + Math.abs(Color.blue(a) - Color.blue(b)) < 64);
            }
        }
    }

    // The picture the intent streams, opened through its content URI as the receiving app would
    private InputStream stream(Intent send) throws Exception {
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A "content" scheme rather than "file" is what allows another app to open the URI with
        // the granted permission.
        assertEquals("content", uri.getScheme());
        return app.getContentResolver().openInputStream(uri);
    }
}
