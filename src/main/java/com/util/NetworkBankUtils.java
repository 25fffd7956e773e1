/*
 * The network kinds NetworkUtil reports, where NETWORK_NO means no connected network at all.
 */
package com.util;

public class NetworkBankUtils {

    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_ETHERNET,
        NETWORK_5G,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }
}
