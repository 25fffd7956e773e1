/*
 * Parses uppercase hexadecimal text into bytes, two characters per byte; main is a small
 * demonstration.
 */
package com.util;

/**
 * 转换
 */
public class Zhuanhuan {

    public static byte[] hexStringToByte(String hex) {
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // Each pair must use 0-9 or A-F, and an odd final character is ignored; the last pair
            // "89" of main's input gives 8 << 4 | 9 = 137, stored and printed as -119.
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    private static byte toByte(char c) {
        byte b = (byte) "0123456789ABCDEF".indexOf(c);
        return b;
    }


    public static void main(String[] args) {
        Zhuanhuan zhuanhuan = new Zhuanhuan();
        byte[] a = hexStringToByte("23ff2289");
        System.out.println(a[3]);

    }

}
