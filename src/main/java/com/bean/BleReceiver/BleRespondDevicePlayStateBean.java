/*
 * Carries a device play-state reply. In sendEventToRN it turns the first four content bytes into
 * integer fields of a map sent under onDevicePlayStateResult. The content array is captured by a
 * field initializer after the superclass constructor runs; the constructor adds nothing.
 */
package com.bean.BleReceiver;

import android.content.Context;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.zalriNia.sendEventToRNInterface;
import com.dralarix.companion.BleMainActivity;
import com.util.ByteUtil;

public class BleRespondDevicePlayStateBean extends BleBaseRespondBean implements sendEventToRNInterface {
    public static String CallBackName = "onDevicePlayStateResult";

    byte[] playState = getContentByte();

    public BleRespondDevicePlayStateBean(Context context, byte[] recData) {
        super(context, recData);

    }

    /*
    结构体：
    第 1 个字节到第 1 个字节（1 个字节）——CurrentPlayingFileListID
    第 2 个字节到第 2 个字节（1 个字节）——PlayState
    第 3 个字节到第 3 个字节（1 个字节）——DownloadState
    第 4 个字节到第 4 个字节（1 个字节）——StoryType
     */

    @Override
    public void sendEventToRN(Context context) {
        // The cast requires the context passed in to be the BleMainActivity.
        BleMainActivity mContext = (BleMainActivity) context;
        WritableMap playStateMap = Arguments.createMap();
        // Each key is put only when its byte exists, so a two-byte reply sends just
        // currentPlayingFileListId and playState.
        if (playState.length > 0) {
            playStateMap.putInt("currentPlayingFileListId", ByteUtil.bytesToInt(new byte[]{playState[0], 0, 0, 0}, 0));
        }
        if (playState.length > 1) {
            playStateMap.putInt("playState", ByteUtil.bytesToInt(new byte[]{playState[1], 0, 0, 0}, 0));
        }

        if (playState.length > 2) {
            playStateMap.putInt("downLoadState", ByteUtil.bytesToInt(new byte[]{playState[2], 0, 0, 0}, 0));
        }

        if (playState.length > 3) {
            playStateMap.putInt("storyType", ByteUtil.bytesToInt(new byte[]{playState[3], 0, 0, 0}, 0));
        }

        sendEvent(mContext, CallBackName, playStateMap);
    }
}
