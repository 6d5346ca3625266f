/*
 * Shows a grid of other apps, fed first from a local cache and otherwise from a server in pages.
 * On create the cache is read: if it holds rows the grid is built at once, else a first-page
 * request (method id 1) is sent when the network is up. setupGrid builds the grid and a scroll
 * listener that, on reaching the end, asks for the next page (method id 2) with loadedCount as the
 * offset. onSuccess parses the JSON rows, stores each in the cache and either rebuilds the grid or
 * refreshes the adapter. isLoading, shared by the listener and both callbacks, keeps the listener
 * from sending a second page request while one is pending.
 */
package com.MelbeZa.BlurPhotoEditor.Activity;

import android.support.v7.app.AppCompatActivity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import app.moreapps.core.listener.BackClickListener;
import app.moreapps.core.listener.RefreshListener;
import app.gallery.ui.MoreAppsAdapter;
import app.network.FormRequestTask;
import app.moreapps.db.MoreAppDatabase;
import app.moreapps.model.AppItem;
import app.moreapps.model.AppSlot;
import app.utils.ShareUtils;

import com.MelbeZa.BlurPhotoEditor.Application.MyApplication;
import com.MelbeZa.BlurPhotoEditor.R;
import com.MelbeZa.BlurPhotoEditor.UtilClass.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreAppActivity extends AppCompatActivity implements FormRequestTask.ResponseListener {

  /**
   * columnCount holds the last value from getColumnCount; loadedCount counts the rows loaded so
   * far and is sent as the offset of the next page request.
   */
  public int columnCount = 251, loadedCount = 0;
  public Context context;
  public ImageView backButton;
  public RecyclerView moreAppList;
  public SwipeRefreshLayout refreshLayout;
  public ArrayList<AppItem> apps;
  public JSONArray responseArray;
  /**
   * Set when the scroll listener sends a page request and cleared by either callback; while it is
   * set, scrolling sends no further request.
   */
  public boolean isLoading = false;
  public JSONObject currentObject;
  public boolean hasStoragePermission = false;
  /**
   * itemWidth and itemHeight are computed in setupGrid and passed to the adapter.
   */
  public int requestCode = 123, itemWidth, itemHeight;
  public ShareUtils utils;
  public MyApplication app;
  public ProgressDialog progressDialog;
  public MoreAppsAdapter adapter;
  public MoreAppDatabase appCache;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_more_app);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    app = (MyApplication) getApplication();
    context = this;
    utils = new ShareUtils(context);

    backButton = findViewById(R.id.iv_back);
    moreAppList = findViewById(R.id.rv_more_app);
    refreshLayout = findViewById(R.id.swipe_refresh_layout);
    progressDialog = new ProgressDialog(this, R.style.MyTheme);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setIndeterminate(false);
    progressDialog.setCancelable(true);
    appCache = new MoreAppDatabase(this);

    // Before API 23 (Android 6.0) storage permission is granted at install, so it counts as held;
    // from then on it is checked at run time. It is read once here and handed to the adapter in
    // setupGrid.
    hasStoragePermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat
        .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED;

    a.b.b.i.h.a_2.a(this, requestCode);

    // Cached rows are shown without a network call; loadedCount starts at their count, so the
    // first scroll-triggered page continues after them.
    apps = appCache.getApps();
    if (apps.size() > 0) {
      loadedCount = apps.size();
      setupGrid();
    } else {
      if (utils.isNetworkConnected()) {
        progressDialog.show();
        // Method id 1 marks a first-page load, so onSuccess replaces the list, cache and grid; the
        // offset is 0 here since nothing has been loaded.
        FormRequestTask loader =
            new FormRequestTask(app.resolveIpAddress(), getPackageName(),
                Constant.pageLimit, String.valueOf(loadedCount), 1);
        loader.listener = MoreAppActivity.this;
        loader.execute();
      } else {
        Toast.makeText(this, "No internet", Toast.LENGTH_SHORT).show();
      }
    }

    backButton.setOnClickListener(new BackClickListener(this));
    refreshLayout.setOnRefreshListener(new RefreshListener(this));
  }

  /**
   * Builds a new layout manager, adapter and scroll listener around the current apps list; it runs
   * after the cache read and after each first-page reply, which may replace apps.
   */
  public final void setupGrid() {
    refreshLayout.setVisibility(View.VISIBLE);
    final GridLayoutManager layoutManager =
        new GridLayoutManager(moreAppList.getContext(), getColumnCount());
    moreAppList.setLayoutManager(layoutManager);
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    // Dividing by the column count plus 0.8 makes each item narrower than its column, and the
    // height is 1.5 times the width. Example: a 1080 px wide screen in portrait gives 1080 / 4.8 =
    // 225 px wide and 225 + 112 = 337 px high.
    itemWidth = (int) (displayMetrics.widthPixels / (getColumnCount() + 0.8));
    itemHeight = itemWidth + (itemWidth / 2);
    adapter = new MoreAppsAdapter(this, apps, hasStoragePermission, itemWidth, itemHeight);
    moreAppList.setAdapter(adapter);
    RecyclerView.q scrollListener = new RecyclerView.q() {
      @Override public void a(RecyclerView recyclerView, int newState) {
      }

      @Override public void a(RecyclerView recyclerView, int dx, int dy) {
        int visibleItemCount = layoutManager.d();
        int totalItemCount = layoutManager.f();
        int firstVisibleItemPosition = layoutManager.t();

        // Fires once the visible count plus the first visible position reaches the total count.
        // For example, 8 visible from position 12 out of 20 gives 8 + 12 = 20, which triggers a
        // load. A negative first position is skipped.
        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
            && firstVisibleItemPosition >= 0) {
          if (!isLoading && utils.isNetworkConnected()) {
            progressDialog.show();
            isLoading = true;
            // Method id 2 marks a further page; loadedCount is the offset, so each reply continues
            // where the last one ended.
            FormRequestTask loader =
                new FormRequestTask(app.resolveIpAddress(), getPackageName(),
                    Constant.pageLimit, String.valueOf(loadedCount), 2);
            loader.listener = MoreAppActivity.this;
            loader.execute();
          }
        }
      }
    };
    // register the listener directly in the list of scroll listeners
    if (moreAppList.i0 == null) {
      moreAppList.i0 = new ArrayList<>();
    }
    // A rebuilt grid's listener replaces the one of the grid before it.
    moreAppList.i0.clear();
    moreAppList.i0.add(scrollListener);
  }

  /**
   * Portrait gives 4 columns and landscape gives 6. Any other orientation returns the field's
   * previous value, which is 251 until one of those two has been seen.
   */
  public final int getColumnCount() {
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      columnCount = 4;
    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      columnCount = 6;
    }
    return columnCount;
  }

  /**
   * Both method ids parse the same row layout: id 1 replaces the list, cache and grid, and id 2
   * appends to them. The dialog and the refresh spinner are stopped first, whatever the outcome.
   */
  @Override public void onSuccess(String responseData, int methodId, AppSlot loader) {
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    isLoading = false;
    refreshLayout.setRefreshing(false);
    AppItem item;
    switch (methodId) {
      case 1:
        try {
          if (responseData.equalsIgnoreCase("\"no record found\"")) {
            // A "no record found" reply sets isLoading back to true, which stops further paging
            // requests from the scroll listener until a later reply (e.g. after a pull to
            // refresh) clears it.
            isLoading = true;
            return;
          }
          responseArray = new JSONArray(responseData);
          apps = new ArrayList<>();
          apps.clear();
          // The cache and the temporary files handled by utils are emptied before the new first
          // page is stored, so the cache holds this page and any pages appended after it.
          appCache.clearApps();
          utils.clearTempFiles();
          for (int i = 0; i < responseArray.length(); i++) {
            currentObject = responseArray.getJSONObject(i);
            if (currentObject != null) {
              item = new AppItem();
              item.assignId = currentObject.optInt("Assignapp_ID");
              // Text fields pass through Html.fromHtml to turn HTML entities and tags into plain
              // text; the icon file name, priority and entry date are stored as received.
              item.assignPackage =
                  Html.fromHtml(currentObject.optString("Assignapp_Package")).toString();
              item.appName = Html.fromHtml(currentObject.optString("App_Name")).toString();
              item.packageName = Html.fromHtml(currentObject.optString("App_Package")).toString();
              item.appLink = Html.fromHtml(currentObject.optString("App_Link")).toString();
              item.iconFileName = currentObject.optString("App_Icon");
              item.priorityId = currentObject.optString("PriorityID");
              item.description = Html.fromHtml(currentObject.optString("Description")).toString();
              item.entryDate = currentObject.optString("EntryDate");
              appCache.insertApp(item.assignId, item.assignPackage, item.appName,
                  item.packageName, item.appLink, item.iconFileName, item.priorityId,
                  item.description, item.entryDate);
              apps.add(item);
              // Each stored row advances the offset for the next page by one.
              loadedCount++;
            }
          }
          if (apps != null) {
            setupGrid();
          }
        } catch (Exception e) {
          // A failure part way through leaves the rows parsed so far in apps and in the cache, and
          // the grid is not rebuilt.
          e.printStackTrace();
          utils.sendErrorReport(context, app.resolveIpAddress(), e.toString(),
              "MoreAppActivity LOAD_FROM_SERVER_METHOD", loader);
        }
        break;
      case 2:
        try {
          // As in the first-page case, this reply marks the end of the data and stops further
          // paging.
          if (responseData.equalsIgnoreCase("\"no record found\"")) {
            isLoading = true;
            return;
          }
          responseArray = new JSONArray(responseData);
          for (int i = 0; i < responseArray.length(); i++) {
            currentObject = responseArray.getJSONObject(i);
            if (currentObject != null) {
              item = new AppItem();
              item.assignId = currentObject.optInt("Assignapp_ID");
              item.assignPackage =
                  Html.fromHtml(currentObject.optString("Assignapp_Package")).toString();
              item.appName = Html.fromHtml(currentObject.optString("App_Name")).toString();
              item.packageName = Html.fromHtml(currentObject.optString("App_Package")).toString();
              item.appLink = Html.fromHtml(currentObject.optString("App_Link")).toString();
              item.iconFileName = currentObject.optString("App_Icon");
              item.priorityId = currentObject.optString("PriorityID");
              item.description = Html.fromHtml(currentObject.optString("Description")).toString();
              item.entryDate = currentObject.optString("EntryDate");
              appCache.insertApp(item.assignId, item.assignPackage, item.appName,
                  item.packageName, item.appLink, item.iconFileName, item.priorityId,
                  item.description, item.entryDate);
              // Rows go into the cache as well, so a later start shows every page loaded so far
              // without a request.
              apps.add(item);
              loadedCount++;
            }
          }
          // The grid built for the first page stays, with its scroll place; its adapter shows the
          // rows just added to apps.
          adapter.notifyDataSetChanged();
        } catch (Exception e) {
          e.printStackTrace();
          utils.sendErrorReport(context, app.resolveIpAddress(), e.toString(),
              "MoreAppActivity LOAD_MORE_DATA_METHOD", loader);
        }
        break;
    }
  }

  /**
   * On error the loading flag is cleared, so the next scroll to the end asks for the page again.
   */
  @Override public void onFailure(String errorMessage, int methodId, AppSlot loader) {
    isLoading = false;
    refreshLayout.setRefreshing(false);
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    // The report is tagged with the server-load method name whichever method id failed.
    utils.sendErrorReport(context, app.resolveIpAddress(), errorMessage,
        "MoreAppActivity LOAD_FROM_SERVER_METHOD OnErrorFind", loader);
  }
}
