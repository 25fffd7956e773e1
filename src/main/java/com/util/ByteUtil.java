/*
 * Collects byte-array helpers: concatenation of arrays or of built frame beans, int conversion to
 * and from four bytes in little-endian and big-endian order, Base64 text, one char per byte, and
 * fitting a BigInteger into exactly 32 bytes.
 */
package com.util;

import com.bean.BleDateFrameBean;

import java.math.BigInteger;
import java.util.Base64;
import java.util.List;

public class ByteUtil {

    /**
     * 合并byte[]数组 （不改变原数组）
     *
     * @param values
     * @return 合并后的数组
     */
    public static byte[] byteMergerAll(byte[]... values) {
        int lengthByte = 0;
        for (int i = 0; i < values.length; i++) {
            // A null element throws a NullPointerException. With no arguments the result is an
            // empty array.
            lengthByte += values[i].length;
        }
        byte[] allByte = new byte[lengthByte];
        int countLength = 0;
        for (int i = 0; i < values.length; i++) {
            byte[] b = values[i];
            System.arraycopy(b, 0, allByte, countLength, b.length);
            countLength += b.length;
        }
        return allByte;
    }

    public static byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        // Writes the value little-endian: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}. intToBytes2
        // gives {0x12, 0x34, 0x56, 0x78}.
        src[3] = (byte) ((value >> 24) & 0xFF);
        src[2] = (byte) ((value >> 16) & 0xFF);
        src[1] = (byte) ((value >> 8) & 0xFF);
        src[0] = (byte) (value & 0xFF);
        return src;
    }

    public static byte[] intToBytes2(int value) {
        byte[] src = new byte[4];
        src[0] = (byte) ((value >> 24) & 0xFF);
        src[1] = (byte) ((value >> 16) & 0xFF);
        src[2] = (byte) ((value >> 8) & 0xFF);
        src[3] = (byte) (value & 0xFF);
        return src;
    }

    public static int bytesToInt(byte[] src, int offset) {
        int value;
        // Reads the four bytes from offset to offset+3 as little-endian. Masking with 0xFF stops
        // sign extension, which would otherwise turn byte 0x80 into 0xFFFFFF80 and spoil the
        // higher bytes.
        value = (src[offset] & 0xFF)
                | ((src[offset + 1] & 0xFF) << 8)
                | ((src[offset + 2] & 0xFF) << 16)
                | ((src[offset + 3] & 0xFF) << 24);
        return value;
    }

    public static int bytesToInt2(byte[] src, int offset) {
        int value;
        // The big-endian counterpart of bytesToInt, and the inverse of intToBytes2.
        value = ((src[offset] & 0xFF) << 24)
                | ((src[offset + 1] & 0xFF) << 16)
                | ((src[offset + 2] & 0xFF) << 8)
                | (src[offset + 3] & 0xFF);
        return value;
    }

    public static byte[] byteMergerAll(List<BleDateFrameBean> bleDateFrameBeans) {
        int lengthByte = 0;
        for (BleDateFrameBean bean : bleDateFrameBeans){
            // buildByetData is called twice per bean, once to size the array and once to copy.
            // Both calls must return the same length, or arraycopy overruns or leaves trailing
            // zeros.
            lengthByte += bean.buildByetData().length;
        }
        byte[] allByte = new byte[lengthByte];
        int countLength = 0;
        for (BleDateFrameBean bean : bleDateFrameBeans){
            byte[] b = bean.buildByetData();
            System.arraycopy(b, 0, allByte, countLength, b.length);
            countLength += b.length;
        }
        return allByte;
    }

    public static String getKeyString(byte[] byte1) {
        String keyString = Base64.getEncoder().encodeToString(byte1);
        return keyString;
    }

    public static String byteToString(byte[] byte1) {
        int len = byte1.length;
        String string = "";
        for (int i = 0; i < len; i++) {
            // Each byte becomes the char with code 0–255, so 0xC3 becomes 'Ã'. The result is
            // rebuilt on each append.
            char c = (char) (byte1[i] & 0xFF);
            string += c;
        }
        return string;
    }
    public static byte[] byteConvert32Bytes(BigInteger bigInteger) {
        if (bigInteger == null) {
            return null;
        }
        byte[] bytes;
        // A positive value with its top bit set gives 33 bytes from toByteArray, and the leading
        // 0x00 sign byte is dropped. Shorter results are left-padded: the value 1 gives 31 zero
        // bytes followed by 0x01.
        if (bigInteger.toByteArray().length == 33) {
            bytes = new byte[32];
            System.arraycopy(bigInteger.toByteArray(), 1, bytes, 0, 32);
        } else if (bigInteger.toByteArray().length == 32) {
            bytes = bigInteger.toByteArray();
        } else {
            bytes = new byte[32];
            for (int i = 0; i < 32 - bigInteger.toByteArray().length; i++) {
                bytes[i] = 0;
            }
            System.arraycopy(bigInteger.toByteArray(), 0, bytes, 32 - bigInteger.toByteArray().length, bigInteger.toByteArray().length);
        }
        return bytes;
    }
}
