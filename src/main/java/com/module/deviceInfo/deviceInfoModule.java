/*
 * Exposes a React Native native module through which JavaScript controls a Bluetooth speaker and
 * queries phone-side state. Most device calls build a small byte payload, pass it with a CMD code
 * to BleDateFrameBeanUtil.whiteBleData, merge the returned frames with ByteUtil.byteMergerAll and
 * hand the bytes to the current activity's intCharacterSend. Device replies arrive asynchronously:
 * some calls register a listener name on the activity with setCallBackHashMap, and others answer
 * through RnEventUtil events instead of a Callback. Phone-side helpers cover encrypted key-value
 * storage, file search and asset copying, permission checks and requests, PDF viewing, app version
 * lookup and audio recording. Every method that casts getCurrentActivity() needs the matching
 * activity type to be in front.
 */
package com.module.deviceInfo;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bean.BleDateFrameBean;
import com.bean.BleReceiver.BleRespondDeviceInfoBean;
import com.bean.BleReceiver.BleRespondDeviceSpaceBean;
import com.bean.BleReceiver.BleRespondShutDownTimeCurrentBean;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.utils.HexUtil;
import com.common.CMD;
import com.common.KeyAliasName;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.dralarix.companion.BleMainActivity;
import com.dralarix.companion.BleSsoAesMainActivity;
import com.dralarix.companion.MainActivity;
import com.util.BleDateFrameBeanUtil;
import com.util.ByteUtil;
import com.util.KeyStoreUtil;
import com.util.LogDkUtil;
import com.util.NetworkUtil;
import com.util.PermissionUtil;
import com.util.RandomUtil;
import com.util.RnEventUtil;
import com.util.RootCheckUtil;
import com.util.RxRnSPTool;
import com.util.SecretSaveInPhoneUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-call state besides the application context, so the activity in front at call time
 * decides where each BLE write goes and which activity receives callbacks.
 */
public class deviceInfoModule extends ReactContextBaseJavaModule {

    /**
     * Application context passed to frame building, storage, and event emission; it stays valid
     * after activities are recreated, whereas the activity is fetched again on every call.
     */
    private ReactApplicationContext mContext;

    public deviceInfoModule(ReactApplicationContext context) {
        super(context);
        mContext = context;
    }

    /**
     * React Native registers the module under the returned string, so JavaScript looks it up by
     * exactly this name; renaming it breaks every JS caller.
     */
    @Override
    public String getName() {
        return "deviceInfoModule";
    }

    @ReactMethod
    public void getDeviceSpaceSize() {
        // Requires the foreground activity to be a BleMainActivity; with another activity the cast
        // throws, and with none the send call fails.
        BleMainActivity context = (BleMainActivity) getCurrentActivity();
        List<BleDateFrameBean> code = BleDateFrameBeanUtil.whiteBleData(mContext, new byte[]{}, CMD.WIFI_DEVICE_SPEACE_INFO);
        byte[] bytes = ByteUtil.byteMergerAll(code);
        context.intCharacterSend(bytes);
        // Registers the reply listener keyed as CallBackName plus "Listener", so the activity can
        // route the device's space response to that name; the same key pattern is used for device
        // info and shutdown time.
        context.setCallBackHashMap(BleRespondDeviceSpaceBean.CallBackName + "Listener", BleRespondDeviceSpaceBean.CallBackName);
    }


    @ReactMethod
    public void setDeviceVolumeUpOrDown(int deviceVolumeUpOrDown) {
        BleMainActivity context = (BleMainActivity) getCurrentActivity();
        byte[] deviceVolumeUpOrDownByte;
        // The first payload byte selects the target and mode on DEVICE_VOLUME_UP_OR_DOWN: 0 device
        // step, 1 device level, 2 headphone step, 3 headphone level. Here the second byte is 0
        // only for input 0; any other value, including negatives, sends 1.
        if (deviceVolumeUpOrDown == 0) {
            deviceVolumeUpOrDownByte = new byte[]{0,0};
        } else {
            deviceVolumeUpOrDownByte = new byte[]{0,1};
        }
        List<BleDateFrameBean> code = BleDateFrameBeanUtil.whiteBleData(mContext, deviceVolumeUpOrDownByte, CMD.DEVICE_VOLUME_UP_OR_DOWN);
        byte[] bytes = ByteUtil.byteMergerAll(code);
        context.intCharacterSend(bytes);
    }

