/*
 * Decodes the story-info reply as UTF-8 text in the constructor. The text holds the story name,
 * then '|'-separated sections of the form index-name, and each section becomes a map in
 * writableArray. sendEventToRN wraps the name and the section list into one map and sends it under
 * onPlayingStoryInfoResult.
 */
package com.bean.BleReceiver;

import android.content.Context;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.zalriNia.sendEventToRNInterface;
import com.dralarix.companion.BleMainActivity;
import com.util.LogDkUtil;

public class BleRespondPlayingStoryInfoBean extends BleBaseRespondBean implements sendEventToRNInterface {
    public static String CallBackName = "onPlayingStoryInfoResult";
    byte[] storyInfo;
    String storyName;
    /**
     * Created with the bean, so the event always has a section array, even when parsing failed.
     */
    WritableArray writableArray = Arguments.createArray();

    public BleRespondPlayingStoryInfoBean(Context context, byte[] data) {
        super(context, data);
        storyInfo = this.getContentByte();
        try {
            String storyNameString = new String(storyInfo, "utf-8");
            LogDkUtil.d("bleDevstory", storyNameString);
            String[] storyInfoSplit = storyNameString.split("\\|");
            storyName = storyInfoSplit[0];
            LogDkUtil.d("bleDevstory", "故事名称" + storyName);
            String[] sectionInfo;
            String sectionIndex;
            String sectionName;
            // For "Tale|1-Intro|2-Part-two" the name is "Tale" and the sections are (1, Intro) and
            // (2, Part-two).
            for (int i = 1; i < storyInfoSplit.length; i++) {
                // The name is everything after the first '-', so it may itself contain '-'.
                sectionInfo = storyInfoSplit[i].split("-", 2);
                sectionIndex = sectionInfo[0];
                sectionName = sectionInfo[1];
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("sectionIndex", sectionIndex);
                writableMap.putString("sectionName", sectionName);
                writableArray.pushMap(writableMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendEventToRN(Context context) {
        BleMainActivity bleMainActivity = (BleMainActivity) context;
        WritableMap writableMapAll = Arguments.createMap();
        writableMapAll.putString("storyName", storyName);
        writableMapAll.putArray("storySection", writableArray);
        LogDkUtil.d("bleDevstory", "sendEventToRN" + writableMapAll);
        sendEvent(bleMainActivity, CallBackName, writableMapAll);
    }
}
