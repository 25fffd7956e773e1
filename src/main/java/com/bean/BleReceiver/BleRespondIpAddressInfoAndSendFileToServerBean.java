/*
 * Handles the device's IP-address reply in the AES flow. It records the address in the static
 * BleCommand fields, then at once asks the device for the sound-file info by sending a new command
 * frame. The address is read as a string in the constructor. The send happens only when
 * sendEventToRN runs with a BleSsoAesMainActivity context.
 */
package com.bean.BleReceiver;

import android.content.Context;

import com.bean.BleDateFrameBean;
import com.bean.BleReceiver.base.BleBaseRespondBean;
import com.common.BleCommand;
import com.common.CMD;
import com.zalriNia.sendEventToRNInterface;
import com.dralarix.companion.BleSsoAesMainActivity;
import com.util.BleDateFrameBeanUtil;
import com.util.ByteUtil;
import com.util.LogDkUtil;

import java.util.List;

public class BleRespondIpAddressInfoAndSendFileToServerBean extends BleBaseRespondBean implements sendEventToRNInterface {
    public static String CallBackName = "onWifiIpAddressResult";
    String ipAddress;

    public BleRespondIpAddressInfoAndSendFileToServerBean(Context context, byte[] data) {
        super(context, data);
        ipAddress = this.getDataString();
    }

    @Override
    public void sendEventToRN(Context context) {
        // cmd is reset to 0 and the address stored before the follow-up command goes out, so later
        // readers of BleCommand see this address.
        BleCommand.cmd = 0;
        BleCommand.ipAddress = ipAddress;
        LogDkUtil.d("bleDevSendData", "BleCommand.ipAddress" + BleCommand.ipAddress);
        BleSsoAesMainActivity bleSsoAesMainActivity = (BleSsoAesMainActivity) context;
        int cmd = CMD.DEVICE_GET_SEND_SOUND_FILE_INFO;
        // The payload is empty, so only the command code is framed; the returned frames are merged
        // into one byte array for a single write.
        List<BleDateFrameBean> allDate = BleDateFrameBeanUtil.whiteBleData(context, new byte[]{}, cmd);
        bleSsoAesMainActivity.intCharacterSend(ByteUtil.byteMergerAll(allDate));
    }
}