    @ReactMethod
    public void setDeviceVolumeLevel(int level) {
        BleMainActivity context = (BleMainActivity) getCurrentActivity();
        byte[] deviceVolumeLevelByte;
        // Clamps to 1..16 before encoding, so 20 becomes 16 and 0 or -5 becomes 1; the second
        // payload byte is the first byte of ByteUtil.intToBytes of the clamped level.
        if (level > 16) {
            level = 16;
        } else if (level < 1) {
            level = 1;
        }
        deviceVolumeLevelByte = new byte[]{1,ByteUtil.intToBytes(level)[0]};
        List<BleDateFrameBean> code = BleDateFrameBeanUtil.whiteBleData(mContext, deviceVolumeLevelByte, CMD.DEVICE_VOLUME_UP_OR_DOWN);
        byte[] bytes = ByteUtil.byteMergerAll(code);
        context.intCharacterSend(bytes);
    }


    @ReactMethod
    public void setHeadPhonesVolumeUpOrDown(int headPhonesVolumeUpOrDown) {
        BleMainActivity context = (BleMainActivity) getCurrentActivity();
        byte[] deviceVolumeUpOrDownByte;
        // Same step encoding as setDeviceVolumeUpOrDown but with selector 2, so input 0 sends
        // {2,0} and every other value sends {2,1}.
        if (headPhonesVolumeUpOrDown == 0) {
            deviceVolumeUpOrDownByte = new byte[]{2,0};
        } else {
            deviceVolumeUpOrDownByte = new byte[]{2,1};
        }
        List<BleDateFrameBean> code = BleDateFrameBeanUtil.whiteBleData(mContext, deviceVolumeUpOrDownByte, CMD.DEVICE_VOLUME_UP_OR_DOWN);
        byte[] bytes = ByteUtil.byteMergerAll(code);
        context.intCharacterSend(bytes);
    }

    @ReactMethod
    public void settingSpeakerOtaStatus(int type) {//0:设置设备在OTA升级期间不能连接其它设备    1:设置告诉OTA升级期间允许设备连接其它设备    2:设置告诉OTA开启升级
        BleMainActivity context = (BleMainActivity) getCurrentActivity();
        byte[] settingSpeakerOtaStatusByte;
        // Any type outside 0 and 1, including negatives or 7, falls into the final branch and is
        // sent as 2.
        if (type == 0) {
            settingSpeakerOtaStatusByte = new byte[]{0};
        } else if (type == 1) {
            settingSpeakerOtaStatusByte = new byte[]{1};
        } else {
            settingSpeakerOtaStatusByte = new byte[]{2};
        }
        List<BleDateFrameBean> code = BleDateFrameBeanUtil.whiteBleData(mContext, settingSpeakerOtaStatusByte, CMD.TELL_SPEAKERS_OTA_SWITCH_STATUS);
        byte[] bytes = ByteUtil.byteMergerAll(code);
        context.intCharacterSend(bytes);
    }


    @ReactMethod
    public void setHeadPhonesVolumeLevel(int level) {
        BleMainActivity context = (BleMainActivity) getCurrentActivity();
        byte[] deviceVolumeLevelByte;
        // Same 1..16 clamp as the speaker level, but selector byte 3 targets the headphones; for
        // example level 9 sends {3, first byte of intToBytes(9)}.
        if (level > 16) {
            level = 16;
        } else if (level < 1) {
            level = 1;
        }
        deviceVolumeLevelByte = new byte[]{3,ByteUtil.intToBytes(level)[0]};
        List<BleDateFrameBean> code = BleDateFrameBeanUtil.whiteBleData(mContext, deviceVolumeLevelByte, CMD.DEVICE_VOLUME_UP_OR_DOWN);
        byte[] bytes = ByteUtil.byteMergerAll(code);
        context.intCharacterSend(bytes);
    }

    @ReactMethod
    public void getDeviceInfo() {
        BleMainActivity context = (BleMainActivity) getCurrentActivity();
        // Sends an empty payload; the answer comes back later through the listener registered just
        // after the write, not through a return value.
        List<BleDateFrameBean> code = BleDateFrameBeanUtil.whiteBleData(mContext, new byte[]{}, CMD.DEVICE_INFO_KEY);
        byte[] bytes = ByteUtil.byteMergerAll(code);
        context.intCharacterSend(bytes);
        context.setCallBackHashMap(BleRespondDeviceInfoBean.CallBackName + "Listener", BleRespondDeviceInfoBean.CallBackName);
    }

    @ReactMethod
    public void setNightLightState(int state) {
        BleMainActivity context = (BleMainActivity) getCurrentActivity();
        byte[] nightLightState;
        // Only states 1 to 5 pass through unchanged; 0, negatives and anything above 5 are all
        // sent as 0.
        if (state == 1) {
            nightLightState = new byte[]{1};
        } else if (state == 2) {
            nightLightState = new byte[]{2};
        } else if (state == 3) {
            nightLightState = new byte[]{3};
        } else if (state == 4) {
            nightLightState = new byte[]{4};
        } else if (state == 5) {
            nightLightState = new byte[]{5};
        }else {
            nightLightState = new byte[]{0};
        }
        List<BleDateFrameBean> code = BleDateFrameBeanUtil.whiteBleData(mContext, nightLightState, CMD.DEVICE_NIGHT_LIGHT_LEVEL);
        byte[] bytes = ByteUtil.byteMergerAll(code);
        context.intCharacterSend(bytes);
    }

