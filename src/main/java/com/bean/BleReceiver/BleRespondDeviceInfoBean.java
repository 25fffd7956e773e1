/*
 * Decodes a fixed-layout device status reply in the constructor into timestamp, battery, volume,
 * free storage, firmware version, serial string and OTA flag. sendEventToRN then copies these into
 * a map sent under onDeviceInfoResult. Each field is read only when the content is long enough to
 * hold it, so a short reply leaves the later fields at their declared defaults. The getters and
 * setters expose the same fields to other callers.
 */
package com.bean.BleReceiver;

import android.content.Context;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.zalriNia.sendEventToRNInterface;
import com.dralarix.companion.BleMainActivity;
import com.util.ByteUtil;
import com.util.LogDkUtil;

public class BleRespondDeviceInfoBean extends BleBaseRespondBean implements sendEventToRNInterface {
    public static String CallBackName = "onDeviceInfoResult";

    String deviceInfo = "";

    public BleRespondDeviceInfoBean(Context context, byte[] recData) {
        super(context, recData);
        deviceInfo = getDataString();
        LogDkUtil.d("BleBaseRespondBean", deviceInfo);
        byte[] content = getContentByte();
        if(content.length >= 4) {
            // Bytes 0–3 are handed to bytesToInt in reverse order. The mask keeps the result as an
            // unsigned 32-bit value, so a raw -1 becomes 4294967295 instead of staying negative.
            timestampTem = ByteUtil.bytesToInt(new byte[]{content[3], content[2], content[1], content[0]}, 0);
            timestamp = timestampTem & 0xffffffffL;
        }

        if(content.length >= 5) {
            // Battery is content byte 4 and volume is byte 5, each padded with three zero bytes
            // before conversion.
            battery = ByteUtil.bytesToInt(new byte[]{content[4], 0, 0, 0}, 0);
        }
        if(content.length >= 6) {
            volume = ByteUtil.bytesToInt(new byte[]{content[5], 0, 0, 0}, 0);
        }

        if(content.length >= 10) {
            // Storage uses bytes 6–9 in their received order, unlike the reversed timestamp bytes,
            // and is masked to unsigned in the same way.
            storageTem = ByteUtil.bytesToInt(new byte[]{content[6], content[7], content[8], content[9]}, 0);
            storage = storageTem & 0xffffffffL;
        }

        // The version buffer is always 8 bytes; with content under 18 bytes nothing is copied into
        // it before it is turned into the version string.
        byte[] versionByte = new byte[8];
        if(content.length >= 18){
            System.arraycopy(content, 10, versionByte, 0, 8);
        }

        byte[] snNoByte = new byte[]{};
        try
        {
            // The serial number is the 21 bytes from offset 18; if that copy throws, the catch
            // retries with 20 bytes when the content holds at least 38.
            snNoByte = new byte[21];
            if(content.length >= 38){
                System.arraycopy(content, 18, snNoByte, 0, 21);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if(content.length >= 38) {
                snNoByte = new byte[20];
                System.arraycopy(content, 18, snNoByte, 0, 20);
            }
        }

        // new String(byte[]) decodes with the platform default charset, and any zero bytes left in
        // either buffer stay in the resulting strings as NUL characters.
        version = new String(versionByte);
        snNo = new String(snNoByte);
        try {
            if(content.length >= 39){
                // Byte 39 holding 1 sets otaStatus to 1 and any other value sets 0; any exception
                // here is caught and leaves otaStatus unchanged.
                if (content[39] == 1){
                    otaStatus = 1;
                }else {
                    otaStatus = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogDkUtil.d("DeviceInfoBean", "timestamp" + timestamp);
        LogDkUtil.d("DeviceInfoBean", "battery" + battery);
        LogDkUtil.d("DeviceInfoBean","volume" + volume);
        LogDkUtil.d("DeviceInfoBean","storageContentByte" + storage);
        LogDkUtil.d("bledebug","version" + version);
        LogDkUtil.d("bledebug","snNo" + snNo);
        LogDkUtil.d("bledebug","otaStatus" + otaStatus);
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public static String getCallBackName() {
        return CallBackName;
    }

    public static void setCallBackName(String callBackName) {
        CallBackName = callBackName;
    }

    /**
     * timestampTem and storageTem hold the signed int results, while timestamp and storage hold
     * their unsigned long forms.
     */
    int timestampTem = 0;
    long timestamp = 0; //4字节  模块当前时间戳
    int battery = 0; //1字节  模块当前电池电量
    int volume = 0; //1字节  模块音量大小值

    int storageTem = 0;
    long storage = 0; //4字节  模块当前存储剩余空间
    String version = ""; //8字节 当前固件版本号
    String snNo = ""; //SN号（设备编号 字符串）
    int otaStatus = 0;

    public int getTimestampTem() {
        return timestampTem;
    }

    public void setTimestampTem(int timestampTem) {
        this.timestampTem = timestampTem;
    }

    public long getTimestamp() {
        return timestamp;
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getStorageTem() {
        return storageTem;
    }

    public void setStorageTem(int storageTem) {
        this.storageTem = storageTem;
    }

    public long getStorage() {
        return storage;
    }

    public void setStorage(long storage) {
        this.storage = storage;
    }

    @Override
    public void sendEventToRN(Context context) {
        BleMainActivity mContext = (BleMainActivity) context;
        WritableMap map = Arguments.createMap();

        // timestamp and storage go out as strings because WritableMap has no long setter, and
        // unsigned 32-bit values can exceed int range.
        map.putString("timestamp", String.valueOf(timestamp));
        map.putInt("battery", battery);
        map.putInt("volume", volume);
        map.putString("storage", String.valueOf(storage));
        map.putString("version", version);
        map.putString("snNo", snNo);
        map.putInt("otaStatus", otaStatus);
        sendEvent(mContext, CallBackName, map);
    }
}
