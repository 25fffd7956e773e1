/*
 * Reads a volume report from a 4-byte reply content: maximum device volume, maximum headphone
 * volume, current volume, and a flag for which one the maximum refers to. All parsing is in the
 * constructor. sendEventToRN passes the four values to React Native as integers.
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

public class BleRespondDeviceAndHeadPhoneMaxVolumeBean extends BleBaseRespondBean implements sendEventToRNInterface {

    byte[] DeviceAndHeadPhoneMaxVolume;
    int resultMaxHeadPhoneVolume = 0;
    int resultCurrentVolume = 0;
    int resultMaxDeviceVolume = 0;
    int deviceOrHeadPhoneCode = 0;

    byte[] resultByte;//数据包

    public static String CallBackName = "onDeviceDeviceAndHeadPhoneMaxVolumeResult";


    public BleRespondDeviceAndHeadPhoneMaxVolumeBean(Context context, byte[] bytes) {
        super(context, bytes);
        // There is no try block here, so a content shorter than 4 bytes throws out of the
        // constructor.
        resultByte = getContentByte();

        //第1个字节放最大音量
        byte[] result1 = new byte[4];
        // Each value is one content byte placed in a 4-byte buffer whose other bytes are zero,
        // then converted by bytesToInt from offset 0. Which integer results depends on that
        // helper's byte order.
        result1[0] = resultByte[0];
        resultMaxDeviceVolume = ByteUtil.bytesToInt(result1, 0);

        //第2个字节放最大耳机音量
        byte[] result2 = new byte[4];
        result2[0] = resultByte[1];
        resultMaxHeadPhoneVolume = ByteUtil.bytesToInt(result2, 0);

        //第3个字节放当前音量
        byte[] result3 = new byte[4];
        result3[0] = resultByte[2];
        resultCurrentVolume = ByteUtil.bytesToInt(result3, 0);

        //第4个字节放返回的是哪个设备的最大音量
        if (resultByte[3] == 0) {
            deviceOrHeadPhoneCode = 0;
        } else {
            deviceOrHeadPhoneCode = 1;
        }

    }


    @Override
    public void sendEventToRN(Context context) {
        BleMainActivity mainActivity = (BleMainActivity) context;
        WritableMap writableMap = Arguments.createMap();
        // Key names are read by the React Native listener, so renaming one breaks that side.
        writableMap.putInt("DeviceMaxVolume", resultMaxDeviceVolume);
        writableMap.putInt("DeviceHeadPhoneMaxVolume", resultMaxHeadPhoneVolume);
        writableMap.putInt("DeviceCurrentVolume", resultCurrentVolume);
        writableMap.putInt("DeviceOrHeadPhoneCode", deviceOrHeadPhoneCode);
        LogDkUtil.d("blelogstory", "当前音量设置   -->" + writableMap.toString());
        sendEvent(mainActivity, CallBackName, writableMap);
    }
}
