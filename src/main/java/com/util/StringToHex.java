package com.util;

public class StringToHex {

    /**
     * One byte per char, the low 8 bits of its code, so "A\u0001" gives {0x41, 0x01}.
     */
    public static byte[] ConvertToASCII(String str) {
        byte[] out = new byte[str.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) str.charAt(i);
        }
        return out;
    }
}
