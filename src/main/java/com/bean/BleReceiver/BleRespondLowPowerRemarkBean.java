/*
 * Passes the device's low-power remark text to React Native as onLowPowerRemark under the
 * onLowPowerRemarkResult event. The text is read once in the constructor and sent unchanged on
 * sendEventToRN.
 */
package com.bean.BleReceiver;

import android.content.Context;
import android.text.TextUtils;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.zalriNia.sendEventToRNInterface;
import com.dralarix.companion.BleMainActivity;

public class BleRespondLowPowerRemarkBean extends BleBaseRespondBean implements sendEventToRNInterface {
    public static String CallBackName = "onLowPowerRemarkResult";
    String onLowPowerRemark = "";

    public BleRespondLowPowerRemarkBean(Context context, byte[] data) {
        super(context, data);
        onLowPowerRemark = this.getDataString();
        // isEmpty is true for both null and empty text, so the map always gets a non-null string.
        if (TextUtils.isEmpty(onLowPowerRemark)) {
            onLowPowerRemark = "";
        }
    }

    @Override
    public void sendEventToRN(Context context) {
        BleMainActivity bleMainActivity = (BleMainActivity) context;
        WritableMap writableMapAll = Arguments.createMap();
        writableMapAll.putString("onLowPowerRemark", onLowPowerRemark);
        sendEvent(bleMainActivity, CallBackName, writableMapAll);
    }
}
