/*
 * Carries no payload of its own. Whenever sendEventToRN runs, it tells React Native to refresh its
 * file info by sending onRefreshFile set to true under onRefreshFileInfoResult. The constructor
 * only passes the raw data to the base class, and the context must be a BleMainActivity.
 */
package com.bean.BleReceiver;

import android.content.Context;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.zalriNia.sendEventToRNInterface;
import com.dralarix.companion.BleMainActivity;
import com.util.LogDkUtil;

public class BleRespondRefreshFileInfoBean extends BleBaseRespondBean implements sendEventToRNInterface {
    public static String CallBackName = "onRefreshFileInfoResult";

    public BleRespondRefreshFileInfoBean(Context context, byte[] data) {
        super(context, data);
    }

    @Override
    public void sendEventToRN(Context context) {
        BleMainActivity bleMainActivity = (BleMainActivity) context;
        WritableMap writableMapAll = Arguments.createMap();
        writableMapAll.putBoolean("onRefreshFile", true);
        LogDkUtil.d("bleDevstory", "刷新文件-->" + writableMapAll.toString());
        sendEvent(bleMainActivity, CallBackName, writableMapAll);


    }
}
