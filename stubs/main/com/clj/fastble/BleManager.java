// Stand-in for FastBle's BleManager: a small BLE central over android.bluetooth (scan with
// BluetoothLeScanner, connectGatt + service discovery, MTU, notify, queued split writes, disconnect)
// that keeps its own list of connected devices and posts every callback to the main thread.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings({"MissingPermission", "deprecation"})
public class BleManager {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long CONNECT_TIMEOUT_MS = 10000;
    private static final BleManager INSTANCE = new BleManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig();
    private int splitWriteNum = 20;
    private ScanCallback scanCallback;
    private BleScanCallback bleScanCallback;
    private final Map<String, BleDevice> scanned = new LinkedHashMap<>();
    private final Runnable scanTimeout = this::cancelScan;
    private final Map<String, Link> links = new LinkedHashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        if (app != context) links.clear(); // a new process (under Robolectric: the next test) has no links yet
        context = app;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager m = context == null ? null : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return m != null ? m.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBlueEnable() {
        BluetoothAdapter a = getBluetoothAdapter();
        return a != null && a.isEnabled();
    }

    /** false where the platform refuses (targetSdk 33+ or no permission): ask the user instead. */
    public boolean enableBluetooth() {
        try {
            BluetoothAdapter a = getBluetoothAdapter();
            return a != null && a.enable();
        } catch (SecurityException e) {
            return false;
        }
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config == null ? new BleScanRuleConfig() : config;
    }

    /** Packet size of write(): one packet per characteristic write. */
    public BleManager setSplitWriteNum(int num) {
        if (num > 0) splitWriteNum = num;
        return this;
    }

    // ---- scan ----

