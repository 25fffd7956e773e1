/*
 * Parses the device's scanned Wi-Fi list from the content after the command byte. That content is
 * decoded as UTF-8 text with entries separated by "|", each entry holding a name and an RSSI
 * separated by "/". The constructor builds a JSONArray of objects, and sendEventToRN sends it
 * serialized as the WifiListInfo string of onWifiListInfoResult.
 */
package com.bean.BleReceiver;

import android.content.Context;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.zalriNia.sendEventToRNInterface;
import com.dralarix.companion.BleMainActivity;
import com.util.LogDkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BleRespondWifiListInfoBean extends BleBaseRespondBean implements sendEventToRNInterface {

    public static String CallBackName = "onWifiListInfoResult";

    byte[] wifiListInfo;

    JSONArray jsonArray;


    public BleRespondWifiListInfoBean(Context mContext, byte[] bytes) {
        super(mContext, bytes);

        // getData returns the same array as the content bytes unless setData has replaced it.
        wifiListInfo = getData();


        String strWifiInfo = "";

        try {

            strWifiInfo = new String(wifiListInfo, "utf-8");
            LogDkUtil.d("WifiListInfoBean2", strWifiInfo);

            //按|截取一组wifi信号
            String[] wifiEntries = strWifiInfo.split("\\|");

            //组合成JSONArray
            jsonArray = new JSONArray();
            for (String s : wifiEntries) {

                // WifiMAC和WifiRSSI是按/分开的
                String[] MACAndRssis = s.split("/");

                JSONObject jsonObject = new JSONObject();
                try {
                    if (MACAndRssis.length > 0) {
                        jsonObject.put("MacName", MACAndRssis[0]);
                    }
                    if (MACAndRssis.length > 1) {
                        jsonObject.put("MacRssi", MACAndRssis[1]);
                    }
                    // An entry such as "/" splits to no elements and is skipped. An empty entry
                    // splits to one empty string and still adds {"MacName":""}.
                    if (MACAndRssis.length > 0) {
                        jsonArray.put(jsonObject);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        LogDkUtil.d("xianzhiqiang", "wifi数据" + jsonArray);

    }

    @Override
    public void sendEventToRN(Context mContext) {

        BleMainActivity mActivity = ((BleMainActivity) mContext);

        WritableMap writableMap = Arguments.createMap();
        // jsonArray is null only if the outer try failed before creating it, for example on null
        // data; the JavaScript side then receives an empty string.
        writableMap.putString("WifiListInfo", jsonArray == null ? "" : jsonArray.toString());

        sendEvent(mActivity, CallBackName, writableMap);

    }
}
