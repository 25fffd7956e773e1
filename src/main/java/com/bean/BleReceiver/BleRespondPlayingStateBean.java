/*
 * Decodes a short playing-state reply in the constructor. Content byte 0 is the section number,
 * and byte 1 is the state code, which is paired with a fixed text label. sendEventToRN sends the
 * code, label and section to React Native under onPlayingStateResult, and the context must be a
 * BleMainActivity.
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

public class BleRespondPlayingStateBean extends BleBaseRespondBean implements sendEventToRNInterface {
    public static String CallBackName = "onPlayingStateResult";
    int playingStateInt;
    byte[] playingState;
    String playingStateMsg;
    int sectionNum;

    public BleRespondPlayingStateBean(Context context, byte[] data) {
        super(context, data);
        playingState = this.getContentByte();
        //设置播放章节
        byte[] sectionNumByte = new byte[4];
        sectionNumByte[0] = playingState[0];
        sectionNum = ByteUtil.bytesToInt(sectionNumByte, 0);
        //设置播放状态
        if (playingState[1] == 0) {
            playingStateInt = 0;
            playingStateMsg = "暂停";
        } else if (playingState[1] == 1) {
            playingStateInt = 1;
            playingStateMsg = "播放中";
        } else if (playingState[1] == 2) {
            playingStateInt = 2;
            playingStateMsg = "播完";
        } else if (playingState[1] == 3) {
            playingStateInt = 3;
            playingStateMsg = "被打断停止";
        } else if (playingState[1] == 4) {
            playingStateInt = 4;
            playingStateMsg = "没有币";
        }
        LogDkUtil.d("bleDevstory", "播放章节是-->" + sectionNum);
        LogDkUtil.d("bleDevstory", "播放状态-->" + playingStateMsg + "播放Code-->" + playingStateInt);
    }

    @Override
    public void sendEventToRN(Context context) {
        BleMainActivity bleMainActivity = (BleMainActivity) context;
        WritableMap writableMapAll = Arguments.createMap();
        writableMapAll.putInt("playingStateCode", playingStateInt);
        writableMapAll.putString("playingStateMsg", playingStateMsg);
        writableMapAll.putInt("sectionNum", sectionNum);
        sendEvent(bleMainActivity, CallBackName, writableMapAll);
    }
}
