/*
 * Turns a BLE pairing reply into a React Native event. The first content byte after the command
 * byte decides isPairing. The result is emitted as onSpeakerAccessIDPairingResult.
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

public class BleRespondUserPushButtonByRandRomNumBean extends BleBaseRespondBean implements sendEventToRNInterface {

    public static String CallBackName = "onSpeakerAccessIDPairingResult" ;

    byte[] buttonResult ;

    public BleRespondUserPushButtonByRandRomNumBean(Context mContext, byte[] bytes) {
        super(mContext, bytes);

        buttonResult = getContentByte() ;
    }

    @Override
    public void sendEventToRN(Context mContext) {

        BleMainActivity mActivity = ((BleMainActivity)mContext);

        // Logs the raw content as hex so the byte that decided the pairing result can be checked
        // against the flag sent.
        LogDkUtil.d("xianzhiqiangstory" , "onSpeakerAccessIDPairingResult-->"+ DataHelper.byteArrayToHexaStr(buttonResult));

        WritableMap writableMap = Arguments.createMap();

        // Only a first content byte of exactly 0x01 reports pairing. An empty content, or a first
        // byte of 0x00, 0x02 or anything else, sends isPairing false.
        if(buttonResult!=null && buttonResult.length>0 && buttonResult[0]==0x01){
            writableMap.putBoolean("isPairing" , true);
        }else {
            writableMap.putBoolean("isPairing" , false);
        }

        LogDkUtil.d("xianzhiqiangstory" , "onSpeakerAccessIDPairingResult-->"+ writableMap.toString());

        sendEvent(mActivity , CallBackName , writableMap);

    }
}
