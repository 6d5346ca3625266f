/*
 * Application subclass that loads a native library, watches connectivity changes and works out the
 * device's IP address once at startup. onCreate builds the connection checker first, because
 * resolveIpAddress reads it. It then registers a receiver that is handed this application, and
 * runs resolveIpAddress on a new thread. resolveIpAddress caches its result in ipAddress and
 * returns the cached value once one is set. Otherwise it queries through QueryTask using the
 * native string, and falls back to the Wi-Fi address if anything throws.
 */
package com.MelbeZa.BlurPhotoEditor.Application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import app.network.QueryTask;
import app.utils.ShareUtils;
import app.network.NetworkReceiver;

public class MyApplication extends Application {

    static {
        // Runs when the class loads, so GetIpAddress is linked before onCreate can call it.
        System.loadLibrary("glob-lib");
    }

    public ShareUtils connectionChecker;

    public boolean fetchingIp = false;

    public BroadcastReceiver connectivityReceiver;

    /**
     * "0" marks the address as unresolved; resolveIpAddress treats null and "" the same way.
     */
    public String ipAddress = "0";

    public String resolveIpAddress() {
        if (ipAddress == null || ipAddress.equals("0") || ipAddress.equals("")) {
            // When offline, or while the flag shows a fetch in progress, no query starts and the
            // current unresolved value is returned.
            if (connectionChecker.isNetworkConnected() && !fetchingIp) {
                fetchingIp = true;
                try {
                    Log.d("MyApplication", "else " + ipAddress);
                    QueryTask ipAddressTask = new QueryTask(GetIpAddress());
                    // get() blocks the calling thread until the task finishes; onCreate calls
                    // from a thread of its own.
                    ipAddress = ipAddressTask.execute().get();
                    fetchingIp = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                    // The Wi-Fi connection's integer address is formatted as dotted-decimal text.
                    ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                    // Cleared on both paths so a later call can fetch again.
                    fetchingIp = false;
                }
                Log.d("MyApplication", "IP get: " + ipAddress);
            }
        } else {
            Log.d("MyApplication", "IP present: " + ipAddress);
        }

        return ipAddress;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //此时Application已经创建出来
        connectionChecker = new ShareUtils(getApplicationContext());
        //注册连接改变广播接收器
        connectivityReceiver = new NetworkReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        new Thread(new Runnable() {
            @Override
            public void run() {
                resolveIpAddress();
            }
        }).start();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Undoes the registration made in onCreate.
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * Implemented in glob-lib; its result is the argument given to QueryTask.
     */
    public native static String GetIpAddress();
}
