/*
 * Splits strings into fixed-length substrings and byte arrays into fixed-size chunks, the last
 * piece holding whatever remains.
 */
package com.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringUtil {
    /**
     * Makes size pieces of length characters, the last taking everything from index * length to
     * the end; size must not reach past the string, or substring throws.
     */
    public static List<String> getStrList(String inputString, int length, int size) {
        List<String> list = new ArrayList<String>();
        for (int index = 0; index < size; index++) {
            if (index == size - 1) {
                list.add(TextUtils.substring(inputString, index * length, inputString.length()));
            } else {
                String childStr = TextUtils.substring(inputString, index * length, (index + 1) * length);
                list.add(childStr);
            }
        }
        return list;
    }

    public static List<String> getStrList(String inputString, int length) {
        // Rounds up: "abcdefg" with length 3 gives 7 / 3 = 2, plus 1 for the remainder, so "abc",
        // "def", "g"; an empty string gives an empty list and length 0 throws ArithmeticException.
        int size = inputString.length() / length;
        if (inputString.length() % length != 0) {
            size += 1;
        }

        return getStrList(inputString, length, size);
    }

    /**
     * 将一个byte数组分割成多个byte数组
     * 如果不能整除，最后剩余的放在下一个数组中
     */
    public static byte[][] getByteList(byte[] bytes, int size) {

        double splitLength = Double.parseDouble(size + "");
        // 10 bytes with size 4 give ceil(2.5) = 3 chunks, [0,4), [4,8) and [8,10), the last cut
        // short at the array end.
        int arrayLength = (int) Math.ceil(bytes.length / splitLength);//用于计算共有多少个小数组
        byte[][] resultBytes = new byte[arrayLength][];

        int from, to;

        for (int i = 0; i < arrayLength; i++) {
            from = (int) (i * splitLength);
            to = (int) (from + splitLength);
            if (to > bytes.length) {
                to = bytes.length;
            }

            resultBytes[i] = Arrays.copyOfRange(bytes, from, to);
        }

        return resultBytes;

    }


}
