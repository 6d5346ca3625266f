/* Stand-in for the device's RenderScript allocation memory (host only, tests and LaunchApp):
 * a Robolectric shadow of android.renderscript.Allocation, registered in robolectric.properties.
 * Under Robolectric an allocation holds no pixels; this one keeps the bitmap's pixel bytes, as
 * the device does, so ShadowScriptIntrinsicBlur can blur them and copyTo can write them back. */
package renderscript;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@Implements(Allocation.class)
public class ShadowAllocation {

    /** Raw pixel bytes as the bitmap stores them (ARGB_8888: premultiplied R, G, B, A). */
    public byte[] data;
    public int width, height, rowBytes;

    @Implementation
    protected static Allocation createFromBitmap(RenderScript rs, Bitmap b, Allocation.MipmapControl mips, int usage) {
        Allocation allocation = reflector(AllocationReflector.class).createFromBitmap(rs, b, mips, usage);
        ShadowAllocation shadow = Shadow.extract(allocation);
        shadow.width = b.getWidth();
        shadow.height = b.getHeight();
        shadow.rowBytes = b.getRowBytes();
        ByteBuffer buffer = ByteBuffer.allocate(b.getByteCount());
        b.copyPixelsToBuffer(buffer);
        shadow.data = buffer.array();
        return allocation;
    }

    /** Writes the allocation's pixels into the bitmap (also an immutable one, as the device does). */
    @Implementation
    protected void copyTo(Bitmap b) {
        b.copyPixelsFromBuffer(ByteBuffer.wrap(data));
    }

    @ForType(Allocation.class)
    interface AllocationReflector {
        @Static
        @Direct
        Allocation createFromBitmap(RenderScript rs, Bitmap b, Allocation.MipmapControl mips, int usage);
    }
}
