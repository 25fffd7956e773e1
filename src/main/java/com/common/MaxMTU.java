package com.common;

/**
 * Size of one BLE frame in bytes (the ATT payload: negotiated MTU minus 3). Frames are built and
 * written at exactly this size; 20 until a larger MTU is agreed.
 */
public class MaxMTU {
    private static volatile int maxMTU = 20;

    public static int getMaxMTU() {
        return maxMTU;
    }

    public static void setMaxMTU(int mtu) {
        maxMTU = mtu;
    }
}
