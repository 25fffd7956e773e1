/*
 * Turns React Native calls into playback and story-editing commands for a Bluetooth device. Each
 * method builds a small payload and wraps it with a CMD code into frames via
 * BleDateFrameBeanUtil.whiteBleData. It then merges the frames into one byte array with
 * ByteUtil.byteMergerAll and writes that through intCharacterSend on the foreground activity,
 * which must be a BleMainActivity. Nothing is returned to JavaScript from here, and only
 * getPlayState registers a listener name with the activity for the reply.
 */
package com.module.playerOperation;

import com.bean.BleDateFrameBean;
import com.bean.BleReceiver.BleRespondDevicePlayStateBean;
import com.common.CMD;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.dralarix.companion.BleMainActivity;
import com.util.BleDateFrameBeanUtil;
import com.util.ByteUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class playerOperationModule extends ReactContextBaseJavaModule {
    /**
     * The context is passed into every whiteBleData call when frames are built.
     */
    ReactApplicationContext reactContext;

    public playerOperationModule(ReactApplicationContext reactContext){
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this exact string in NativeModules.
        return "playerOperationModule";
    }

    //发送获取播放状态的指令
    @ReactMethod
    public void getPlayState(){
        // The payload is empty, so the command code alone asks for the state.
        byte[] data = new byte[]{};
        BleMainActivity bleMainActivity = (BleMainActivity)getCurrentActivity();
        int cmd = CMD.DEVICE_PLAY_STATE;
        List<BleDateFrameBean> allDate = BleDateFrameBeanUtil.whiteBleData(reactContext, data, cmd);
        byte[] bytes = ByteUtil.byteMergerAll(allDate);    //把数据转换长byte数组
        // The frames are written first, and the listener entry below is stored afterwards. Its key
        // is BleRespondDevicePlayStateBean.CallBackName with Listener appended, and its value is
        // the bare name.
        bleMainActivity.intCharacterSend(bytes);
        //存储监听器 -- 监听结果会在BleMainActivity中返回
        bleMainActivity.setCallBackHashMap(BleRespondDevicePlayStateBean.CallBackName + "Listener",BleRespondDevicePlayStateBean.CallBackName);
    }

    //发送设置播放操作
    @ReactMethod
    public void setPlayOperation(int value){
        BleMainActivity bleMainActivity = (BleMainActivity)getCurrentActivity();
        int cmdValue = CMD.DEVICE_PLAY_OPERATION;
        byte[] b = new byte[1];
        // A value of 0 maps to byte 0x00, and any other value, such as 1, -1 or 7, maps to 0x01,
        // so the payload is always exactly one byte.
        if (value == 0){
            b[0] = 0x00;
        }else {
            b[0] = 0x01;
        }
        List<BleDateFrameBean> allDate = BleDateFrameBeanUtil.whiteBleData(reactContext, b, cmdValue);
        byte[] bytes = ByteUtil.byteMergerAll(allDate);    //把数据转换长byte数组
        bleMainActivity.intCharacterSend(bytes);
    }

    //发送获取播放列表的指令
    @ReactMethod
    public void getPlayList(){
        // The payload is empty, and unlike getPlayState no listener entry is stored for the reply.
        byte[] data = new byte[]{};
        BleMainActivity bleMainActivity = (BleMainActivity)getCurrentActivity();
        int cmd = CMD.DEVICE_PLAY_LIST;
        List<BleDateFrameBean> allDate = BleDateFrameBeanUtil.whiteBleData(reactContext, data, cmd);
        byte[] bytes = ByteUtil.byteMergerAll(allDate);    //把数据转换长byte数组
        bleMainActivity.intCharacterSend(bytes);
    }

    //发送设置播放章节
    @ReactMethod
    public void setPlayChapter(int id){
        BleMainActivity bleMainActivity = (BleMainActivity) getCurrentActivity();
        int cmdValue = CMD.DEVICE_PLAY_CHAPTER;
        byte[] b = new byte[1];
        // Only element 0 of the array ByteUtil.intToBytes returns is sent, so the id travels as a
        // single byte; which part of the int that byte holds is decided by ByteUtil.
        byte[] byteArray = ByteUtil.intToBytes(id);
        b[0] = byteArray[0];
        List<BleDateFrameBean> allDate = BleDateFrameBeanUtil.whiteBleData(reactContext, b, cmdValue);
        byte[] bytes = ByteUtil.byteMergerAll(allDate);    //把数据转换长byte数组
        bleMainActivity.intCharacterSend(bytes);
    }

    //发送修改章节在故事中的顺序的指令
    @ReactMethod
    public void changeSectionSequence(int sequence,int trackId, String trackName){
        byte[] b = new byte[]{};
        try {
            b = trackName.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An empty track name means no command is sent at all, and the caller gets no indication
        // of that.
        if (b==null||b.length==0){
            return;
        }
        // The layout is byte 0 for the sequence, byte 1 for the track id, then the UTF-8 name; for
        // example, the name "ab" gives a 2 + 2 = 4-byte payload.
        byte[] data = new byte[b.length+2];
        // Each int is cut down to element 0 of ByteUtil.intToBytes, so both values must fit in one
        // byte.
        byte oriseq = ByteUtil.intToBytes(sequence)[0];
        byte trackid = ByteUtil.intToBytes(trackId)[0];

        data[0] = oriseq;
        data[1] = trackid;

        System.arraycopy(b,0,data,2,b.length);

        BleMainActivity bleMainActivity = (BleMainActivity) getCurrentActivity();
        int cmdValue = CMD.DEVICE_CHANGE_SECTION_SEQUENCE_INFO;
        List<BleDateFrameBean> allDate = BleDateFrameBeanUtil.whiteBleData(reactContext, data, cmdValue);
        byte[] bytes = ByteUtil.byteMergerAll(allDate);    //把数据转换长byte数组
        bleMainActivity.intCharacterSend(bytes);
    }

    //改变故事名字
    @ReactMethod
    public void changeStoryName(String originName,String newName){
        byte[] b = new byte[]{};
        try {
            // Both names travel in one UTF-8 string joined by '|', so "A" and "B" become the 3
            // bytes of "A|B". The payload has no other marker of where the first name ends.
            b = (originName + "|" + newName).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        BleMainActivity bleMainActivity = (BleMainActivity) getCurrentActivity();
        int cmdValue = CMD.DEVICE_CHANGE_STORY_NAME_INFO;
        List<BleDateFrameBean> allDate = BleDateFrameBeanUtil.whiteBleData(reactContext, b, cmdValue);
        byte[] bytes = ByteUtil.byteMergerAll(allDate);    //把数据转换长byte数组
        bleMainActivity.intCharacterSend(bytes);
    }

    //更新故事内章节名字
    @ReactMethod
    public void changeStorySectionName(int trackId,String oldName,String newName){
        byte[] b = new byte[]{};
        try {
            b = (oldName + "|" + newName).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (b==null||b.length==0){
            return;
        }
        // The layout is byte 0 for the track id, then the UTF-8 bytes of "old|new"; for example,
        // id 3 with "x" and "y" gives 1 + 3 = 4 bytes.
        byte[] data = new byte[b.length+1];
        byte id = ByteUtil.intToBytes(trackId)[0];

        data[0] = id;

        System.arraycopy(b,0,data,1,b.length);

        BleMainActivity bleMainActivity = (BleMainActivity) getCurrentActivity();
        int cmdValue = CMD.DEVICE_CHANGE_STORY_SECTION_NAME_INFO;
        List<BleDateFrameBean> allDate = BleDateFrameBeanUtil.whiteBleData(reactContext, data, cmdValue);
        byte[] bytes = ByteUtil.byteMergerAll(allDate);    //把数据转换长byte数组
        bleMainActivity.intCharacterSend(bytes);
    }

    /**
     * 发送获取当前播放状态和播放进度的指令
     */
    @ReactMethod
    public void getPlayingStateAndInfo(){
        // The payload is empty, and as with getPlayList no listener is registered for the reply.
        byte[] data = new byte[]{};
        BleMainActivity bleMainActivity = (BleMainActivity)getCurrentActivity();
        int cmd = CMD.DEVICE_GET_PLAYING_STATE_AND_INFO;
        List<BleDateFrameBean> allDate = BleDateFrameBeanUtil.whiteBleData(reactContext, data, cmd);
        byte[] bytes = ByteUtil.byteMergerAll(allDate);    //把数据转换长byte数组
        bleMainActivity.intCharacterSend(bytes);
    }

}
