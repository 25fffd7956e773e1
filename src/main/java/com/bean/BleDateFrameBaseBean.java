package com.bean;

/**
 * One frame: its number, the number of the last frame of the message, and its data bytes.
 */
public class BleDateFrameBaseBean {
    int frameNum;
    int lastFrameNum;
    byte[] data = new byte[]{};

    public int getFrameNum() {
        return frameNum;
    }

    public void setFrameNum(int frameNum) {
        this.frameNum = frameNum;
    }

    public int getLastFrameNum() {
        return lastFrameNum;
    }

    public void setLastFrameNum(int lastFrameNum) {
        this.lastFrameNum = lastFrameNum;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
