/*
 * In the constructor, maps the first content byte of a firmware-update status reply to a state
 * code and message and may show them as a toast. sendEventToRN then sends both under
 * onDeviceUpDateFireWareStateResult.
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

public class BleRespondDeviceUpDateFireWareStateBean extends BleBaseRespondBean implements sendEventToRNInterface {

    public static String CallBackName = "onDeviceUpDateFireWareStateResult";

    byte[] upDateFirewareStateByte = getContentByte();
    int upDateFirewareStateInt;
    String upDateFirewareStateMsg = "";

    public BleRespondDeviceUpDateFireWareStateBean(Context context, byte[] recData) {
        super(context, recData);
        // Null or empty content is treated as byte 0, which falls into the unrecognized branch.
        byte state = upDateFirewareStateByte != null && upDateFirewareStateByte.length > 0 ? upDateFirewareStateByte[0] : 0;
        // Bytes 1, 2 and 3 map to codes 1 (download starting), 2 (download succeeded, upgrade
        // starting) and 3 (download failed). Any other byte gives code 0 with an unrecognized
        // message.
        if (state == 0x01){
            upDateFirewareStateInt = 1;
            upDateFirewareStateMsg = "开始下载控件";
        }else if (state == 0x02){
            upDateFirewareStateInt = 2;
            upDateFirewareStateMsg = "固件下载成功并开始升级固件";
        }else if (state == 0x03){
            upDateFirewareStateInt = 3;
            upDateFirewareStateMsg = "固件下载失败";
        }else {
            upDateFirewareStateInt = 0;
            upDateFirewareStateMsg = "错误无法识别";
        }
        // Build flavor check: appEnvironment is PROD, so the toast is not shown.
        if (Environment.appEnvironment.equals("STAGING") || Environment.appEnvironment.equals("UAT")) {
            Toast.makeText(context, "固件升级:"+ upDateFirewareStateMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void sendEventToRN(Context context) {
        BleMainActivity mContext = (BleMainActivity) context;
        // The map carries the numeric code and the message text set in the constructor.
        WritableMap sendMap = Arguments.createMap();
        sendMap.putInt("upDateFirewareStateInt", upDateFirewareStateInt);
        sendMap.putString("upDateFirewareStateMsg", upDateFirewareStateMsg);
        LogDkUtil.d("bledebugstory", sendMap.toString());
        sendEvent(mContext, CallBackName, sendMap);
    }
}
