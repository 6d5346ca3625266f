/*
 * Saves the browser's current location as the storage path through StoragePathPrefs, shows it in a
 * toast and closes the browser with onBackPressed.
 */
package app.torvotia;

import android.view.View;
import android.widget.Toast;

import com.MelbeZa.BlurPhotoEditor.CustomClass.ChangePath.TorvoTiaActivity;

import java.io.File;

public class SelectPathClickListener implements View.OnClickListener {

    public final TorvoTiaActivity activity;

    public SelectPathClickListener(TorvoTiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        Toast toast;

        if (new File(activity.rootPath).isFile()) {
            // For a file, its parent folder is saved instead; "/a/b/c.jpg" saves "/a/b".
            int index = activity.rootPath.lastIndexOf("/");
            StoragePathPrefs.setStoragePath(activity, activity.rootPath.substring(0, index));
            toast = Toast.makeText(activity, activity.rootPath.substring(0, index),
                    Toast.LENGTH_SHORT);
        } else {
            StoragePathPrefs.setStoragePath(activity, activity.rootPath);
            toast = Toast.makeText(activity, activity.rootPath, Toast.LENGTH_SHORT);
        }
        toast.show();
        activity.onBackPressed();
    }
}
