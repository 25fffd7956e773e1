/*
 * Receives a key-and-IV reply; sendEventToRN sends no event. Instead it splits the bytes, encrypts
 * each part with KeyStoreUtil under the PhoneCommonKS alias, and stores both as hex strings
 * through RxSPTool under FileNameAesKey and FileNameAesIv.
 */
package com.bean.BleReceiver;

import android.content.Context;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.common.KeyAliasName;
import com.zalriNia.sendEventToRNInterface;
import com.util.DataHelper;
import com.util.KeyStoreUtil;
import com.util.LogDkUtil;
import com.util.RxSPTool;

public class BleRespondFileNameAesKeyAndIvBean extends BleBaseRespondBean implements sendEventToRNInterface {
    public static String CallBackName = "onFileNameAesKeyAndIvResult";

    byte[] aesKey = new byte[32];
    byte[] aesIv = new byte[16];

    byte[] aesKeyAndIvByte = getContentByte();

    public BleRespondFileNameAesKeyAndIvBean(Context context, byte[] recData) {
        super(context, recData);
    }

    @Override
    public void sendEventToRN(Context context) {
        // Content under 48 bytes returns before anything is stored, leaving earlier stored values
        // as they were.
        if (aesKeyAndIvByte == null || aesKeyAndIvByte.length < 48){
            return;
        }

        // Bytes 0–31 fill aesKey and bytes 32–47 fill aesIv; in a 50-byte reply, bytes 48 and 49
        // are ignored.
        for (int i=0; i<aesKey.length; i++){
            aesKey[i] = aesKeyAndIvByte[i];
        }

        for (int i=0; i< aesIv.length; i++){
            aesIv[i] = aesKeyAndIvByte[i + 32];
        }

        LogDkUtil.d("bledebugstory", "aesKey" + aesKey.length);
        LogDkUtil.d("bledebugstory", "aesIv" + aesIv.length);

        byte[] aesKeyNow = new byte[]{};
        byte[] aesIvNow = new byte[]{};
        try {
            aesKeyNow = KeyStoreUtil.Encyption(aesKey, KeyAliasName.PhoneCommonKS);
            aesIvNow = KeyStoreUtil.Encyption(aesIv, KeyAliasName.PhoneCommonKS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RxSPTool.putString(context, "FileNameAesKey", DataHelper.byteArrayToHexaStr(aesKeyNow));
        RxSPTool.putString(context, "FileNameAesIv", DataHelper.byteArrayToHexaStr(aesIvNow));
    }
}
