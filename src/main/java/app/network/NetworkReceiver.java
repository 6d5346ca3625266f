/*
 * Reacts to connectivity broadcasts: when the attached NetworkInfo reports CONNECTED it asks the
 * application to resolve its IP address, and it logs when the broadcast flags no connectivity.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.MelbeZa.BlurPhotoEditor.Application.MyApplication;

public class NetworkReceiver extends BroadcastReceiver {
    public final MyApplication application;

    public NetworkReceiver(MyApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = null;
        Bundle extras = intent.getExtras();
        // The extra is read from the bundle, so the intent must carry extras; a broadcast without
        // them throws here.
        NetworkInfo info = (NetworkInfo) extras
                .get(ConnectivityManager.EXTRA_NETWORK_INFO);
        if (info != null) {
            if (info.getState() == NetworkInfo.State.CONNECTED) {
                application.resolveIpAddress();
                message = "Network " + info.getTypeName() + " connected";
                Log.d("MyApplication", message);
                // Returning here skips the no-connectivity check, so a connected network is never
                // also logged as missing.
                return;
            }
        }
        boolean noConnectivity = intent.getBooleanExtra(
                ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        if (noConnectivity) {
            message = "There's no network connectivity";
            Log.d("MyApplication", message);
        }
    }
}
