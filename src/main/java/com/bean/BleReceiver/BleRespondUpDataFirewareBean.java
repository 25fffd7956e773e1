/*
 * Wraps a firmware-upgrade notice read over BLE, with the payload after the command byte taken as
 * the offered version string. In STAGING and UAT builds the constructor shows that version in a
 * long toast at once. sendEventToRN later passes the version to React Native under
 * onUpDataFirewareResult.
 */
package com.bean.BleReceiver;

import android.content.Context;
import android.widget.Toast;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.zalriNia.sendEventToRNInterface;
import com.dralarix.companion.BleMainActivity;
import com.sellebex.Environment;
import com.util.LogDkUtil;

public class BleRespondUpDataFirewareBean extends BleBaseRespondBean implements sendEventToRNInterface {

    /**
     * Serves as the React Native event name. sendEvent also removes the callback entry keyed by
     * this name plus "Listener".
     */
    public static String CallBackName = "onUpDataFirewareResult" ;

    byte[] UpDataFireware ;

    boolean isNeedUpData = false ;
    String firewareVersion = "" ;

    public BleRespondUpDataFirewareBean(Context mContext, byte[] bytes) {
        super(mContext, bytes);

        // This is the base class's ASCII decoding of every byte after the command byte, such as
        // "1.2.3" for a frame made of the command byte and those five characters.
        firewareVersion = getDataString() ;

        // Build flavor check: only STAGING and UAT builds show the toast
        if(Environment.appEnvironment.equals("STAGING") || Environment.appEnvironment.equals("UAT") ){
            Toast.makeText(mContext,"OTA 升级版本是:"+firewareVersion,Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public void sendEventToRN(Context mContext) {

        // The context must be a BleMainActivity, or the cast throws ClassCastException before any
        // event is sent.
        BleMainActivity mActivity = ((BleMainActivity)mContext);

        WritableMap writableMap = Arguments.createMap();
        // The flag is a constant true and is not read from a field, so every event of this type
        // tells JavaScript an upgrade is offered.
        writableMap.putBoolean("isNeedUpData" , true);
        writableMap.putString("firewareVersion" , firewareVersion);

        LogDkUtil.d("xianzhiqiangstory" , "升级提示"+writableMap.toString());

        sendEvent(mActivity , CallBackName , writableMap);

    }

}
