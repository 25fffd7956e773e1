/*
 * Reads the device's one-byte result of renaming a story and passes it to React Native as
 * "changeStoryNameResult". The constructor parses it, and sendEventToRN sends it under the event
 * name in CallBackName.
 */
package com.bean.BleReceiver;

import android.content.Context;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.zalriNia.sendEventToRNInterface;
import com.dralarix.companion.BleMainActivity;
import com.util.LogDkUtil;

public class BleRespondChangeStoryNameBean extends BleBaseRespondBean implements sendEventToRNInterface {

    boolean ChangeStoryName = false;

    public static String CallBackName = "onDeviceChangeStoryNameResult";


    public BleRespondChangeStoryNameBean(Context context, byte[] bytes) {
        super(context, bytes);
        try {
            // A first byte of 1 means true and any other value means false. If there is no first
            // byte, the exception is caught and the flag stays false.
            if (getContentByte()[0]==1){
                ChangeStoryName = true;
            }else {
                ChangeStoryName = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendEventToRN(Context context) {
        // Requires a BleMainActivity context, because the cast fails for any other type.
        BleMainActivity mainActivity = (BleMainActivity) context;
        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean("changeStoryNameResult", ChangeStoryName);
        LogDkUtil.d("blelogstory", "changeStoryNameResult-->" + writableMap.toString());
        sendEvent(mainActivity, CallBackName, writableMap);
    }
}
