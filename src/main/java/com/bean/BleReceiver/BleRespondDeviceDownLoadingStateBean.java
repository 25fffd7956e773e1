/*
 * Turns a reply with one status byte per section into an array of maps, one per byte in order.
 * Each map has a numeric code, a text label and a 1-based section number. The array is built in
 * the constructor, and sendEventToRN sends it to React Native as the event payload.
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

/*
 * 返回所有章节的下载情况
 **/
public class BleRespondDeviceDownLoadingStateBean extends BleBaseRespondBean implements sendEventToRNInterface{

    /**
     * Field initializers run after super(context, bytes) returns, so this already sees the parsed
     * content. Moving the read before that would break the loop below.
     */
    byte[] downLoadingState = getContentByte();

    WritableArray writableArray =Arguments.createArray();

    public static String CallBackName = "onDeviceDownLoadingStateResult";

    public BleRespondDeviceDownLoadingStateBean(Context context, byte[] bytes) {
        super(context, bytes);

        //每个字节对应一个章节：0 无状态，1 下载中，2 下载完成，3 下载失败
        int index=1;

        // Content {2, 0, 7} gives three maps: code 2 for section 1, code 0 for section 2, and code
        // -1 for section 3. Empty content sends an empty array. Bytes are signed, so 0xFF compares
        // as -1 and lands in the unrecognised branch.
        for (byte downLoadingStateByte : downLoadingState) {
            WritableMap writableMap= Arguments.createMap();
            if (downLoadingStateByte == 1) {
                writableMap.putInt("downloadingStateCode", 1);
                writableMap.putString("downloadingStateMsg", "下载中");
                writableMap.putInt("sectionIndexNum",index);
            } else if (downLoadingStateByte == 2) {
                writableMap.putInt("downloadingStateCode", 2);
                writableMap.putString("downloadingStateMsg", "下载完成");
                writableMap.putInt("sectionIndexNum",index);
            } else if (downLoadingStateByte == 3) {
                writableMap.putInt("downloadingStateCode", 3);
                writableMap.putString("downloadingStateMsg", "下载失败");
                writableMap.putInt("sectionIndexNum",index);
            } else if (downLoadingStateByte == 0) {
                writableMap.putInt("downloadingStateCode", 0);
                writableMap.putString("downloadingStateMsg", "无状态");
                writableMap.putInt("sectionIndexNum",index);
            } else {
                // Any value outside 0 to 3 is still sent, coded -1 with its section number, so the
                // positions in the array stay aligned with the sections.
                writableMap.putInt("downloadingStateCode", -1);
                writableMap.putString("downloadingStateMsg", "无法识别状态");
                writableMap.putInt("sectionIndexNum",index);
            }
            index++;
            writableArray.pushMap(writableMap);
        }


    }

    @Override
    public void sendEventToRN(Context context) {
        BleMainActivity mainActivity=(BleMainActivity)context;
        LogDkUtil.d("blelogstory", writableArray.toString());
        // Sends the array itself, not a map, so the listener receives a list.
        sendEvent(mainActivity,CallBackName,writableArray);
    }
}