    @ReactMethod
    public void getNightLightLevels() {
        byte[] nightLightState;
        // The byte -1 goes on the wire as 0xFF; only the payload differs between this call,
        // setNightLightState and setNightLightlevels, which all use DEVICE_NIGHT_LIGHT_LEVEL. The
        // activity is fetched after frame building here, unlike the other senders.
        nightLightState = new byte[]{-1};
        List<BleDateFrameBean> code = BleDateFrameBeanUtil.whiteBleData(mContext, nightLightState, CMD.DEVICE_NIGHT_LIGHT_LEVEL);
        byte[] bytes = ByteUtil.byteMergerAll(code);
        BleMainActivity context = (BleMainActivity) getCurrentActivity();
        context.intCharacterSend(bytes);
    }


    @ReactMethod
    public void setNightLightlevels(int level) {
        BleMainActivity context = (BleMainActivity) getCurrentActivity();
        byte[] levelS;
        // Unlike setNightLightState there is no range check: only the first byte of
        // ByteUtil.intToBytes(level) is sent, whatever level JS passes.
        levelS = new byte[]{ByteUtil.intToBytes(level)[0]};
        List<BleDateFrameBean> code = BleDateFrameBeanUtil.whiteBleData(mContext, levelS, CMD.DEVICE_NIGHT_LIGHT_LEVEL);
        byte[] bytes = ByteUtil.byteMergerAll(code);
        context.intCharacterSend(bytes);
    }

