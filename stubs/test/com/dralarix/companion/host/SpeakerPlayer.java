// Stand-in for the speaker's player (part of the speaker stand-in): plays the story of the coin
// placed on it, downloading a stock story's audio first, and answers the app's player requests.
package com.dralarix.companion.host;

import com.common.CMD;

import java.io.ByteArrayOutputStream;

final class SpeakerPlayer {
    private static final int PAUSED = 0, PLAYING = 1, NO_COIN = 4;
    private final SpeakerStandIn s;
    private final SpeakerStories lib;
    private SpeakerStories.Story current;
    private int section, state = NO_COIN;

    SpeakerPlayer(SpeakerStandIn s, SpeakerStories lib) {
        this.s = s;
        this.lib = lib;
        s.on(CMD.DEVICE_PLAY_STATE, p -> { // {place in the file list, play state, download state, custom story}
            boolean on = playing();
            s.reply(CMD.RESULT_DEVICE_PLAY_STATE, new byte[]{(byte) (lib.stories.indexOf(current) + 1), (byte) state,
                    (byte) (on ? current.sections.get(section - 1).state : 0), (byte) (on && current.coin.contains("C") ? 1 : 0)});
        });
        s.on(CMD.DEVICE_PLAY_OPERATION, p -> { // {0 pause | 1 play}
            if (playing()) state = p[0] == 0 ? PAUSED : PLAYING;
            pushState();
        });
        s.on(CMD.DEVICE_PLAY_CHAPTER, p -> {
            int n = p[0] & 0xff;
            if (playing() && n >= 1 && n <= current.sections.size()) { section = n; state = PLAYING; }
            pushState();
        });
        s.on(CMD.DEVICE_PLAY_LIST, p -> {
            lib.sendKey();
            s.reply(CMD.RESULT_DEVICE_FILE_LIST, lib.fileList());
        });
        s.on(CMD.DEVICE_GET_PLAYING_STATE_AND_INFO, p -> { // "coin:{section, state}:name|1-seconds-name|..:{download states}"
            if (!playing()) return; // no story to describe
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.writeBytes(SpeakerStories.utf8(current.coin + ":"));
            b.write(section);
            b.write(state);
            b.writeBytes(SpeakerStories.utf8(":" + info(true) + ":"));
            current.sections.forEach(x -> b.write(x.state));
            lib.sendKey();
            s.reply(CMD.RESULT_GET_PLAYING_STATE_AND_INFO, b.toByteArray());
        });
    }

    /** A coin is put on: its story (downloaded first if needed) starts at section 1. */
    void coinPlaced(String coin) {
        current = lib.byCoin(coin);
        if (current != null && current.sections.stream().anyMatch(x -> x.state != 2)) {
            current.sections.forEach(x -> x.state = x.state == 2 ? 2 : 1);
            pushDownloads();
            current.sections.forEach(x -> x.state = 2);
            pushDownloads();
            s.reply(CMD.RESULT_FRESH_FILE_INFO, new byte[0]);
        }
        section = 1;
        state = current == null ? NO_COIN : PLAYING;
        if (current != null) s.reply(CMD.RESULT_PLAYING_STORY_INFO, SpeakerStories.utf8(info(false)));
        pushState();
    }

    private boolean playing() {
        if (current != null && !lib.stories.contains(current)) current = null; // deleted meanwhile
        if (current == null) state = NO_COIN;
        else section = Math.min(section, current.sections.size());
        return current != null;
    }

    private void pushState() {
        playing();
        s.reply(CMD.RESULT_PLAYING_STATE_INFO, new byte[]{(byte) (current == null ? 0 : section), (byte) state});
    }

    private void pushDownloads() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        current.sections.forEach(x -> b.write(x.state));
        s.reply(CMD.RESULT_DOWN_LOADING_STATE, b.toByteArray());
    }

    /** name|1-name|2-name, with each section's length in seconds after its number when asked. */
    private String info(boolean seconds) {
        StringBuilder t = new StringBuilder(current.name);
        for (int i = 0; i < current.sections.size(); i++) {
            SpeakerStories.Section x = current.sections.get(i);
            t.append('|').append(i + 1).append('-').append(seconds ? x.seconds + "-" : "").append(x.name);
        }
        return t.toString();
    }
}
