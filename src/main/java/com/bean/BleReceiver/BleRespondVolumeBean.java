/*
 * Decodes a device volume report once, in the constructor, into fields. Content byte 0 chooses the
 * output device and byte 1 carries the level. sendEventToRN sends code, device name and level as
 * onDeviceVolumeResult.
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

public class BleRespondVolumeBean extends BleBaseRespondBean implements sendEventToRNInterface {

    public static String CallBackName = "onDeviceVolumeResult" ;

    byte[] Volume ;

    // Data[0]: 0 -> speaker, anything else -> headphones
    int soundCode = 0 ;
    String soundDevice = "" ;

    // Data[1]: volume
    int soundVolume = 0 ;

    public BleRespondVolumeBean(Context mContext, byte[] bytes) {
        super(mContext, bytes);

        Volume = getContentByte() ;

        // Two content bytes are required. With fewer, the fields keep code 0, an empty device name
        // and volume 0, so a short frame reads as the speaker code with no name at level zero.
        if(Volume != null && Volume.length > 1){
            if(Volume[0]==0x00){
                soundCode = 0 ;
                soundDevice = "音箱" ;

            }else {
                // Any nonzero selector, such as 0x02 or 0xFF, collapses to code 1, the headphone
                // case.
                soundCode = 0x01 ;
                soundDevice = "耳机" ;
            }
            // The level byte sits in slot 0 of an otherwise zero four-byte buffer so
            // ByteUtil.bytesToInt converts a single byte. The value produced depends on that
            // helper's byte order and sign handling.
            byte[] bVolume = new byte[4] ;
            bVolume[0] = Volume[1] ;
            soundVolume = ByteUtil.bytesToInt(bVolume,0) ;
        }

        LogDkUtil.d("xianzhiqiangstory" , soundDevice+soundCode+"Volume音量是-->"+soundVolume) ;


    }

    @Override
    public void sendEventToRN(Context mContext) {

        BleMainActivity mActivity = ((BleMainActivity)mContext);

        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt("soundCode" , soundCode);
        writableMap.putString("soundDevice" , soundDevice);
        writableMap.putInt("soundVolume" , soundVolume);

        sendEvent(mActivity , CallBackName , writableMap);

    }

}
