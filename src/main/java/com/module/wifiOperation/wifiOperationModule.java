/*
 * React Native module, registered as "wifiOperationModule", that lets JavaScript query and
 * configure a device's Wi-Fi over BLE and check the phone's own Wi-Fi. Each BLE request builds
 * frames for a CMD code through BleDateFrameBeanUtil.whiteBleData and merges them into one byte
 * array. It sends that array through the current BleMainActivity and then stores a callback name
 * pair in the activity. Results go back to JavaScript as RnEventUtil events or Callback
 * invocations. Every method casts the current activity to BleMainActivity, so it fails outside
 * that activity.
 */
package com.module.wifiOperation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bean.BleDateFrameBean;
import com.bean.BleReceiver.BleRespondIpAddressInfoBean;
import com.bean.BleReceiver.BleRespondWifiConnectBean;
import com.bean.BleReceiver.BleRespondWifiListInfoBean;
import com.bean.BleReceiver.BleRespondWifiMACInfoBean;
import com.common.BleCommand;
import com.common.CMD;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.dralarix.companion.BleMainActivity;
import com.util.BleDateFrameBeanUtil;
import com.util.ByteUtil;
import com.util.LogDkUtil;
import com.util.RnEventUtil;
import com.util.WifiSsidUtil;

import java.util.ArrayList;
import java.util.List;

public class wifiOperationModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext mContext;

    public wifiOperationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return "wifiOperationModule";
    }

    @ReactMethod
    public void getBleWifiIpAddress(){

        // Only this request resets the shared static BleCommand.cmd to 0 before sending.
        BleCommand.cmd=0;
        BleMainActivity activity = (BleMainActivity) getCurrentActivity();
        // The payload is empty; the CMD code alone selects the request.
        List<BleDateFrameBean> data = BleDateFrameBeanUtil.whiteBleData(mContext, new byte[]{}, CMD.WIFI_IP_ADDRESS_INFO);
        byte[] sendData = ByteUtil.byteMergerAll(data);
        activity.intCharacterSend(sendData);

        // Stores the key CallBackName + "Listener" with the value CallBackName in the activity's
        // map, after the frames are sent.
        activity.setCallBackHashMap(BleRespondIpAddressInfoBean.CallBackName + "Listener", BleRespondIpAddressInfoBean.CallBackName);
    }

    @ReactMethod
    public void getBleWifiMacAddress(){
        BleMainActivity activity = (BleMainActivity) getCurrentActivity();
        List<BleDateFrameBean> data = BleDateFrameBeanUtil.whiteBleData(mContext, new byte[]{}, CMD.WIFI_MAC_ADDRESS_INFO);
        byte[] sendData = ByteUtil.byteMergerAll(data);
        activity.intCharacterSend(sendData);

        activity.setCallBackHashMap(BleRespondWifiMACInfoBean.CallBackName + "Listener", BleRespondWifiMACInfoBean.CallBackName);
    }

    @ReactMethod
    public void getBleWifiListInfo(){
        BleMainActivity activity = (BleMainActivity) getCurrentActivity();
        List<BleDateFrameBean> data = BleDateFrameBeanUtil.whiteBleData(mContext, new byte[]{}, CMD.WIFI_LIST_INFO);
        byte[] sendData = ByteUtil.byteMergerAll(data);
        activity.intCharacterSend(sendData);

        activity.setCallBackHashMap(BleRespondWifiListInfoBean.CallBackName + "Listener", BleRespondWifiListInfoBean.CallBackName);
    }

    @ReactMethod
    public void getBleWifiStateInfo(){
        BleMainActivity activity = (BleMainActivity) getCurrentActivity();
        // Unlike the other BLE requests here, this one registers no callback name.
        List<BleDateFrameBean> data = BleDateFrameBeanUtil.whiteBleData(mContext, new byte[]{},  CMD.DEVICE_WIFI_CONNECT_STATE_INFO);
        byte[] sendData = ByteUtil.byteMergerAll(data);
        activity.intCharacterSend(sendData);
    }

    /**
     * 连 wifi
     * @param wifiName
     * @param wifiPass
     */
    @ReactMethod
    public void connectWifi(String wifiName,String wifiPass){
        int cmd=CMD.WIFI_CONNECT_INFO;//wifi连接
        // The payload is name and password joined by '/', so "Home" and "pw1" give "Home/pw1",
        // encoded with the platform default charset. A name that contains '/' yields more than one
        // separator.
        String wifiInfo=wifiName+"/"+wifiPass;

        BleMainActivity activity = (BleMainActivity) getCurrentActivity();
        List<BleDateFrameBean> data = BleDateFrameBeanUtil.whiteBleData(mContext, wifiInfo.getBytes(), cmd);
        byte[] sendData = ByteUtil.byteMergerAll(data);
        activity.intCharacterSend(sendData);
        activity.setCallBackHashMap(BleRespondWifiConnectBean.CallBackName + "Listener", BleRespondWifiConnectBean.CallBackName);

    }


    /**
     * 获取ＳＳＩＤ名称
     */
    @ReactMethod
    public void getAppSSID() {
        // Stays empty when the permission is missing.
        String wifiSsid="";
        BleMainActivity activity = (BleMainActivity) getCurrentActivity();

        String[] PERMISSIONS = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        List<String> mPermissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activity, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {//定位权限
            wifiSsid= WifiSsidUtil.getWIFISSID(activity);
        }else {
            mPermissionList.add(PERMISSIONS[0]);
        }
        // The list only gains an entry when fine location is denied, so empty means the SSID was
        // read and can be sent as "onwifiSsidResult".
        if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("wifiSsid", wifiSsid);
            LogDkUtil.d("xianzhiqiang","wifiSsid:"+writableMap.toString());
            RnEventUtil.sendEvent(mContext, "onwifiSsidResult", writableMap);
        }else {
            //请求权限方法
            String[] requestPermissions = mPermissionList.toArray(new String[mPermissionList.size()]);
            // On this path no event is sent; the result of the request, with code 3, goes to the
            // activity.
            ActivityCompat.requestPermissions(activity,requestPermissions, 3);
        }
    }

    /**
     * 检查wifi 网络连接状态 (是否已连接)
     */
    @ReactMethod
    public  void checkWifiConnectState(Callback cb){
        // If anything throws, the error is printed and cb gets false.
        try {
            BleMainActivity activity = (BleMainActivity) getCurrentActivity();
            ConnectivityManager conn = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean wifiConnectState = false;
            // This is true when the active network is Wi-Fi and available. With no active network,
            // or another kind such as mobile data, it is false.
            wifiConnectState = (conn.getActiveNetworkInfo() != null) ? conn.getActiveNetworkInfo().isAvailable() && conn.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI : false;
            WritableMap map = Arguments.createMap();
            map.putBoolean("wifiConnectState", wifiConnectState);
            cb.invoke(map);

        } catch (Exception e) {
            // A null activity or a missing service also ends here, and cb is still invoked exactly
            // once.
            e.printStackTrace();
            WritableMap map = Arguments.createMap();
            map.putBoolean("wifiConnectState", false);
            cb.invoke(map);
        }
    }

    /**
     * 跳转到系统WiFi设置界面,wifi 连接
     */
    @ReactMethod
    public void openWifiSetting(){
        try {
            BleMainActivity activity = (BleMainActivity) getCurrentActivity();
            // Opens the system Wi-Fi settings screen; any failure is only printed, so JavaScript
            // gets no signal.
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
