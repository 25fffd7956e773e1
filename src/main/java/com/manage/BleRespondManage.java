/*
 * Reassembles a response sent over BLE as several frames, checks each one and hands the joined
 * payload to BleBaseRespondController.dispatcher. As the code reads it, a frame holds its index in
 * bytes 0-1, the frame count field in bytes 2-3, the payload length in byte 4, the payload from
 * byte 5 and a sum byte at the end. Frames are kept in respondResult until one arrives whose index
 * equals the count field; then the list is checked, dispatched if whole, and cleared.
 */
package com.manage;

import android.content.Context;

import com.bean.BleReceiver.control.BleBaseRespondController;
import com.util.ByteUtil;
import com.util.Logger;
import com.util.SumCheckUtil;

import java.util.ArrayList;
import java.util.List;

public class BleRespondManage {

    List<byte[]> respondResult = new ArrayList<>();//蓝牙数据响应拼包集合

    public void addFrameData(Context context, byte[] frameData){
        // Frames failing the length or sum check are dropped without resetting respondResult, so
        // earlier frames of the message stay queued.
        if(!checkFrameLength(frameData)){
            Logger.d("BleRespondManage", "数据帧长度出错");//帧长度与头部声明不符，不处理该次响应数据，直接丢弃，不拼包
            return;
        }
        if(checkSumIsOk(frameData)){
            if(checkIsLastOneData(frameData)){
                respondResult.add(frameData);
                if(checkDataIsCompete(respondResult,frameData)){
                    BleBaseRespondController.dispatcher(context,makeChildData(respondResult));//响应拼包完成，开始调转对应业务
                }
                // The list is cleared even when frames are missing, so one lost frame discards the
                // whole message.
                respondResult.clear();
            }else{
                respondResult.add(frameData);
            }
        }else{
            Logger.d("BleRespondManage", "校验和出错");//校验和出错，不处理该次响应数据，直接丢弃，不拼包
        }

    }

    /**
     * 校验分页包长度：5字节头部 + 数据 + 1字节校验和
     * @return
     */
    private boolean checkFrameLength(byte[] frameData){
        if(frameData == null || frameData.length < 6){
            return false;
        }
        byte[] dataByte = new byte[4];
        dataByte[0] = frameData[4];
        int dataLength = ByteUtil.bytesToInt(dataByte,0);
        // Five header bytes and one sum byte leave length minus six for payload; a 10-byte frame
        // accepts a declared length of 0 to 4.
        return dataLength >= 0 && dataLength <= frameData.length - 6;
    }

    /**
     * 校验分页包的和校验是否一致,一致的话可以继续拼包，否则丢包不拼
     * @return
     */
    private boolean checkSumIsOk(byte[] frameData){
        byte[] checkDate = new byte[frameData.length-1];
        for (int i = 0; i < checkDate.length; i++) {
            checkDate[i] = frameData[i];
        }
        // The sum covers every byte except the last and is compared with the final byte.
        byte[] sumByte = SumCheckUtil.SumCheck(checkDate,1);
        if(sumByte[0] == frameData[frameData.length-1]){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 检测该分页包集合是否拼包完成
     * @return
     */
    private boolean checkDataIsCompete(List<byte[]> respondResult, byte[] lastFrame){
        byte[] frameCountByte = new byte[4];
        frameCountByte[0] = lastFrame[2];
        frameCountByte[1] = lastFrame[3];
        int frameCount = ByteUtil.bytesToInt(frameCountByte,0);
        // Indices start at 0, so a count field of 2 means frames 0, 1 and 2, and three stored
        // frames are needed.
        if(respondResult.size() == frameCount+1){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 拼包
     * @return
     */
    private byte[] makeChildData(List<byte[]> respondResult){
        List<byte[]> childData = new ArrayList<>();
        //计算拼包数据的总长度
        int allDataLength = 0;
        // Reads the field, which is the same list addFrameData passes in. A first pass sizes the
        // output, and a second copies each payload in arrival order.
        for (byte[] frame : this.respondResult) {
            //第五个byte是当前页的数据长度,将他的十六进制转换为十进制即可
            byte[] dataByte = new byte[4];
            dataByte[0] = frame[4];
            int dataLength = ByteUtil.bytesToInt(dataByte,0);
            allDataLength = allDataLength+dataLength;
        }
        byte[] allDateByte = new byte[allDataLength];//存放拼包数据的数组
        int index = 0;
        for (byte[] frame : this.respondResult) {
            //第五个byte是当前页的数据长度,将他的十六进制转换为十进制即可
            byte[] dataByte = new byte[4];
            dataByte[0] = frame[4];
            int dataLength = ByteUtil.bytesToInt(dataByte,0);
            for(int i=5;i<dataLength+5;i++){
                allDateByte[index] = frame[i];
                index++;
            }
        }
        return allDateByte;
    }

    private boolean checkIsLastOneData(byte[] frameData){
        byte[] thisDataIndexByte = new byte[4];
        byte[] dataCountByte = new byte[4];
        thisDataIndexByte[0] = frameData[0];
        thisDataIndexByte[1] = frameData[1];

        dataCountByte[0] = frameData[2];
        dataCountByte[1] = frameData[3];

        int thisDataIndex = ByteUtil.bytesToInt(thisDataIndexByte,0);
        int dataCount = ByteUtil.bytesToInt(dataCountByte,0);
        if(thisDataIndex == dataCount){
            return true;
        }else {
            return false;
        }
    }
}
