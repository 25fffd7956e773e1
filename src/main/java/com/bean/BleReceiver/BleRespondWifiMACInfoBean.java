/*
 * Carries the device's Wi-Fi MAC address, read as the ASCII string after the command byte. It is
 * sent to React Native as WifiMacAddress in onWifiMacAddressResult.
 */
package com.bean.BleReceiver;

import android.content.Context;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.zalriNia.sendEventToRNInterface;
import com.dralarix.companion.BleMainActivity;

public class BleRespondWifiMACInfoBean extends BleBaseRespondBean implements sendEventToRNInterface {

    public static String CallBackName = "onWifiMacAddressResult" ;

    String wifiMacInfo = "" ;


    public BleRespondWifiMACInfoBean(Context mContext, byte[] bytes) {
        super(mContext, bytes);

        wifiMacInfo = getDataString() ;

    }

    @Override
    public void sendEventToRN(Context mContext) {
        BleMainActivity mActivity = ((BleMainActivity)mContext);

        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("WifiMacAddress" , wifiMacInfo);

        // The literal equals CallBackName. sendEvent derives the listener key by appending
        // "Listener", so the name and any code removing that listener must change together.
        sendEvent(mActivity , "onWifiMacAddressResult" , writableMap);
    }

}
