/*
 * Turns one frame into a fixed MTU-sized byte array laid out as frame number, last frame number,
 * data length, data and, in the final byte, a checksum. Bytes between the data and the checksum
 * stay zero.
 */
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
        byte[] frame = new byte[maxMTU];
        //组合帧序号
        frame[1] = (byte) ((frameNum & 0xff00) >> 8);
        // Little-endian 16-bit: frame 258 gives frame[0]=0x02 and frame[1]=0x01.
        frame[0] = (byte) (frameNum & 0xff);
        //组合最后一帧的序号
        frame[3] = (byte) ((lastFrameNum & 0xff00) >> 8);
        frame[2] = (byte) (lastFrameNum & 0xff);
        //数据的长度
        frame[4] = (byte) (getData().length & 0xff);
        //数据
        for (int i = 0; i < getData().length; i++) {
            frame[5 + i] = getData()[i];
        }
        //最后一位赋值为sum校验
        frame[maxMTU - 1] = SumCheckUtil.SumCheck(frame, 1)[0];

        return frame;

    }
}
