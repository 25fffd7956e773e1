/*
 * Reads the device's one-byte result of renaming a story section and sends it to React Native. The
 * boolean goes under the key "changeStorySectionNameByte" and the event name in CallBackName.
 */
package com.bean.BleReceiver;

import android.content.Context;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.zalriNia.sendEventToRNInterface;
import com.dralarix.companion.BleMainActivity;
import com.util.LogDkUtil;

public class BleRespondChangeStorySectionNameBean extends BleBaseRespondBean implements sendEventToRNInterface {

    boolean ChangeStorySectionName = false;

    public static String CallBackName = "onDeviceChangeStorySectionNameResult";


    public BleRespondChangeStorySectionNameBean(Context context, byte[] bytes) {
        super(context, bytes);
        try {
            // Only 1 gives true. A reply with no content bytes throws inside the try, gets
            // printed, and leaves the flag at its default false.
            if (getContentByte()[0]==1){
                ChangeStorySectionName = true;
            }else {
                ChangeStorySectionName = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendEventToRN(Context context) {
        // Any context that is not a BleMainActivity makes this cast throw.
        BleMainActivity mainActivity=(BleMainActivity)context;
        WritableMap writableMap= Arguments.createMap();
        writableMap.putBoolean("changeStorySectionNameByte",ChangeStorySectionName);
        LogDkUtil.d("blelogstory","onDeviceChangeStorySectionNameResult-->"+writableMap.toString());
        sendEvent(mainActivity,CallBackName,writableMap);
    }
}
