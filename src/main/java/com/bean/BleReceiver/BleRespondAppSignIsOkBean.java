/*
 * Parses the device's reply on whether the app signature passed its check. The content is kept as
 * a string and logged in hex. The constructor notifies ObserverManager right away, so creating the
 * object is enough to deliver the result to observers.
 */
package com.bean.BleReceiver;

import android.content.Context;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.comm.ObserverManager;
import com.util.DataHelper;
import com.util.LogDkUtil;

public class BleRespondAppSignIsOkBean extends BleBaseRespondBean {


    String appSignIsOkOrNot = "";

    public BleRespondAppSignIsOkBean(Context context, byte[] bytes) {
        super(context, bytes);
        appSignIsOkOrNot = getDataString();
        LogDkUtil.d("blelog", "App签名是否通过设备的检验：" + DataHelper.byteArrayToHexaStr(getContentByte()));

        //发送消息
        ObserverManager.getInstance().notifyObserverisDeviceCheckOk(this);

    }

}
