/* Stand-in for a binder-backed interface of the ads SDK (obfuscated as c.e.b.a.c.a_2) and its stub's
   asInterface (a_3.a). */
package c.e.b.a.c;

import android.os.IBinder;
import android.os.IInterface;

public interface a_2 extends IInterface {

    class a_3 {

        /** The interface over the binder: null for null, else a wrapper whose asBinder() is the binder. */
        public static a_2 a(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            // This stub always wraps the binder, while the AIDL asInterface first returns any
            // local object from queryLocalInterface.
            return new a_2() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
