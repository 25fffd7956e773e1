// Stand-in for the phone's Wi-Fi radio and the user's location consent: Robolectric's Wi-Fi manager
// knows no network name. `phoneWifi.join("name")` puts the phone on that Wi-Fi (the name the Wi-Fi
// manager reports); `phoneWifi.allowLocation()` is the user allowing location, without which Android
// hides the Wi-Fi name from apps.
package com.dralarix.companion.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.shadows.ShadowWifiInfo;

public final class PhoneWifiStandIn {
    private final Application app;

    public PhoneWifiStandIn(Application app) {
        this.app = app;
    }

    public void join(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    public void allowLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
