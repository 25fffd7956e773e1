// Stand-in for FastBle's BleDevice: a scanned or connected peripheral (device, rssi, advertisement).
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;
    private final String name;

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, String name) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.name = name;
    }

    public BluetoothDevice getDevice() { return device; }

    public String getMac() { return device == null ? null : device.getAddress(); }

    /** The name the system knows (kept current by the stack), else the advertised one. */
    @SuppressWarnings("MissingPermission")
    public String getName() {
        String known = null;
        try { known = device == null ? null : device.getName(); } catch (SecurityException ignored) { }
        return known != null ? known : name;
    }

    public int getRssi() { return rssi; }

    public byte[] getScanRecord() { return scanRecord; }
}
