// Stand-in for the phone's connectivity service: Robolectric records network callbacks but never
// calls them. This tells the registered callbacks about the default network at start, as a phone
// does, and on `network.connect("WIFI"|"MOBILE")` / `network.disconnect()` changes the active
// network, calls the callbacks and sends CONNECTIVITY_ACTION.
package com.dralarix.companion.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;

public final class NetworkStandIn {
    private final Application app;
    private int netId = 100;

    private NetworkStandIn(Application app) {
        this.app = app;
    }

    public static NetworkStandIn start(Application app) {
        NetworkStandIn network = new NetworkStandIn(app);
        network.tellCallbacks();
        return network;
    }

    public void connect(String type) {
        int t = "WIFI".equalsIgnoreCase(type) ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
        netId++;
        shadowOf(cm()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                t, 0, true, NetworkInfo.State.CONNECTED));
        changed();
    }

    public void disconnect() {
        shadowOf(cm()).setActiveNetworkInfo(null);
        changed();
    }

    private void changed() {
        tellCallbacks();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void tellCallbacks() {
        NetworkInfo info = cm().getActiveNetworkInfo();
        Network network = ShadowNetwork.newInstance(netId);
        for (ConnectivityManager.NetworkCallback cb : new ArrayList<>(shadowOf(cm()).getNetworkCallbacks())) {
            if (info != null && info.isConnected()) cb.onAvailable(network);
            else cb.onLost(network);
        }
    }

    private ConnectivityManager cm() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
