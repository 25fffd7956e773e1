package com.common;

/**
 * Command codes, the first byte of every BLE message. Requests from the app are 0x01-0x20, replies
 * and pushes from the speaker 0x80 and up. The button, random-number button and OTA-status codes
 * serve both directions: the speaker answers on the request's own code.
 */
public class CMD {
    // ---- app -> speaker ----
    public static final int WIFI_LIST_INFO = 0x01;                          //音箱扫描到的 Wi-Fi 列表
    public static final int WIFI_CONNECT_INFO = 0x02;                       //连接 Wi-Fi："名称/密码"
    public static final int DEVICE_WIFI_CONNECT_STATE_INFO = 0x03;          //Wi-Fi 连接状态
    public static final int WIFI_IP_ADDRESS_INFO = 0x04;                    //音箱 IP 地址
    public static final int WIFI_MAC_ADDRESS_INFO = 0x05;                   //音箱 MAC 地址
    public static final int WIFI_BLE_CHANGE_NAME = 0x06;                    //修改蓝牙名称
    public static final int WIFI_DEVICE_SPEACE_INFO = 0x07;                 //存储空间
    public static final int DEVICE_INFO_KEY = 0x08;                         //设备信息
    public static final int DEVICE_VOLUME_UP_OR_DOWN = 0x09;                //音量：{子命令, 值}
    public static final int DEVICE_MAX_VOLUME_SETTING = 0x0A;               //最大音量：{类型, 值}
    public static final int DEVICE_NIGHT_LIGHT_LEVEL = 0x0B;                //夜灯档位，0xFF 为查询
    public static final int DEVICE_TIME_2_CLOSE_LIGHT = 0x0C;               //夜灯定时关闭
    public static final int DEVICE_GET_NIGH_LIGHT_TIME_AND_STATE = 0x0D;    //夜灯时间与状态
    public static final int DEVICE_TIME_2_SHUT_DOWN_DEVICE = 0x0E;          //定时关机：0 关，1 开+时间，2 查询
    public static final int TELL_SPEAKERS_OTA_SWITCH_STATUS = 0x0F;         //OTA 状态（双向）
    public static final int DEVICE_CONFIRM_2_UP_LOAD = 0x10;                //确认升级
    public static final int DEVICE_WAITING_USER_PUSH_THE_BUTTON = 0x11;     //等待用户按键（双向）
    public static final int DEVICE_WAITING_USER_PUSH_THE_BUTTON_BY_RANDOM = 0x12; //按键配对随机数（双向）
    public static final int DEVICE_PLAY_STATE = 0x13;                       //播放状态
    public static final int DEVICE_PLAY_OPERATION = 0x14;                   //播放/暂停
    public static final int DEVICE_PLAY_LIST = 0x15;                        //播放列表
    public static final int DEVICE_PLAY_CHAPTER = 0x16;                     //播放指定章节
    public static final int DEVICE_GET_PLAYING_STATE_AND_INFO = 0x17;       //播放状态与信息
    public static final int DEVICE_CHANGE_SECTION_SEQUENCE_INFO = 0x18;     //章节排序
    public static final int DEVICE_CHANGE_STORY_NAME_INFO = 0x19;           //故事改名
    public static final int DEVICE_CHANGE_STORY_SECTION_NAME_INFO = 0x1A;   //章节改名
    public static final int DEVICE_GET_STORY_LIST_INFO = 0x1B;              //故事列表
    public static final int DEVICE_DELETE_FILE_STORY_INFO = 0x1C;           //删除故事
    public static final int DEVICE_DELETE_SECTIONS_STORY_INFO = 0x1D;       //删除章节
    public static final int TELL_SPEAKERS_DELETE_MULTIPLE_COINS_AND_CHAPTERS = 0x1E; //删除多本/多集
    public static final int DEVICE_SEND_DEVICE_SOUND_FILE_INFO = 0x1F;      //告知将发送的文件
    public static final int DEVICE_GET_SEND_SOUND_FILE_INFO = 0x20;         //取文件传输密钥

