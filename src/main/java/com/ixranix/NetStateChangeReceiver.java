/*
 * Listens for connectivity-change broadcasts with one shared instance and turns the current
 * network type into a state string through NetworkUtil. It then passes that string to the stored
 * INetWorkStateChange listener. registerReceiver must run first: it registers the instance and
 * keeps the given context as the listener, and unRegisterReceiver undoes both.
 */
package com.ixranix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.zalriNia.INetWorkStateChange;
import com.util.NetworkBankUtils;
import com.util.NetworkUtil;

public class NetStateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String netWorkState;
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkBankUtils.NetworkType networkType = NetworkUtil.getNetworkType(context);
            netWorkState=NetworkUtil.getNetWorkStateString(networkType);

            InstanceHolder.iNetWorkStateChange.INetWorkStateChange(netWorkState);

            Log.d("xianzhqiang",networkType.toString());

        }
    }

    public static void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(InstanceHolder.INSTANCE, filter);
        // The cast runs after registration, so a context that does not implement
        // INetWorkStateChange throws ClassCastException while the receiver is already registered.
        InstanceHolder.iNetWorkStateChange= (INetWorkStateChange) context;
    }

    public static void unRegisterReceiver(Context context) {
        // Unregisters the shared instance and lets go of the stored listener.
        context.unregisterReceiver(InstanceHolder.INSTANCE);
        InstanceHolder.iNetWorkStateChange = null;
    }

    /**
     * The JVM's lazy class initialization creates INSTANCE on first use; the listener field is
     * static and shared.
     */
    private static class InstanceHolder {
        private static INetWorkStateChange iNetWorkStateChange;
        private static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();
    }


}
