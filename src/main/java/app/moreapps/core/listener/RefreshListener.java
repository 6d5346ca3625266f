package app.moreapps.core.listener;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Toast;

import app.network.FormRequestTask;

import com.MelbeZa.BlurPhotoEditor.Activity.MoreAppActivity;
import com.MelbeZa.BlurPhotoEditor.UtilClass.Constant;

/**
 * Pull to refresh: loads the first page again (request code 1, which replaces the cached list);
 * the activity's load callbacks stop the spinner.
 */
public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final MoreAppActivity activity;

    public RefreshListener(MoreAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Offline no request starts and no load callback runs, so the spinner must be stopped
        // here.
        if (activity.utils.isNetworkConnected()) {
            // The first page counts the loaded rows from zero again.
            activity.loadedCount = 0;
            // The offset is loadedCount as a string, now "0", and each page asks for
            // Constant.pageLimit rows.
            FormRequestTask loader = new FormRequestTask(activity.app.resolveIpAddress(), activity.getPackageName(),
                    Constant.pageLimit, String.valueOf(activity.loadedCount), 1);
            // The activity receives the result and stops the spinner.
            loader.listener = activity;
            loader.execute();
        } else {
            activity.refreshLayout.setRefreshing(false);
            Toast.makeText(activity, "No internet", Toast.LENGTH_SHORT).show();
        }
    }
}
