/*
 * Shows JPEG images from the MediaStore whose display name starts with the app's file prefix
 * string. They appear either as a grid with a header per date group or as a flat list, and a
 * tapped photo opens in a full-screen fragment over the album. loadImages builds two shared
 * structures: the flat photos list, newest first, and groupedPhotos, its consecutive runs per
 * group. The grid adapter reads groupedPhotos, while the list adapter and the viewer read photos.
 * Grid positions include one header row per group, so getPositionKey turns them into group and
 * child indexes for opening and selection. A long press in the grid starts an action mode that
 * toggles selections and offers deletion behind a confirmation dialog, and the chosen layout is
 * kept in shared preferences.
 */
package com.MelbeZa.BlurPhotoEditor.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.AlbumOpenCallback;
import app.callback.IndexedFileCallback;
import app.album.AlbumFragment;
import app.gallery.listener.AlbumItemAnimator;
import app.gallery.listener.BackClickListener;
import app.gallery.listener.CancelListener;
import app.gallery.listener.DeleteConfirmListener;
import app.gallery.ui.AlbumAdapter;
import app.gallery.ui.SelectionAdapter;
import app.moreapps.model.AppInfo;
import app.utils.AlbumTouchListener;
import app.utils.PrefsHelper;
import app.utils.ShareUtils;
import app.util.StringHelper;

