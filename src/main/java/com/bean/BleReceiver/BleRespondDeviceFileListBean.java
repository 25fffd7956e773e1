/*
 * Turns a device reply holding storage figures and a newline-separated story list into a React
 * Native map for JavaScript. Field initializers read the content bytes and the two storage
 * numbers. The constructor decodes the text after the 8-byte header and hands each non-empty line
 * to resolvOneStory, which appends one story map with its sections to the shared storys array.
 * sendEventToRN later passes the finished map through StoryInfoDecryptUtil.fileListInfoDecrypt and
 * emits the result under onDeviceFileListResult, so it has to run after construction.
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
import com.util.LogUtil;
import com.util.StoryInfoDecryptUtil;

public class BleRespondDeviceFileListBean extends BleBaseRespondBean implements sendEventToRNInterface {
    public static String CallBackName = "onDeviceFileListResult";

    WritableMap map = Arguments.createMap();

    /**
     * Instance initializers run after the superclass constructor returns and before the rest of
     * this constructor body, so getContentByte is read only once super(context, recData) has
     * finished.
     */
    byte[] fileList = getContentByte();
    /**
     * The first four content bytes give totalStorage and the next four give useStorage; content
     * shorter than 4 or 8 bytes leaves the matching value at 0.
     */
    int totalStorage = fileList != null && fileList.length >= 4 ? ByteUtil.bytesToInt2(fileList, 0) : 0;
    int useStorage = fileList != null && fileList.length >= 8 ? ByteUtil.bytesToInt2(fileList, 4) : 0;

    public BleRespondDeviceFileListBean(Context context, byte[] recData) {
        super(context, recData);
        String fileListStr = "";
        try {
            // On null or under-8-byte content the exception is caught below, so fileListStr stays
            // empty, neither storage key is put into map, and storys ends up an empty array.
            if (fileList == null || fileList.length < 8) {
                throw new IllegalArgumentException("file list too short");
            }
            fileListStr = new String(fileList, "utf-8");
            fileListStr = fileListStr.substring(8,fileListStr.length());
            // Copying the bytes from offset 8 removes the header by byte count before decoding,
            // and this decoded text is what the line parser uses.
            byte[] fileListStrByte = new byte[fileList.length - 8];
            System.arraycopy(fileList, 8, fileListStrByte, 0, Math.min(fileList.length, fileList.length -8));
            fileListStr = new String(fileListStrByte, "utf-8");
            LogDkUtil.d("bledebugstory", "totalStorage" + totalStorage);
            LogDkUtil.d("bledebugstory", "useStorage" + useStorage);
            map.putInt("totalStorage", totalStorage);
            map.putInt("useStorage", useStorage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WritableArray storysMap = Arguments.createArray();
        // Each line is one story. Splitting an empty string yields one empty element, which the
        // isEmpty check skips. A line that throws while parsing is dropped without affecting the
        // others.
        String[] fileListArray = fileListStr.split("\n");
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

    // Line format: coinId-...<StoryName>num-name#long$date/size|num-name#long$date/size...
    private void resolvOneStory(String oneStory, WritableArray storysMap){
        LogDkUtil.d("bledebugstory", "resolvOneStory" + oneStory);
        WritableMap story = Arguments.createMap();
        // Example: "7-x<Tale>1-Intro#120$d1/300|2-End#80$d2/200" gives coinId "7", StoryName
        // "Tale" and StoryContext "1-Intro#120$d1/300|2-End#80$d2/200". A line missing '-', '<' or
        // '>' makes substring throw, and the caller discards that line.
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
            // For "1-Intro#120$d1/300", the text between the first '-' and '/' is "Intro#120$d1".
            // That gives sectionNum "1", sectionName "Intro", sectionLong "120", sectionDate "d1"
            // and sectionSize "300".
            String oneSectionContext = oneSection.substring(oneSection.indexOf("-")+1,oneSection.indexOf("/"));
            String sectionNum = oneSection.substring(0,oneSection.indexOf("-"));
            String sectionName = oneSectionContext.substring(0,oneSectionContext.indexOf("#"));
            String sectionLong = oneSectionContext.substring(oneSectionContext.indexOf("#")+1,oneSectionContext.indexOf("$"));
            String sectionDate = oneSectionContext.substring(oneSectionContext.indexOf("$")+1, oneSectionContext.length());
            String sectionSize = oneSection.substring(oneSection.indexOf("/")+1, oneSection.length());
            WritableMap sectionMap = Arguments.createMap();
            sectionMap.putString("sectionNum", sectionNum);
            sectionMap.putString("sectionName", sectionName);
            sectionMap.putString("sectionSize", sectionSize);
            sectionMap.putString("sectionLong", sectionLong);
            sectionMap.putString("sectionDate", sectionDate);
            sectionsMap.pushMap(sectionMap);
            try {
                // A sectionLong that is not a number is left out of the total, though its section
                // map has already been pushed; the example line totals 120 + 80 = 200.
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
        // The cast needs the caller to pass the BleMainActivity instance; what gets sent is the
        // map returned by fileListInfoDecrypt, not map itself.
        BleMainActivity mContext = (BleMainActivity) context;
        WritableMap mWriteMap = StoryInfoDecryptUtil.fileListInfoDecrypt(context, map);
        sendEvent(mContext, CallBackName, mWriteMap);
    }
}
