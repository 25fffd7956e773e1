// Stand-in for the story speaker (a BLE peripheral) under Robolectric's Bluetooth shadows: it
// advertises, accepts the app's connection, exposes service FFFF with FF01 (write) and FF02 (notify),
// reassembles the app's frames, answers each request from simple state with frames in the layout the
// app's response beans parse, and can drop the link or switch the phone's adapter off and on.
package com.dralarix.companion.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.common.CMD;
import com.facebook.react.bridge.ReadableArray;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SpeakerStandIn {
    private static final String TAG = "SpeakerStandIn";
    public static final UUID SERVICE = UUID.fromString("0000FFFF-0000-1000-8000-00805F9B34FB");
    public static final UUID WRITE = UUID.fromString("0000FF01-0000-1000-8000-00805F9B34FB");
    public static final UUID NOTIFY = UUID.fromString("0000FF02-0000-1000-8000-00805F9B34FB");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Address and name of the speaker of the start and the tests (settings speaker.mac, speaker.name). */
    public static final String MAC = System.getProperty("speaker.mac", "A4:C1:38:5E:00:01");
    public static final String NAME = System.getProperty("speaker.name", "Speaker-5E01");

    /** One request kind: gets the payload after the command byte and answers through reply(..). */
    public interface Command {
        void run(byte[] payload);
    }

    public final String mac;
    public String name;
    /** The speaker's LAN address, a setting: -Dspeaker.ip (default 127.0.0.1). */
    public final String ipAddress = System.getProperty("speaker.ip", "127.0.0.1");
    public final String wifiMac = "02:00:00:5E:00:01";

    // state the answers come from
    public int battery = 80, volume = 8, headphoneVolume = 6, maxVolume = 16, maxHeadphoneVolume = 12;
    public long storageKb = 3_500_000;
    public String version = "V1.0.0.0", serialNo = "SPK000000000000000001";
    public int otaStatus = 0;
    public int lightLevel = 3;
    public boolean lightOn = false, lightTimerOn = false, shutdownOn = false;
    public int lightTimerSeconds = 0, shutdownSeconds = 0;
    private long lightTimerStart, shutdownStart;

    /** Every complete request as received: command byte first, then the payload. */
    public final List<byte[]> requests = new ArrayList<>();

    private final Map<Integer, Command> commands = new HashMap<>();
    private SpeakerOta ota;
    private SpeakerPlayer player;
    private SpeakerStories stories;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice device;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic writeChar, notifyChar;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private boolean subscribed;
    private int frameSize = 20;
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private int expectedFrame;

    public SpeakerStandIn(String mac, String name) {
        this.mac = mac;
        this.name = name;
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        writeChar = new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notifyChar = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notifyChar.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(writeChar);
        service.addCharacteristic(notifyChar);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        registerCommands();
        advertise();
    }

    /** The speaker the start and the tests use. */
    public static SpeakerStandIn start() {
        return new SpeakerStandIn(MAC, NAME);
    }

    public boolean isConnected() {
        return gatt != null && subscribed;
    }

    /** Answers cmd with c from now on (replacing an earlier answer). */
    public void on(int cmd, Command c) {
        commands.put(cmd, c);
    }

    // ---- the requests it answers; add a line here for each new command ----

    private void registerCommands() {
        new SpeakerWifi(this); // Wi-Fi list, join, state
        ota = new SpeakerOta(this);
        stories = new SpeakerStories(this);
        player = new SpeakerPlayer(this, stories);
        commands.put(CMD.DEVICE_INFO_KEY, p -> {
            ByteBuffer b = ByteBuffer.allocate(40);
            b.putInt((int) (System.currentTimeMillis() / 1000));              // 0-3 time, big-endian
            b.put((byte) battery).put((byte) volume);                          // 4 battery, 5 volume
            b.put(le32((int) storageKb));                                      // 6-9 free storage, low byte first
            b.put(Arrays.copyOf(version.getBytes(StandardCharsets.US_ASCII), 8));     // 10-17
            b.put(Arrays.copyOf(serialNo.getBytes(StandardCharsets.US_ASCII), 21));   // 18-38
            b.put((byte) otaStatus);                                           // 39
            reply(CMD.RESULT_DEVICE_INFO_INFO, b.array());
        });
        commands.put(CMD.WIFI_DEVICE_SPEACE_INFO, p -> reply(CMD.RESULT_DEVICE_SPACE_INFO, ascii(String.valueOf(storageKb))));
        commands.put(CMD.WIFI_BLE_CHANGE_NAME, p -> {
            name = new String(p, StandardCharsets.UTF_8);
            shadowOf(device).setName(name);
        });
        commands.put(CMD.WIFI_IP_ADDRESS_INFO, p -> reply(CMD.RESULT_WIFI_IP_ADDRESS_INFO, ascii(ipAddress)));
        commands.put(CMD.WIFI_MAC_ADDRESS_INFO, p -> reply(CMD.RESULT_WIFI_MAC_ADDRESS_INFO, ascii(wifiMac)));
        commands.put(CMD.DEVICE_GET_SEND_SOUND_FILE_INFO, p -> reply(CMD.RESULT_DEVICE_GET_SEND_SOUND_FILE_KEY,
                SpeakerFileServer.running().fileKeyReply())); // Key and IV for the LAN file transfer
        commands.put(CMD.DEVICE_VOLUME_UP_OR_DOWN, p -> { // {0 step|1 level|2 headphone step|3 headphone level, value}
            int sub = p[0], v = p[1] & 0xff;
            boolean headphone = sub >= 2;
            int max = headphone ? maxHeadphoneVolume : maxVolume, now = headphone ? headphoneVolume : volume;
            int next = clamp(sub % 2 == 0 ? now + (v == 0 ? -1 : 1) : v, 1, max);
            if (headphone) headphoneVolume = next; else volume = next;
            reply(CMD.RESULT_DEVICE_VOLUME_LEVEL, new byte[]{(byte) (headphone ? 1 : 0), (byte) next});
        });
        commands.put(CMD.DEVICE_MAX_VOLUME_SETTING, p -> { // {0 speaker|1 headphone|2 query, value}
            int v = p[1] & 0xff;
            if (p[0] == 0) { maxVolume = clamp(v, 1, 16); volume = Math.min(volume, maxVolume); }
            if (p[0] == 1) { maxHeadphoneVolume = clamp(v, 1, 12); headphoneVolume = Math.min(headphoneVolume, maxHeadphoneVolume); }
            boolean hp = p[0] == 1;
            reply(CMD.RESULT_MAX_VOLUME_SETTING, new byte[]{(byte) maxVolume, (byte) maxHeadphoneVolume,
                    (byte) (hp ? headphoneVolume : volume), (byte) (hp ? 1 : 0)});
        });
        commands.put(CMD.DEVICE_NIGHT_LIGHT_LEVEL, p -> { // {0 off | 1-5 on at level | 0xFF query}
            if (p[0] == 0) lightOn = false;
            else if (p[0] != (byte) 0xFF) { lightLevel = p[0]; lightOn = true; }
            replyNightLight();
        });
        commands.put(CMD.DEVICE_TIME_2_CLOSE_LIGHT, p -> { // {time (s) big-endian, timer on}
            lightTimerSeconds = ByteBuffer.wrap(p, 0, 4).getInt();
            lightTimerOn = p[4] != 0;
            lightTimerStart = SystemClock.elapsedRealtime();
            replyNightLight();
        });
        commands.put(CMD.DEVICE_GET_NIGH_LIGHT_TIME_AND_STATE, p -> replyNightLight());
        commands.put(CMD.DEVICE_TIME_2_SHUT_DOWN_DEVICE, p -> { // {0} off, {1, time (s) big-endian} on, {2} query
            if (p.length > 0 && p[0] == 0) shutdownOn = false;
            if (p.length >= 5 && p[0] == 1) {
                shutdownSeconds = ByteBuffer.wrap(p, 1, 4).getInt();
                shutdownOn = true;
                shutdownStart = SystemClock.elapsedRealtime();
            }
            int left = shutdownOn ? remaining(shutdownSeconds, shutdownStart) : 0;
            reply(CMD.RESULT_DEVICE_SHUT_DOWN_TIME, ByteBuffer.allocate(9).putInt(shutdownSeconds).putInt(left)
                    .put((byte) (shutdownOn ? 1 : 0)).array());
        });
    }

    /** {level, countdown (s), timer setting (s), light on}; an expired timer has put the light out. */
    private void replyNightLight() {
        int left = lightTimerOn ? remaining(lightTimerSeconds, lightTimerStart) : 0;
        if (lightTimerOn && left == 0) { lightTimerOn = false; lightOn = false; }
        reply(CMD.RESULT_DEVICE_NIGHT_LIGHT_LEVEL, ByteBuffer.allocate(10).put((byte) lightLevel).putInt(left)
                .putInt(lightTimerSeconds).put((byte) (lightOn ? 1 : 0)).array());
    }

    // ---- commands for the calls file (AppHost.register("speaker", ..)) ----

    /** A coin is placed on the speaker: it pushes the coin's NFC id (8 characters or more). */
    public void coinPlaced(String nfcId) {
        reply(CMD.RESULT_NFC_ID_INFO, ascii(nfcId));
        player.coinPlaced(nfcId);
    }

    /** A story is stored on the speaker: its coin, name, section names and their lengths (s). */
    public void addStory(String coin, String name, ReadableArray sections, ReadableArray seconds) {
        stories.add(coin, name, sections, seconds);
    }

    /** The speaker's button is pressed. */
    public void buttonPressed() {
        ota.buttonPressed();
    }

    /** The battery runs low: the speaker pushes its charge as the remark. */
    public void batteryLow(int percent) {
        battery = percent;
        reply(CMD.RESULT_DEVICE_LOW_POWER_REMARK, ascii(String.valueOf(percent)));
    }

    /** A firmware update is available: the speaker pushes its version. */
    public void firmwareOffered(String newVersion) {
        ota.offered = newVersion;
        reply(CMD.RESULT_UP_DATA_FIREWARE, ascii(newVersion));
    }

    /** The phone's Bluetooth goes off: the link drops, then the state broadcast. */
    public void adapterOff() {
        drop();
        shadowOf(adapter).setEnabled(false);
        broadcastState(BluetoothAdapter.STATE_OFF);
    }

    public void adapterOn() {
        shadowOf(adapter).setEnabled(true);
        broadcastState(BluetoothAdapter.STATE_ON);
    }

    /** The speaker goes out of range or off: the app sees the link drop. */
    public void drop() {
        if (gatt == null) return;
        BluetoothGatt g = gatt;
        gatt = null;
        subscribed = false;
        shadowOf(g).notifyDisconnection(mac);
    }

    private void broadcastState(int state) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, state));
    }

    // ---- radio: advertising, connection, frames ----

    private void advertise() {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        ByteBuffer adv = ByteBuffer.allocate(3 + 4 + 2 + n.length);
        adv.put(new byte[]{2, 0x01, 0x06});                   // flags
        adv.put(new byte[]{3, 0x03, (byte) 0xFF, (byte) 0xFF}); // 16-bit service UUID FFFF
        adv.put((byte) (n.length + 1)).put((byte) 0x09).put(n); // complete local name
        ScanResult r = new ScanResult(device, ScanRecord.parseFromBytes(adv.array()), -48, SystemClock.elapsedRealtimeNanos());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(r);
    }

    /** Runs inside the app's connectGatt: offer the service and accept a moment later. */
    private void accept(BluetoothGatt g) {
        gatt = g;
        subscribed = false;
        frameSize = 20;
        ShadowBluetoothGatt sg = shadowOf(g);
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(notifyChar);
        app = sg.getGattCallback();
        sg.setGattCallback(new Tap(app));
        main.post(() -> {
            if (gatt == g) sg.notifyConnection(mac);
        });
    }

    /** One frame written to FF01: check it, collect it, and run the message once its last frame came. */
    private void onFrame(byte[] f) {
        int len = f.length >= 6 ? f[4] & 0xff : -1;
        if (len < 0 || len > f.length - 6 || sum(f, f.length - 1) != f[f.length - 1]) {
            Log.w(TAG, "bad frame dropped");
            return;
        }
        int num = (f[0] & 0xff) | (f[1] & 0xff) << 8, last = (f[2] & 0xff) | (f[3] & 0xff) << 8;
        if (num == 0) incoming.reset();
        else if (num != expectedFrame) { incoming.reset(); expectedFrame = 0; return; } // lost a frame: drop the message
        incoming.write(f, 5, len);
        expectedFrame = num + 1;
        if (num < last) return;
        expectedFrame = 0;
        byte[] msg = incoming.toByteArray();
        incoming.reset();
        if (msg.length == 0) return;
        requests.add(msg);
        Command c = commands.get(msg[0] & 0xff);
        if (c == null) {
            Log.w(TAG, "no answer for command 0x" + Integer.toHexString(msg[0] & 0xff));
            return;
        }
        byte[] payload = Arrays.copyOfRange(msg, 1, msg.length);
        main.post(() -> {
            try {
                c.run(payload);
            } catch (RuntimeException e) { // a short payload: a real speaker would ignore it too
                Log.w(TAG, "request 0x" + Integer.toHexString(msg[0] & 0xff) + " not understood: " + e);
            }
        });
    }

    /** Sends cmd + content to the app as notifications, split into frames like the app's own. */
    public void reply(int cmd, byte[] content) {
        if (!isConnected()) return;
        byte[] msg = new byte[content.length + 1];
        msg[0] = (byte) cmd;
        System.arraycopy(content, 0, msg, 1, content.length);
        int per = frameSize - 6, last = Math.max(0, (msg.length + per - 1) / per - 1);
        for (int i = 0; i <= last; i++) {
            int from = i * per, n = Math.min(per, msg.length - from);
            byte[] f = new byte[frameSize];
            f[0] = (byte) i; f[1] = (byte) (i >> 8); f[2] = (byte) last; f[3] = (byte) (last >> 8);
            f[4] = (byte) n;
            System.arraycopy(msg, from, f, 5, n);
            f[frameSize - 1] = sum(f, frameSize - 1);
            notifyChar.setValue(f);
            app.onCharacteristicChanged(gatt, notifyChar, f);
        }
    }

    private static byte sum(byte[] b, int n) {
        int s = 0;
        for (int i = 0; i < n; i++) s += b[i] & 0xff;
        return (byte) s;
    }

    private static byte[] le32(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private static int remaining(int seconds, long start) {
        return (int) Math.max(0, seconds - (SystemClock.elapsedRealtime() - start) / 1000);
    }

    /** Wraps the app's gatt callback: sees MTU, subscription and every written frame, forwards all. */
    private class Tap extends BluetoothGattCallback {
        private final BluetoothGattCallback d;

        Tap(BluetoothGattCallback d) {
            this.d = d;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && gatt == g) { gatt = null; subscribed = false; }
            d.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            d.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) frameSize = Math.min(mtu - 3, 255 + 6);
            d.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor x, int status) {
            if (CCCD.equals(x.getUuid())) subscribed = true;
            d.onDescriptorWrite(g, x, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (WRITE.equals(c.getUuid()) && c.getValue() != null) onFrame(c.getValue().clone());
            d.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] v) {
            d.onCharacteristicChanged(g, c, v);
        }
    }
}
