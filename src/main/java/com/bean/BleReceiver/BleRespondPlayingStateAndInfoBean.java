/*
 * Parses one combined device reply and sends it to React Native. The reply carries the NFC ID, the
 * playing section and state, the story with its sections, and a download state for each section.
 * The constructor only decodes the content bytes as UTF-8 text. sendEventToRN builds the map
 * through makePlayingStateAndInfo, passes it through StoryInfoDecryptUtil.playingFileInfoDecrypt
 * and sends the map that returns. The text is a ':'-separated list: NFC ID, a two-byte
 * section/state field, the story field, then the download-state bytes.
 */
package com.bean.BleReceiver;

import android.content.Context;
import android.text.TextUtils;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.zalriNia.sendEventToRNInterface;
import com.dralarix.companion.BleMainActivity;
import com.util.ByteUtil;
import com.util.LogDkUtil;
import com.util.StoryInfoDecryptUtil;

public class BleRespondPlayingStateAndInfoBean extends BleBaseRespondBean implements sendEventToRNInterface {
    public static String CallBackName = "onDevicePlayingStateAndInfoResult";
    String PlayingStateAndInfo = "";
    String NFCID;
    int playingStateInt = 0;
    String playingStateMsg = null;
    byte[] PlayingStateAndInfoByte;
    WritableArray writableArray;
    WritableMap writableMapAll;
    int sectionNum;
    String storyName;
    byte[] storyInfo;

