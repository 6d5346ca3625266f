/* Stand-in for the device's RenderScript blur intrinsic (host only, tests and LaunchApp): a
 * Robolectric shadow of android.renderscript.ScriptIntrinsicBlur, registered in
 * robolectric.properties. Under Robolectric the intrinsic computes nothing; this one runs a
 * Gaussian blur of the input allocation into the output one, with the device's weights
 * (sigma = 0.4 * radius + 0.6 over ceil(radius) pixels each side, edges repeated). */
package renderscript;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {

    @RealObject
    public ScriptIntrinsicBlur realBlur;
    public float radius;
    public Allocation input;

    /** The real method checks 0 < radius <= 25 and throws otherwise. */
    @Implementation
    protected void setRadius(float radius) {
        reflector(BlurReflector.class, realBlur).setRadius(radius);
        this.radius = radius;
    }

    @Implementation
    protected void setInput(Allocation input) {
        reflector(BlurReflector.class, realBlur).setInput(input);
        this.input = input;
    }

    @Implementation
    protected void forEach(Allocation output) {
        ShadowAllocation in = Shadow.extract(input);
        ShadowAllocation out = Shadow.extract(output);
        out.width = in.width;
        out.height = in.height;
        out.rowBytes = in.rowBytes;
        out.data = blur(in.data, in.width, in.height, in.rowBytes, radius);
    }

    /** Separable Gaussian blur of every byte channel (4 for ARGB_8888, 1 for ALPHA_8). */
    public static byte[] blur(byte[] data, int width, int height, int rowBytes, float radius) {
        int channels = rowBytes / width;
        int reach = (int) Math.ceil(radius);
        float sigma = 0.4f * radius + 0.6f;
        float[] weights = new float[2 * reach + 1];
        float total = 0f;
        for (int i = -reach; i <= reach; i++) {
            weights[i + reach] = (float) Math.exp(-(i * i) / (2.0 * sigma * sigma));
            total += weights[i + reach];
        }
        for (int i = 0; i < weights.length; i++) {
            weights[i] /= total;
        }
        float[] rows = new float[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                for (int c = 0; c < channels; c++) {
                    float sum = 0f;
                    for (int i = -reach; i <= reach; i++) {
                        int sx = Math.min(width - 1, Math.max(0, x + i));
                        sum += (data[y * rowBytes + sx * channels + c] & 0xff) * weights[i + reach];
                    }
                    rows[y * rowBytes + x * channels + c] = sum;
                }
            }
        }
        byte[] result = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                for (int c = 0; c < channels; c++) {
                    float sum = 0f;
                    for (int i = -reach; i <= reach; i++) {
                        int sy = Math.min(height - 1, Math.max(0, y + i));
                        sum += rows[sy * rowBytes + x * channels + c] * weights[i + reach];
                    }
                    result[y * rowBytes + x * channels + c] = (byte) Math.min(255, Math.round(sum));
                }
            }
        }
        return result;
    }

    @ForType(ScriptIntrinsicBlur.class)
    interface BlurReflector {
        @Direct
        void setRadius(float radius);

        @Direct
        void setInput(Allocation input);
    }
}
