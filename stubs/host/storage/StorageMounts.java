/* Stand-in for the device's /storage mount folders, which the folder picker (TorvoTiaActivity,
 * StorageMenuListener) lists by the literal path "/storage" through java.io.File: "emulated" and
 * "self" (the system mounts it hides) and one removable card. Robolectric has no such folders, so the
 * start and the tests create them on the host; "/storage" sits at the file-system root, so this works
 * only where the root is writable (as root, like the CI); elsewhere nothing is made and the picker
 * shows no storage switch. */
package storage;

import java.io.File;

public class StorageMounts {

    public static final String ROOT = "/storage";
    public static final String CARD = ROOT + "/1A2B-3C4D";

    /** Creates the mount folders when missing and returns the card folder. */
    public static File create() {
        new File(ROOT, "emulated").mkdirs();
        new File(ROOT, "self").mkdirs();
        File card = new File(CARD);
        card.mkdirs();
        return card;
    }
}
