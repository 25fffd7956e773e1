/*
 * Returns the SSID of the Wi-Fi network the device is connected to, taken from WifiManager's
 * connection info; both the Android P branch and the other branch do the same steps.
 * WifiInfo.getSSID wraps a UTF-8 name in double quotes, which the replace removes.
 */
package com.util;

import android.app.Activity;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

public class WifiSsidUtil {
    public static String getWIFISSID(Activity activity) {
        //获取wifi管理器
        if(android.os.Build.VERSION.SDK_INT==android.os.Build.VERSION_CODES.P) {
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(activity.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = wifiInfo.getSSID().replace("\"", "");
            return ssid;
        }else{
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(activity.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = wifiInfo.getSSID().replace("\"", "");
            return ssid;
        }
    }
}
