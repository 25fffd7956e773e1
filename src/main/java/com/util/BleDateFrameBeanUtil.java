/*
 * Builds a BleDateBean and returns the BleDateFrameBean frames produced by its whiteBleData, so
 * callers need not create the bean themselves.
 */
package com.util;

import android.content.Context;

import com.bean.BleDateBean;
import com.bean.BleDateFrameBean;

import java.util.List;

public class BleDateFrameBeanUtil {

    public byte[] cmd;
    public String dataString;

    public static List<BleDateFrameBean> whiteBleData(String msg, int webSocketType) {
        BleDateBean bleDateBean = new BleDateBean();

        return bleDateBean.whiteBleData(new String(Character.toChars(webSocketType)) + msg);

    }

    public static List<BleDateFrameBean> whiteBleData(Context context, byte[] cmd, int id) {
        BleDateBean bleDateBean = new BleDateBean();

        return bleDateBean.whiteBleData(context, id, cmd);

    }
}