    public void scan(BleScanCallback callback) {
        cancelScan();
        BluetoothAdapter a = getBluetoothAdapter();
        BluetoothLeScanner scanner = a != null && a.isEnabled() ? a.getBluetoothLeScanner() : null;
        if (scanner == null) {
            main.post(() -> callback.onScanStarted(false));
            return;
        }
        scanned.clear();
        bleScanCallback = callback;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                main.post(() -> found(this, result));
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult r : results) onScanResult(0, r);
            }

            @Override
            public void onScanFailed(int errorCode) {
                main.post(BleManager.this::cancelScan);
            }
        };
        main.post(() -> callback.onScanStarted(true)); // before the results a scanner may deliver at once
        try {
            // Neither the scan call nor found() applies any name, MAC or service UUID rule from
            // the scan config, only its timeout; FastBle's own BleManager filters scan results by
            // those rules.
            scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
        } catch (RuntimeException e) { // SecurityException without the scan permission
            scanCallback = null;
            main.post(this::cancelScan);
            return;
        }
        if (scanRule.getScanTimeOut() > 0) main.postDelayed(scanTimeout, scanRule.getScanTimeOut());
    }

    private void found(ScanCallback from, ScanResult r) {
        if (from != scanCallback || bleScanCallback == null) return; // late result of a cancelled scan
        String mac = r.getDevice().getAddress();
        if (scanned.containsKey(mac)) return;
        ScanRecord rec = r.getScanRecord();
        BleDevice d = new BleDevice(r.getDevice(), r.getRssi(), rec == null ? null : rec.getBytes(), rec == null ? null : rec.getDeviceName());
        scanned.put(mac, d);
        bleScanCallback.onScanning(d);
    }

    public void cancelScan() {
        main.removeCallbacks(scanTimeout);
        if (scanCallback != null) {
            try {
                BluetoothAdapter a = getBluetoothAdapter();
                BluetoothLeScanner s = a == null ? null : a.getBluetoothLeScanner();
                if (s != null) s.stopScan(scanCallback);
            } catch (RuntimeException ignored) {
                // adapter already off or permission gone: the scan is over anyway
            }
            scanCallback = null;
        }
        BleScanCallback cb = bleScanCallback;
        bleScanCallback = null;
        if (cb != null) {
            List<BleDevice> list = new ArrayList<>(scanned.values());
            main.post(() -> cb.onScanFinished(list));
        }
    }

    // ---- connection ----

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        String m = mac == null ? "" : mac.trim().toUpperCase(Locale.ROOT);
        BluetoothAdapter a = getBluetoothAdapter();
        if (a == null || !a.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(m)) {
            main.post(() -> callback.onConnectFail(new BleDevice(null, 0, null, m), new BleException(-1, "Bluetooth off or bad address " + m)));
            return null;
        }
        Link old = links.get(m);
        if (old != null) { // already connected or connecting: the new callback takes over
            old.gattCallback = callback;
            if (old.connected) main.post(() -> callback.onConnectSuccess(old.device, old.gatt, 0));
            return old.gatt;
        }
        BluetoothDevice d = a.getRemoteDevice(m);
        BleDevice known = scanned.get(m);
        Link link = new Link(known != null ? known : new BleDevice(d, 0, null, null), callback);
        links.put(m, link);
        main.post(callback::onStartConnect);
        try {
            link.gatt = Build.VERSION.SDK_INT >= 23
                    ? d.connectGatt(context, false, link, BluetoothDevice.TRANSPORT_LE)
                    : d.connectGatt(context, false, link);
        } catch (RuntimeException e) {
            link.gatt = null;
        }
        if (link.gatt == null) {
            links.remove(m);
            main.post(() -> callback.onConnectFail(link.device, new BleException(-1, "connectGatt failed")));
            return null;
        }
        main.postDelayed(link.timeout, CONNECT_TIMEOUT_MS);
        return link.gatt;
    }

    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        Link l = device == null ? null : links.get(device.getMac());
        return l == null ? null : l.gatt;
    }

    public boolean isConnected(String mac) {
        Link l = mac == null ? null : links.get(mac);
        return l != null && l.connected;
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        for (Link l : links.values()) if (l.connected) list.add(l.device);
        return list;
    }

    public void disconnect(BleDevice device) {
        Link l = device == null ? null : links.get(device.getMac());
        if (l != null) l.disconnect(true);
    }

    public void disconnectAllDevice() {
        for (Link l : new ArrayList<>(links.values())) l.disconnect(true);
    }

    // ---- MTU, notify, write ----

    public void setMtu(BleDevice device, int mtu, BleMtuChangedCallback callback) {
        Link l = connectedLink(device);
        if (l == null || Build.VERSION.SDK_INT < 21) {
            main.post(() -> callback.onSetMTUFailure(new BleException(-1, "not connected")));
            return;
        }
        l.mtuCallback = callback;
        if (!l.gatt.requestMtu(mtu)) {
            l.mtuCallback = null;
            main.post(() -> callback.onSetMTUFailure(new BleException(-1, "requestMtu refused")));
        }
    }

    public void notify(BleDevice device, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        Link l = connectedLink(device);
        BluetoothGattCharacteristic c = l == null ? null : characteristic(l, serviceUuid, notifyUuid);
        BluetoothGattDescriptor d = c == null ? null : c.getDescriptor(CCCD);
        String why = c == null ? "characteristic not found" : d == null ? "no 0x2902 descriptor"
                : !l.gatt.setCharacteristicNotification(c, true) ? "setCharacteristicNotification failed" : null;
        if (why == null) {
            l.notifyCallback = callback;
            l.notifyUuid = c.getUuid();
            boolean ok;
            if (Build.VERSION.SDK_INT >= 33) {
                ok = l.gatt.writeDescriptor(d, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) == BluetoothStatusCodes.SUCCESS;
            } else {
                d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                ok = l.gatt.writeDescriptor(d);
            }
            if (ok) return;
            why = "writeDescriptor failed";
        }
        String reason = why;
        main.post(() -> callback.onNotifyFailure(new BleException(-1, reason)));
    }

    /** Splits data into packets of setSplitWriteNum bytes and writes them in order, after earlier writes. */
    public void write(BleDevice device, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        Link l = connectedLink(device);
        BluetoothGattCharacteristic c = l == null ? null : characteristic(l, serviceUuid, writeUuid);
        if (c == null || data == null || data.length == 0) {
            main.post(() -> callback.onWriteFailure(new BleException(-1, c == null ? "not connected or characteristic not found" : "no data")));
            return;
        }
        int total = (data.length + splitWriteNum - 1) / splitWriteNum;
        Object batch = new Object();
        for (int i = 0; i < total; i++) {
            byte[] p = Arrays.copyOfRange(data, i * splitWriteNum, Math.min(data.length, (i + 1) * splitWriteNum));
            l.queue.add(new Packet(c, p, i + 1, total, callback, batch));
        }
        if (!l.writing) l.sendHead();
    }

    private Link connectedLink(BleDevice device) {
        Link l = device == null ? null : links.get(device.getMac());
        return l != null && l.connected ? l : null;
    }

    private static BluetoothGattCharacteristic characteristic(Link l, String service, String chr) {
        try {
            BluetoothGattService s = l.gatt.getService(UUID.fromString(service));
            return s == null ? null : s.getCharacteristic(UUID.fromString(chr));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static class Packet {
        final BluetoothGattCharacteristic characteristic;
        final byte[] data;
        final int current, total;
        final BleWriteCallback callback;
        final Object batch; // one write() call

        Packet(BluetoothGattCharacteristic c, byte[] data, int current, int total, BleWriteCallback cb, Object batch) {
            this.characteristic = c;
            this.data = data;
            this.current = current;
            this.total = total;
            this.callback = cb;
            this.batch = batch;
        }
    }

    /** One peripheral: its gatt, state, pending callbacks and write queue. Stack callbacks hop to main. */
    private class Link extends BluetoothGattCallback {
        final BleDevice device;
        BleGattCallback gattCallback;
        BluetoothGatt gatt;
        boolean connected, activeDisconnect, writing;
        BleMtuChangedCallback mtuCallback;
        BleNotifyCallback notifyCallback;
        UUID notifyUuid;
        final ArrayDeque<Packet> queue = new ArrayDeque<>();
        final Runnable timeout;

        Link(BleDevice device, BleGattCallback cb) {
            this.device = device;
            this.gattCallback = cb;
            timeout = () -> {
                if (!connected && links.get(device.getMac()) == this) end(-1, "connect timeout");
            };
        }

        void disconnect(boolean active) {
            activeDisconnect = active;
            if (gatt != null) gatt.disconnect(); // the stack answers with STATE_DISCONNECTED
        }

        /** Link gone: close, forget, and report a drop or a failed connect. */
        void end(int status, String why) {
            main.removeCallbacks(timeout);
            if (links.get(device.getMac()) == this) links.remove(device.getMac());
            boolean was = connected;
            connected = false;
            queue.clear();
            writing = false;
            if (gatt != null) gatt.close();
            if (was) gattCallback.onDisConnected(activeDisconnect, device, gatt, status);
            else gattCallback.onConnectFail(device, new BleException(status, why));
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                main.post(() -> {
                    if (!g.discoverServices()) end(status, "discoverServices failed");
                });
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                main.post(() -> {
                    if (links.get(device.getMac()) == this) end(status, "connection state " + newState + ", status " + status);
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            main.post(() -> {
                if (links.get(device.getMac()) != this || connected) return;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    g.disconnect();
                    end(status, "service discovery failed");
                    return;
                }
                main.removeCallbacks(timeout);
                connected = true;
                gattCallback.onConnectSuccess(device, g, status);
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            main.post(() -> {
                BleMtuChangedCallback cb = mtuCallback;
                mtuCallback = null;
                if (cb == null) return;
                if (status == BluetoothGatt.GATT_SUCCESS) cb.onMtuChanged(mtu);
                else cb.onSetMTUFailure(new BleException(status, "MTU change failed"));
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (!CCCD.equals(d.getUuid())) return;
            main.post(() -> {
                if (notifyCallback == null) return;
                if (status == BluetoothGatt.GATT_SUCCESS) notifyCallback.onNotifySuccess();
                else notifyCallback.onNotifyFailure(new BleException(status, "descriptor write failed"));
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            if (!c.getUuid().equals(notifyUuid) || value == null) return;
            byte[] copy = value.clone();
            main.post(() -> {
                if (notifyCallback != null) notifyCallback.onCharacteristicChanged(copy);
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) { // before API 33
            onCharacteristicChanged(g, c, c.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            main.post(() -> {
                Packet p = queue.poll();
                writing = false;
                if (p == null) return;
                if (status == BluetoothGatt.GATT_SUCCESS) p.callback.onWriteSuccess(p.current, p.total, p.data);
                else failWrite(p, "write status " + status);
                if (!queue.isEmpty()) sendHead();
            });
        }

        void sendHead() {
            while (!queue.isEmpty()) {
                Packet p = queue.peek();
                writing = true;
                boolean ok;
                if (Build.VERSION.SDK_INT >= 33) {
                    ok = gatt.writeCharacteristic(p.characteristic, p.data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) == BluetoothStatusCodes.SUCCESS;
                } else {
                    p.characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    p.characteristic.setValue(p.data);
                    ok = gatt.writeCharacteristic(p.characteristic);
                }
                if (ok) return;
                writing = false;
                queue.poll();
                failWrite(p, "writeCharacteristic refused");
            }
        }

        /** Drops the rest of the failed write() call and reports once. */
        void failWrite(Packet p, String why) {
            queue.removeIf(q -> q.batch == p.batch);
            main.post(() -> p.callback.onWriteFailure(new BleException(-1, why)));
        }
    }
}
