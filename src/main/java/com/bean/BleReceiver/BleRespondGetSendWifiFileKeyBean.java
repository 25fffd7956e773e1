/*
 * Takes a device reply holding a 48-byte AES key-and-IV block, splits it into the key and IV
 * arrays, and hands them to the AES activity to start sending a file to the device. The
 * constructor only keeps the raw content bytes. All checking and splitting happens in
 * sendEventToRN, which needs a BleSsoAesMainActivity context.
 */
package com.bean.BleReceiver;

import android.content.Context;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.zalriNia.sendEventToRNInterface;
import com.dralarix.companion.BleSsoAesMainActivity;
import com.util.LogDkUtil;

public class BleRespondGetSendWifiFileKeyBean extends BleBaseRespondBean implements sendEventToRNInterface {
    public static String CallBackName = "onEncryptionAESFileResult";
    byte[] aesKey = new byte[32];
    byte[] aesIv = new byte[16];
    byte[] aesKeyAndIvByte;

    public BleRespondGetSendWifiFileKeyBean(Context context, byte[] data) {
        super(context, data);
        aesKeyAndIvByte = getContentByte();
    }

    @Override
    public void sendEventToRN(Context context) {
        // 48 is the 32-byte key plus the 16-byte IV. Null or shorter content is logged and
        // dropped, and any bytes past 48 are ignored.
        if (aesKeyAndIvByte == null || aesKeyAndIvByte.length < 48) {
            LogDkUtil.d("bleDevstory", "返回的加密Key和IV数据缺失");
            return;
        }
        // 前32字节为Key，后16字节为IV
        for (int i = 0; i < aesKey.length; i++) {
            aesKey[i] = aesKeyAndIvByte[i];
        }
        for (int i = 0; i < aesIv.length; i++) {
            aesIv[i] = aesKeyAndIvByte[i + 32];
        }
        LogDkUtil.d("bleDevstory", "aesKey" + aesKey.length);
        LogDkUtil.d("bleDevstory", "aesIv" + aesIv.length);
        // Any other context type makes this cast throw ClassCastException.
        BleSsoAesMainActivity bleSsoAesMainActivity = (BleSsoAesMainActivity) context;
        bleSsoAesMainActivity.sendAesFile2Device(aesKey, aesIv);
    }
}
