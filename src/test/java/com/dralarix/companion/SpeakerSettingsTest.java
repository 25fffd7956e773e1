/*
 * Checks speaker settings made through the app's modules: the BLE name, speaker Wi-Fi, phone
 * Wi-Fi, device info, night light and shutdown timer. Each test starts by scanning and connecting
 * to the speaker at SpeakerStandIn.MAC. The call helper notes the output line count, makes one
 * script call, and parses the JSON of the newest matching line it produced, so the speaker's
 * answer reflects what earlier calls set.
 */
package com.dralarix.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.dralarix.companion.host.AppHost;
import com.dralarix.companion.host.SpeakerStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

// Speaker settings through the app, the speaker stand-in answering from what it was told.
@RunWith(RobolectricTestRunner.class)
public class SpeakerSettingsTest {
    private AppHost host;

    @Before
    public void connect() {
        host = AppHost.start();
        host.call("bleConnectModule.bleIntAndScan(5)");
        host.call("bleConnectModule.bleConnect(\"" + SpeakerStandIn.MAC + "\")");
    }

    // Calls `line` and returns the JSON of the last `head` line that it produced.
    private JSONObject call(String line, String head) throws Exception {
        int mark = host.lines().size();
        host.call(line);
        // Only lines produced by this call are searched, so answers left over from earlier calls
        // are ignored.
        List<String> lines = host.lines().subList(mark, host.lines().size());
        // Searching from the end means the newest matching line wins when a call yields several.
        for (int i = lines.size() - 1; i >= 0; i--) {
            String l = lines.get(i);
            // The JSON starts at the first '{', so a head may include the start of the JSON, as
            // the onScanning head does.
            if (l.startsWith(head)) return new JSONObject(l.substring(l.indexOf('{')));
        }
        throw new AssertionError("no " + head + " after " + line + " in " + lines);
    }

    @Test
    public void renameIsCutTo18AndEmptyNameSendsNothing() throws Exception {
        // "Kinderzimmer-Lautsprecher" is 25 characters; only the first 18, "Kinderzimmer-Lauts",
        // are kept.
        host.call("bleConnectModule.changeBleName(\"Kinderzimmer-Lautsprecher\")");
        // An empty name sends nothing, so the cut name from the line above must survive to the
        // next scan.
        host.call("bleConnectModule.changeBleName(\"\")");
        host.call("bleConnectModule.bleDisConnect()");
        // Disconnecting and scanning again reads the name from the speaker's scan result; the head
        // takes only onScanning results.
        assertEquals("Kinderzimmer-Lauts", call("bleConnectModule.bleIntAndScan(5)",
                "EVENT onScanningResult {\"onScanState\":\"onScanning\"").getString("name"));
    }

