package com.util;

public class ByteIntRelationUtil {

    /**
     * Keeps the low 8 bits: 200 gives (byte) 0xC8.
     */
    public static byte intToByte(int x) {
        return (byte) x;
    }
}
