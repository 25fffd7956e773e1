package com.bean;

import com.common.MaxMTU;
import com.util.SumCheckUtil;

public class BleDateFrameBean extends BleDateFrameBaseBean {

    /**
     * 获取到拼接之前的byte数据
     */
    public byte[] buildByetData() {

        //获取mtu的长度
        int maxMTU = MaxMTU.getMaxMTU();
        // Layout: bytes 0-1 frame number and bytes 2-3 last frame index, both low byte first. Byte
        // 4 is the data length and data starts at byte 5. Unused bytes stay zero.
        byte[] byteString = new byte[maxMTU];
        //组合帧序号
        byteString[0 + 1] = (byte) ((frameNum & 0xff00) >> (1 * 8));
        byteString[0] = (byte) (frameNum & 0xff);
        //组合最后一帧的序号
        byteString[2 + 1] = (byte) ((frameLength & 0xff00) >> (1 * 8));
        byteString[2] = (byte) (frameLength & 0xff);
        //数据的长度
        byteString[4] = (byte) (getData().length & 0xff);
        //数据
        for (int i = 0; i < getData().length; i++) {
            byteString[5 + i] = getData()[i];
        }
        //最后一位赋值为sum校验
        byteString[maxMTU - 1] = SumCheckUtil.SumCheck(byteString, 1)[0];

        return byteString;

    }
}
