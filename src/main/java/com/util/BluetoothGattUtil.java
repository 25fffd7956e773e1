/*
 * Finds the GATT service of a connected BleDevice through the BleManager of FastBle, then picks
 * the access and send characteristics by the UUIDs in BleServerUUIDS. A missing service or
 * characteristic is reported to JS as an "onConnectingResult" event, through BleEventQueue, with
 * onConnectState "onConnectFaile". The bean is returned in every case, so callers must check both
 * characteristics for null.
 */
package com.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.bean.BluetoothGattCharacteristicBean;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.sellebex.BleServerUUIDS;
import com.facebook.react.bridge.ReactContext;
import com.dralarix.companion.rn.BleEventQueue;

import java.util.List;

import org.json.JSONObject;

/**
 * 蓝牙相关工具类
 */
public class BluetoothGattUtil {


    //根据蓝牙对象，获取蓝牙的服务UUID和特征UUID
    public static BluetoothGattCharacteristicBean findGattCharacteristic(BleDevice mDevice, ReactContext context) {

        //蓝牙的服务UUID和特征UUID
        BluetoothGattCharacteristicBean bean = new BluetoothGattCharacteristicBean();

        // getServices lists only the services that discovery has found, so this must run after
        // service discovery completes.
        BluetoothGatt gatt = BleManager.getInstance().getBluetoothGatt(mDevice);
        List<BluetoothGattService> gattServices = gatt.getServices();
        BluetoothGattService gattService = null;
        for (BluetoothGattService gattService1 : gattServices) {
            // Both sides are compared as UUID strings, which UUID.toString writes in the same
            // lowercase form.
            if (gattService1.getUuid().toString().equals(BleServerUUIDS.mServiceUUID.toString())) {
                gattService = gattService1;
                break;
            }
        }
        if (gattService == null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("onConnectState", "onConnectFaile");
                //提供服务失败
                jsonObject.put("msg", "gattService is null");

                BleEventQueue.enqueue("onConnectingResult", jsonObject.toString());

            } catch (Exception error) {
                error.printStackTrace();
            }
            // Returns early with both characteristics still null.
            return bean;
        }

        List<BluetoothGattCharacteristic> characteristicList = gattService.getCharacteristics();
        // The loop has no break, so if two characteristics share a UUID, the later one replaces
        // the earlier.
        for (BluetoothGattCharacteristic characteristic : characteristicList) {
            if (characteristic.getUuid().toString().equals(BleServerUUIDS.mCharacteristicAccessUUID.toString())) {
                bean.setCharacteristicAccess(characteristic);
            }
            if (characteristic.getUuid().toString().equals(BleServerUUIDS.mCharacteristicSendUUID.toString())) {
                bean.setCharacteristicSend(characteristic);
            }
        }

        if (bean.getCharacteristicAccess() == null || bean.getCharacteristicSend() == null) {
            try {
                String msg = bean.getCharacteristicAccess() == null ? "CharacteristicAccess is not find" : "";
                // If both are missing, the second assignment wins and the message is
                // "CharacteristicSend is not find".
                msg = bean.getCharacteristicSend() == null ? "CharacteristicSend is not find" : msg;

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("onConnectState", "onConnectFaile");
                //提供服务失败
                jsonObject.put("msg", msg);

                BleEventQueue.enqueue("onConnectingResult", jsonObject.toString());

            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        // Returned even when incomplete, after the failure event has been queued.
        return bean;
    }


}
