/*
 * Reports the device's OTA update status to React Native under onDeviceOtaUpdateStatus. The
 * content bytes are kept as received in the constructor and read only in sendEventToRN, which
 * needs a BleMainActivity context.
 */
package com.bean.BleReceiver;

import android.content.Context;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.zalriNia.sendEventToRNInterface;
import com.dralarix.companion.BleMainActivity;
import com.util.LogDkUtil;

public class BleRespondSpeakersTellAppOtaStatusBean extends BleBaseRespondBean implements sendEventToRNInterface {
    public static String CallBackName = "onDeviceOtaUpdateStatus";
    byte[] otaUpdateStatus;

    public BleRespondSpeakersTellAppOtaStatusBean(Context context, byte[] data) {
        super(context, data);
        otaUpdateStatus = this.getContentByte();
    }

    @Override
    public void sendEventToRN(Context context) {
        BleMainActivity bleMainActivity = (BleMainActivity) context;
        WritableMap writableMapAll = Arguments.createMap();
        // Status is 1 only when the first content byte is 0x01. Null content or any other first
        // byte reports 0.
        if (otaUpdateStatus != null && otaUpdateStatus[0] == 0x01) {
            writableMapAll.putInt("status", 1);
        } else {
            writableMapAll.putInt("status", 0);
        }
        LogDkUtil.d("bleDevstory", "onDeviceOtaUpdateStatus-->" + writableMapAll.toString());
        sendEvent(bleMainActivity, CallBackName, writableMapAll);
    }
}
