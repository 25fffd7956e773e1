/*
 * Drives the Bluetooth flow from JS and then reads the host's recorded EVENT and CALLBACK lines.
 * assertLine only needs some line with the given start anywhere in the log, so neither line order
 * nor trailing fields are checked.
 */
package com.dralarix.companion;

import static org.junit.Assert.assertTrue;

import com.dralarix.companion.host.AppHost;
import com.dralarix.companion.host.SpeakerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

// Find the speaker, connect, see it connected, disconnect; the adapter going off reaches JS.
@RunWith(RobolectricTestRunner.class)
public class BleConnectTest {

    @Test
    public void scansConnectsAndDisconnects() {
        AppHost host = AppHost.start();
        String mac = SpeakerStandIn.MAC;

        host.call("bleConnectModule.bleIntAndScan(5)");
        // The expected scan line is left open after the mac, so extra fields in the scan event do
        // not fail the test.
        assertLine(host, "EVENT onScanningResult {\"onScanState\":\"onScanning\",\"name\":\"" + SpeakerStandIn.NAME + "\",\"mac\":\"" + mac + "\"");

        host.call("bleConnectModule.bleConnect(\"" + mac + "\")");
        assertLine(host, "EVENT onConnectingResult {\"onConnectState\":\"onConnectSuccess\",\"mac\":\"" + mac + "\"");
        host.call("deviceInfoModule.getAllConnectedDevice(\"" + mac + "\", cb)");
        assertLine(host, "CALLBACK deviceInfoModule.getAllConnectedDevice {\"isConnecting\":true}");

        host.call("bleConnectModule.bleDisConnect()");
        assertLine(host, "EVENT onConnectingResult {\"onConnectState\":\"onDisConnected\",\"mac\":\"" + mac + "\"}");

        // speaker.adapterOff is a host command, not a module call; afterwards both the state event
        // and the callback have to report false.
        host.call("speaker.adapterOff()");
        host.call("deviceInfoModule.checkBluetoothIsEnabled(cb)");
        assertLine(host, "EVENT BluetoothStateResult {\"state\":false}");
        assertLine(host, "CALLBACK deviceInfoModule.checkBluetoothIsEnabled {\"BluetoothisEnabled\":false}");
    }

    /**
     * Shared with OtaPairingTest, which imports it statically.
     */
    static void assertLine(AppHost host, String start) {
        List<String> lines = host.lines();
        assertTrue("no line starting with " + start + " in " + lines, lines.stream().anyMatch(l -> l.startsWith(start)));
    }
}
