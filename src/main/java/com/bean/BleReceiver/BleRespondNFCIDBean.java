/*
 * Reads the device's NFC ID as a string when built. It sends the ID to React Native under
 * onDeviceNFCIDResult when sendEventToRN is called with a BleMainActivity context.
 */
package com.bean.BleReceiver;

import android.content.Context;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.zalriNia.sendEventToRNInterface;
import com.dralarix.companion.BleMainActivity;
import com.util.LogDkUtil;

public class BleRespondNFCIDBean extends BleBaseRespondBean implements sendEventToRNInterface {
    public static String CallBackName = "onDeviceNFCIDResult";
    String NFCID = "";

    public BleRespondNFCIDBean(Context context, byte[] data) {
        super(context, data);
        // getDataString must return non-null here, because the log line below calls substring on
        // the result.
        NFCID = this.getDataString();
        // At most the first 8 characters are logged. The full ID still goes to RN.
        LogDkUtil.d("bleDevstory", "NFCID-->" + NFCID.substring(0, Math.min(8, NFCID.length())));
    }

    @Override
    public void sendEventToRN(Context context) {
        BleMainActivity bleMainActivity = (BleMainActivity) context;
        WritableMap writableMapAll = Arguments.createMap();
        writableMapAll.putString("NFCID", NFCID);
        sendEvent(bleMainActivity, CallBackName, writableMapAll);
    }
}
