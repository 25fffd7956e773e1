/*
 * Parses a story-list reply into a storys array of story maps and their sections; the whole
 * content is newline-separated story lines with no storage header. The constructor decodes the
 * bytes and feeds each non-empty line to resolvOneStory, which appends to the shared array.
 * sendEventToRN passes the map through fileListInfoDecrypt and sends the result under
 * onDeviceStoryListInfoResult.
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
import com.util.LogDkUtil;
import com.util.LogUtil;
import com.util.StoryInfoDecryptUtil;

public class BleRespondDeviceStoryListInfoBean extends BleBaseRespondBean implements sendEventToRNInterface {
    public static String CallBackName = "onDeviceStoryListInfoResult";

    WritableMap map = Arguments.createMap();

    byte[] fileList = getContentByte();
    int totalStorage;
    int useStorage;

    public BleRespondDeviceStoryListInfoBean(Context context, byte[] recData) {
        super(context, recData);
        String fileListStr = "";
        try {
            // If the content cannot be decoded, for example when it is null, the exception is
            // caught, fileListStr stays empty and storys is sent as an empty array.
            fileListStr = new String(fileList, "utf-8");
            LogDkUtil.d("bledebugstory", "BleRespondDeviceStoryListInfoBean前" + fileListStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WritableArray storysMap = Arguments.createArray();
        String[] fileListArray = fileListStr.split("\n");
        // A line that throws during parsing is skipped, so one malformed story does not stop the
        // rest.
        for (String oneStory : fileListArray){
            if (!TextUtils.isEmpty(oneStory)){
                try {
                    resolvOneStory(oneStory, storysMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        map.putArray("storys", storysMap);
    }

    private void resolvOneStory(String oneStory, WritableArray storysMap){
        LogDkUtil.d("bledebugstory", "resolvOneStory" + oneStory);
        WritableMap story = Arguments.createMap();
        // Example: "7-x<Tale>1-Intro#120$d1|2-End#80$d2" gives coinId "7", StoryName "Tale" and
        // two sections split on '|'.
        String coinId = oneStory.substring(0,oneStory.indexOf("-"));
        String StoryName = oneStory.substring(oneStory.indexOf("<")+1,oneStory.indexOf(">"));
        String StoryContext = oneStory.substring(oneStory.indexOf(">")+1,oneStory.length());
        story.putString("coinId", coinId);
        story.putString("StoryName", StoryName);

        WritableArray sectionsMap = Arguments.createArray();
        String[] section = StoryContext.split("\\|");
        long storyLong = 0;
        for (int i = 0; i < section.length; i++){
            String oneSection = section[i];
            // Sections here carry no '/size' part, so the context runs from after the first '-' to
            // the end. For example, "1-Intro#120$d1" yields num "1", name "Intro", long "120" and
            // date "d1".
            String oneSectionContext = oneSection.substring(oneSection.indexOf("-")+1,oneSection.length());
            String sectionNum = oneSection.substring(0,oneSection.indexOf("-"));
            String sectionName = oneSectionContext.substring(0,oneSectionContext.indexOf("#"));
            String sectionLong = oneSectionContext.substring(oneSectionContext.indexOf("#")+1,oneSectionContext.indexOf("$"));
            String sectionDate = oneSectionContext.substring(oneSectionContext.indexOf("$")+1, oneSectionContext.length());
            WritableMap sectionMap = Arguments.createMap();
            sectionMap.putString("sectionNum", sectionNum);
            sectionMap.putString("sectionName", sectionName);
            sectionMap.putString("sectionLong", sectionLong);
            sectionMap.putString("sectionDate", sectionDate);
            sectionsMap.pushMap(sectionMap);
            try {
                // Non-numeric lengths are left out of StoryLong but their section stays in the
                // list; the example totals 200, sent as a string.
                storyLong += Long.valueOf(sectionLong);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        story.putString("StoryLong",  String.valueOf(storyLong));
        story.putArray("sections", sectionsMap);
        storysMap.pushMap(story);
    }


    @Override
    public void sendEventToRN(Context context) {
        LogUtil.loge("CallBackName:", map.toString());
        BleMainActivity mContext = (BleMainActivity) context;
        WritableMap mWriteMap = StoryInfoDecryptUtil.fileListInfoDecrypt(context, map);
        sendEvent(mContext, CallBackName, mWriteMap);
    }
}