import com.MelbeZa.BlurPhotoEditor.R;
import com.MelbeZa.BlurPhotoEditor.StickyHeader.StickyHeaderGridLayoutManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class MyAlbumActivity extends AppCompatActivity implements IndexedFileCallback, RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {

    public Context context;
    public LinearLayout noImageLayout;
    public LinearLayout recyclerLayout, listLayout;
    public RecyclerView albumGrid, albumList;
    public StickyHeaderGridLayoutManager gridLayoutManager;
    public LinearLayoutManager listLayoutManager;
    public ActionBar supportActionBar;
    /**
     * Each AppInfo stores the file name in name, the file path in iconUri and the "dd MMMM yyyy"
     * date label in packageName; sorted by modification time, newest first.
     */
    public ArrayList<AppInfo> photos = new ArrayList<>();
    /**
     * The grid adapter and getPositionKey both index into this, so it must be rebuilt whenever
     * photos is.
     */
    public ArrayList<ArrayList<AppInfo>> groupedPhotos = new ArrayList<>();
    public SelectionAdapter adapter;

    public FrameLayout fragmentContainer;
    public AlbumFragment fragment;
    public FragmentManager fragmentManager;

    public Calendar calendar;
    public String today, yesterday, year, month;
    public SimpleDateFormat dateFormat, yearFormat, monthFormat;
    /**
     * Holds the five days before yesterday, so the grid adapter can label recent groups.
     */
    public ArrayList<String> recentDates;

    public Typeface typeface;

    public AlbumAdapter listAdapter;
    public ShareUtils dateHelper;

    /**
     * Replaced in onCreate by the number of cells that fit across the screen.
     */
    public int columnCount = 4;
    public GestureDetectorCompat gestureDetector;

    /**
     * Non-null only while the grid's selection mode is active; tap and long-press handling branch
     * on it.
     */
    public ActionMode actionMode;

    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        context = this;
        dateHelper = new ShareUtils(this);
        dateFormat = new SimpleDateFormat("dd MMMM yyyy");
        calendar = Calendar.getInstance();
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");

        recentDates = new ArrayList<>();
        today = dateFormat.format(calendar.getTime());
        // The calendar is moved back in place, so each later add continues from yesterday.
        calendar.add(Calendar.DATE, -1);
        yesterday = dateFormat.format(calendar.getTime());

        albumGrid = findViewById(R.id.rv_my_album);
        albumList = findViewById(R.id.rv_my_album_list);

        yearFormat = new SimpleDateFormat("yyyy");
        monthFormat = new SimpleDateFormat("MMMM");

        // Continues back from yesterday: with today on the 10th, recentDates holds the 8th down to
        // the 4th, in that order.
        for (int i = 0; i < 5; i++) {
            calendar.add(Calendar.DATE, -1);
            recentDates.add(dateFormat.format(calendar.getTime()));
        }

        // year and month come from today. This is the reference month used by the grouping in
        // loadImages.
        year = yearFormat.format(new Date());
        month = monthFormat.format(new Date());


        noImageLayout = findViewById(R.id.ll_no_image);
        recyclerLayout = findViewById(R.id.ll_recycler);
        listLayout = findViewById(R.id.ll_recycler_list);

        fragmentContainer = findViewById(R.id.fragment_container);
        fragmentManager = getSupportFragmentManager();

        supportActionBar = getSupportActionBar();

        // Any exception while setting up the title bar, including a null action bar, is only
        // logged so the screen still opens.
        try {

            setupToolbar(supportActionBar, getResources().getString(R.string.my_album_header));

        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));

        // Example: a 1080 px wide screen with a 250 px cell width gives 4 columns; Math.max keeps
        // one column when a cell is wider than the screen.
        columnCount = Math.max(1,  getResources().getDisplayMetrics().widthPixels / getResources().getDimensionPixelSize(R.dimen.single_raw_width));
        gridLayoutManager = new StickyHeaderGridLayoutManager(columnCount);
        gridLayoutManager.headerShadowSize = getResources().getDimensionPixelSize(R.dimen.header_shadow_size);

        albumGrid.setItemAnimator(new AlbumItemAnimator(this));
        albumGrid.setLayoutManager(gridLayoutManager);

        listLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        albumList.setLayoutManager(listLayoutManager);
        albumList.setItemViewCacheSize(100);

        // Must run before either view is shown, because both adapters are built from photos and
        // groupedPhotos.
        loadImages();

        if (PrefsHelper.isListView(context)) {

            showListView();

        } else {

            showGridView();
            // Gesture listeners are attached only in grid mode; the list adapter receives its own
            // delete and open callbacks.
            setupGestures();
        }
    }

    /**
     * Replaces the bar's title with a TextView so the typeface loaded in onCreate applies;
     * typeface must be assigned before this runs.
     */
    public void setupToolbar(ActionBar toolbar, String title) {

        toolbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        TextView textView = new TextView(this);
        textView.setTextSize(20f);
        textView.setTextColor(getResources().getColor(R.color.text_color_primary));
        textView.setTypeface(typeface);
        textView.setText(title);
        toolbar.setCustomView(textView);
        toolbar.a(getResources().getDrawable(R.drawable.selector_back));
        toolbar.c(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.list_grid_menu, menu);

        // Checks the item that matches the stored layout so the menu reflects the view actually
        // shown.
        menu.findItem(PrefsHelper.isListView(context) ? R.id.menu_list : R.id.menu_grid).setChecked(true);
        Log.d("*_*_*_", "onCreateOptionsMenu: ");
        return true;
    }

    /**
     * Rebuilds photos and groupedPhotos from scratch; callers create a fresh adapter afterwards
     * from the new lists.
     */
    public final void loadImages() {

        ArrayList<File> fileList = new ArrayList<>();

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.DISPLAY_NAME};

        // A null cursor or empty result leaves fileList empty, which ends with both lists empty
        // and the no-image layout shown.
        Cursor imageCursor = getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        if (imageCursor != null && imageCursor.moveToNext()) {

            do {
                try {

                    int dataColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int displayNameColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);

                    String data = imageCursor.getString(dataColumn);
                    String displayName = imageCursor.getString(displayNameColumn);
                    // A path with no dot makes lastIndexOf return -1 and substring throw; the
                    // catch below skips only that row.
                    String fileFormat = data.substring(data.lastIndexOf("."));

                    // Keeps files ending in .jpg in any letter case whose display name begins with
                    // the file_start_name string with its slashes removed.
                    if (fileFormat.equalsIgnoreCase(".jpg") && displayName.startsWith(getResources().getString(R.string.file_start_name).replace("/", ""))) {
                        fileList.add(new File(data));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } while (imageCursor.moveToNext());
        }

        if (imageCursor != null) {
            imageCursor.close();
        }


        File[] files = fileList.toArray(new File[0]);

        // Re-sorts by file modification time because the date labels and groups below come from
        // lastModified, not from the query's DATE_TAKEN order.
        if (files != null && files.length > 1)
            Arrays.sort(files, new Comparator() {

                @Override
                public int compare(Object e1, Object e2) {

                    // Returns -1 when e1 is newer, so it sorts first; equal times give 0.
                    return (((File) e1).lastModified() > ((File) e2).lastModified() ? -1 : (((File) e1).lastModified() < ((File) e2).lastModified() ? 1 : 0));
                }
            });

        photos = new ArrayList<>();

        if (files != null) {

            for (File file : files) {

                String path = file.getPath();

                // This check is case-sensitive, so a file kept above as ".JPG" is dropped here,
                // and so is any empty file.
                if ((path.endsWith(".jpg") || path.endsWith(".png")) && file.length() > 0) {

                    AppInfo info = new AppInfo();
                    info.name = file.getName();
                    info.iconUri = Uri.parse("" + file);
                    // Grouping and the adapters compare these date strings, so their format must
                    // stay the same as dateFormat's.
                    info.packageName = dateFormat.format(new Date(file.lastModified()));
                    photos.add(info);
                }
            }
        }

        groupedPhotos = new ArrayList<>();

        Log.d("_M_AlbumActivity_", StringHelper.newBuilder("size: ").append(photos.size()).toString());

        if (photos != null && photos.size() != 0) {

            ArrayList<AppInfo> grpPhoto = new ArrayList<>();

            // Photos of the reference month are grouped by day, the rest of that year by month, older ones by year
            for (int i = 0; i < photos.size(); i++) {
                // The first photo opens the first group; every later photo is compared with the
                // first member of the current group.
                if (i == 0) {
                    grpPhoto.add(photos.get(i));

                } else {

                    // Example: two photos from the 5th of the reference month, then one from the
                    // 3rd, give groups [5th, 5th] and [3rd]; earlier months of that year then
                    // group per month and other years per year.
                    if (dateHelper.formatYear(photos.get(i).packageName).equals(year)) {

                        if (dateHelper.formatMonth(photos.get(i).packageName).equals(month)) {

                            if (photos.get(i).packageName.equals(grpPhoto.get(0).packageName)) {
                                grpPhoto.add(photos.get(i));

                            } else {

                                groupedPhotos.add(grpPhoto);
                                grpPhoto = new ArrayList<>();
                                grpPhoto.add(photos.get(i));
                            }

                        } else {

                            // A photo from an earlier month of the reference year starts a new
                            // group only when its month differs from the group's first photo.
                            if (!dateHelper.formatMonth(photos.get(i).packageName).equals(dateHelper.formatMonth(grpPhoto.get(0).packageName))) {

                                groupedPhotos.add(grpPhoto);
                                grpPhoto = new ArrayList<>();
                                grpPhoto.add(photos.get(i));

                            } else {

                                grpPhoto.add(photos.get(i));
                            }
                        }

                    } else {

                        if (!dateHelper.formatYear(photos.get(i).packageName).equals(dateHelper.formatYear(grpPhoto.get(0).packageName))) {

                            groupedPhotos.add(grpPhoto);
                            grpPhoto = new ArrayList<>();
                            grpPhoto.add(photos.get(i));

                        } else {
                            grpPhoto.add(photos.get(i));
                        }
                    }
                }


                // Closes the open group after the last photo, since groups are otherwise added
                // only when a later photo starts a new one.
                if (i == photos.size() - 1) {
                    groupedPhotos.add(grpPhoto);
                }

            }
        }
    }

    /**
     * Shows the grid and hides the list; with no photos it shows the no-image layout instead.
     */
    public final void showGridView() {

        recyclerLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);

        if (photos != null && photos.size() != 0) {

            // Cells are square: width and height are both the column width computed for
            // columnCount columns.
            int imageSize = dateHelper.getColumnWidth(columnCount);
            adapter = new SelectionAdapter(this, groupedPhotos, imageSize, imageSize,
                    today, yesterday, year, month, recentDates);
            // Cell taps reach onClick below, which acts only during selection mode.
            adapter.clickListener = this;
            albumGrid.setAdapter(adapter);

        } else {
            recyclerLayout.setVisibility(View.GONE);
            noImageLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void showListView() {

        listLayout.setVisibility(View.VISIBLE);
        recyclerLayout.setVisibility(View.GONE);

        if (photos != null && photos.size() > 0) {

            // Both callbacks index into photos, the same list this adapter shows, so positions
            // match.
            listAdapter = new AlbumAdapter(context, this.photos, new IndexedFileCallback() {

                @Override
                public void onFile(int position, File file) {
                    try {
                        if (file.exists()) {

                            // Success is judged by the file no longer existing afterwards rather
                            // than by the return value of delete.
                            file.delete();
                            if (!file.exists()) {
                                // Only photos changes here; groupedPhotos is rebuilt when the grid
                                // menu item calls loadImages before showing the grid.
                                photos.remove(position);
                                Toast.makeText(context, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                                listAdapter.notifyDataSetChanged();
                                // Scrolls back to the removed index so the list keeps its place
                                // after the full refresh.
                                listLayoutManager.scrollToPosition(position);
                                if (photos.size() == 0) {
                                    noImageLayout.setVisibility(View.VISIBLE);
                                }

                            } else {
                                Toast.makeText(context, "Not Delete", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(context, "Not Delete", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new AlbumOpenCallback() {
                @Override
                public void openAlbum(int position) {
                    openPhoto(position);
                }
            });

            albumList.setAdapter(listAdapter);

        } else {
            listLayout.setVisibility(View.GONE);
            noImageLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Back first hides a visible viewer fragment; only when no viewer is showing does it leave the
     * activity.
     */
    @Override
    public void onBackPressed() {

        if (fragment != null && fragment.isVisible()) {

            Log.d("*_*_*_", "fragment visible: ");
            supportActionBar.e();
            // commitAllowingStateLoss lets the hide go through even after the activity's state has
            // been saved.
            getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();

        } else {
            super.onBackPressed();
        }

    }


    /**
     * Registers two grid touch listeners: this activity, which feeds the gesture detector, and an
     * AlbumTouchListener whose onOpen opens a photo. A second call would add both again, which the
     * menu_grid branch avoids by checking gestureDetector for null.
     */
    public final void setupGestures() {

        albumGrid.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(this, new GestureListener());
        albumGrid.addOnItemTouchListener(new AlbumTouchListener(getApplicationContext(), new AlbumTouchListener.Callback() {

            @Override
            public void onOpen(View view, int adapterPosition) {
                // The cell of child c in group g sits at adapter position (photos before it) + g + 1
                String[] key = getPositionKey(adapterPosition).split(",");
                // Header positions yield ",", which splits into an empty array, so they open
                // nothing. With groups of 3 and 2, position 5 gives "1,0" and opens photos index 5
                // - 1 - 1 = 3.
                if (key.length == 2) {
                    openPhoto(adapterPosition - Integer.parseInt(key[0]) - 1);
                }
            }
        }));
    }

    // Opens the full-screen viewer at photos[position] over the album; back hides it again
    public void openPhoto(int position) {
        supportActionBar.hide();
        // A new fragment is built each time, and replace swaps out any viewer already in the
        // container.
        fragment = new AlbumFragment(photos, position);
        fragmentManager.beginTransaction().replace(fragmentContainer.getId(), fragment).commitAllowingStateLoss();
    }


    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu needs no update.
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        mode.getMenuInflater().inflate(R.menu.recycler_item_delete, menu);

        // This static flag stays true for the whole selection mode and is cleared in
        // onDestroyActionMode.
        ShareUtils.busy = true;
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        if (item.getItemId() == R.id.menu_delete) {

            ArrayList<AppInfo> appInfoList = new ArrayList<>();
            // selectedItems holds one SparseBooleanArray per group whose keys are the selected
            // child indexes; each key is looked up in the same group of groupedItems.
            for (int i = 0; i < adapter.selectedItems.size(); i++) {
                for (int j = 0; j < adapter.selectedItems.get(i).size(); j++) {
                    appInfoList.add(adapter.groupedItems.get(i).get(adapter.selectedItems.get(i).keyAt(j)));
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(getResources().getString(R.string.delete_confirmation));
            builder.setPositiveButton("delete", new DeleteConfirmListener(this, appInfoList));
            builder.setNegativeButton("cancel", new CancelListener(this));
            builder.show();
        }
        // The action mode ends through the dialog listeners or a deselect-all.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

        // Clearing actionMode lets the next long press start a new mode.
        actionMode = null;
        // Resets to one empty array per group so toggleSelection can index any group without a
        // bounds error.
        adapter.selectedItems = new ArrayList<>();
        for (int i = 0; i < adapter.groupedItems.size(); i++) {
            adapter.selectedItems.add(new SparseBooleanArray());
        }
        adapter.notifyDataSetChanged();
        ShareUtils.busy = false;
    }

    /**
     * Flips the selection of the photo at grid position i, then refreshes that cell and the mode
     * title. On a header position the key parses to an empty array, and the index exception is
     * only logged. actionMode must already be set, because the title update goes through it.
     */
    public final void toggleSelection(int i) {

        try {
            String positionKey = getPositionKey(i);
            String[] rawCol = positionKey.split(",");

            int groupIndex = Integer.parseInt(rawCol[0]);
            int childIndex = Integer.parseInt(rawCol[1]);
            if (adapter.selectedItems.get(groupIndex).get(childIndex, false)) {
                // Deselected children are removed rather than stored as false, so the array's size
                // equals its selected count, which the key loop in onActionItemClicked relies on.
                adapter.selectedItems.get(groupIndex).delete(childIndex);
            } else {
                adapter.selectedItems.get(groupIndex).put(childIndex, true);
            }
            adapter.notifyItemChanged(i);
            actionMode.setTitle(adapter.countSelected() + " Selected");


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Feeds every touch to the detector to recognise long presses and taps; returning false
        // never takes the event, so scrolling and the other touch listener still receive it.
        this.gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    /**
     * Because onInterceptTouchEvent always returns false, RecyclerView never sends a gesture here.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    /**
     * The activity's own callback does nothing; list deletion goes through the anonymous callback
     * in showListView.
     */
    @Override
    public void onFile(int i, File file) {

    }

    @Override
    public void onClick(View view) {

        if (view != null) {

            switch (view.getId()) {
                case R.id.ll_single_raw_album_list: {

                    int adapterPosition = albumGrid.getChildAdapterPosition(view);

                    // Outside selection mode a tap does nothing here.
                    if (actionMode != null) {

                        toggleSelection(adapterPosition);

                        // Finishing the mode when the last item is deselected triggers
                        // onDestroyActionMode, which resets all selections.
                        if (adapter.countSelected() == 0) {

                            actionMode.finish();
                        }

                        return;
                    }
                }
            }
        }
    }


    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {

            int adapterPosition = -1;
            View childView = albumGrid.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {

                // A long press while the mode is already active is ignored; selection then changes
                // by tapping.
                if (actionMode != null) {
                    return;
                }

                adapterPosition = albumGrid.getChildAdapterPosition(childView);

                String positionKey = getPositionKey(adapterPosition);

                // A photo key "g,c" splits into 2 parts and the header key "," into 0, so a long
                // press on a header starts no mode.
                int count = positionKey.split(",").length;

                if (count > 0) {
                    // Start the CAB using the ActionMode.Callback defined above
                    actionMode = startActionMode(MyAlbumActivity.this);
                    // actionMode was assigned on the previous line because toggleSelection sets
                    // its title.
                    toggleSelection(adapterPosition);
                }
            }

            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {

            // findChildViewUnder returns null over empty space, which onClick ignores.
            onClick(albumGrid.findChildViewUnder(motionEvent.getX(), motionEvent.getY()));

            return super.onSingleTapConfirmed(motionEvent);
        }
    }

    // Maps an adapter position (one header row per group) to "group,child"; "," when no photo matches
    public final String getPositionKey(int adapterPosition) {

        // sum tracks the adapter position being visited and grows once for each group header
        // before that group's children. With groups of 3 and 2: position 0 is a header, 1 to 3
        // give "0,0" to "0,2", 4 is a header, and 5 and 6 give "1,0" and "1,1".
        int sum = 0;

        for (int i = 0; i < groupedPhotos.size(); i++) {

            sum++;

            for (int j = 0; j < groupedPhotos.get(i).size(); j++) {

                if (sum == adapterPosition) {
                    return StringHelper.concatThree(String.valueOf(i), ",", String.valueOf(j));
                }

                sum++;
            }
        }

        // Returned for header positions and positions past the last photo.
        return ",";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home button acts like back, so it first hides an open viewer.
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            case R.id.menu_grid: {

                item.setChecked(true);

                // Selecting the layout already in use does nothing.
                if (PrefsHelper.isListView(context)) {

                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    edit.putBoolean("View_type", false);
                    edit.apply();

                    // Reloads before building the grid so deletions made in the list view are
                    // reflected in groupedPhotos.
                    loadImages();

                    showGridView();

                    // A null detector means the grid listeners were never attached, as when the
                    // activity started in list mode; the check prevents registering them twice.
                    if (this.gestureDetector == null) {
                        setupGestures();
                    }

                }
                break;
            }
            case R.id.menu_list: {

                item.setChecked(true);

                if (!PrefsHelper.isListView(context)) {

                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    edit.putBoolean("View_type", true);
                    edit.apply();

                    // No reload: the list reuses the photos list already built.
                    showListView();
                }
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

}
