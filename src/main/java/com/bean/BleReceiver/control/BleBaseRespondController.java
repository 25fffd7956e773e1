/*
 * Turns each incoming byte packet from the device into one typed response bean and, when that bean
 * can forward an event, tells it to do so. dispatcher reads the command code through
 * BleBaseRespondBean.resolveCmd and walks an if/else chain that picks at most one bean class for
 * that code. It builds the bean from the same context and bytes, then calls sendEventToRN on it if
 * the bean implements sendEventToRNInterface. The static BleCommand.cmd field is read as shared
 * state to split one code between two beans. getCmd is a separate helper that derives a code from
 * the first byte of a packet alone.
 */
package com.bean.BleReceiver.control;

import android.content.Context;

import com.bean.BleReceiver.BleRespondAppSignIsOkBean;
import com.bean.BleReceiver.BleRespondChangeSectionSequenceBean;
import com.bean.BleReceiver.BleRespondChangeStoryNameBean;
import com.bean.BleReceiver.BleRespondChangeStorySectionNameBean;
import com.bean.BleReceiver.BleRespondDeviceAndHeadPhoneMaxVolumeBean;
import com.bean.BleReceiver.BleRespondDeviceDeleteMultipleCoinsBean;
import com.bean.BleReceiver.BleRespondDeviceDeleteStorySectionsBean;
import com.bean.BleReceiver.BleRespondDeviceDeleteStorysBean;
import com.bean.BleReceiver.BleRespondDeviceDownLoadingStateBean;
import com.bean.BleReceiver.BleRespondDeviceFileListBean;
import com.bean.BleReceiver.BleRespondDeviceInfoBean;
import com.bean.BleReceiver.BleRespondDevicePlayStateBean;
import com.bean.BleReceiver.BleRespondDevicePublicKeyBean;
import com.bean.BleReceiver.BleRespondDeviceSignKeyBean;
import com.bean.BleReceiver.BleRespondDeviceSpaceBean;
import com.bean.BleReceiver.BleRespondDeviceStoryListInfoBean;
import com.bean.BleReceiver.BleRespondDeviceStoryListInfoNullBean;
import com.bean.BleReceiver.BleRespondDeviceUpDateFireWareStateBean;
import com.bean.BleReceiver.BleRespondFileNameAesKeyAndIvBean;
import com.bean.BleReceiver.BleRespondGetSendWifiFileKeyBean;
import com.bean.BleReceiver.BleRespondIpAddressInfoAndSendFileToServerBean;
import com.bean.BleReceiver.BleRespondIpAddressInfoBean;
import com.bean.BleReceiver.BleRespondLightDeviceLevelBean;
import com.bean.BleReceiver.BleRespondLowPowerRemarkBean;
import com.bean.BleReceiver.BleRespondNFCIDBean;
import com.bean.BleReceiver.BleRespondPlayingStateAndInfoBean;
import com.bean.BleReceiver.BleRespondPlayingStateBean;
import com.bean.BleReceiver.BleRespondPlayingStoryInfoBean;
import com.bean.BleReceiver.BleRespondRefreshFileInfoBean;
import com.bean.BleReceiver.BleRespondShutDownTimeCurrentBean;
import com.bean.BleReceiver.BleRespondSpeakersTellAppOtaStatusBean;
import com.bean.BleReceiver.BleRespondUpDataFirewareBean;
import com.bean.BleReceiver.BleRespondUserPushButtonBean;
import com.bean.BleReceiver.BleRespondUserPushButtonByRandRomNumBean;
import com.bean.BleReceiver.BleRespondVolumeBean;
import com.bean.BleReceiver.BleRespondWifiConnectBean;
import com.bean.BleReceiver.BleRespondWifiListInfoBean;
import com.bean.BleReceiver.BleRespondWifiMACInfoBean;
import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.common.BleCommand;
import com.common.CMD;
import com.zalriNia.sendEventToRNInterface;
import com.util.ByteUtil;

/**
 * Has only static methods and no fields, so callers use it without creating an instance.
 */
