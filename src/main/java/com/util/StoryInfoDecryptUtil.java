/*
 * Decrypts encrypted story and section names inside React Native maps that describe a story list
 * or the story being played. Both public entry points build one AES/CBC cipher from a key and IV
 * kept in preferences, encrypted under the PhoneCommonKS alias, then copy the input map and
 * rebuild its story or section array. Each name passes through doDecrypt only when the story's id
 * contains an uppercase "C". Names that cannot be decrypted become empty strings instead of
 * raising errors.
 */
package com.util;

import android.content.Context;
import android.text.TextUtils;

import com.common.KeyAliasName;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StoryInfoDecryptUtil {

    public  static final String SC = "YOUR_32_CHAR_KEY_PLACEHOLDER_000";
    private static final String AES_NAME = "AES";
    private static final String CHARSET_NAME = "UTF-8";
    //参数分别代表 算法名称/加密模式/数据填充方式
    public static final String ALGORITHM = "AES/CBC/PKCS7Padding";

    public static WritableMap fileListInfoDecrypt(Context context, WritableMap soundFileList) {
        // One cipher serves every name: doFinal returns it to its initialized state, so each name
        // is decrypted independently with the same key and IV. If setup failed the cipher is null,
        // and every decrypted name then comes out as "" through the exception caught in doDecrypt.
        Cipher cipher = intDecryptFunction(getDecryptKey(context), getDecryptIv(context));
        WritableMap result = soundFileList.copy();

        ReadableArray storyList = soundFileList.getArray("storys");
        // A map without a "storys" array gives null, not the copy.
        if (storyList==null){
            return null;
        }
        // Rebuilt stories keep only coinId, StoryName, StoryLong and sections; any other field of
        // a story is dropped from the result.
        WritableArray storyArray = Arguments.createArray();
        for (int i = 0; i < storyList.size(); i++) {
            WritableMap storyItem = Arguments.createMap();
            ReadableMap story = storyList.getMap(i);

            String storyName = ReadableMapGetString(story, "StoryName");
            String coinId = ReadableMapGetString(story, "coinId");
            String storyLong = ReadableMapGetString(story, "StoryLong");

            //校验身份标签是否包含 C标签
            boolean judgeEnc = false;
            if (!TextUtils.isEmpty(coinId)) {
                // Any uppercase C anywhere in the id selects decryption, e.g. "AC12" does and
                // "ac12" does not; an empty or missing id never does.
                if (coinId.indexOf("C") != -1) {
                    judgeEnc = true;
                }
            }


            ReadableArray sectionList = story.getArray("sections");
            WritableArray sectionArray = Arguments.createArray();
            for (int c = 0; c < sectionList.size(); c++) {
                ReadableMap section = sectionList.getMap(c);

                String sectionName = ReadableMapGetString(section, "sectionName");
                String sectionNum = ReadableMapGetString(section, "sectionNum");
                String sectionSize = ReadableMapGetString(section, "sectionSize");
                String sectionLong = ReadableMapGetString(section, "sectionLong");
                String sectionDate = ReadableMapGetString(section, "sectionDate");

                if (judgeEnc) {
                    sectionName = doDecrypt(context, cipher, sectionName);
                }
                WritableMap sectionItem = Arguments.createMap();
                sectionItem.putString("sectionNum", sectionNum);
                sectionItem.putString("sectionName", sectionName);
                // sectionSize is written only when non-empty, while the other section fields are
                // always written, as "" when absent.
                if (!TextUtils.isEmpty(sectionSize)){
                    sectionItem.putString("sectionSize", sectionSize);
                }
                sectionItem.putString("sectionLong", sectionLong);
                sectionItem.putString("sectionDate", sectionDate);
                sectionArray.pushMap(sectionItem);
            }
            if (judgeEnc) {
                storyName = doDecrypt(context, cipher, storyName);
            }

            storyItem.putString("coinId", coinId);
            storyItem.putString("StoryName", storyName);
            storyItem.putString("StoryLong", storyLong);
            storyItem.putArray("sections", sectionArray);
            storyArray.pushMap(storyItem);
        }

        result.putArray("storys", storyArray);
        LogUtil.loge("解密以后 CallBackName:",result.toString());

        return result;
    }


    /**
     * Removes every ".chpt" occurrence, hex-decodes and decrypts the rest, then appends ".chpt"
     * once if it was present, so "<hex>.chpt" becomes "<plain>.chpt". An empty decryption still
     * gets the suffix, but a failed decryption returns "" without it.
     */
    private static String doDecrypt(Context context, Cipher cipher, String encChptName) {
        String plainName = "";
        boolean judgeSubfixExist = false;
        // A null name yields "", as a name that fails to decrypt does.
        if (encChptName == null) {
            return plainName;
        }
        if (encChptName.indexOf(".chpt") != -1) {
            judgeSubfixExist = true;
            encChptName = encChptName.replace(".chpt", "");
        }

        byte[] valEncName = DataHelper.hexaStrToByteArray(encChptName);

        try {
            byte[] decString = cipher.doFinal(valEncName);
            if (decString != null && decString.length != 0) {
                plainName = new String(decString, "utf-8");
            }

            if (judgeSubfixExist) {
                plainName = plainName.concat(".chpt");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return plainName;
    }

    /**
     * 初始化解码函数
     */
    private static Cipher intDecryptFunction(byte[] key, byte[] ivParams) {
        // Builds an AES/CBC/PKCS7Padding cipher in decrypt mode; the key must be 16, 24 or 32
        // bytes and the IV 16 bytes, and any failure, including an empty key from getDecryptKey,
        // returns null.
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            SecretKeySpec sKeySpec = new SecretKeySpec(key, AES_NAME);
            IvParameterSpec iv = new IvParameterSpec(ivParams);
            cipher.init(Cipher.DECRYPT_MODE, sKeySpec, iv);
            return cipher;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reads the hex entry "FileNameAesKey", turns it into bytes and decrypts them under the
     * PhoneCommonKS alias; on any exception it returns an empty array, which makes the cipher
     * setup fail.
     */
    public static byte[] getDecryptKey(Context context) {
        String storedHex = RxSPTool.getString(context, "FileNameAesKey");
        try {
            byte[] keyBytes = KeyStoreUtil.Decyption(DataHelper.hexaStrToByteArray(storedHex), KeyAliasName.PhoneCommonKS);
            return keyBytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * Same steps as getDecryptKey for the "FileNameAesIv" entry, with the same empty-array result
     * on failure.
     */
    public static byte[] getDecryptIv(Context context) {
        String storedHex = RxSPTool.getString(context, "FileNameAesIv");
        try {
            byte[] ivBytes = KeyStoreUtil.Decyption(DataHelper.hexaStrToByteArray(storedHex), KeyAliasName.PhoneCommonKS);
            return ivBytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * Unlike fileListInfoDecrypt, this keeps every other field of the copied map and replaces only
     * "storyName" (when decrypted) and "storySection"; the "C" test uses the "NFCID" value.
     */
    public static WritableMap playingFileInfoDecrypt(Context context, WritableMap playInfoMap) {
        Cipher cipher = intDecryptFunction(getDecryptKey(context), getDecryptIv(context));
        WritableMap result = playInfoMap.copy();
        String storyName = null;
        String coinId = null;
        try {
            // A null storyName or NFCID is treated as "", so a null NFCID means nothing is
            // decrypted.
            if (result.isNull("storyName")) {
                storyName = "";
            } else {
                storyName = result.getString("storyName");
            }
            if (result.isNull("NFCID")) {
                coinId = "";
            } else {
                coinId = result.getString("NFCID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean decryStoryName = false;
        if (!TextUtils.isEmpty(coinId)) {
            if (coinId.indexOf("C") != -1) {
                decryStoryName = true;
            }
        }
        if (decryStoryName) {
            result.putString("storyName", doDecrypt(context, cipher, storyName));
        }
        // Sections are read from the original map; rebuilt entries keep only sectionName,
        // sectionLong and sectionIndex.
        ReadableArray sectionList = playInfoMap.getArray("storySection");
        WritableArray sectionArray = Arguments.createArray();
        for (int c = 0; c < sectionList.size(); c++) {
            ReadableMap section = sectionList.getMap(c);
            String sectionName = ReadableMapGetString(section, "sectionName");
            String sectionLong = ReadableMapGetString(section, "sectionLong");
            String sectionIndex = ReadableMapGetString(section, "sectionIndex");
            if (decryStoryName) {
                sectionName = doDecrypt(context, cipher, sectionName);
            }

            WritableMap sectionItem = Arguments.createMap();
            sectionItem.putString("sectionName", sectionName);
            sectionItem.putString("sectionLong", sectionLong);
            sectionItem.putString("sectionIndex", sectionIndex);
            sectionArray.pushMap(sectionItem);
        }
        result.putArray("storySection", sectionArray);

        LogUtil.loge(" 正在播放信息 解密以后 :",result.toString());
        return result;
    }

    /**
     * Returns "" when the key is absent or reading it throws, for instance when the value is not a
     * string.
     */
    private static String ReadableMapGetString(ReadableMap map, String key) {
        String val = "";
        try {
            if (map.hasKey(key)) {
                val = map.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

}
