/*
 * Reads the device's Wi-Fi IP address as a string when built and, on sendEventToRN, sends it to
 * React Native as WifiIpAddress under the onWifiIpAddressResult event. The context passed in must
 * be a BleMainActivity.
 */
package com.bean.BleReceiver;

import android.content.Context;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.zalriNia.sendEventToRNInterface;
import com.dralarix.companion.BleMainActivity;

public class BleRespondIpAddressInfoBean extends BleBaseRespondBean implements sendEventToRNInterface {
    public static String CallBackName = "onWifiIpAddressResult";
    String ipAddress;

    public BleRespondIpAddressInfoBean(Context context, byte[] data) {
        super(context, data);
        ipAddress = this.getDataString();
    }

    @Override
    public void sendEventToRN(Context context) {
        BleMainActivity bleMainActivity = (BleMainActivity) context;
        WritableMap writableMapAll = Arguments.createMap();
        // The address goes into the map as read, with no check for null or empty.
        writableMapAll.putString("WifiIpAddress", ipAddress);
        sendEvent(bleMainActivity, CallBackName, writableMapAll);
    }
}
