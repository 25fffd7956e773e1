/*
 * Reads the device's one-byte result of changing the section order and can pass it to the React
 * Native side as a boolean under "changeSectionSequenceResult". Parsing happens in the
 * constructor; sending happens only when sendEventToRN is called.
 */
package com.bean.BleReceiver;

import android.content.Context;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.zalriNia.sendEventToRNInterface;
import com.dralarix.companion.BleMainActivity;
import com.util.LogDkUtil;

public class BleRespondChangeSectionSequenceBean extends BleBaseRespondBean implements sendEventToRNInterface {

    boolean ChangeSectionSequence = false;

    public static String CallBackName = "onDeviceChangeSectionSequenceResult";


    public BleRespondChangeSectionSequenceBean(Context context, byte[] bytes) {
        super(context, bytes);
        try {
            // Only the value 1 counts as success. An empty or missing content array throws inside
            // the try, which prints it and leaves the flag false.
            if (getContentByte()[0]==1){
                ChangeSectionSequence = true;
            }else {
                ChangeSectionSequence = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendEventToRN(Context context) {
        // The context must be a BleMainActivity, or this cast throws.
        BleMainActivity mainActivity=(BleMainActivity)context;
        WritableMap writableMap= Arguments.createMap();
        writableMap.putBoolean("changeSectionSequenceResult",ChangeSectionSequence);
        LogDkUtil.d("blelogstory","changeSectionSequence-->"+writableMap.toString());
        sendEvent(mainActivity,CallBackName,writableMap);
    }
}
