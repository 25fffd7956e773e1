/*
 * Decodes the night-light status reply in the constructor and reports it to React Native on
 * sendEventToRN. By offset, byte 0 is the brightness, the countdown value starts at 1, the
 * set-time value starts at 5, and byte 9 is the on/off switch. Parsing errors are caught, so the
 * event is still sent with whatever fields were decoded.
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

public class BleRespondLightDeviceLevelBean extends BleBaseRespondBean implements sendEventToRNInterface {
    public static String CallBackName = "onNightLightLevelResult";
    int LightDeviceLevel = 0;//夜灯亮度
    int CountDownTimer = 0;//倒数时间
    int SettingTime = 0;//设置时间
    boolean LightState = false;//夜灯开关

    public BleRespondLightDeviceLevelBean(Context context, byte[] data) {
        super(context, data);
        try {
            //设置夜灯的亮度
            byte[] LightDeviceLevelByte = new byte[4];
            byte[] contentByte = this.getContentByte();
            LightDeviceLevelByte[0] = contentByte[0];
            LightDeviceLevel = ByteUtil.bytesToInt(LightDeviceLevelByte, 0);
            //倒数时间
            CountDownTimer = ByteUtil.bytesToInt2(contentByte, 1);
            //设置时间
            SettingTime = ByteUtil.bytesToInt2(contentByte, 5);
            LogDkUtil.d("bleDevstory", "夜灯亮度-->" + LightDeviceLevel);
            LogDkUtil.d("bleDevstory", "倒数时间-->" + CountDownTimer);
            LogDkUtil.d("bleDevstory", "设置时间-->" + SettingTime);
            //夜灯开关
            if (contentByte[9] == 0) {
                LightState = false;
            } else {
                LightState = true;
            }
            LogDkUtil.d("bleDevstory", "夜灯开关-->" + LightState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendEventToRN(Context context) {
        BleMainActivity bleMainActivity = (BleMainActivity) context;
        WritableMap writableMapAll = Arguments.createMap();
        writableMapAll.putInt("NightLightLevel", LightDeviceLevel);
        writableMapAll.putInt("CountDownTimer", CountDownTimer);
        writableMapAll.putInt("SettingTime", SettingTime);
        writableMapAll.putBoolean("LightState", LightState);
        sendEvent(bleMainActivity, CallBackName, writableMapAll);
    }
}
