/*
 * Splits an outgoing payload into numbered frames, each carrying at most maxDataSize data bytes.
 * The string route turns each text piece into ASCII bytes. The command route puts the command byte
 * in front of the data. When the "isOnSc" preference is true, it AES-encrypts that combined array
 * with the key from BleBaseRespondBean.getSC, then cuts it into byte pieces. Both routes replace
 * the frames field and return that list, which the caller turns into bytes with buildByetData.
 */
package com.bean;

import android.content.Context;

import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.common.MaxMTU;
import com.util.AesUtils;
import com.util.ByteIntRelationUtil;
import com.util.ByteUtil;
import com.util.DataHelper;
import com.util.LogDkUtil;
import com.util.RxSPTool;
import com.util.StringToHex;
import com.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BleDateBean extends BleDateFrameBean {

    /**
     * Holds only the list from the latest whiteBleData call, because each call builds a new list.
     */
    List<BleDateFrameBean> frames;
    /**
     * The 6 is the frame overhead in buildByetData: 5 header bytes plus 1 checksum byte. With an
     * MTU of 20 this gives 14 data bytes. The value is read once, when the object is created, so a
     * later MTU change only applies through setMaxDataSize.
     */
    int maxDataSize = MaxMTU.getMaxMTU() - 6;


    public int getMaxDataSize() {
        return maxDataSize;
    }

    /**
     * Keep this at no more than the MTU minus 6, or buildByetData writes data past the end of its
     * MTU-sized array.
     */
    public void setMaxDataSize(int maxDataSize) {
        this.maxDataSize = maxDataSize;
    }

    /**
     * 处理写入的数据
     */
    public List<BleDateFrameBean> whiteBleData(String datastr) {
        frames = new ArrayList<>();
        List<String> strList = StringUtil.getStrList(datastr, maxDataSize);
        int index = 0;
        for (String itemStr : strList) {
            byte[] itembyte = StringToHex.ConvertToASCII(itemStr);
            BleDateFrameBean frame = new BleDateFrameBean();
            frame.setData(itembyte);
            // The index of the last frame, not the frame count: 30 bytes at 14 per frame give
            // frames 0, 1 and 2, each with last frame number 2.
            frame.setLastFrameNum(strList.size() - 1);
            // Frame numbers start at 0 and go up by one in the order of the pieces.
            frame.setFrameNum(index);
            frames.add(frame);
            index++;
        }
        return frames;
    }

    /**
     * 处理写入的请求控制码数据以及数据
     */
    public List<BleDateFrameBean> whiteBleData(Context context, int cmd, byte[] setdata) {
        //整型转化成单个字节 addr
        byte cmdByte = ByteIntRelationUtil.intToByte(cmd);
        //拼接转化成单个字节的请求数量到数据byte[]
        byte[] data = ByteUtil.byteMergerAll(new byte[]{cmdByte}, setdata);
        //获取安全密钥

        if (RxSPTool.getBoolean(context, "isOnSc")) {
            // Encryption runs only when the saved "isOnSc" flag is true. The command byte is
            // merged in first, so it is encrypted along with the data.
            LogDkUtil.d("blelog", "加密操作：前数据：\n" + DataHelper.byteArrayToHexaStr(data));
            data = AesUtils.encrypt(data, BleBaseRespondBean.getSC(context));
            LogDkUtil.d("blelog", "加密操作：后数据数据：\n" + DataHelper.byteArrayToHexaStr(data));
            // A null from encrypt becomes an empty array, so the split below still gets an array.
            if (data == null) {
                data = new byte[]{};
            }
        }

        frames = new ArrayList<>();
        byte[][] setByteList = StringUtil.getByteList(data, maxDataSize);
        int index = 0;
        for (byte[] itemData : setByteList) {
            BleDateFrameBean frame = new BleDateFrameBean();
            frame.setData(itemData);
            // Same last-index rule as the string route.
            frame.setLastFrameNum(setByteList.length - 1);
            frame.setFrameNum(index);
            frames.add(frame);
            index++;
        }
        return frames;
    }
}
