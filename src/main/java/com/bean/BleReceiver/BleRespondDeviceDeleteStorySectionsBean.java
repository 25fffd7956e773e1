/*
 * Parses the reply to deleting story sections: byte 0 is the success flag and byte 1 is a count.
 * The reply is sent to React Native as "isSuccessDelSecions", plus "isSuccessDelSecionsNum" only
 * when the flag is false. There is no try block, so content shorter than 2 bytes makes the
 * constructor throw.
 */
package com.bean.BleReceiver;

import android.content.Context;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.zalriNia.sendEventToRNInterface;
import com.dralarix.companion.BleMainActivity;
import com.util.ByteUtil;
import com.util.LogDkUtil;

public class BleRespondDeviceDeleteStorySectionsBean extends BleBaseRespondBean implements sendEventToRNInterface {

    byte[] DeviceDeleteStorySections;
    int isSuccessDelSecionsNum;
    boolean isSuccessDelSecions;
    int ErrDelSecionsIndex;

    public static String CallBackName = "onDeviceDeleteStorySectionsResult";


    public BleRespondDeviceDeleteStorySectionsBean(Context context, byte[] bytes) {
        super(context, bytes);
        DeviceDeleteStorySections = getContentByte();
        //第2个字节放删除的数量
        byte[] result3 = new byte[4];
        // Byte 1 is read before byte 0, so a one-byte content fails here before the flag is set.
        result3[0] = DeviceDeleteStorySections[1];
        isSuccessDelSecionsNum = ByteUtil.bytesToInt(result3, 0);

        // Only the value 1 means success. Any other value, including 2, counts as failure.
        if (DeviceDeleteStorySections[0] == 1) {
            isSuccessDelSecions = true;
        } else {
            isSuccessDelSecions = false;
        }

    }

    @Override
    public void sendEventToRN(Context context) {
        BleMainActivity mainActivity = (BleMainActivity) context;
        WritableMap writableMap = Arguments.createMap();
        // The count is only added on failure, so on success the listener sees just the boolean.
        if(!isSuccessDelSecions){
            writableMap.putInt("isSuccessDelSecionsNum", isSuccessDelSecionsNum);
        }
        writableMap.putBoolean("isSuccessDelSecions", isSuccessDelSecions);

        LogDkUtil.d("blelogstory", writableMap.toString());
        sendEvent(mainActivity, CallBackName, writableMap);
    }
}