    // ---- speaker -> app: a direct reply is its request's code + 0x80 ----
    public static final int RESULT_WIFI_MAC_LIST_INFO = 0x81;
    public static final int RESULT_WIFI_CONNECT_STATE_INFO = 0x82;          //连接结果，也答 0x03
    public static final int RESULT_WIFI_IP_ADDRESS_INFO = 0x84;
    public static final int RESULT_WIFI_MAC_ADDRESS_INFO = 0x85;
    public static final int RESULT_DEVICE_SPACE_INFO = 0x87;
    public static final int RESULT_DEVICE_INFO_INFO = 0x88;
    public static final int RESULT_DEVICE_VOLUME_LEVEL = 0x89;
    public static final int RESULT_MAX_VOLUME_SETTING = 0x8A;
    public static final int RESULT_DEVICE_NIGHT_LIGHT_LEVEL = 0x8B;         //也答 0x0C、0x0D
    public static final int RESULT_DEVICE_SHUT_DOWN_TIME = 0x8E;
    public static final int RESULT_DEVICE_PLAY_STATE = 0x93;
    public static final int RESULT_DEVICE_FILE_LIST = 0x95;
    public static final int RESULT_GET_PLAYING_STATE_AND_INFO = 0x97;
    public static final int RESULT_CHANGE_SECTION_SEQUENCE_INFO = 0x98;
    public static final int RESULT_CHANGE_STORY_NAME_INFO = 0x99;
    public static final int RESULT_CHANGE_STORY_SECTION_NAME_INFO = 0x9A;
    public static final int RESULT_STORY_LIST_INFO = 0x9B;
    public static final int RESULT_DELETE_DEVICE_STORYS = 0x9C;
    public static final int RESULT_DELETE_SECTIONS_STORY_INFO = 0x9D;
    public static final int RESULT_SPEAKERS_DELETE_MULTIPLE_COINS_AND_CHAPTERS = 0x9E;
    public static final int RESULT_DEVICE_GET_SEND_SOUND_FILE_KEY = 0xA0;
    public static final int RESULT_STORY_LIST_INFO_EMPTY = 0xA1;            //列表为空
    public static final int RESULT_STORY_LIST_INFO_NULL = 0xA2;             //没有列表
    public static final int RESULT_FILE_NAME_KEY_IV = 0xA3;                 //文件名的 AES key 和 IV
    // ---- speaker -> app, pushed (主动上报) ----
    public static final int RESULT_WIFI_CONNECT_STATE_INFO_ZHUDONG = 0xB0;
    public static final int RESULT_GET_PLAYING_STATE_AND_INFO_ZHUDONG = 0xB1;
    public static final int RESULT_PLAYING_STORY_INFO = 0xB2;               //当前音频
    public static final int RESULT_PLAYING_STATE_INFO = 0xB3;               //播放状态
    public static final int RESULT_NFC_ID_INFO = 0xB4;                      //放上的币
    public static final int RESULT_DEVICE_LOW_POWER_REMARK = 0xB5;          //低电量
    public static final int RESULT_UP_DATA_FIREWARE = 0xB6;                 //可升级
    public static final int RESULT_UP_DATA_FIREWARE_FEED_BACK_STATE = 0xB7; //升级状态
    public static final int RESULT_DOWN_LOADING_STATE = 0xB8;               //下载状态
    public static final int RESULT_FRESH_FILE_INFO = 0xB9;                  //文件更新
    // ---- key exchange replies (no request in this app starts one) ----
    public static final int RESULT_DEVICE_PUBLIC_KEY = 0xC0;
    public static final int RESULT_DEVICE_SIGN_THE_KEY = 0xC1;
    public static final int RESULT_APP_SIGN_IS_OK = 0xC2;
}
