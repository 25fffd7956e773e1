/*
 * Turns a BLE "user pushed button" reply into a React Native event. The first content byte after
 * the command byte decides userHasPushButton. The result is emitted as onUserPushButtonResult.
 */
package com.bean.BleReceiver;

import android.content.Context;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.zalriNia.sendEventToRNInterface;
import com.dralarix.companion.BleMainActivity;
import com.util.DataHelper;
import com.util.LogDkUtil;

public class BleRespondUserPushButtonBean extends BleBaseRespondBean implements sendEventToRNInterface {


    public static String CallBackName = "onUserPushButtonResult" ;

    byte[] buttonResult ;

    public BleRespondUserPushButtonBean(Context mContext, byte[] bytes) {
        super(mContext, bytes);

        buttonResult = getContentByte() ;
    }


    @Override
    public void sendEventToRN(Context mContext) {

        BleMainActivity mActivity = ((BleMainActivity)mContext);

        // Logs the raw content bytes as hex before they are interpreted, which makes frames that
        // are rejected as "not pressed" visible.
        LogDkUtil.d("xianzhiqiangstory" , "onUserPushButtonResult-->"+ DataHelper.byteArrayToHexaStr(buttonResult));

        WritableMap writableMap = Arguments.createMap();

        // Only a first content byte of exactly 0x01 counts as pressed. An empty content (a frame
        // holding only the command byte) or any other value, such as 0x00 or 0x02, reports false.
        if(buttonResult!=null && buttonResult.length>0 && buttonResult[0]==0x01){
            writableMap.putBoolean("userHasPushButton" , true);
        }else {
            writableMap.putBoolean("userHasPushButton" , false);
        }

        LogDkUtil.d("xianzhiqiangstory" , "onUserPushButtonResult-->"+ writableMap.toString());

        sendEvent(mActivity , CallBackName , writableMap);

    }
}
