/*
 * Decodes the auto-shutdown settings reply in the constructor and sends them to React Native as
 * shutDownTime, maxPlayingTime and isEnable. The two values start at content offsets 0 and 4, and
 * byte 8 holds the enable flag.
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

public class BleRespondShutDownTimeCurrentBean extends BleBaseRespondBean implements sendEventToRNInterface {
    public static String CallBackName = "onShutDownTimeCurrentResult";
    int shutDownTime = 0;
    int maxPlayTime = 0;
    boolean enable = false;

    public BleRespondShutDownTimeCurrentBean(Context context, byte[] data) {
        super(context, data);
        byte[] contentByte = this.getContentByte();
        // Any exception is caught, including one from a short or null payload. Fields parsed
        // before the failure keep their values, and the rest stay 0 or false.
        try {
            //获取关机时间
            shutDownTime = ByteUtil.bytesToInt2(contentByte, 0);
            maxPlayTime = ByteUtil.bytesToInt2(contentByte, 4);
            // Any nonzero byte means enabled.
            if (contentByte[8] == 0) {
                enable = false;
            } else {
                enable = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogDkUtil.d("bleDevstory", "关机时间-->" + shutDownTime);
    }

    @Override
    public void sendEventToRN(Context context) {
        BleMainActivity bleMainActivity = (BleMainActivity) context;
        WritableMap writableMapAll = Arguments.createMap();
        writableMapAll.putInt("shutDownTime", shutDownTime);
        writableMapAll.putInt("maxPlayingTime", maxPlayTime);
        writableMapAll.putBoolean("isEnable", enable);
        sendEvent(bleMainActivity, CallBackName, writableMapAll);
    }
}