public class BleBaseRespondController {
    /**
     * Both resolveCmd and every bean constructor receive the same context and the full data array.
     * A code that matches no branch leaves the bean null, and the call then ends without any
     * event.
     */
    public static void dispatcher(Context context, byte[] data){
        // The code is read once and compared with CMD constants by ==. The chain stops at the
        // first match, so if two constants held the same value only the earlier branch would ever
        // run.
        int cmd = BleBaseRespondBean.resolveCmd(context, data);
        BleBaseRespondBean bleBaseRespondBean = null;
        // This test must stay above the plain IP-address branch below, because both test the same
        // code. When BleCommand.cmd is 0x01 the combined bean is built here; for any other
        // BleCommand.cmd value control falls through to BleRespondIpAddressInfoBean. Moving this
        // branch below that one would make it unreachable.
        if(cmd == CMD.RESULT_WIFI_IP_ADDRESS_INFO && BleCommand.cmd == 0x01){
            bleBaseRespondBean = new BleRespondIpAddressInfoAndSendFileToServerBean(context,data);
        }else if(cmd == CMD.RESULT_WIFI_MAC_ADDRESS_INFO){
            bleBaseRespondBean = new BleRespondWifiMACInfoBean(context,data);
        }else if(cmd == CMD.RESULT_WIFI_IP_ADDRESS_INFO){
            bleBaseRespondBean = new BleRespondIpAddressInfoBean(context,data);
        }else if(cmd == CMD.RESULT_DEVICE_PUBLIC_KEY){
            bleBaseRespondBean = new BleRespondDevicePublicKeyBean(context,data);
        }else if(cmd == CMD.RESULT_DEVICE_SIGN_THE_KEY){
            bleBaseRespondBean = new BleRespondDeviceSignKeyBean(context,data);
        }else if(cmd == CMD.RESULT_APP_SIGN_IS_OK){
            bleBaseRespondBean = new BleRespondAppSignIsOkBean(context,data);
        }else if(cmd == CMD.RESULT_WIFI_MAC_LIST_INFO){
            bleBaseRespondBean = new BleRespondWifiListInfoBean(context,data);
        }else if(cmd == CMD.RESULT_DEVICE_INFO_INFO){
            bleBaseRespondBean = new BleRespondDeviceInfoBean(context,data);
        }else if(cmd == CMD.RESULT_WIFI_CONNECT_STATE_INFO || cmd == CMD.RESULT_WIFI_CONNECT_STATE_INFO_ZHUDONG){
            bleBaseRespondBean = new BleRespondWifiConnectBean(context,data);
        }else if(cmd == CMD.RESULT_PLAYING_STORY_INFO){   //当前播放的音频的信息
            bleBaseRespondBean = new BleRespondPlayingStoryInfoBean(context,data);
        }else if(cmd == CMD.RESULT_PLAYING_STATE_INFO){ //播放状态
            bleBaseRespondBean = new BleRespondPlayingStateBean(context,data);
        }else if(cmd == CMD.RESULT_NFC_ID_INFO){
            bleBaseRespondBean = new BleRespondNFCIDBean(context,data);
        }else if(cmd == CMD.RESULT_DEVICE_VOLUME_LEVEL){  //音量
            bleBaseRespondBean = new BleRespondVolumeBean(context,data);
        }else if(cmd == CMD.RESULT_DEVICE_GET_SEND_SOUND_FILE_KEY){
            //wifi发送文件  从音箱取key给APP
            bleBaseRespondBean = new BleRespondGetSendWifiFileKeyBean(context,data);
        }else if(cmd == CMD.RESULT_DEVICE_FILE_LIST){
            //文件列表
            bleBaseRespondBean = new BleRespondDeviceFileListBean(context,data);
        }else if(cmd == CMD.RESULT_DEVICE_SHUT_DOWN_TIME){
            //定时关机 当前设置
            bleBaseRespondBean = new BleRespondShutDownTimeCurrentBean(context,data);
        }else if(cmd == CMD.RESULT_DEVICE_NIGHT_LIGHT_LEVEL){
            //夜灯档位
            bleBaseRespondBean = new BleRespondLightDeviceLevelBean(context,data);
        }else if(cmd == CMD.RESULT_DEVICE_LOW_POWER_REMARK){
            //音箱低电量标志位
            bleBaseRespondBean = new BleRespondLowPowerRemarkBean(context,data);
        }else if(cmd == CMD.RESULT_UP_DATA_FIREWARE){
            //可升级状态
            bleBaseRespondBean = new BleRespondUpDataFirewareBean(context,data);
        }else if(cmd == CMD.RESULT_DELETE_DEVICE_STORYS){
            //删除一集或者一本故事
            bleBaseRespondBean = new BleRespondDeviceDeleteStorysBean(context,data);
        }else if(cmd == CMD.RESULT_UP_DATA_FIREWARE_FEED_BACK_STATE){
            //升级信息反馈状态
            bleBaseRespondBean = new BleRespondDeviceUpDateFireWareStateBean(context,data);
        }else if(cmd == CMD.RESULT_DOWN_LOADING_STATE){
            //音箱下载状态
            bleBaseRespondBean = new BleRespondDeviceDownLoadingStateBean(context,data);
        }else if(cmd == CMD.RESULT_FRESH_FILE_INFO){
            //音箱更新文件信息
            bleBaseRespondBean = new BleRespondRefreshFileInfoBean(context,data);
        }else if(cmd == CMD.RESULT_GET_PLAYING_STATE_AND_INFO || cmd == CMD.RESULT_GET_PLAYING_STATE_AND_INFO_ZHUDONG){
            //获取当前状态信息
            bleBaseRespondBean = new BleRespondPlayingStateAndInfoBean(context,data);
        }else if(cmd == CMD.RESULT_CHANGE_STORY_NAME_INFO){
            //更改故事名称
            bleBaseRespondBean = new BleRespondChangeStoryNameBean(context,data);
        }else if(cmd == CMD.RESULT_CHANGE_SECTION_SEQUENCE_INFO){
            //更改故事集排序
            bleBaseRespondBean = new BleRespondChangeSectionSequenceBean(context,data);
        }else if(cmd == CMD.RESULT_CHANGE_STORY_SECTION_NAME_INFO){
            //更改故事集名字
            bleBaseRespondBean = new BleRespondChangeStorySectionNameBean(context,data);
        }else if(cmd == CMD.RESULT_MAX_VOLUME_SETTING){
            //获取当前音箱最大音量 和耳机最大音量
            bleBaseRespondBean = new BleRespondDeviceAndHeadPhoneMaxVolumeBean(context,data);
        }else if(cmd == CMD.RESULT_FILE_NAME_KEY_IV){
            //文件名的 AES key 和 IV
            bleBaseRespondBean = new BleRespondFileNameAesKeyAndIvBean(context,data);
        }else if(cmd == CMD.DEVICE_WAITING_USER_PUSH_THE_BUTTON){
            //音箱告诉APP等待用户激活
            bleBaseRespondBean = new BleRespondUserPushButtonBean(context,data);
        }else if(cmd == CMD.TELL_SPEAKERS_OTA_SWITCH_STATUS){
            //音箱告诉APP ota升级状态
            bleBaseRespondBean = new BleRespondSpeakersTellAppOtaStatusBean(context,data);
        }else if(cmd == CMD.RESULT_SPEAKERS_DELETE_MULTIPLE_COINS_AND_CHAPTERS){
            //删除多本故事 或者多集故事
            bleBaseRespondBean = new BleRespondDeviceDeleteMultipleCoinsBean(context,data);
        }else if(cmd == CMD.DEVICE_WAITING_USER_PUSH_THE_BUTTON_BY_RANDOM){
            //音箱回复 随机数 按下按钮了
            bleBaseRespondBean = new BleRespondUserPushButtonByRandRomNumBean(context,data);
        }else if(cmd == CMD.RESULT_STORY_LIST_INFO){
            //获取故事列表信息
            bleBaseRespondBean = new BleRespondDeviceStoryListInfoBean(context,data);
        }else if(cmd == CMD.RESULT_STORY_LIST_INFO_EMPTY || cmd == CMD.RESULT_STORY_LIST_INFO_NULL){
            //获取空列表 2种状态 空列表 列表为null
            bleBaseRespondBean = new BleRespondDeviceStoryListInfoNullBean(context,data);
        }else if(cmd == CMD.RESULT_DEVICE_SPACE_INFO){
            // Each branch only constructs a bean, and no branch returns early. Whatever is built
            // reaches the single interface check at the end of the method.
            bleBaseRespondBean = new BleRespondDeviceSpaceBean(context,data);
        }else if(cmd == CMD.RESULT_DEVICE_PLAY_STATE){
            bleBaseRespondBean = new BleRespondDevicePlayStateBean(context,data);
        }else if(cmd == CMD.RESULT_DELETE_SECTIONS_STORY_INFO){
            // This is the last branch of the chain. A new response code needs its own branch here,
            // and its position matters only where it tests a code that an earlier branch also
            // tests, as with the IP-address pair above.
            bleBaseRespondBean = new BleRespondDeviceDeleteStorySectionsBean(context,data);
        }

        // The instanceof test also rejects the null left by an unmatched code. Beans that do not
        // implement the interface are still constructed, but nothing further is done with them
        // here.
        if(bleBaseRespondBean != null && bleBaseRespondBean instanceof sendEventToRNInterface){
            ((sendEventToRNInterface)(bleBaseRespondBean)).sendEventToRN(context);
        }
    }

    /**
     * Builds a 4-byte buffer whose first byte is data[0] and whose other three bytes are zero,
     * then converts it with ByteUtil.bytesToInt from offset 0. The rest of data never affects the
     * result, and the int produced depends on the byte order ByteUtil uses. An empty array throws
     * ArrayIndexOutOfBoundsException at data[0]. dispatcher takes its code from resolveCmd instead
     * of this method.
     */
    public static int getCmd(byte[] data){
        byte[] cmdByte = new byte[4];  //cmd 标志
        cmdByte[0] = data[0];
        int cmd = ByteUtil.bytesToInt(cmdByte,0);
        return cmd;
    }
}
