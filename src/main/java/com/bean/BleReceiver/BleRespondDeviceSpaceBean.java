/*
 * Keeps the device-space reply as the text returned by getDataString. sendEventToRN forwards it
 * unchanged to JavaScript under the DeviceSpace key of an onDeviceSpaceResult event.
 */
package com.bean.BleReceiver;

import android.content.Context;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.zalriNia.sendEventToRNInterface;
import com.dralarix.companion.BleMainActivity;

public class BleRespondDeviceSpaceBean extends BleBaseRespondBean implements sendEventToRNInterface {
    public static String CallBackName = "onDeviceSpaceResult";

    String deviceSpace = "";
    public BleRespondDeviceSpaceBean(Context context, byte[] recData) {
        super(context, recData);
        deviceSpace = getDataString();
    }

    @Override
    public void sendEventToRN(Context context) {
        // The cast means sendEventToRN must receive the BleMainActivity; any other context throws
        // ClassCastException.
        BleMainActivity mContext = (BleMainActivity) context;
        WritableMap deviceSpaceMap = Arguments.createMap();
        deviceSpaceMap.putString("DeviceSpace", deviceSpace);
        sendEvent(mContext, CallBackName, deviceSpaceMap);
    }
}
