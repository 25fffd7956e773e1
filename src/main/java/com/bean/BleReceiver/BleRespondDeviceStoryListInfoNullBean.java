/*
 * Builds a story-list reply with an empty storys array whatever bytes were received. It sends this
 * under the same onDeviceStoryListInfoResult name as the parsing story-list bean, so JavaScript
 * receives an empty list through the same listener.
 */
package com.bean.BleReceiver;

import android.content.Context;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.zalriNia.sendEventToRNInterface;
import com.dralarix.companion.BleMainActivity;
import com.util.LogUtil;
import com.util.StoryInfoDecryptUtil;

public class BleRespondDeviceStoryListInfoNullBean extends BleBaseRespondBean implements sendEventToRNInterface {
    public static String CallBackName = "onDeviceStoryListInfoResult";

    WritableMap map = Arguments.createMap();

    byte[] fileList;

    public BleRespondDeviceStoryListInfoNullBean(Context context, byte[] recData) {
        super(context, recData);
        try {
            WritableArray storysMap = Arguments.createArray();
            map.putArray("storys", storysMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendEventToRN(Context context) {
        LogUtil.loge("CallBackName:", map.toString());
        BleMainActivity mContext = (BleMainActivity) context;
        // The empty map still goes through fileListInfoDecrypt, and the map it returns is what
        // gets sent.
        WritableMap mWriteMap = StoryInfoDecryptUtil.fileListInfoDecrypt(context, map);
        sendEvent(mContext, CallBackName, mWriteMap);
    }
}
