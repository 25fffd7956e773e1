/*
 * Parses the reply to deleting several coins into a status, a failed-chapter count and the
 * trailing failed IDs as text, then sends them to React Native. Parse errors are caught in the
 * constructor. Fields set before the error keep their values and the rest keep their defaults, so
 * a partial reply can still be sent.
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

public class BleRespondDeviceDeleteMultipleCoinsBean extends BleBaseRespondBean implements sendEventToRNInterface {

    byte[] DeviceDeleteStorySections;
    int status = 0;
    int failChapterNum = 0;
    String failCoinID = "";

    public static String CallBackName = "onDeleteMultipleCoinsResult";


    public BleRespondDeviceDeleteMultipleCoinsBean(Context context, byte[] bytes) {
        super(context, bytes);
        try {
            DeviceDeleteStorySections = getContentByte();
            // Status is 1 only when the first byte is exactly 1, and 0 otherwise.
            if (DeviceDeleteStorySections[0] == 1) {
                status = 1;
            } else {
                status = 0;
            }
            //第2个字节为失败的章节数，其后为失败的ID
            byte[] result3 = new byte[4];
            // The second byte is widened the same way as the other responses, through a 4-byte
            // buffer with only index 0 filled.
            result3[0] = DeviceDeleteStorySections[1];
            failChapterNum = ByteUtil.bytesToInt(result3, 0);
            // Decodes the whole content with the platform default charset, then drops the first
            // two characters. For content {1, 1, '4', '2'} this gives "42". Because the cut is by
            // characters, not bytes, leading bytes that decode to another number of characters
            // shift it.
            failCoinID = new String(DeviceDeleteStorySections).substring(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendEventToRN(Context context) {
        BleMainActivity mainActivity = (BleMainActivity) context;
        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt("status", status);
        writableMap.putInt("failChapterNum", failChapterNum);
        writableMap.putString("failCoinID", failCoinID);
        LogDkUtil.d("blelogstory", writableMap.toString());
        sendEvent(mainActivity, CallBackName, writableMap);
    }
}
