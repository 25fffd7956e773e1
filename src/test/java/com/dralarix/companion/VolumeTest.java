package com.dralarix.companion;

import static com.dralarix.companion.BleConnectTest.assertLine;

import com.dralarix.companion.host.AppHost;
import com.dralarix.companion.host.SpeakerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Volume and max volumes set on the speaker come back from it.
@RunWith(RobolectricTestRunner.class)
public class VolumeTest {

    @Test
    public void setsAndReadsVolumes() {
        AppHost host = AppHost.start();
        host.call("bleConnectModule.bleIntAndScan(5)");
        host.call("bleConnectModule.bleConnect(\"" + SpeakerStandIn.MAC + "\")");

        host.call("deviceInfoModule.setDeviceVolumeLevel(7)");
        assertLine(host, "EVENT onDeviceVolumeResult {\"soundCode\":0,\"soundDevice\":\"音箱\",\"soundVolume\":7}");
        host.call("deviceInfoModule.setDeviceVolumeUpOrDown(1)");
        // setDeviceVolumeUpOrDown(1) raises the level by one step here, from 7 to 8.
        assertLine(host, "EVENT onDeviceVolumeResult {\"soundCode\":0,\"soundDevice\":\"音箱\",\"soundVolume\":8}");
        host.call("deviceInfoModule.setHeadPhonesVolumeLevel(20)");
        // The test expects the requested 20 to come back as 12, the same number later reported as
        // DeviceHeadPhoneMaxVolume.
        assertLine(host, "EVENT onDeviceVolumeResult {\"soundCode\":1,\"soundDevice\":\"耳机\",\"soundVolume\":12}");

        host.call("deviceInfoModule.settingDeviceMaxVolumeNum(5)");
        host.call("deviceInfoModule.findDeviceAndHeadPhoneVolumeNum()");
        // DeviceCurrentVolume follows the new maximum down from 8 to 5, and DeviceOrHeadPhoneCode
        // 0 matches the soundCode of the speaker lines above.
        assertLine(host, "EVENT onDeviceDeviceAndHeadPhoneMaxVolumeResult {\"DeviceMaxVolume\":5,\"DeviceHeadPhoneMaxVolume\":12,\"DeviceCurrentVolume\":5,\"DeviceOrHeadPhoneCode\":0}");
    }
}
