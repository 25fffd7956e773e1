/*
 * Callback contract for a device disconnect and for the public-key, sign-key and sign-check
 * response beans; ObserverManager calls it on each registered listener.
 */
package com.comm;

import com.bean.BleReceiver.BleRespondAppSignIsOkBean;
import com.bean.BleReceiver.BleRespondDevicePublicKeyBean;
import com.bean.BleReceiver.BleRespondDeviceSignKeyBean;
import com.clj.fastble.data.BleDevice;

public interface Observer {
    void disConnected(BleDevice bleDevice);

    void getDeivePublicKey(BleRespondDevicePublicKeyBean bleRespondDevicePublicKeyBean);

    void getDeviceSignKey(BleRespondDeviceSignKeyBean bleRespondDeviceSignKeyBean);

    void isDeviceCheckOk(BleRespondAppSignIsOkBean bleRespondAppSignIsOkBean);
}
