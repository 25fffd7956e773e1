/*
 * Runs the firmware update and pairing from a connected speaker. connected scans for and connects
 * to SpeakerStandIn.MAC, the speaker.* host commands act for the speaker's side, and count tallies
 * log lines by prefix so the test can show a reply is missing or repeated.
 */
package com.dralarix.companion;

import static com.dralarix.companion.BleConnectTest.assertLine;
import static org.junit.Assert.assertEquals;

import com.dralarix.companion.host.AppHost;
import com.dralarix.companion.host.SpeakerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The offered firmware is installed once confirmed; button and access-id pairing wait for the button.
@RunWith(RobolectricTestRunner.class)
public class OtaPairingTest {

    @Test
    public void updatesFirmwareAndPairsByButton() {
        AppHost host = connected();
        // The same call with 2 answers status 0 before the speaker offers firmware and status 1
        // after it does.
        host.call("deviceInfoModule.settingSpeakerOtaStatus(2)");
        assertLine(host, "EVENT onDeviceOtaUpdateStatus {\"status\":0}"); // nothing offered yet
        host.call("speaker.firmwareOffered(\"V1.1.0.0\")");
        assertLine(host, "EVENT onUpDataFirewareResult {\"isNeedUpData\":true,\"firewareVersion\":\"V1.1.0.0\"}");
        host.call("deviceInfoModule.settingSpeakerOtaStatus(2)");
        assertLine(host, "EVENT onDeviceOtaUpdateStatus {\"status\":1}");
        host.call("deviceInfoModule.confirm2Upgrade()");
        // Only the start of the line is checked, so the fields after upDateFirewareStateInt 2 may
        // vary.
        assertLine(host, "EVENT onDeviceUpDateFireWareStateResult {\"upDateFirewareStateInt\":2");

        host.call("deviceInfoModule.enSureUserPushTheButton()");
        host.call("deviceInfoModule.sendSpeakerAccessIdForPairing()");
        // Both requests stay unanswered until the button is pressed; any reply here would mean
        // pairing went ahead without the button.
        assertEquals(0, count(host, "EVENT onUserPushButtonResult") + count(host, "EVENT onSpeakerAccessIDPairingResult"));
        host.call("speaker.buttonPressed()");
        assertLine(host, "EVENT onUserPushButtonResult {\"userHasPushButton\":true}");
        assertLine(host, "EVENT onSpeakerAccessIDPairingResult {\"isPairing\":true}");
        host.call("deviceInfoModule.sendSpeakerAccessIdForPairing()"); // paired id: no button needed
        // A count of two means the second pairing request was answered at once, without another
        // buttonPressed.
        assertEquals(2, count(host, "EVENT onSpeakerAccessIDPairingResult {\"isPairing\":true}"));
    }

    static AppHost connected() {
        AppHost host = AppHost.start();
        host.call("bleConnectModule.bleIntAndScan(5)");
        host.call("bleConnectModule.bleConnect(\"" + SpeakerStandIn.MAC + "\")");
        return host;
    }

    static long count(AppHost host, String start) {
        return host.lines().stream().filter(l -> l.startsWith(start)).count();
    }
}
