/*
 * Gives React Native file encryption, decryption and story-transfer commands for a Bluetooth
 * speaker. The two AES methods read a key and IV from SoundFileSCUtil, write a prefixed copy
 * beside the input file and report the outcome through a callback map. The send methods pack story
 * metadata into a fixed-size byte record at fixed offsets, frame it with a CMD code and write it
 * through the foreground BleSsoAesMainActivity. They then store a SendFile2DeviceVo statically on
 * that activity class, set BleCommand.cmd to 1 and request the device's Wi-Fi IP address.
 * getStringSize lets JavaScript measure UTF-8 byte lengths against those fixed fields.
 */
package com.module.sendStoryModule;

import android.os.Handler;
import android.text.TextUtils;

import com.bean.BleDateFrameBean;
import com.common.BleCommand;
import com.common.CMD;
import com.common.SendFile2DeviceVo;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.dralarix.companion.BleSsoAesMainActivity;
import com.util.BleDateFrameBeanUtil;
import com.util.ByteUtil;
import com.util.DataHelper;
import com.util.FileAESUtils;
import com.util.LogDkUtil;
import com.util.SoundFileSCUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class sendStoryModule extends ReactContextBaseJavaModule {
    /**
     * This context is used for the key and IV lookups and for building every frame.
     */
    private ReactApplicationContext mContext;
    public sendStoryModule(ReactApplicationContext mContext){
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public String getName() {
        return "sendStoryModule";
    }

    @ReactMethod
    public void encryptionAESFile(String path, boolean isDelOriginFile, Callback callback) {
        // The key and IV are fetched on every call through the same two SoundFileSCUtil calls that
        // decryptionAESFile makes.
        byte[] soundFileSCIv = SoundFileSCUtil.getSoundFileSCIv(mContext);
        byte[] soundFileSCKey = SoundFileSCUtil.getSoundFileSCKey(mContext);
        LogDkUtil.d("jdoestory","Iv :"+ DataHelper.byteArrayToHexaStr(soundFileSCIv));

        // The path must contain a '/', because it is split at the last one. For example,
        // "/data/s/a.mp3" gives fileName "a.mp3" and filePath "/data/s", so the output is
        // "/data/s/AES_a.mp3".
        String fileName = path.substring(path.lastIndexOf("/") + 1,path.length());
        String filePath = path.substring(0,path.lastIndexOf("/"));
//        我们这里传入的是文件
        File file = new File(path);

        //使用WritableMap,就可以把结果返回给rn端
        WritableMap writableMap = Arguments.createMap();

        // A missing file yields isSuccess false plus msg. Success yields isSuccess true plus
        // filePath, and a failed encryption yields isSuccess false plus msg.
        if (!file.exists()){
//            发生错误
            writableMap.putBoolean("isSuccess",false);
            writableMap.putString("msg","文件不存在");
        }else{
//            开始加密文件
            boolean aesBoolean = FileAESUtils.encryptFile(soundFileSCKey, soundFileSCIv, path, filePath+ "/AES_"+fileName);
            // The original goes only once its encrypted copy is written.
            if (isDelOriginFile && aesBoolean){
                file.delete();
            }
            writableMap.putBoolean("isSuccess",aesBoolean);
            if (aesBoolean){
                writableMap.putString("filePath",filePath+ "/AES_"+fileName);
            }else{
                writableMap.putString("msg","加密出错");
            }
        }

        // The callback is invoked exactly once, whichever branch ran.
        callback.invoke(writableMap);
    }

    @ReactMethod
    public void decryptionAESFile(String path, Callback callback) {
        byte[] soundFileSCIv = SoundFileSCUtil.getSoundFileSCIv(mContext);
        byte[] soundFileSCKey = SoundFileSCUtil.getSoundFileSCKey(mContext);
        LogDkUtil.d("jdoestory","Iv :"+ DataHelper.byteArrayToHexaStr(soundFileSCIv));

        // The path is split the same way as in encryption, so "/data/s/AES_a.mp3" decrypts to
        // "/data/s/DE_AES_a.mp3".
        String fileName = path.substring(path.lastIndexOf("/") + 1,path.length());
        String filePath = path.substring(0,path.lastIndexOf("/"));
//        我们这里传入的是文件
        File file = new File(path);

        //使用WritableMap,就可以把结果返回给rn端
        WritableMap writableMap = Arguments.createMap();

        if (!file.exists()){
//            发生错误
            writableMap.putBoolean("isSuccess",false);
            writableMap.putString("msg","文件不存在");
        }else{
//            开始解密文件
            boolean aesBoolean = FileAESUtils.decryptFile(soundFileSCKey, soundFileSCIv, path, filePath+ "/DE_"+fileName);
            // Unlike encryptionAESFile, this method never deletes the input file, whatever the
            // outcome.
            writableMap.putBoolean("isSuccess",aesBoolean);
            if (aesBoolean){
                writableMap.putString("filePath",filePath+ "/DE_"+fileName);
            }else{
                writableMap.putString("msg","加密出错");
            }
        }

        callback.invoke(writableMap);
    }


    /**
     * ble的发送故事方法
     * @param path 发送的文件路径
     * @param storyId 故事Id
     * @param trackId 章节Id
     * @param trackOrderNumber 章节在故事中的播放顺序
     * @param stoyName 故事名称
     * @param deviceMac 设备mac
     * @param expirationDate 过期日期
     *
     * 发送文件信息后，再发送获取ip地址的指令
     */
    @ReactMethod
    public void sendFileToDevice(String path,int storyId,int trackId,int trackOrderNumber,String stoyName,String deviceMac,String expirationDate){

        Math.random();
        // Only the part after the last '/' goes into the record, while the full path goes into
        // SendFile2DeviceVo.
        String fileName = path.substring(path.lastIndexOf("/")+1,path.length());

        // The array starts zero-filled, so any string shorter than its field ends in zero bytes.
        // The fields run back to back and fill all 157 bytes: 8 + 4 + 4 + 4 + 64 + 64 + 9.
        byte[] data = new byte[157]; //手机发送 此处是发送故事文件的信息
        int cmd = CMD.DEVICE_SEND_DEVICE_SOUND_FILE_INFO;

        //封装文件信息
        //拷贝上期日 0-7 上期日
        byte[] bytes = expirationDate.getBytes();
        // getBytes() without a charset uses the platform default. The copy has no length check, so
        // the string must fit its 8 bytes or it spills into the story id.
        for (int index = 0; index < bytes.length; index++) {
            data[index]  =  bytes[index];
        }
        //故事ID 8-11
        byte[] stroyIdByteArr = ByteUtil.intToBytes2(storyId);
        // Every byte intToBytes2 returns is copied starting at 8, and the layout reserves four
        // bytes for it.
        for (int index = 0; index < stroyIdByteArr.length; index++) {
            data[index+8]  =  stroyIdByteArr[index];
        }
        //章节ID 12-15
        byte[] trackIdByteArr = ByteUtil.intToBytes2(trackId);
        for (int index = 0; index < trackIdByteArr.length; index++) {
            data[index+12]  =  trackIdByteArr[index];
        }
        //章节顺序 16-19
        byte[] trackOrderNumberByteArr = ByteUtil.intToBytes2(trackOrderNumber);
        for (int index = 0; index < trackOrderNumberByteArr.length; index++) {
            data[index+16]  =  trackOrderNumberByteArr[index];
        }
        //音频名称 20 -83
        byte[] trackName = new byte[0];
        try {
            trackName = fileName.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The loop has no bound, so a name over 64 UTF-8 bytes runs into the story-name field at
        // 84; getStringSize can check the length first.
        for (int index = 0; index < trackName.length; index++) {
            data[index+20]  =  trackName[index];
        }
//        故事名称 84 - 147
        byte[] stoyNameByteArr =  new byte[0];
        try {
            stoyNameByteArr = stoyName.getBytes("UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        for (int index = 0; index < stoyNameByteArr.length; index++) {
            data[index+84]  =  stoyNameByteArr[index];
        }
//        设备ID 148-156
        byte[] deviceIdByteArr =  deviceMac.getBytes();
        // Writing past index 156 throws ArrayIndexOutOfBoundsException, so the device string must
        // stay within 9 bytes.
        for (int index = 0; index < deviceIdByteArr.length; index++) {
            data[index+148]  =  deviceIdByteArr[index];
        }

//        发送
        BleSsoAesMainActivity bleMainActivity = (BleSsoAesMainActivity) getCurrentActivity();
        // The info frame goes out first, and the IP request below follows at once, with no delay,
        // unlike sendPhoneAESFileToDevice.
        bleMainActivity.intCharacterSend(ByteUtil.byteMergerAll(BleDateFrameBeanUtil.whiteBleData(mContext,data,cmd)));


        SendFile2DeviceVo sendFile2DeviceVo = new SendFile2DeviceVo();
        sendFile2DeviceVo.setStoryName(stoyName);
        sendFile2DeviceVo.setAesFilePath1path(path);
        sendFile2DeviceVo.setSectionName(fileName);
        // This is a static on BleSsoAesMainActivity, so each later send call replaces it.
        BleSsoAesMainActivity.setSendFile2DeviceVo(sendFile2DeviceVo);

        //封装发送wifi信息的指令
        byte[] data2 = new byte[0];
        // The shared static is set to 1 just before the IP-address request is written.
        BleCommand.cmd = 1;
        int cmd2 = CMD.WIFI_IP_ADDRESS_INFO;
        bleMainActivity.intCharacterSend(ByteUtil.byteMergerAll(BleDateFrameBeanUtil.whiteBleData(mContext,data2,cmd2)));

    }


    /**
     * 测试发送故事的方法
     */
    @ReactMethod
    public void sendFileToDeviceTest(String path,String deviceMac){
        //生成3位随机数字
        int RandomMumber = (int) (Math.random() * 900) + 100;
        // Math.random() lies in [0,1), so the number is 100 to 999. For example, 0.5 gives 450 +
        // 100 = 550 and the name 550AES_Last_Stop.mp3.
        String fileName = RandomMumber+"AES_Last_Stop.mp3";

        byte[] data = new byte[157]; //手机发送 此处是发送故事文件的信息
        int cmd = CMD.DEVICE_SEND_DEVICE_SOUND_FILE_INFO;

        //封装文件信息
        //拷贝上期日 0-7 上期日
        byte[] bytes = "20210531".getBytes();
        for (int index = 0; index < bytes.length; index++) {
            data[index]  =  bytes[index];
        }
        //故事ID 8-11
        byte[] stroyIdByteArr = ByteUtil.intToBytes2(15);
        for (int index = 0; index < stroyIdByteArr.length; index++) {
            data[index+8]  =  stroyIdByteArr[index];
        }
        //章节ID 12-15
        byte[] trackIdByteArr = ByteUtil.intToBytes2(1);
        for (int index = 0; index < trackIdByteArr.length; index++) {
            data[index+12]  =  trackIdByteArr[index];
        }
        //章节顺序 16-19
        byte[] trackOrderNumberByteArr = ByteUtil.intToBytes2(3);
        for (int index = 0; index < trackOrderNumberByteArr.length; index++) {
            data[index+16]  =  trackOrderNumberByteArr[index];
        }
        //音频名称 20 -83 -- 使用随机生成的文件名
        byte[] trackName = new byte[0];
        try {
            // The record carries the name with .chpt appended, while the SendFile2DeviceVo below
            // keeps the name without it.
            trackName = (fileName+".chpt").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (int index = 0; index < trackName.length; index++) {
            data[index+20]  =  trackName[index];
        }
//        故事名称 84 - 147
        byte[] stoyNameByteArr = new byte[0];
        try {
            stoyNameByteArr = "testBleSpeakerStory".getBytes("UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        for (int index = 0; index < stoyNameByteArr.length; index++) {
            data[index+84]  =  stoyNameByteArr[index];
        }
//        设备ID 148-156
        byte[] deviceIdByteArr =  "S0000001".getBytes();
        for (int index = 0; index < deviceIdByteArr.length; index++) {
            data[index+148]  =  deviceIdByteArr[index];
        }

//        发送
        BleSsoAesMainActivity bleMainActivity = (BleSsoAesMainActivity) getCurrentActivity();
        bleMainActivity.intCharacterSend(ByteUtil.byteMergerAll(BleDateFrameBeanUtil.whiteBleData(mContext,data,cmd)));

        // The random number is stored statically on BleSsoAesMainActivity next to the transfer
        // details.
        BleSsoAesMainActivity.setRadomNum(RandomMumber);
        SendFile2DeviceVo sendFile2DeviceVo = new SendFile2DeviceVo();
        sendFile2DeviceVo.setStoryName("testBleSpeakerStory");
        sendFile2DeviceVo.setAesFilePath1path(path);
        sendFile2DeviceVo.setSectionName(fileName);
        BleSsoAesMainActivity.setSendFile2DeviceVo(sendFile2DeviceVo);

        //封装发送wifi信息的指令
        byte[] data2 = new byte[0];
        BleCommand.cmd = 1;
        int cmd2 = CMD.WIFI_IP_ADDRESS_INFO;
        bleMainActivity.intCharacterSend(ByteUtil.byteMergerAll(BleDateFrameBeanUtil.whiteBleData(mContext,data2,cmd2)));

    }
    /**
     * ble发送安卓手机故事给音箱 -- 这里必须是加密后的故事
     */
    @ReactMethod
    public void sendPhoneAESFileToDevice(String path,int storyId,int trackId,int trackOrderNumber,String stoyName,String trackName,String deviceMac,String expirationDate){
        // The record is 542 bytes: 20 header bytes laid out as in sendFileToDevice, then two
        // 256-byte names at 20 and 276, then 10 bytes for the device at 532, so 20 + 256 + 256 +
        // 10 = 542.
        byte[] data = new byte[542]; //手机发送 此处是发送故事信息的信息
        LogDkUtil.d("jdoet","开始.storyName" + stoyName);
        LogDkUtil.d("jdoet","开始.sectionName" + trackName);
        int cmd = CMD.DEVICE_SEND_DEVICE_SOUND_FILE_INFO;

        //拷贝上期日 0-7 上期日
        byte[] bytes = expirationDate.getBytes();
        for (int index = 0; index < bytes.length; index++) {
            data[index]  =  bytes[index];
        }
        //故事ID 8-11
        byte[] stroyIdByteArr = ByteUtil.intToBytes2(storyId);
        for (int index = 0; index < stroyIdByteArr.length; index++) {
            data[index+8]  =  stroyIdByteArr[index];
        }
        //章节ID 12-15
        byte[] trackIdByteArr = ByteUtil.intToBytes2(trackId);
        for (int index = 0; index < trackIdByteArr.length; index++) {
            data[index+12]  =  trackIdByteArr[index];
        }
        //章节顺序 16-19
        byte[] trackOrderNumberByteArr = ByteUtil.intToBytes2(trackOrderNumber);
        for (int index = 0; index < trackOrderNumberByteArr.length; index++) {
            data[index+16]  =  trackOrderNumberByteArr[index];
        }
        //音频名称 20 -275(256)
        byte[] trackNameByteArr = new byte[0];
        try {
            // The .chpt suffix is added only in the record, and SendFile2DeviceVo gets trackName
            // as passed. The name plus suffix must fit in 256 UTF-8 bytes, because the copy loop
            // has no bound.
            trackNameByteArr = (trackName+".chpt").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (int index = 0; index < trackNameByteArr.length; index++) {
            data[index+20]  =  trackNameByteArr[index];
        }

        //故事名称 276 -531(256)
        byte[] storyNameByteArr = new byte[0];
        try {
            storyNameByteArr = stoyName.getBytes("UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        for (int index = 0; index < storyNameByteArr.length; index++) {
            data[index+276]  =  storyNameByteArr[index];
        }

        //        设备ID 532-541
        byte[] deviceIdByteArr =  deviceMac.getBytes();
        for (int index = 0; index < deviceIdByteArr.length; index++) {
            data[index+532]  =  deviceIdByteArr[index];
        }
        try {
            // The whole record is logged as hex before it is framed and sent.
            LogDkUtil.d("jdoet","开始.内容" + DataHelper.byteArrayToHexaStr(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        BleSsoAesMainActivity bleMainActivity = (BleSsoAesMainActivity) getCurrentActivity();
        bleMainActivity.intCharacterSend(ByteUtil.byteMergerAll(BleDateFrameBeanUtil.whiteBleData(mContext,data,cmd)));

        SendFile2DeviceVo sendFile2DeviceVo = new SendFile2DeviceVo();
        sendFile2DeviceVo.setStoryName(stoyName);
        sendFile2DeviceVo.setAesFilePath1path(path);
        sendFile2DeviceVo.setSectionName(trackName);
        BleSsoAesMainActivity.setSendFile2DeviceVo(sendFile2DeviceVo);

        //这里需要延时500ms 发送获取Ip地址
        Handler handler = new Handler();
        // The Handler binds to the Looper of the thread that calls this method, so that thread
        // must have one. The IP request runs 500 ms after the info frame is written rather than
        // straight after it.
        handler.postDelayed(new Runnable() {
            public void run() {

                LogDkUtil.d("jdoe","延时执行获取Ip地址");
                //封装发送wifi信息的指令
                byte[] data2 = new byte[0];
                // BleCommand.cmd is set inside the delayed task, so the shared static changes only
                // when the request actually goes out.
                BleCommand.cmd = 1;
                int cmd2 = CMD.WIFI_IP_ADDRESS_INFO;
                List<BleDateFrameBean> list2 = BleDateFrameBeanUtil.whiteBleData(mContext,data2,cmd2);
                byte[] frameData2= ByteUtil.byteMergerAll(list2);    //把数据转换长byte数组
                bleMainActivity.intCharacterSend(frameData2);

            }
        }, 500);

    }

    @ReactMethod
    public void getStringSize(String str, Callback callback){
        // The result is the UTF-8 byte count, not the character count; for example, "ab中" gives 1
        // + 1 + 3 = 5. Both null and empty input give 0.
        int txtlen = 0;
        if (!TextUtils.isEmpty(str)){
            byte[] bytes = null;
            try {
                bytes = str.getBytes("UTF-8");
                txtlen = bytes.length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        WritableMap writableMap = Arguments.createMap();
        // JavaScript reads the count under the key size.
        writableMap.putInt("size",txtlen);
        callback.invoke(writableMap);
    }

}
