// Stand-in for the speaker's Wi-Fi radio (part of the speaker stand-in): it sees a few networks,
// lists them, joins the one the app names when the password fits, and reports that connection.
package com.dralarix.companion.host;

import com.common.CMD;

import java.nio.charset.StandardCharsets;

public class SpeakerWifi {
    /** Networks in the speaker's reach: name, signal (dBm), password. */
    private static final String[][] NEARBY = {
            {"Wohnzimmer", "-41", "sternschnuppe"}, {"Nachbar-5G", "-67", "geheim123"}, {"Cafe Gast", "-80", ""}};
    // state codes of the app's connect-state reply
    private static final int JOINED = 0, DROPPED = 2, WRONG_PASSWORD = 5;

    private final SpeakerStandIn speaker;
    private String ssid = "";
    private int state = DROPPED;

    SpeakerWifi(SpeakerStandIn speaker) {
        this.speaker = speaker;
        speaker.on(CMD.WIFI_LIST_INFO, p -> { // "name/rssi|name/rssi|..."
            StringBuilder list = new StringBuilder();
            for (String[] n : NEARBY) list.append(list.length() > 0 ? "|" : "").append(n[0]).append('/').append(n[1]);
            speaker.reply(CMD.RESULT_WIFI_MAC_LIST_INFO, list.toString().getBytes(StandardCharsets.UTF_8));
        });
        speaker.on(CMD.WIFI_CONNECT_INFO, p -> join(new String(p, StandardCharsets.UTF_8)));
        speaker.on(CMD.DEVICE_WIFI_CONNECT_STATE_INFO, p -> replyState());
    }

    /** "name/password", neither escaped: the name is matched against the networks in reach. */
    private void join(String text) {
        int slash = text.indexOf('/');
        ssid = slash < 0 ? text : text.substring(0, slash);
        state = DROPPED;
        for (String[] n : NEARBY) {
            if (text.startsWith(n[0] + "/")) {
                ssid = n[0];
                state = text.substring(n[0].length() + 1).equals(n[2]) ? JOINED : WRONG_PASSWORD;
            }
        }
        replyState();
    }

    /** {state, network name}. */
    private void replyState() {
        byte[] name = ssid.getBytes(StandardCharsets.UTF_8), b = new byte[name.length + 1];
        b[0] = (byte) state;
        System.arraycopy(name, 0, b, 1, name.length);
        speaker.reply(CMD.RESULT_WIFI_CONNECT_STATE_INFO, b);
    }
}
