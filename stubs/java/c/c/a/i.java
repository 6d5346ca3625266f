/* Stand-in for Glide's RequestBuilder (obfuscated as c.c.a.i): loads the model synchronously (File, path,
   content Uri through the ContentResolver, file Uri as a file, http(s) URL through
   HttpURLConnection), rounds the corners when the options ask for it, and delivers to an ImageView
   or a target. A failed load delivers nothing. */
package c.c.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import c.c.a.r.d;
import c.c.a.r.g.f;

public class i<T> {

    /** The model. */
    public Object h_3;
    /** Whether the model is set. */
    public boolean j_2;
    public d options;
    public final Context context;
    public final boolean asBitmap;

    public i(Context context, boolean asBitmap) {
        this.context = context;
        this.asBitmap = asBitmap;
    }

    public i<T> a(String model) {
        return a((Object) model);
    }

    public i<T> a(Uri model) {
        return a((Object) model);
    }

    public i<T> a(Object model) {
        h_3 = model;
        j_2 = true;
        return this;
    }

    /** apply(RequestOptions). */
    public i<T> a(d options) {
        this.options = options;
        return this;
    }

    /** into(ImageView). */
    public void a(ImageView view) {
        // This stub decodes on the calling thread, while Glide decodes in the background and sets
        // the image later.
        Bitmap bitmap = load();
        if (bitmap != null) {
            view.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    /** into(Target): the target gets a Bitmap (asBitmap) or a BitmapDrawable, and no transition. */
    public <Y extends f> Y a(final Y target) {
        final Bitmap bitmap = load();
        if (bitmap != null) {
            // Handed over on the main thread after the caller's layout, as the real loader's background decode
            // does: an activity's window runs the post only once attached, after its first layout.
            Runnable handOver = () -> target.a(asBitmap ? bitmap : new BitmapDrawable(context.getResources(), bitmap), null);
            if (context instanceof Activity) {
                ((Activity) context).getWindow().getDecorView().post(handOver);
            } else {
                new Handler(Looper.getMainLooper()).post(handOver);
            }
        }
        return target;
    }

    public Bitmap load() {
        try {
            Bitmap bitmap = j_2 ? decode(h_3) : null;
            if (bitmap != null && options != null && options.b != null) {
                bitmap = options.b.a(bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            // This stub logs and drops the error, while Glide reports the failure to the target's
            // onLoadFailed.
            Log.w("Glide", "Load failed for " + h_3, e);
            return null;
        }
    }

    public Bitmap decode(Object model) throws Exception {
        if (model instanceof File) {
            try (InputStream in = new FileInputStream((File) model)) {
                // This stub decodes at full size, while Glide downsamples to the target's size.
                return BitmapFactory.decodeStream(in);
            }
        }
        if (model instanceof String) {
            String text = (String) model;
            return decode(text.contains("://") ? Uri.parse(text) : new File(text));
        }
        if (model instanceof Uri) {
            Uri uri = (Uri) model;
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            }
            if ("file".equals(scheme)) {
                return decode(new File(uri.getPath()));
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
        return null;
    }
}
