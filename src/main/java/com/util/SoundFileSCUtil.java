/*
 * Creates a random 256-bit AES key and a 16-byte IV, keeps them in preferences under "SoundSC" as
 * the hex of a KeyStoreUtil-encrypted JSON object, and later returns either value by decrypting
 * and parsing that entry. intGenKey has to run first; until an entry exists both getters return
 * null. Each getter decrypts and parses the whole stored entry again on every call.
 */
package com.util;

import android.content.Context;
import android.text.TextUtils;

import com.common.KeyAliasName;

import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于生产soundkey，并缓存到手机
 */
public class SoundFileSCUtil {

    static byte[] key = "YOUR_32_CHAR_KEY_PLACEHOLDER_000".getBytes();

    public static void intGenKey(Context context) {
        byte[] soundkey = new byte[0];
        try {
            // A failure here leaves soundkey empty, so its hex form stored in the JSON is empty
            // too.
            soundkey = generateAesKey(256);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String soundKey = DataHelper.byteArrayToHexaStr(soundkey);

        byte[] b = new byte[16];
        SecureRandom sr = new SecureRandom();  //随机生成十六位
        sr.nextBytes(b);
        String iv = DataHelper.byteArrayToHexaStr(b);

        String storedSoundSC = RxSPTool.getString(context, "SoundSC");

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("soundSCIv", iv);
            jsonObj.put("soundSCKey", soundKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A fresh key and IV are generated on every call, but they are stored only when no entry
        // exists yet; once one is saved, later calls discard theirs and the first pair stays in
        // use.
        if (TextUtils.isEmpty(storedSoundSC)) {
            byte[] encByte = new byte[0];
            try {
                encByte = KeyStoreUtil.Encyption(jsonObj.toString().getBytes("UTF-8"), KeyAliasName.soundSCKS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            RxSPTool.putString(context, "SoundSC", DataHelper.byteArrayToHexaStr(encByte));
        }

    }

    public static byte[] getSoundFileSCKey(Context context) {
        String storedSoundSC = RxSPTool.getString(context, "SoundSC");

        if (!TextUtils.isEmpty(storedSoundSC)) {
            // Hex conversion and decryption run outside the try, so their exceptions reach the
            // caller; only decoding and JSON failures inside it, such as a missing "soundSCKey"
            // field, turn into null.
            byte[] jsonBytes = KeyStoreUtil.Decyption(DataHelper.hexaStrToByteArray(storedSoundSC), KeyAliasName.soundSCKS);
            String json = null;
            try {
                json = new String(jsonBytes, "UTF-8");
                JSONObject jsonObject = new JSONObject(json);
                String key = jsonObject.getString("soundSCKey");

                byte[] keyBytes = DataHelper.hexaStrToByteArray(key);
                return keyBytes;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static byte[] getSoundFileSCIv(Context context) {
        String storedSoundSC = RxSPTool.getString(context, "SoundSC");

        if (!TextUtils.isEmpty(storedSoundSC)) {
            byte[] jsonBytes = KeyStoreUtil.Decyption(DataHelper.hexaStrToByteArray(storedSoundSC), KeyAliasName.soundSCKS);
            String json = null;
            try {
                json = new String(jsonBytes, "UTF-8");
                JSONObject jsonObject = new JSONObject(json);
                String key = jsonObject.getString("soundSCIv");

                byte[] ivBytes = DataHelper.hexaStrToByteArray(key);
                return ivBytes;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * len is the key size in bits, so 256 yields a 32-byte encoded key.
     */
    public static byte[] generateAesKey(int len) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        kgen.init(len);
        SecretKey skey = kgen.generateKey();
        byte[] b = skey.getEncoded();
        return b;
    }

}
