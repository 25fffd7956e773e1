package com.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Follows the default network and keeps RxRnSPTool "NetworkCallbackState": true while one is
 * available, false once it is lost. deviceInfoModule.getNetWorkState reads it.
 */
public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

    public static final String KEY = "NetworkCallbackState";
    private final Context context;

    public NetworkCallbackImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onAvailable(Network network) {
        RxRnSPTool.putBoolean(context, KEY, true);
    }

    @Override
    public void onLost(Network network) {
        RxRnSPTool.putBoolean(context, KEY, false);
    }
}
