/*
 * Decodes a Wi-Fi connection status frame. Content byte 0 is a state code mapped to a message, and
 * the remaining bytes are decoded as UTF-8 into the SSID text. sendEventToRN sends code, message
 * and SSID as onWifiConnectStateResult.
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

public class BleRespondWifiConnectBean extends BleBaseRespondBean implements sendEventToRNInterface {


    public static String CallBackName = "onWifiConnectStateResult" ;


    //Data[0]
    //0:wifi连接成功
    //1:连接中
    //2:断开
    //3:服务器请求错误
    //4:wifi开关关闭
    //5:连接密码错误
    byte[] wifiConnectState;
    /**
     * The message stays empty for an empty payload or a code outside 0–5. An empty payload
     * therefore yields code 0 with no message, unlike a real code 0.
     */
    String StateMsg  = "" ;
    int StateInt = 0 ;

    String wifiInfoString = "" ;


    public BleRespondWifiConnectBean(Context mContext, byte[] bytes) {
        super(mContext, bytes);


        wifiConnectState = getContentByte() ;
        if(wifiConnectState != null && wifiConnectState.length > 0){
            // As with the command byte, the state byte is placed in slot 0 of a zeroed four-byte
            // buffer before ByteUtil.bytesToInt converts it.
            byte[] bConverInt = new byte[4] ;
            bConverInt[0] = wifiConnectState[0] ;
            StateInt = ByteUtil.bytesToInt(bConverInt ,0) ;

            if(StateInt==0x00){
                StateMsg = "连接成功" ;
            }else if(StateInt==0x01){
                StateMsg = "连接中" ;
            }else if(StateInt==0x02){
                StateMsg = "断了" ;
            }else if(StateInt==0x03){
                StateMsg = "服务器请求错误" ;
            }else if(StateInt==0x04){
                StateMsg = "wifi开关关闭" ;
            }else if(StateInt==0x05){
                StateMsg = "连接密码错误" ;
            }
        }

        // The whole content, state byte included, is decoded and the first character is then
        // dropped. For example, 0x00 followed by "Home" gives "Home". This relies on the state
        // byte decoding to exactly one character.
        try{
            wifiInfoString = new String(wifiConnectState , "utf-8") ;
            // For empty content, substring(1, 0) throws and is caught, so the SSID stays the empty
            // string just decoded.
            wifiInfoString=wifiInfoString.substring(1 , wifiInfoString.length()) ;
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void sendEventToRN(Context mContext) {

        BleMainActivity mActivity = ((BleMainActivity)mContext);

        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt("stateCode" , StateInt);
        writableMap.putString("stateMsg" , StateMsg);
        writableMap.putString("ssid" , wifiInfoString);


        LogDkUtil.d("xianzhiqiangstory" , "wifi状态-->"+writableMap.toString()) ;

        sendEvent(mActivity , CallBackName , writableMap);

    }
}
