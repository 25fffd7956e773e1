/*
 * Adds all bytes as unsigned values and returns the sum's low size bytes, most significant first;
 * e.g. 0xFF and 0x02 sum to 257 (0x0101), so size 2 gives {0x01, 0x01}.
 */
package com.util;

public class SumCheckUtil {

    public static byte[] SumCheck(byte[] bytes, int size) {
        byte[] temp = new byte[size];
        long total = 0l;
        for (byte data : bytes) {
            long tt = data;
            if (tt < 0) {
                tt += 256;
            }
            total += tt;
        }

        for (int index = 0; index < size; index++) {
            long stemp = total;
            long ttt = stemp >> 8 * index & 255;
            temp[size - index - 1] = (byte) ttt;
        }
        return temp;
    }

}
