/*
 * Exposes BLE scan, stop, connect, disconnect and rename to React Native under the name
 * bleConnectModule. Every call except disconnect forwards to the current Activity, which must be a
 * BleMainActivity; disconnect goes straight to BleManager.
 */
package com.module.bleConnect;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.clj.fastble.BleManager;
import com.common.CMD;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.dralarix.companion.BleMainActivity;
import com.util.BleDateFrameBeanUtil;
import com.util.ByteUtil;

/*提供扫描和蓝牙连接的module*/
public class bleConnectModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext mContext;

    public bleConnectModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext= reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "bleConnectModule";
    }

    /*蓝牙初始化和扫描*/
    @ReactMethod
    public void bleIntAndScan(int type) {
        // A null current Activity, or one of another type, makes this cast or the call after it
        // throw.
        BleMainActivity bleMainActivity = (BleMainActivity) getCurrentActivity();
        bleMainActivity.bleScan(type);
    }

    /*蓝牙停止扫描*/
    @ReactMethod
    public void bleStopScan() {
        BleMainActivity bleMainActivity = (BleMainActivity) getCurrentActivity();
        bleMainActivity.bleStopScan();
    }

    /*连接蓝牙*/
    @ReactMethod
    public void bleConnect(String bleMac) {
        BleMainActivity bleMainActivity = (BleMainActivity) getCurrentActivity();
        bleMainActivity.bleConnect(bleMac);
    }

    /*断开蓝牙连接*/
    @ReactMethod
    public void bleDisConnect() {
        BleManager.getInstance().disconnectAllDevice();
    }


    /*修改蓝牙名称*/
    @ReactMethod
    public void changeBleName(String bleName) {

        if (TextUtils.isEmpty(bleName)) {
            return;
        }
        // Truncation counts chars, not bytes: a 21-char name keeps its first 18, and the byte
        // length then depends on the platform default charset used by getBytes.
        if (bleName.length() > 18) {
            bleName = bleName.substring(0, 18);
        }
        BleMainActivity bleMainActivity = (BleMainActivity) getCurrentActivity();
        byte[] bleNamebyte=bleName.getBytes();
        int cmd= CMD.WIFI_BLE_CHANGE_NAME;
        // The name bytes are wrapped for CMD.WIFI_BLE_CHANGE_NAME by whiteBleData, merged into one
        // array and written by intCharacterSend.
        bleMainActivity.intCharacterSend(ByteUtil.byteMergerAll(BleDateFrameBeanUtil.whiteBleData(mContext,bleNamebyte,cmd)));
    }

}
