/*
 * Holds two GATT characteristics, one named access and one named send, each with a plain getter
 * and setter. Both start as null.
 */
package com.bean;

import android.bluetooth.BluetoothGattCharacteristic;

public class BluetoothGattCharacteristicBean {
    /**
     * Getters return null until the matching setter is called; nothing here checks the values.
     */
    BluetoothGattCharacteristic characteristicAccess = null;
    BluetoothGattCharacteristic characteristicSend = null;

    public BluetoothGattCharacteristic getCharacteristicAccess() {
        return characteristicAccess;
    }

    public void setCharacteristicAccess(BluetoothGattCharacteristic characteristicAccess) {
        this.characteristicAccess = characteristicAccess;
    }

    public BluetoothGattCharacteristic getCharacteristicSend() {
        return characteristicSend;
    }

    public void setCharacteristicSend(BluetoothGattCharacteristic characteristicSend) {
        this.characteristicSend = characteristicSend;
    }
}
