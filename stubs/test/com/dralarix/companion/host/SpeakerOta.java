// Stand-in for the speaker's firmware update and button pairing (part of the speaker stand-in):
// it updates to the firmware it offered once the app confirms, and waits for its button to be
// pressed before it confirms a button request or pairs with a new access id.
package com.dralarix.companion.host;

import com.common.CMD;

import java.util.Arrays;

final class SpeakerOta {
    private final SpeakerStandIn s;
    /** The firmware version offered (speaker.firmwareOffered), until it is installed. */
    String offered;
    private boolean waitingForButton;
    private byte[] pairedId, pairingId;

    SpeakerOta(SpeakerStandIn s) {
        this.s = s;
        s.on(CMD.TELL_SPEAKERS_OTA_SWITCH_STATUS, p -> { // {0 no other links | 1 others allowed | 2 start}: 1 while updating
            if (p[0] == 2 && offered != null) s.otaStatus = 1;
            s.reply(CMD.TELL_SPEAKERS_OTA_SWITCH_STATUS, new byte[]{(byte) s.otaStatus});
        });
        s.on(CMD.DEVICE_CONFIRM_2_UP_LOAD, p -> { // download (1), then install (2), or fail (3) with nothing offered
            if (offered == null) {
                s.reply(CMD.RESULT_UP_DATA_FIREWARE_FEED_BACK_STATE, new byte[]{3});
                return;
            }
            s.otaStatus = 1;
            s.reply(CMD.RESULT_UP_DATA_FIREWARE_FEED_BACK_STATE, new byte[]{1});
            s.reply(CMD.RESULT_UP_DATA_FIREWARE_FEED_BACK_STATE, new byte[]{2});
            s.version = offered;
            offered = null;
            s.otaStatus = 0;
        });
        s.on(CMD.DEVICE_WAITING_USER_PUSH_THE_BUTTON, p -> waitingForButton = true);
        s.on(CMD.DEVICE_WAITING_USER_PUSH_THE_BUTTON_BY_RANDOM, p -> { // the app's access id: known ones pair at once
            if (Arrays.equals(p, pairedId)) s.reply(CMD.DEVICE_WAITING_USER_PUSH_THE_BUTTON_BY_RANDOM, new byte[]{1});
            else pairingId = p;
        });
    }

    /** The speaker's button is pressed: answers a waiting button request and pairs a waiting access id. */
    void buttonPressed() {
        if (waitingForButton) s.reply(CMD.DEVICE_WAITING_USER_PUSH_THE_BUTTON, new byte[]{1});
        if (pairingId != null) {
            pairedId = pairingId;
            s.reply(CMD.DEVICE_WAITING_USER_PUSH_THE_BUTTON_BY_RANDOM, new byte[]{1});
        }
        waitingForButton = false;
        pairingId = null;
    }
}
