/*
 * Gives React Native, under the name fileOperationModule, commands that delete stories, sections
 * or coins on the device over BLE, along with local file rename, delete and size calls and
 * encryption of file name strings. The delete commands build a byte payload, wrap it with
 * BleDateFrameBeanUtil.whiteBleData for a CMD code and send it through the current Activity cast
 * to BleSsoAesMainActivity, while getStoryListInfo uses BleMainActivity. The file calls cast the
 * Activity to MainActivity, check storage permission and answer through a callback map.
 * encryptString and decryptString read a hex key and IV from preferences and unwrap them with
 * KeyStoreUtil before calling AesUtils.
 */
package com.module.fileOperationModule;

import android.util.Log;

import androidx.annotation.NonNull;

import com.common.CMD;
import com.common.KeyAliasName;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.dralarix.companion.BleMainActivity;
import com.dralarix.companion.BleSsoAesMainActivity;
import com.dralarix.companion.MainActivity;
import com.util.AesUtils;
import com.util.BleDateFrameBeanUtil;
import com.util.ByteUtil;
import com.util.DataHelper;
import com.util.KeyStoreUtil;
import com.util.LogDkUtil;
import com.util.RxSPTool;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

/*提供fileOperation相关Module*/
public class fileOperationModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext mContext;

    public fileOperationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "fileOperationModule";
    }

    /**
     * 删除一个故事的章节
     *
     * @param sotyIds
     */
    @ReactMethod
    public void delCoinStorySection(String sotyIds, int section) {
        int cmd = CMD.DEVICE_DELETE_SECTIONS_STORY_INFO;
        // Only element 0 of the array from ByteUtil.intToBytes is kept, so the section travels as
        // one byte.
        byte[] sectionByte = ByteUtil.intToBytes(section);

        // getBytes here uses the platform default charset.
        byte[] delIds = sotyIds.getBytes();

        // The payload is the id bytes followed by that byte: id "AB" with one section gives three
        // bytes.
        byte[] delStrBytes=new byte[delIds.length+1];
        System.arraycopy(delIds, 0, delStrBytes, 0, delIds.length);
        delStrBytes[delIds.length]=sectionByte[0];
        BleSsoAesMainActivity bleMainActivity = (BleSsoAesMainActivity) getCurrentActivity();
        bleMainActivity.intCharacterSend(ByteUtil.byteMergerAll(BleDateFrameBeanUtil.whiteBleData(mContext, delStrBytes, cmd)));
    }


    /**
     * 删除一个的故事的多个章节
     *
     * @param sotyIds
     */

    @ReactMethod
    public void delCoinStorySections(String sotyIds, ReadableArray sections) {

        LogDkUtil.d("StoryDebug","coid"+sections);

       LogDkUtil.d("StoryDebug","sections"+sections);

        // Null sections send nothing; sotyIds is not checked and must be non-null for getBytes
        // below.
        if (sections == null) {
            return;
        }

        byte[] delSectionBytes = new byte[sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            byte[] sectionByte = ByteUtil.intToBytes(sections.getInt(i));
            delSectionBytes[i] = sectionByte[0];
        }
        int cmd = CMD.DEVICE_DELETE_SECTIONS_STORY_INFO;
        byte[] delIds = sotyIds.getBytes();

        // Ids come first, then one byte per section with no separator: id "AB" with sections [1,
        // 2] makes a four-byte payload.
        byte[] delStrBytes=new byte[delIds.length+delSectionBytes.length];
        System.arraycopy(delIds, 0, delStrBytes, 0, delIds.length);
        System.arraycopy(delSectionBytes, 0, delStrBytes, delIds.length, delSectionBytes.length);
        BleSsoAesMainActivity bleMainActivity = (BleSsoAesMainActivity) getCurrentActivity();
        bleMainActivity.intCharacterSend(ByteUtil.byteMergerAll(BleDateFrameBeanUtil.whiteBleData(mContext, delStrBytes, cmd)));
    }


    /**
     * 删除多个故事
     *
     * @param sotyIds
     */

    @ReactMethod
    public void delCoinStorys(ReadableArray sotyIds) {
        if (sotyIds == null) {
            return;
        }
        String delStr = "";
        for (int i = 0; i < sotyIds.size(); i++) {
            // Ids are joined with no separator, so ["AB", "CD"] sends "ABCD"; an empty array still
            // sends the command with an empty payload.
            delStr = delStr + sotyIds.getString(i);
        }
        int cmd = CMD.DEVICE_DELETE_FILE_STORY_INFO;
        byte[] delStrBytes = delStr.getBytes();
        BleSsoAesMainActivity bleMainActivity = (BleSsoAesMainActivity) getCurrentActivity();
        bleMainActivity.intCharacterSend(ByteUtil.byteMergerAll(BleDateFrameBeanUtil.whiteBleData(mContext, delStrBytes, cmd)));
    }

    /*删除一个故事*/
    @ReactMethod
    public void delCoinStory(String sotyId) {
        // Same command as delCoinStorys, with a single id as the whole payload.
        int cmd = CMD.DEVICE_DELETE_FILE_STORY_INFO;
        byte[] delStrBytes = sotyId.getBytes();
        BleSsoAesMainActivity bleMainActivity = (BleSsoAesMainActivity) getCurrentActivity();
        bleMainActivity.intCharacterSend(ByteUtil.byteMergerAll(BleDateFrameBeanUtil.whiteBleData(mContext, delStrBytes, cmd)));


    }

    @ReactMethod
    public void changeFileName(String filePath, String newFileName, Callback callback) {
        MainActivity mainActivity = (MainActivity) getCurrentActivity();
        // If storage permission is not granted, the callback is not invoked at all.
        if (mainActivity.verifyStoragePermissions()) {
            WritableMap writableMap = null;
            try {
                writableMap = Arguments.createMap();
                File pathFile = new File(filePath);
                if (pathFile.exists()) {
                    // With no '/' in the path, lastIndexOf gives -1, substring throws and the
                    // catch answers false.
                    int index = filePath.lastIndexOf("/");
                    String parentDir = filePath.substring(0, index);
                    filePath = parentDir + "/" + newFileName;
                    File newFile = new File(filePath);
                    // renameTo reports failure with false instead of throwing; the new name stays
                    // in the same directory as the old one.
                    if (pathFile.renameTo(newFile)) {
                        writableMap.putBoolean("changeFileNameResult", true);
                    } else {
                        writableMap.putBoolean("changeFileNameResult", false);
                    }
                } else {
                    writableMap.putBoolean("changeFileNameResult", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                writableMap.putBoolean("changeFileNameResult", false);
            }
            callback.invoke(writableMap);
        }
    }//changeFileName


    /**
     * 删除文件
     *
     * @param filePath
     * @param callback
     */
    @ReactMethod
    public void deleteFileByPath(String filePath, Callback callback) {
        // The callback runs only if the permission check passes. The result is false when the file
        // is absent, the delete fails or anything throws.
        try {
            MainActivity mainActivity = (MainActivity) getCurrentActivity();
            if (mainActivity.verifyStoragePermissions()) {
                File file = new File(filePath);
                boolean isDelFile = file.delete();
                WritableMap writableMap = Arguments.createMap();
                writableMap.putBoolean("isDeleteFile", isDelFile);
                callback.invoke(writableMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure still answers, with nothing deleted.
            WritableMap writableMap = Arguments.createMap();
            writableMap.putBoolean("isDeleteFile", false);
            callback.invoke(writableMap);
        }
    }//删除文件

    /**
     * 获取文件大小
     * @param filePath
     * @param callback
     */
    @ReactMethod
    public void getFileSize(String filePath,Callback callback) {
        try {

            MainActivity mainActivity = (MainActivity) getCurrentActivity();
            if (mainActivity.verifyStoragePermissions()) {
                // A missing file answers with size 0 rather than an error.
                int size = 0;
                File file = new File(filePath);
                if (file.exists()) {
                    FileInputStream fis = null;
                    fis = new FileInputStream(file);
                    // available on a freshly opened stream serves as the file length and is
                    // limited to an int.
                    size = fis.available();
                    fis.close();
                } else {
                    Log.e("获取文件大小", "文件不存在!");
                }

                WritableMap writableMap = Arguments.createMap();
                writableMap.putInt("FileSize", size);
                Log.e("StoryDebug", writableMap.toString());
                callback.invoke(writableMap);

            }

        } catch (Exception e) {
            // Any exception here ends the call without invoking the callback, unlike
            // deleteFileByPath.
            e.printStackTrace();
        }
    }


    /**
     * file name aes 加密
     *
     * @param nameString
     * @param callback
     */
    @ReactMethod
    public void encryptString(String nameString, Callback callback) {
        String result = "";
        try {
            MainActivity mainActivity = (MainActivity) getCurrentActivity();
            // Key and IV are stored as hex strings; each is turned into bytes and decrypted with
            // KeyStoreUtil under PhoneCommonKS.
            String fileNameAesKey = RxSPTool.getString(mainActivity, "FileNameAesKey");
            String fileNameAesIv = RxSPTool.getString(mainActivity, "FileNameAesIv");

            byte[] aesKey = new byte[0];
            byte[] aesIv = new byte[0];

            // A failed unwrap is only logged, so the empty arrays set above are what reach
            // AesUtils.encrypt.
            try {
                aesKey = KeyStoreUtil.Decyption(DataHelper.hexaStrToByteArray(fileNameAesKey), KeyAliasName.PhoneCommonKS);
                aesIv = KeyStoreUtil.Decyption(DataHelper.hexaStrToByteArray(fileNameAesIv), KeyAliasName.PhoneCommonKS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            byte[] data = AesUtils.encrypt(nameString.getBytes("utf-8"), aesKey, aesIv);

            // The ciphertext goes back as a hex string; a null or empty result answers with an
            // empty string.
            if (data != null && data.length != 0) {//加密
                result = DataHelper.byteArrayToHexaStr(data);
            } else {
                result = "";
            }
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("encryptString", result);
            Log.e("StoryDebug", writableMap.toString());
            callback.invoke(writableMap);
        }catch (Exception e){
            // Every failure still answers, with an empty encryptString.
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("encryptString","");
            Log.e("StoryDebug", writableMap.toString());
            callback.invoke(writableMap);
            e.printStackTrace();
        }

    }


    /**
     * file name aes 解密
     *
     * @param nameString
     * @param callback
     */
    @ReactMethod
    public void decryptString(String nameString, Callback callback) {

        try {
            String result = "";
            MainActivity mainActivity = (MainActivity) getCurrentActivity();
            String fileNameAesKey = RxSPTool.getString(mainActivity, "FileNameAesKey");
            String fileNameAesIv = RxSPTool.getString(mainActivity, "FileNameAesIv");

            byte[] aesKey = new byte[0];
            byte[] aesIv = new byte[0];

            try {
                aesKey = KeyStoreUtil.Decyption(DataHelper.hexaStrToByteArray(fileNameAesKey), KeyAliasName.PhoneCommonKS);
                aesIv = KeyStoreUtil.Decyption(DataHelper.hexaStrToByteArray(fileNameAesIv), KeyAliasName.PhoneCommonKS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The input is read as hex, the reverse of encryptString's output, and the decrypted
            // bytes are read as UTF-8.
            byte[] data = AesUtils.decrypt(DataHelper.hexaStrToByteArray(nameString), aesKey, aesIv);
            if (data != null && data.length != 0) {
                result = new String(data, "utf-8");
            } else {
                result = "";
            }
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("decryptString", result);
            Log.e("StoryDebug", writableMap.toString());
            callback.invoke(writableMap);
        } catch (Exception e) {
            // Any exception still answers, with an empty decryptString.
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("decryptString", "");
            Log.e("StoryDebug", writableMap.toString());
            callback.invoke(writableMap);
            e.printStackTrace();
        }
    }


    /**
     * 删除多个coin的多个章节 (包括删除整个coin)
     * @param coins
     */

    @ReactMethod
    public void deleteMultipleCoinsAndChapters(ReadableArray coins) {

        LogDkUtil.d("StoryDebug", "deleteMultipleCoinsAndChapters:"+coins);

        if (coins == null) {
            return;
        }

        // An empty array sends nothing, the same as null.
        if (coins.size() == 0) {

            return;
        }

        // Builds nfcID, then one char per chapter, with '|' between coins and none after the last:
        // [{nfcID:"A1", chpaters:[3,4]}, {nfcID:"B2"}] gives "A1", char 3, char 4, "|", "B2".
        String delStr = "";
        for (int i = 0; i < coins.size(); i++) {
            ReadableMap coin = coins.getMap(i);

            String nfcID = coin.getString("nfcID");
            LogDkUtil.d("StoryDebug", "deleteMul nfcID:"+ nfcID);

            // A null nfcID is appended as the text "null".
            delStr = delStr + nfcID;

            // The key is spelled chpaters and must match the JavaScript side exactly; a coin
            // without it sends only its nfcID.
            if (coin.hasKey("chpaters")) {
                ReadableArray chpaters = coin.getArray("chpaters");
                if (chpaters != null) {
                    for (int j = 0; j < chpaters.size(); j++) {

                        byte[] chapterByte = new byte[1];
                        // Only the low 8 bits survive: 260 becomes 4.
                        chapterByte[0] = (byte) (chpaters.getInt(j) & 0xff);

                        String chpaterStr="";
                        try {
                            // The byte is decoded and later re-encoded as ISO-8859-1, one char per
                            // byte, so values 0-255 reach the device unchanged. 124 is still the
                            // same '|' as the coin separator.
                            chpaterStr= new String(chapterByte, StandardCharsets.ISO_8859_1);

                        }catch (Exception e){
                          e.printStackTrace();
                        }
                        delStr = delStr + chpaterStr;
                    }
                }
            }
            if (i != coins.size() - 1) {

                delStr = delStr + "|";

            }
        }

        LogDkUtil.d("StoryDebug", "deleteMul All:"+ delStr);

        int cmd = CMD.TELL_SPEAKERS_DELETE_MULTIPLE_COINS_AND_CHAPTERS;

        // ISO-8859-1 maps each char back to one byte; nfcID chars outside that set become '?'.
        byte[] delStrBytes = delStr.getBytes(StandardCharsets.ISO_8859_1);
        BleSsoAesMainActivity bleMainActivity = (BleSsoAesMainActivity) getCurrentActivity();
        bleMainActivity.intCharacterSend(ByteUtil.byteMergerAll(BleDateFrameBeanUtil.whiteBleData(mContext, delStrBytes, cmd)));

    }


    /*获取故事列表信息*/
    @ReactMethod
    public void getStoryListInfo() {
        // This command casts to BleMainActivity, not to BleSsoAesMainActivity as the delete
        // commands do.
        BleMainActivity bleMainActivity = (BleMainActivity) getCurrentActivity();

        int cmd = CMD.DEVICE_GET_STORY_LIST_INFO;
        // The request carries an empty payload.
        byte[] payload = new byte[0];
        bleMainActivity.intCharacterSend(ByteUtil.byteMergerAll(BleDateFrameBeanUtil.whiteBleData(mContext, payload, cmd)));

    }

}