    @Test
    public void speakerJoinsTheWifiItWasToldAndPhoneSide() throws Exception {
        assertEquals("[{\"MacName\":\"Wohnzimmer\",\"MacRssi\":\"-41\"},{\"MacName\":\"Nachbar-5G\",\"MacRssi\":\"-67\"},"
                + "{\"MacName\":\"Cafe Gast\",\"MacRssi\":\"-80\"}]", call("wifiOperationModule.getBleWifiListInfo()",
                "EVENT onWifiListInfoResult").getString("WifiListInfo"));
        // The wrong password gives stateCode 5; the join checked below uses a different network
        // and its correct password.
        assertEquals(5, call("wifiOperationModule.connectWifi(\"Wohnzimmer\", \"falsch\")",
                "EVENT onWifiConnectStateResult").getInt("stateCode"));
        host.call("wifiOperationModule.connectWifi(\"Nachbar-5G\", \"geheim123\")");
        JSONObject state = call("wifiOperationModule.getBleWifiStateInfo()", "EVENT onWifiConnectStateResult");
        // The whole object is compared as text, so its keys and values both have to match.
        assertEquals("{\"stateCode\":0,\"stateMsg\":\"连接成功\",\"ssid\":\"Nachbar-5G\"}", state.toString());
        // Only the first 8 characters, "127.0.0.", are compared, so the last part of the address
        // is left open.
        assertEquals("127.0.0.", call("wifiOperationModule.getBleWifiIpAddress()", "EVENT onWifiIpAddressResult")
                .getString("WifiIpAddress").substring(0, 8));
        assertEquals("02:00:00:5E:00:01", call("wifiOperationModule.getBleWifiMacAddress()",
                "EVENT onWifiMacAddressResult").getString("WifiMacAddress"));

        host.call("phoneWifi.join(\"Wohnzimmer\")");
        // The phone's SSID is asked for only after it has joined and location is allowed.
        host.call("phoneWifi.allowLocation()");
        assertEquals("Wohnzimmer", call("wifiOperationModule.getAppSSID()", "EVENT onwifiSsidResult").getString("wifiSsid"));
        host.call("network.connect(\"MOBILE\")"); // mobile data alone is no Wi-Fi
        assertFalse(call("wifiOperationModule.checkWifiConnectState(cb)", "CALLBACK wifiOperationModule.checkWifiConnectState")
                .getBoolean("wifiConnectState"));
        host.call("network.connect(\"WIFI\")");
        assertTrue(call("wifiOperationModule.checkWifiConnectState(cb)", "CALLBACK wifiOperationModule.checkWifiConnectState")
                .getBoolean("wifiConnectState"));
        host.call("wifiOperationModule.openWifiSetting()");
        // openWifiSetting has to start exactly one activity with the system Wi-Fi settings action.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(host.activity()).getNextStartedActivity().getAction());
    }

    @Test
    public void deviceInfoAndSpace() throws Exception {
        // The volume is set first so the info event must report the value that was sent, not a
        // default.
        host.call("deviceInfoModule.setDeviceVolumeLevel(5)");
        JSONObject info = call("deviceInfoModule.getDeviceInfo()", "EVENT onDeviceInfoResult");
        assertEquals(80, info.getInt("battery"));
        assertEquals(5, info.getInt("volume"));
        assertEquals("3500000", info.getString("storage"));
        assertEquals("V1.0.0.0", info.getString("version"));
        assertEquals("SPK000000000000000001", info.getString("snNo"));
        // The timestamp is in seconds and must lie within 60 of the test's own clock.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(info.getString("timestamp"))) < 60);
        assertEquals("3500000", call("deviceInfoModule.getDeviceSpaceSize()", "EVENT onDeviceSpaceResult")
                .getString("DeviceSpace"));
    }

    @Test
    public void nightLight() throws Exception {
        host.call("deviceInfoModule.setNightLightState(4)");
        host.call("deviceInfoModule.setNightLightlevels(2)");
        host.call("deviceInfoModule.setNightLightShutDown(600, true)");
        // Two seconds of idle time let the 600-second countdown run down to the 598 expected
        // below.
        host.idleFor(2000);
        JSONObject light = call("deviceInfoModule.getNightLightTimeAndState()", "EVENT onNightLightLevelResult");
        assertEquals("{\"NightLightLevel\":2,\"CountDownTimer\":598,\"SettingTime\":600,\"LightState\":true}", light.toString());
        host.call("deviceInfoModule.setNightLightState(0)");
        // State 0 switches the light off; getNightLightLevels answers on the same event as the
        // call above.
        assertFalse(call("deviceInfoModule.getNightLightLevels()", "EVENT onNightLightLevelResult").getBoolean("LightState"));
    }

    @Test
    public void shutdownTimer() throws Exception {
        host.call("deviceInfoModule.enableShutDownPowerByTime(1800)");
        // Enabling with 1800 sets both shutDownTime and maxPlayingTime to 1800.
        assertEquals("{\"shutDownTime\":1800,\"maxPlayingTime\":1800,\"isEnable\":true}",
                call("deviceInfoModule.getShutDownPowerTime()", "EVENT onShutDownTimeCurrentResult").toString());
        host.call("deviceInfoModule.disableShutDownPowerByTime()");
        assertFalse(call("deviceInfoModule.getShutDownPowerTime()", "EVENT onShutDownTimeCurrentResult").getBoolean("isEnable"));
    }
}
