package com.MelbeZa.BlurPhotoEditor.CustomClass.ChangePath;

import android.support.v7.app.AppCompatActivity;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.torvotia.DirectoryItemClickListener;
import app.torvotia.FileEntry;
import app.torvotia.FileListAdapter;
import app.torvotia.FileSorter;
import app.torvotia.NewFolderClickListener;
import app.torvotia.ParentDirClickListener;
import app.torvotia.SelectPathClickListener;
import app.torvotia.StorageMenuListener;

import com.MelbeZa.BlurPhotoEditor.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The Class TorvoTiaActivity is used to select a path
 * from your Device
 */
public class TorvoTiaActivity extends AppCompatActivity {

    public TextView pathText, selectButton;
    public ImageView backButton, newFolderButton, changeStorageButton;
    public ListView folderList;
    public FileListAdapter adapter;
    public StringBuilder pathBuilder;
    public ArrayList<FileEntry> fileItems;
    public FileEntry currentItem;
    public FileSorter fileSorter;
    public String currentPath, rootPath, lastPath,
            newFolderName,storageType = "internal",
            pathSegments[];



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_path_picker);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set up views
        backButton = findViewById(R.id._back);
        newFolderButton = findViewById(R.id.iv_new);
        selectButton = findViewById(R.id._select);
        folderList = findViewById(R.id.fold_list);
        pathText = findViewById(R.id.tv_path);
        changeStorageButton = findViewById(R.id.iv_change_storage);
        fileItems = new ArrayList<>();
        currentItem = new FileEntry();
        fileSorter = new FileSorter(this);
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        reloadFiles();

        /**
         * Up to API 21 the storage button is shown only if the
         * 'sdcard1' directory exists.
         * Above API 21 it is shown if '/storage' contains any
         * other storage volume besides 'self' and 'emulated'.
         * */
        File f = new File("/storage/sdcard1");
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
        {
            if(f.exists())
                changeStorageButton.setVisibility(View.VISIBLE);
            else
                changeStorageButton.setVisibility(View.GONE);
        }
        else{
            // This overwrites currentPath, which reloadFiles() just set to the root; anything
            // reading currentPath afterwards sees "/storage".
            currentPath = "/storage";
            ArrayList<FileEntry> files = new ArrayList<>();
            // As in reloadFiles(), an unreadable /storage lists as empty.
            File[] dirs = new File(currentPath).listFiles();
            if (dirs == null) dirs = new File[0];
            fileSorter.sortFiles(dirs);

            // Collect the storage volumes under /storage, skipping 'self' and 'emulated'
            for (int i = 0; i < dirs.length; i++) {
                currentItem = new FileEntry(dirs[i].getName(),
                        dirs[i].getPath());
                if (!dirs[i].getName().startsWith(".")) {
                    if (dirs[i].isFile())
                        continue;
                    else{
                        if(!dirs[i].getName().equals("self") && !dirs[i].getName().equals("emulated")){
                            files.add(currentItem);
                        }
                    }
                }
            }
            // Any folder left after filtering counts as a second volume and makes the storage
            // switch available.
            if(files.size() != 0)
                changeStorageButton.setVisibility(View.VISIBLE);
            else
                changeStorageButton.setVisibility(View.GONE);
        }
        // Listeners are attached last, after currentPath, fileItems and the adapter exist.
        changeStorageButton.setOnClickListener(new StorageMenuListener(this));
        newFolderButton.setOnClickListener(new NewFolderClickListener(this));
        folderList.setOnItemClickListener(new DirectoryItemClickListener(this));
        backButton.setOnClickListener(new ParentDirClickListener(this));
        selectButton.setOnClickListener(new SelectPathClickListener(this));


    }



    /**
     * Static entry point so the listeners, which hold this activity, can reload the listing.
     */
    public static void refresh(TorvoTiaActivity torvoTiaActivity) {
        torvoTiaActivity.reloadFiles();
    }

    public final void reloadFiles() {
        // A fresh list on every call, so refresh() replaces the entries rather than appending to
        // the previous listing.
        fileItems = new ArrayList<>();
        // Set the path to root path
        currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // listFiles() returns null when the directory cannot be read; that lists as empty.
        File[] dirs = new File(currentPath).listFiles();
        if (dirs == null) dirs = new File[0];
        fileSorter.sortFiles(dirs);
        // Add the folders inside the root path to the list
        for (int i = 0; i < dirs.length; i++) {
            currentItem = new FileEntry(dirs[i].getName(),
                    dirs[i].getPath());
            // Hidden entries (names starting with '.') and plain files are skipped; only visible
            // folders reach the list.
            if (!dirs[i].getName().startsWith(".")) {
                if (dirs[i].isFile())
                    continue;
                else
                    fileItems.add(currentItem);
            }
        }
        // A new adapter is built each time instead of notifying the old one, so the list always
        // mirrors fileItems.
        adapter = new FileListAdapter(this, fileItems);
        folderList.setAdapter(adapter);
        // Set path to the TextView
        try {
            // The displayed path comes from rootPath, not currentPath, so it stays the storage
            // root even though currentPath is reset here too.
            pathSegments = rootPath.split("/");
            // Builder for the displayed path
            pathBuilder = new StringBuilder();
            // Starts at 1 because splitting an absolute path like "/storage/emulated/0" yields an
            // empty first element; the loop then builds "storage/emulated/0/".
            for (int i = 1; i < pathSegments.length; i++) {
                // Remove first '/' and append each directory name followed by
                // another '/'
                pathBuilder.append(pathSegments[i] + "/");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the try block throws before pathBuilder is assigned, this shows the builder from an
        // earlier call, or null on the first call.
        pathText.setText(pathBuilder);
    }

}
