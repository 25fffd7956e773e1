/*
 * Base of every BLE response wrapper. The constructor AES-decrypts the raw frame when the stored
 * isOnSc flag is set, splits off byte 0 as the command and keeps the rest as content bytes and an
 * ASCII string. resolveCmd applies the same decryption but reads only the command. sendEvent
 * delivers a subclass's result to React Native directly through the current ReactContext, or else
 * as JSON through BleEventQueue.
 */
package com.bean.BleReceiver.base;

import android.content.Context;

import com.common.KeyAliasName;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dralarix.companion.BleMainActivity;
import com.dralarix.companion.rn.BleEventQueue;
import com.util.AesUtils;
import com.util.ByteUtil;
import com.util.DataHelper;
import com.util.KeyStoreUtil;
import com.util.LogDkUtil;
import com.util.RxSPTool;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;

public class BleBaseRespondBean {

    Context context;
    int cmd ;

    /**
     * Null if the ASCII decoding throws, and subclasses that read it then pass that null along.
     */
    String DataString ;

    //内容
    byte[] data;
    /**
     * data and contentByte begin as the same array. setData replaces only data, so getData and
     * getContentByte can differ afterwards.
     */
    byte[] contentByte;

    public BleBaseRespondBean(Context mContext , byte[] bytes) {

        context = mContext;


        if(RxSPTool.getBoolean(mContext , "isOnSc")){

            LogDkUtil.d("xianzhiqiang" , "解密操作：前数据：\n"+DataHelper.byteArrayToHexaStr(bytes)) ;



            // The key comes from getSC. The decrypted bytes replace the input, so the command and
            // content below come from the plaintext.
            bytes = AesUtils.decrypt(bytes, getSC(mContext)) ;

            LogDkUtil.d("xianzhiqiang" , "解密操作：后数据数据：\n"+DataHelper.byteArrayToHexaStr(bytes)) ;
        }


        // A null or empty frame becomes one zero byte, so parsing continues with the command taken
        // from that byte and an empty content instead of throwing.
        if (bytes == null || bytes.length == 0) {
            bytes = new byte[1];
        }

        // The command byte goes in slot 0 of a zeroed four-byte buffer for ByteUtil.bytesToInt.
        // resolveCmd uses the same conversion, so both give the same command for the same frame.
        byte[] bCmd = new byte[4];
        bCmd[0] = bytes[0];

        cmd = ByteUtil.bytesToInt(bCmd, 0);

        // Everything after byte 0 is content. For example, a five-byte frame gives four content
        // bytes, copied from positions 1 to 4.
        contentByte = new byte[(bytes.length - 1)];

        for (int i = 0; i < contentByte.length; i++) {
            contentByte[i] = bytes[i + 1];
        }

        //内容
        data = contentByte;

        try {
            DataString = new String(data, "ascii");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }
    public byte[] getData() {
        return data;
    }
    public void setData(byte[] data) {
        this.data = data;
    }

    public String getDataString() {
        return DataString;
    }

    public  byte[] getContentByte(){
        return contentByte ;
    }
    public  void setDataString(String dataString) {
        DataString = dataString;
    }

    /**
     * Reads only the command. For null or empty bytes, after any decryption, it returns -1, where
     * the constructor would instead parse one zero byte. It decrypts its own copy of the input, so
     * calling it and then a constructor with the same encrypted frame decrypts twice.
     */
    public static int resolveCmd(Context mContext , byte[] bytes){

        if(RxSPTool.getBoolean(mContext , "isOnSc")){

            LogDkUtil.d("xianzhiqiang" , "解密操作：前数据：\n"+DataHelper.byteArrayToHexaStr(bytes)) ;


            bytes = AesUtils.decrypt(bytes, getSC(mContext)) ;

            LogDkUtil.d("xianzhiqiang" , "解密操作：后数据数据：\n"+DataHelper.byteArrayToHexaStr(bytes)) ;
        }

        if (bytes == null || bytes.length == 0) {
            return -1 ;
        }

        byte[] cmdByte = new byte[4] ;

        cmdByte[0] = bytes[0] ;

        return ByteUtil.bytesToInt(cmdByte ,0 ) ;
    }

    /**
     * Returns the key by reading the hex string stored under "Sk", converting it to bytes and
     * decrypting those with KeyStoreUtil under the PhoneCommonKS alias.
     */
    public static byte[] getSC(Context mContext){

        try {
            String SC = "YOUR_SC_KEY" ;
            byte[] bSC = SC.getBytes("utf-8") ;

        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }


        String encryptedSc = RxSPTool.getString(mContext , "Sk") ;



        return KeyStoreUtil.Decyption(DataHelper.hexaStrToByteArray(encryptedSc) , KeyAliasName.PhoneCommonKS) ;
    }

    


    /**
     * The listener entry named eventName plus "Listener" is removed first, for example
     * onWifiListInfoResultListener. Removal happens even when delivery later fails.
     */
    public void sendEvent(BleMainActivity activity, String eventName, Object obj) {
        activity.removeCallBackHashMap(eventName + "Listener");

        // Emit directly when a React context is available; otherwise fall back to BleEventQueue
        ReactContext reactContext = activity.getCurrentReactContext();
        if (reactContext != null) {
            try {
                reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, obj);
                // Returning here prevents the event from also being queued. An exception from emit
                // falls through to the queue path instead.
                return;
            } catch (Exception e) {
                LogDkUtil.d("BleBaseRespondBean", "sendEvent via ReactContext failed: " + e.getMessage());
            }
        }

        try {
            String jsonStr;
            // A ReadableMap, which includes maps built with Arguments.createMap, is converted key
            // by key. Any other object uses toString, and null becomes "{}".
            if (obj instanceof ReadableMap) {
                jsonStr = convertReadableMapToJson((ReadableMap) obj);
            } else if (obj != null) {
                jsonStr = obj.toString();
            } else {
                jsonStr = "{}";
            }
            BleEventQueue.enqueue(eventName, jsonStr);
            // Only the first 80 characters of the JSON are logged. Math.min keeps shorter strings
            // from throwing.
            LogDkUtil.d("BleBaseRespondBean", "sendEvent via BleEventQueue: " + eventName + " json: " + jsonStr.substring(0, Math.min(80, jsonStr.length())));
        } catch (Exception e) {
            LogDkUtil.d("BleBaseRespondBean", "sendEvent via BleEventQueue failed: " + e.getMessage());
        }
    }

