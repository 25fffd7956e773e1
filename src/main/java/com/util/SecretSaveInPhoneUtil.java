/*
 * Stores a string in preferences under a key as the hex text of its KeyStoreUtil encryption under
 * the PhoneCommonKS alias, and reads it back by undoing the same steps in reverse order.
 */
package com.util;

import android.content.Context;

import com.clj.fastble.utils.HexUtil;
import com.common.KeyAliasName;

public class SecretSaveInPhoneUtil {

    public static void saveData(Context mContext, String key, String content) {
        byte[] ary = new byte[0];
        try {
            ary = content.getBytes("utf-8");
        } catch (Exception e) {
            // A null content also lands here as a NullPointerException, and the empty array is
            // then encrypted and stored instead.
            e.printStackTrace();
        }
        RxRnSPTool.putString(mContext, key, HexUtil.formatHexString(KeyStoreUtil.Encyption(ary, KeyAliasName.PhoneCommonKS)));
    }

    public static String getData(Context mContext, String key) {
        String resString = "";
        resString = RxRnSPTool.getString(mContext, key);
        try {
            byte[] decResStringByte = KeyStoreUtil.Decyption(HexUtil.hexStringToBytes(resString), KeyAliasName.PhoneCommonKS);
            if (decResStringByte!=null){
                resString = new String(decResStringByte, "utf-8");
            }else {
                resString = "";
            }

        } catch (Exception e) {
            // Any exception while converting or decrypting yields the empty string, as does a null
            // decryption result, so callers never see an error.
            resString = "";
            e.printStackTrace();
        }
        return resString;
    }
}
