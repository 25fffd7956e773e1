package com.common;

/**
 * What sendStoryModule hands to BleSsoAesMainActivity for one LAN transfer: the story folder, the
 * section (chapter) name and the path of the encrypted file; noAesFilePath is the plain original.
 */
public class SendFile2DeviceVo {

    private String storyName;
    private String sectionName;
    private String aesFilePath1path;
    private String noAesFilePath;

    public String getStoryName() {
        return storyName;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getAesFilePath1path() {
        return aesFilePath1path;
    }

    public void setAesFilePath1path(String aesFilePath1path) {
        this.aesFilePath1path = aesFilePath1path;
    }

    public String getNoAesFilePath() {
        return noAesFilePath;
    }
}