    /**
     * Builds a JSONObject key by key and recurses into nested maps. Any exception at this level
     * turns the whole map into "{}", so a failing nested map becomes an empty object inside its
     * parent.
     */
    private String convertReadableMapToJson(ReadableMap readableMap) {
        try {
            JSONObject json = new JSONObject();
            ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                ReadableType type = readableMap.getType(key);
                switch (type) {
                    case Null:
                        json.put(key, JSONObject.NULL);
                        break;
                    case Boolean:
                        json.put(key, readableMap.getBoolean(key));
                        break;
                    case Number:
                        // Every number is read as a double, since ReadableType has only one Number
                        // type for ints and doubles.
                        json.put(key, readableMap.getDouble(key));
                        break;
                    case String:
                        json.put(key, readableMap.getString(key));
                        break;
                    case Map:
                        json.put(key, new JSONObject(convertReadableMapToJson(readableMap.getMap(key))));
                        break;
                    case Array:
                        // Arrays are rebuilt by parsing the ReadableArray's toString output. If
                        // that text is not valid JSON, the exception makes this whole map "{}".
                        json.put(key, new JSONArray(readableMap.getArray(key).toString()));
                        break;
                }
            }
            return json.toString();
        } catch (Exception e) {
            LogDkUtil.d("BleBaseRespondBean", "convertReadableMapToJson failed: " + e.getMessage());
            return "{}";
        }
    }
}
