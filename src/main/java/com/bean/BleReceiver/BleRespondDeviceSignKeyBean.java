/*
 * Hex-encodes the device's public-key signature reply and notifies ObserverManager with this bean
 * during construction.
 */
package com.bean.BleReceiver;

import android.content.Context;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.comm.ObserverManager;
import com.util.DataHelper;
import com.util.LogDkUtil;

public class BleRespondDeviceSignKeyBean extends BleBaseRespondBean {

    String publicSignKey = "";
    public BleRespondDeviceSignKeyBean(Context context, byte[] recData) {
        super(context, recData);
        getDataString();
        // Assigned before notifyObserverDeviceSignKey, so observers reading getPublicSignKey get
        // the new value.
        publicSignKey = DataHelper.byteArrayToHexaStr(getContentByte());
        LogDkUtil.d("bledebug", "设备返回的公钥签名：\n" + publicSignKey);
        ObserverManager.getInstance().notifyObserverDeviceSignKey(this);
    }

    public String getPublicSignKey() {
        return publicSignKey;
    }
}
