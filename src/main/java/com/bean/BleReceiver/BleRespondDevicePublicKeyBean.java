/*
 * Turns the device's public-key reply into a hex string and pushes this bean to ObserverManager
 * from the constructor.
 */
package com.bean.BleReceiver;

import android.content.Context;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.comm.ObserverManager;
import com.util.DataHelper;
import com.util.LogDkUtil;

public class BleRespondDevicePublicKeyBean extends BleBaseRespondBean {
    String devicePublicKey = "";
    public BleRespondDevicePublicKeyBean(Context context, byte[] recData) {
        super(context, recData);
        getDataString();
        // The hex string is stored before the notify call below, so observers calling
        // getDevicePublicKey during notification already see it.
        devicePublicKey = DataHelper.byteArrayToHexaStr(getContentByte());
        LogDkUtil.d("bledebug", "设备返回的公钥：\n" + devicePublicKey);
        ObserverManager.getInstance().notifyObserverDeivePublicKey(this);
    }

    public String getDevicePublicKey() {
        return devicePublicKey;
    }

    public void setDevicePublicKey(String devicePublicKey) {
        this.devicePublicKey = devicePublicKey;
    }
}
