/* Stand-in for Glide's RoundedCorners transformation (obfuscated as c.c.a.n.p.b.s): corner radius in pixels. */
package c.c.a.n.p.b;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class s {

    public final int radius;

    public s(int radius) {
        // There is no check that the radius is positive, while Glide's RoundedCorners throws for a
        // radius of 0 or less.
        this.radius = radius;
    }

    /** Returns a copy of the bitmap with its corners rounded (transparent outside). */
    public Bitmap a(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }
}
