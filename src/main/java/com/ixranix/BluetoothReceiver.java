/*
 * Receiver that only logs the extras of each intent it gets, under the "test" tag.
 */
package com.ixranix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.util.LogDkUtil;

public class BluetoothReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        LogDkUtil.d("test", "收到接收器 蓝牙设备  + device.getName()" + intent.getExtras().toString());

    }
}
