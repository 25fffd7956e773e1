/*
 * Classifies the phone's active network for JS. getNetworkType reads the ConnectivityManager's
 * active NetworkInfo and sorts Wi-Fi and Ethernet by transport type, and mobile links by radio
 * subtype. getNetWorkStateString then turns that enum into the short text JS receives, so the two
 * are used in that order.
 */
package com.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.util.NetworkBankUtils.NetworkType;

public class NetworkUtil {

    /**
     * Type of the active network; NETWORK_NO when nothing is connected.
     */
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so both cases
        // end as NETWORK_NO instead of a NullPointerException.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NetworkType.NETWORK_ETHERNET;
        }
        // Any other transport, such as Bluetooth or VPN, has no subtype table here, so it is
        // reported as NETWORK_UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        // Mobile subtypes are grouped by generation; any subtype not listed, including
        // NETWORK_TYPE_UNKNOWN, falls to the default and gives NETWORK_UNKNOWN.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_5G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkType.NETWORK_2G;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /**
     * The text sent to JS as netWorkState: "WIFI", "ETHERNET", "5G", "4G", "3G", "2G", "UNKNOWN"
     * or "NONE".
     */
    public static String getNetWorkStateString(NetworkType type) {
        if (type == null || type == NetworkType.NETWORK_NO) {
            return "NONE";
        }
        // Strips the enum prefix, so NETWORK_4G becomes "4G" and NETWORK_UNKNOWN becomes
        // "UNKNOWN"; NETWORK_NO is caught above so that it reads "NONE" rather than "NO".
        return type.name().substring("NETWORK_".length());
    }
}