    @ReactMethod
    public void setNightLightShutDown(int time, boolean isOpen) {
        BleMainActivity context = (BleMainActivity) getCurrentActivity();

        // Builds a five-byte payload: four bytes from ByteUtil.intToBytes2(time) followed by 1 for
        // open or 0 for closed.
        byte[] timeAfter = ByteUtil.intToBytes2(time);
        byte[] payload = new byte[5];
        // If intToBytes2 yields fewer than four bytes, the index error is caught and the untouched
        // slots stay zero, so the frame is still sent.
        try {
            payload[0] = timeAfter[0];
            payload[1] = timeAfter[1];
            payload[2] = timeAfter[2];
            payload[3] = timeAfter[3];
            payload[4] = (byte) (isOpen ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<BleDateFrameBean> code = BleDateFrameBeanUtil.whiteBleData(mContext, payload, CMD.DEVICE_TIME_2_CLOSE_LIGHT);
        byte[] bytes = ByteUtil.byteMergerAll(code);
        context.intCharacterSend(bytes);
    }

    /**
     * The three public shutdown calls differ only in the state code handed to
     * setDevicePowerShutDown: 0 disable, 1 enable with a time, 2 query.
     */
    @ReactMethod
    public void disableShutDownPowerByTime() {
        setDevicePowerShutDown(0, 0);
    }

    @ReactMethod
    public void enableShutDownPowerByTime(int time) {
        setDevicePowerShutDown(1, time);
    }

    @ReactMethod
    public void getShutDownPowerTime() {
        setDevicePowerShutDown(2, 0);
    }

    /**
     * Only states 0, 1 and 2 set a payload; any other state leaves the empty array and an
     * empty-payload DEVICE_TIME_2_SHUT_DOWN_DEVICE frame is sent.
     */
    public void setDevicePowerShutDown(int state, int time) {
        BleMainActivity context = (BleMainActivity) getCurrentActivity();

        byte[] payload = new byte[]{};
        if (state == 0) {
            payload = new byte[]{0};
        }
        if (state == 2) {
            payload = new byte[]{2};
            // For the query the listener is registered before the write, so the shutdown-time
            // reply has a destination even if the device answers at once.
            context.setCallBackHashMap(BleRespondShutDownTimeCurrentBean.CallBackName + "Listener", BleRespondShutDownTimeCurrentBean.CallBackName);
        }
        if (state == 1) {
            // Enable layout is a 1 marker followed by the time bytes at offset 1; the copy fits
            // only while intToBytes2 returns at most four bytes.
            payload = new byte[5];
            payload[0] = 1;
            byte[] timeAfter = ByteUtil.intToBytes2(time);
            System.arraycopy(timeAfter, 0, payload, 1, timeAfter.length);
        }
        List<BleDateFrameBean> code = BleDateFrameBeanUtil.whiteBleData(mContext, payload, CMD.DEVICE_TIME_2_SHUT_DOWN_DEVICE);
        byte[] bytes = ByteUtil.byteMergerAll(code);
        context.intCharacterSend(bytes);
    }

    @ReactMethod
    public void getAppExternalFilesDir(Callback callback) {
        // getExternalFilesDir can return null when shared storage is unavailable, and the string
        // concatenation then reports the text "null" rather than failing.
        File path = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("externalStorageDirectory", path + "");
        callback.invoke(writableMap);
    }


    //蓝牙是否打开
    @ReactMethod
    public void checkBluetoothIsEnabled(Callback callback) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        WritableMap writableMap = Arguments.createMap();
        // Reports the adapter's current on/off state only; nothing here waits for a state change.
        writableMap.putBoolean("BluetoothisEnabled", mBluetoothAdapter.isEnabled());
        callback.invoke(writableMap);
    }

    //开启蓝牙 --- 安卓
    @ReactMethod
    public void openBluetooth() {
        BleMainActivity context = (BleMainActivity) getCurrentActivity();
        // Delegates to the activity, which owns any enable request and its result.
        context.openBluetooth();
    }


    @ReactMethod
    public void confirm2Upgrade() {
        BleMainActivity context = (BleMainActivity) getCurrentActivity();
        // One-shot command with an empty payload; nothing is registered for a reply here.
        List<BleDateFrameBean> code = BleDateFrameBeanUtil.whiteBleData(mContext, new byte[]{}, CMD.DEVICE_CONFIRM_2_UP_LOAD);
        byte[] bytes = ByteUtil.byteMergerAll(code);
        context.intCharacterSend(bytes);
    }


    @ReactMethod
    public void searchFiles(String dirPath, String keyWord, Callback callback) {
        // Needs a MainActivity in front, not a BleMainActivity like most other methods here.
        MainActivity context = (MainActivity) getCurrentActivity();
        boolean isPemission = context.verifyStoragePermissions();
        // Without storage permission the method returns early and the callback is never invoked,
        // so JS must not wait on it in that case.
        if (!isPemission) {
            return;
        }

        List<String> list = searchFile(dirPath, keyWord);


        WritableMap writableMap = Arguments.createMap();

        WritableArray array = Arguments.createArray();

        // A null result from searchFile, meaning the directory could not be listed, still yields a
        // map whose "files" entry is an empty array.
        if (list == null) {
            writableMap.putArray("files", array);
        } else {
            for (String fileName : list) {
                array.pushString(fileName);
            }
        }
        writableMap.putArray("files", array);

        callback.invoke(writableMap);
    }

    /**
     * Returns null when listFiles returns null, as Java does for a missing path or a
     * non-directory; callers must separate that from an empty list.
     */
    private List<String> searchFile(String dirPath, String keyWord) {
        LogDkUtil.d("AppTraceStory", "path" + dirPath + "keyword" + keyWord);
        List<String> pathList = new ArrayList<>();
        //获取文件夹
        File dir = new File(dirPath);
        //获取文件夹下的文件列表
        File[] files = dir.listFiles();

        //判null要写在前面  否则会报空指针异常
        if (files == null) {
            return null;

        }

        //不为空 则遍历
        for (File file : files) {

            //没有关键字时返回全部路径，否则只返回名字含关键字的文件(不包括文件夹)
            if (TextUtils.isEmpty(keyWord)) {
                pathList.add(file.getPath());
            } else if (!file.isDirectory() && file.getName().indexOf(keyWord) != -1) {
                pathList.add(file.getName());
            }
        }
        return pathList;

    }


    //存储
    @ReactMethod
    public void putString(String key, String data) {
        // Only the key is logged; the value is never written to the log.
        Log.d("deviceInfoModule", "putString key: " + key);
        byte[] dataBytes = new byte[0];
        try {
            // Plaintext is UTF-8 encoded, encrypted under the PhoneCommonKS key alias, and stored
            // as a hex string, so getString must reverse exactly these steps: hex decode, decrypt,
            // UTF-8 decode.
            dataBytes = data.getBytes("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] bytes = KeyStoreUtil.Encyption(dataBytes, KeyAliasName.PhoneCommonKS);
        String s = HexUtil.formatHexString(bytes);
        RxRnSPTool.putString(mContext, key, s);
    }

    //获取
    @ReactMethod
    public void getString(String key, Callback callback) {
        // Any failure in hex decoding or decryption, or a null decryption result, leaves result as
        // the empty string, so JS cannot tell a missing key from a stored empty value.
        String storedHex = RxRnSPTool.getString(mContext, key);
        String result = "";
        try {
            byte[] bytes = KeyStoreUtil.Decyption(HexUtil.hexStringToBytes(storedHex), KeyAliasName.PhoneCommonKS);
            if (bytes != null) {
                result = new String(bytes, "utf-8");
            }
        } catch (Exception e) {
            Log.e("deviceInfoModule", "getString error for key: " + key, e);
            e.printStackTrace();
        }
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("result", result);
        callback.invoke(writableMap);
    }


    @ReactMethod
    public void getAllConnectedDevice(String deviceAddress, Callback callback) {
        WritableMap writableMap = Arguments.createMap();
        // The callback fires exactly once on each path: immediately for a null list, on the first
        // matching MAC, or with false after the loop.
        List<BleDevice> bleDeviceList = BleManager.getInstance().getAllConnectedDevice();
        if (bleDeviceList == null) {
            writableMap.putBoolean("isConnecting", false);
            LogDkUtil.d("AppTraceStory", "map" + writableMap.toString());
            callback.invoke(writableMap);
            return;
        }
        LogDkUtil.d("AppTraceStory", "bleDeviceList" + bleDeviceList.size());
        for (BleDevice bleDevice : bleDeviceList) {
            LogDkUtil.d("AppTraceStory", "macAddress" + deviceAddress.trim());
            // Only the caller's string is trimmed, then compared with equals against each device
            // MAC, so letter case must match what BleManager reports.
            if (deviceAddress.trim().equals(bleDevice.getMac())) {
                writableMap.putBoolean("isConnecting", true);
                callback.invoke(writableMap);
                return;
            }
        }
        writableMap.putBoolean("isConnecting", false);
        LogDkUtil.d("AppTraceStory", "map" + writableMap.toString());
        callback.invoke(writableMap);
    }


    @ReactMethod
    public void getEnvironment(Callback callback) {
        WritableMap writableMap = Arguments.createMap();
        // Passes through the static appEnvironment value unchanged so JS can branch on the build
        // environment.
        writableMap.putString("appEnvironment", com.sellebex.Environment.appEnvironment);
        LogDkUtil.d("AppTraceStory", "appEnvironment->" + writableMap.toString());
        callback.invoke(writableMap);
    }

    //获取版本号
    @ReactMethod
    public void getAppVersion(Callback callback) {
        WritableMap writableMap = Arguments.createMap();
        // Version name comes from the package manager via getVersionName below; the log tag text
        // says appEnvironment, but the map holds appVersion.
        writableMap.putString("appVersion", getVersionName(mContext));
        LogDkUtil.d("AppTraceStory", "appEnvironment->" + writableMap.toString());
        callback.invoke(writableMap);
    }

    //确保用户按下按钮升级回退 Update button reminder
    @ReactMethod
    public void enSureUserPushTheButton() {
        BleMainActivity context = (BleMainActivity) getCurrentActivity();
        // Single zero byte on DEVICE_WAITING_USER_PUSH_THE_BUTTON; the random-token variant below
        // uses a different command.
        byte[] userPushButtonByte = new byte[]{0};
        List<BleDateFrameBean> code = BleDateFrameBeanUtil.whiteBleData(mContext, userPushButtonByte, CMD.DEVICE_WAITING_USER_PUSH_THE_BUTTON);
        byte[] bytes = ByteUtil.byteMergerAll(code);
        context.intCharacterSend(bytes);
    }

    //发送给建联拿来的音箱发的 一串随机数  方便让提醒确保用户按下 提醒按钮
    @ReactMethod
    public void sendSpeakerAccessIdForPairing() {
        BleMainActivity context = (BleMainActivity) getCurrentActivity();
        // Fixed 16-byte payload; the stored token is copied in from index 0, so a shorter token
        // leaves trailing zeros, while a token over 16 bytes would make the copy throw.
        byte[] userPushButtonByte = new byte[16];
        userPushButtonByte[0] = 0;
        String randomNumStr = SecretSaveInPhoneUtil.getData(context, "UPTBRN1");
        // The token is created once and then reused, so every later pairing sends the same bytes;
        // it is read back after saving so the sent value is whatever storage actually holds.
        if (TextUtils.isEmpty(randomNumStr)) {
            SecretSaveInPhoneUtil.saveData(context, "UPTBRN1", RandomUtil.getStringRandom(16));
            randomNumStr = SecretSaveInPhoneUtil.getData(context, "UPTBRN1");
        }
        // If storage still returns nothing after saving, the method returns without sending any
        // frame.
        if (TextUtils.isEmpty(randomNumStr)) {
            return;
        }

        // getBytes without a charset uses the platform default, which is UTF-8 on Android, so each
        // character of the random string must encode to a single byte for the 16-byte fit.
        byte[] randomNumStrByte = randomNumStr.getBytes();

        System.arraycopy(randomNumStrByte, 0,userPushButtonByte, 0, randomNumStrByte.length);

        LogDkUtil.d("AppTraceStory", "userPushButtonByte->" + userPushButtonByte);

        List<BleDateFrameBean> code = BleDateFrameBeanUtil.whiteBleData(mContext, userPushButtonByte, CMD.DEVICE_WAITING_USER_PUSH_THE_BUTTON_BY_RANDOM);
        byte[] bytes = ByteUtil.byteMergerAll(code);
        context.intCharacterSend(bytes);
    }

    //查询夜灯的时间 和夜灯的状态
    @ReactMethod
    public void getNightLightTimeAndState() {
        // Wrapped in try so a missing or wrong activity is only printed instead of reaching the
        // React bridge.
        try {
            BleMainActivity context = (BleMainActivity) getCurrentActivity();
            List<BleDateFrameBean> code = BleDateFrameBeanUtil.whiteBleData(mContext, new byte[]{}, CMD.DEVICE_GET_NIGH_LIGHT_TIME_AND_STATE);
            byte[] bytes = ByteUtil.byteMergerAll(code);
            context.intCharacterSend(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置音箱自身 最大音量
    @ReactMethod
    public void settingDeviceMaxVolumeNum(int num) {
        // These three wrappers share DEVICE_MAX_VOLUME_SETTING; the type selects speaker,
        // headphone or query, and settingAndSearchVolum applies the per-target caps.
        settingAndSearchVolum(0, num);
    }

    //设置 平台硬件连接的 Headphone 最大音量
    @ReactMethod
    public void settingHeadPhoneMaxVolumeNum(int num) {
        settingAndSearchVolum(1, num);
    }

    //查询 设备和Headphone 的Max 音量值
    @ReactMethod
    public void findDeviceAndHeadPhoneVolumeNum() {
        settingAndSearchVolum(2, 0);
    }


    @ReactMethod
    public void checkReadAndWritePermissions(Callback callback) {
        // Starts false, so an exception such as a failed activity cast reports no permission.
        boolean isHasReadAndWritePermissions = false;
        try {
            BleMainActivity context = (BleMainActivity) getCurrentActivity();
            //Android 13 (API 33) 以下才需要存储读写权限
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
                //获得写的权限
                int permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                //获得读的权限
                int permission2 = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permission == PackageManager.PERMISSION_GRANTED && permission2 == PackageManager.PERMISSION_GRANTED) {
                    isHasReadAndWritePermissions = true;
                }
            } else {
                isHasReadAndWritePermissions = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean("isHasReadAndWritePermissions", isHasReadAndWritePermissions);
        LogDkUtil.d("AppTraceStory", "isHasReadAndWritePermissions->" + writableMap.toString());
        callback.invoke(writableMap);
    }

    @ReactMethod
    public void requestReadAndWritePermissions() {
        // The request uses code 11, and the system delivers the result to the activity's
        // onRequestPermissionsResult with that code; on API 33 and above an empty array is passed.
        String[] PERMISSION = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,};

        //Android 13 (API 33) 起不再申请存储读写权限
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSION = new String[]{};
        }

        //申请动态权限
        try {
            BleMainActivity context = (BleMainActivity) getCurrentActivity();
            ActivityCompat.requestPermissions(context, PERMISSION, 11);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogDkUtil.d("AppTraceStory", "requestReadAndWritePermissions->");
    }

    //拿到网络情况  RX收集的 存入sp 然后RN获取
    @ReactMethod
    public void getNetWorkState(Callback callback) {
        try {
            BleMainActivity context = (BleMainActivity) getCurrentActivity();
            // Reads a cached flag from shared preferences rather than querying connectivity, so
            // the answer is only as fresh as the last write under "NetworkCallbackState".
            boolean isConnecting = RxRnSPTool.getBoolean(context, "NetworkCallbackState");
            WritableMap writableMap = Arguments.createMap();
            writableMap.putBoolean("isConnecting", isConnecting);
            LogDkUtil.d("AppTraceStory", "getNetWorkState->" + writableMap.toString());
            callback.invoke(writableMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void go2PermissionPage(Callback callback) {
        try {
            BleMainActivity context = (BleMainActivity) getCurrentActivity();
            // The callback reports true as soon as openPermissionPage returns without throwing; it
            // does not mean the user changed anything.
            PermissionUtil.openPermissionPage(context);
            WritableMap writableMap = Arguments.createMap();
            writableMap.putBoolean("go2PermissionPage", true);
            LogDkUtil.d("AppTraceStory", "go2PermissionPage->" + writableMap.toString());
            callback.invoke(writableMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打开pdf文件
    @ReactMethod
    public void openPdfFile(String filePath, Callback callback) {
        BleMainActivity activity = (BleMainActivity) getCurrentActivity();
        WritableMap writableMap = Arguments.createMap();
        try {
            Intent intent;
            File file = new File(filePath);
            //判断路径是否存在文件
            if (file.exists()) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The file is shared through a FileProvider content URI with a read grant, since
                // viewer apps cannot open a private file path; getUriForFile throws when the file
                // lies outside the provider's configured paths.
                Uri pdfUri = FileProvider.getUriForFile(activity, "com.dralarix.companion.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(pdfUri, "application/pdf");
                intent.setDataAndType(pdfUri, "application/pdf");
                // If no installed app handles application/pdf, startActivity throws; the catch
                // below turns that into openPdfFile false with the exception text in msg.
                activity.startActivity(intent);
                writableMap.putBoolean("openPdfFile", true);
            } else {
                writableMap.putBoolean("openPdfFile", false);
                writableMap.putString("msg", "文件不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
            writableMap.putBoolean("openPdfFile", false);
            writableMap.putString("msg", e.toString());
        }
        LogDkUtil.d("AppTraceStory", "openPdfFile->" + writableMap.toString());
        callback.invoke(writableMap);
    }

    /**
     * Payload is {type, value}, where type 0 is speaker, 1 is headphone and any other number is
     * sent as 2.
     */
    public void settingAndSearchVolum(int type, int volueNum) {
        BleMainActivity context = (BleMainActivity) getCurrentActivity();
        byte[] settingVolumByte = new byte[2];

        if (type == 0) {
            settingVolumByte[0] = 0;
        } else if (type == 1) {
            settingVolumByte[0] = 1;
        } else {
            settingVolumByte[0] = 2;
        }

        // The caps are checked in order, so the lower bound only applies when no cap fired: type 0
        // with 20 gives 16, type 1 with 15 gives 12, any type with 0 gives 1, and type 2 with 50
        // stays 50. The query therefore sends {2,1}.
        if (type == 0 && volueNum > 16) {
            volueNum = 16;
        } else if (type == 1 && volueNum > 12) {
            volueNum = 12;
        } else if (volueNum < 1) {
            volueNum = 1;
        }
        settingVolumByte[1] = ByteUtil.intToBytes(volueNum)[0];

        List<BleDateFrameBean> code = BleDateFrameBeanUtil.whiteBleData(mContext, settingVolumByte, CMD.DEVICE_MAX_VOLUME_SETTING);
        byte[] bytes = ByteUtil.byteMergerAll(code);
        context.intCharacterSend(bytes);
    }

    @ReactMethod
    public void checkLocationPermission() {
        try {
            BleMainActivity context = (BleMainActivity) getCurrentActivity();
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
            boolean locationPermission = false;
            int i;
            // With several permissions the flag would reflect only the last one checked; with the
            // single entry here it is that permission's state.
            for (i = 0; i < permissions.length; i++) {
                boolean result = (ContextCompat.checkSelfPermission(context, permissions[i]) == PackageManager.PERMISSION_GRANTED);
                if (result) {
                    Log.d("AppTrace","有定位权限");
                    locationPermission = true;
                } else {
                    Log.d("AppTrace","没有定位权限");
                    locationPermission = false;
                }
            }

            WritableMap writableMap = Arguments.createMap();
            writableMap.putBoolean("locationPermission", locationPermission);
            LogDkUtil.d("AppTrace","locationPermission:" + writableMap.toString());
            // The result goes out as the "onLocationPermissionResult" event instead of a callback,
            // so JS must subscribe before calling.
            RnEventUtil.sendEvent(mContext, "onLocationPermissionResult", writableMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void requestLocationPermission() {
        try {
            BleMainActivity context = (BleMainActivity) getCurrentActivity();
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
            // Request code 5 separates this request's result from the storage request's code 11 in
            // the activity.
            ActivityCompat.requestPermissions(context, permissions, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getPDFFile() {
        try {
            BleMainActivity context = (BleMainActivity) getCurrentActivity();
            InputStream inputStream = null;
            try {
                String destinationPath = context.getFilesDir().getAbsolutePath();
                // Copies the bundled asset into the app's internal files directory, replacing any
                // earlier copy, so JS gets a real file path; the path goes out in the
                // "onPDFFileInfoResult" event.
                inputStream = context.getResources().getAssets().open("kinderlautsprecher.pdf");
                File destinationFile = new File(destinationPath + "/kinderlautsprecher.pdf");
                copyInputStreamToFile(inputStream, destinationFile);
                LogDkUtil.d("AppTrace","FileSize" + destinationFile.getName() + ";" + destinationFile.getTotalSpace());
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("filePath", destinationPath + "/kinderlautsprecher.pdf");
                LogDkUtil.d("AppTrace","getPDFFile:" + writableMap.toString());
                RnEventUtil.sendEvent(mContext, "onPDFFileInfoResult", writableMap);
                inputStream.close();
            } catch (Exception e ) {
                e.printStackTrace();
                Log.d("AppTrace", "Exception" + e.toString());
                // The asset stream is closed on failure too.
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getAudioFile() {
        try {
            BleMainActivity context = (BleMainActivity) getCurrentActivity();
            InputStream inputStream = null;
            try {
                String destinationPath = context.getFilesDir().getAbsolutePath();
                // Same copy-then-notify flow as getPDFFile, reporting the path through the
                // "onAudioFileInfoResult" event.
                inputStream = context.getResources().getAssets().open("testAudio.mp3");
                File destinationFile = new File(destinationPath + "/testAudio.mp3");
                copyInputStreamToFile(inputStream, destinationFile);
                LogDkUtil.d("AppTrace","FileSize" + destinationFile.getName() + ";" + destinationFile.getTotalSpace());
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("filePath", destinationPath + "/testAudio.mp3");
                LogDkUtil.d("AppTrace","getAudioFile:" + writableMap.toString());
                RnEventUtil.sendEvent(mContext, "onAudioFileInfoResult", writableMap);
                inputStream.close();
            } catch (Exception e ) {
                e.printStackTrace();
                Log.d("AppTrace", "Exception" + e.toString());
                // The asset stream is closed on failure too.
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取App版本名
     *
     * @param context 上下文
     * @return 版本名
     */
    public static String getVersionName(Context context) {
        // getPackageInfo returns null when the lookup throws, so these version getters depend on
        // the lookup succeeding.
        return getPackageInfo(context).versionName;
    }


    /**
     * 获取App版本号
     *
     * @param context 上下文
     * @return 版本号
     */
    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Looks up this app's own package; the GET_CONFIGURATIONS flag does not affect the
            // version fields read by the callers.
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }

    /**
     * Streams in 1 KB chunks until read returns -1; try-with-resources closes the output even when
     * a write fails, while the input stream remains the caller's to close.
     */
    private static void copyInputStreamToFile(InputStream inputStream, File file) throws Exception {
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            int read;
            byte[] bytes = new byte[1024];
            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
            outputStream.close();
        }
    }

    @ReactMethod
    public void startRecord(int time) {
        try {
            // Recording needs a BleSsoAesMainActivity in front; any failure, including a wrong
            // activity type, only writes a debug log.
            BleSsoAesMainActivity context = (BleSsoAesMainActivity) getCurrentActivity();
            context.startRecord(time);
        } catch (Exception e) {
            LogDkUtil.d("AppTrace","ReactMethod: startRecord");
        }
    }

    @ReactMethod
    public void stopRecord() {
        try {
            // Same delegation as startRecord; the activity owns the recorder state, so stop, pause
            // and resume act on whatever recording it holds.
            BleSsoAesMainActivity context = (BleSsoAesMainActivity) getCurrentActivity();
            context.stopRecord();
        } catch (Exception e) {
            LogDkUtil.d("AppTrace","ReactMethod: stopRecord");
        }
    }

    @ReactMethod
    public void pauseRecord() {
        try {
            BleSsoAesMainActivity context = (BleSsoAesMainActivity) getCurrentActivity();
            context.pauseRecord();
        } catch (Exception e) {
            LogDkUtil.d("AppTrace","ReactMethod: stopRecord");
        }
    }

    @ReactMethod
    public void resumeRecord() {
        try {
            BleSsoAesMainActivity context = (BleSsoAesMainActivity) getCurrentActivity();
            context.resumeRecord();
        } catch (Exception e) {
            LogDkUtil.d("AppTrace","ReactMethod: stopRecord");
        }
    }


    @ReactMethod
    public void checkDeviceIsRoot(Callback callback) {
        try {
            // Reports RootCheckUtil's result as-is; if anything throws, the callback is never
            // invoked.
            WritableMap writableMap = Arguments.createMap();
            writableMap.putBoolean("isDeviceRooted", RootCheckUtil.isDeviceRooted());
            LogDkUtil.d("AppTraceStory", "RootCheckUtil->" + writableMap.toString());
            callback.invoke(writableMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取网络类型
    @ReactMethod
    public void getNetWorkDetailState() {
        try {
            BleSsoAesMainActivity context = (BleSsoAesMainActivity) getCurrentActivity();
                // Converts the network type to a string and pushes it through the activity's
                // INetWorkStateChange instead of returning it, so JS receives the result through
                // whatever channel that activity uses.
                context.INetWorkStateChange(NetworkUtil.getNetWorkStateString(NetworkUtil.getNetworkType(context)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