    public BleRespondPlayingStateAndInfoBean(Context context, byte[] data) {
        super(context, data);
        PlayingStateAndInfoByte = this.getContentByte();
        try {
            // If decoding fails the text stays empty, and sendEventToRN then sends nothing.
            PlayingStateAndInfo = new String(PlayingStateAndInfoByte, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogDkUtil.d("bleDevstory", "PlayingStateAndInfo-->" + PlayingStateAndInfo);

    }

    @Override
    public void sendEventToRN(Context context) {
        // The map is built here rather than in the constructor. writableMapAll stays null when the
        // text is empty.
        makePlayingStateAndInfo(PlayingStateAndInfo);
        // Empty text built no map, so there is nothing to send.
        if (writableMapAll == null) {
            return;
        }
        LogDkUtil.d("bleDevstory", "PlayingStateAndInfo-->" + writableMapAll.toString());
        BleMainActivity bleMainActivity = (BleMainActivity) context;
        // The map returned by the decrypt utility, not writableMapAll itself, is what reaches
        // React Native.
        WritableMap writableMapAllNew = StoryInfoDecryptUtil.playingFileInfoDecrypt(context, writableMapAll);
        sendEvent(bleMainActivity, CallBackName, writableMapAllNew);
    }

    /**
     * Fills writableMapAll from the text. Fields are split on every ':', so no field may contain
     * one. Field [1] is read outside any try and needs at least two bytes; otherwise the exception
     * leaves this method.
     */
    public void makePlayingStateAndInfo(String PlayingStateAndInfo) {
        if (TextUtils.isEmpty(PlayingStateAndInfo)) {
            return;
        }
        writableMapAll = Arguments.createMap();
        String[] PlayingStateAndInfoStringSplit = PlayingStateAndInfo.split(":");
        NFCID = PlayingStateAndInfoStringSplit[0];//NFCID
        writableMapAll.putString("NFCID", NFCID);

        // getBytes uses the platform default charset. Byte 0 is the section and byte 1 the playing
        // state.
        byte[] sectionAndStateBytes = PlayingStateAndInfoStringSplit[1].getBytes();
        //设置播放章节
        byte[] sectionNumByte = new byte[4];

        sectionNumByte[0] = sectionAndStateBytes[0];
        sectionNum = ByteUtil.bytesToInt(sectionNumByte, 0);
        //设置播放状态
        if (sectionAndStateBytes[1] == 0) {
            playingStateInt = 0;
            playingStateMsg = "暂停";
        } else if (sectionAndStateBytes[1] == 1) {
            playingStateInt = 1;
            playingStateMsg = "播放中";
        } else if (sectionAndStateBytes[1] == 2) {
            playingStateInt = 2;
            playingStateMsg = "播完";
        } else if (sectionAndStateBytes[1] == 3) {
            playingStateInt = 3;
            playingStateMsg = "被打断停止";
        } else if (sectionAndStateBytes[1] == 4) {
            playingStateInt = 4;
            playingStateMsg = "没有币";
        }
        writableMapAll.putInt("playingStateCode", playingStateInt);
        writableMapAll.putString("playingStateMsg", playingStateMsg);
        writableMapAll.putInt("sectionNum", sectionNum);
        //设置播放的故事名称和下标
        writableArray = Arguments.createArray();
        try {
            // The story field is a name, then '|'-separated sections of the form
            // index-length-name. For "Tale|1-120-Intro-A" the section gets index "1", length "120"
            // and name "Intro-A", because the name is everything after the second '-'.
            String[] storyInfoSplit = PlayingStateAndInfoStringSplit[2].split("\\|");
            storyName = storyInfoSplit[0];
            LogDkUtil.d("bleDevstory", "故事名称" + storyName);
            String[] sectionInfo;
            String sectionInfoString;
            String sectionIndex;
            String sectionLong;
            String sectionName;
            for (int i = 1; i < storyInfoSplit.length; i++) {
                sectionInfoString = storyInfoSplit[i];
                sectionInfo = sectionInfoString.split("-");
                sectionIndex = sectionInfo[0];
                sectionLong = sectionInfo[1];
                sectionName = sectionInfoString.substring(sectionInfoString.indexOf("-", sectionInfoString.indexOf("-") + 1) + 1, sectionInfoString.length());
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("sectionIndex", sectionIndex);
                writableMap.putString("sectionLong", sectionLong);
                writableMap.putString("sectionName", sectionName);
                writableArray.pushMap(writableMap);
            }
            // The name and the section list are added only if every section parsed. On an
            // exception neither key is put in the map.
            writableMapAll.putString("storyName", storyName);
            writableMapAll.putArray("storySection", writableArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置下载状态
        // split drops an empty last field, so a missing field [3] means no download states.
        byte[] downLoadSectionStateByte = PlayingStateAndInfoStringSplit.length > 3 ? PlayingStateAndInfoStringSplit[3].getBytes() : new byte[0];
        WritableArray sectionStateArray = Arguments.createArray();

        // One map per state byte, numbered from 1. Bytes 2,1 give {code 2, index 1} and {code 1,
        // index 2}; values outside 0 to 4 get code -1.
        int num = 1;
        for (byte b : downLoadSectionStateByte) {
            WritableMap sectionStateMap = Arguments.createMap();

            if (b == 1) {
                sectionStateMap.putInt("downloadingStateCode", 1);
                sectionStateMap.putString("downloadingStateMsg", "下载中");
                sectionStateMap.putInt("sectionIndexNum", num);
            } else if (b == 2) {
                sectionStateMap.putInt("downloadingStateCode", 2);
                sectionStateMap.putString("downloadingStateMsg", "下载完成");
                sectionStateMap.putInt("sectionIndexNum", num);
            } else if (b == 3) {
                sectionStateMap.putInt("downloadingStateCode", 3);
                sectionStateMap.putString("downloadingStateMsg", "下载失败");
                sectionStateMap.putInt("sectionIndexNum", num);
            } else if (b == 4) {
                sectionStateMap.putInt("downloadingStateCode", 4);
                sectionStateMap.putString("downloadingStateMsg", "无法下载");
                sectionStateMap.putInt("sectionIndexNum", num);
            } else if (b == 0) {
                sectionStateMap.putInt("downloadingStateCode", 0);
                sectionStateMap.putString("downloadingStateMsg", "无状态");
                sectionStateMap.putInt("sectionIndexNum", num);
            } else {
                sectionStateMap.putInt("downloadingStateCode", -1);
                sectionStateMap.putString("downloadingStateMsg", "无法识别状态");
                sectionStateMap.putInt("sectionIndexNum", num);
            }
            sectionStateArray.pushMap(sectionStateMap);
            num++;
        }

        // downLoadingState is always put, as an empty array when field [3] is missing.
        writableMapAll.putArray("downLoadingState", sectionStateArray);
    }
}
