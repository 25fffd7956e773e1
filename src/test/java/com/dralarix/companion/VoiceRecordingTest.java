/*
 * Drives voice recording through script calls on an AppHost and checks only the event lines it
 * logs. The first test records two spells of about 1.1 s around a pause and then inspects the
 * resulting file. The second checks that recording is refused before microphone access and that
 * the activity's onPause and onResume pause and resume the recording. Each assertion depends on
 * the recorder having logged its events before it runs, which is why the tests idle the host
 * between calls.
 */
package com.dralarix.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.dralarix.companion.host.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

// Start, pause, resume and stop a recording; the states, elapsed times and an MP3 file reach JS.
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordingTest {

    @Test
    public void recordsMp3WithStatesAndTimes() throws Exception {
        AppHost host = AppHost.start();
        host.call("microphone.allow()");

        host.call("deviceInfoModule.startRecord(60000)");
        host.idleFor(1100);
        host.call("deviceInfoModule.pauseRecord()");
        host.call("deviceInfoModule.resumeRecord()");
        host.idleFor(1100);
        host.call("deviceInfoModule.stopRecord()");
        String result = null;
        // Polls up to 300 times at 20 ms each, about 6 s, because the RecordStateResult line
        // carrying the file can arrive some time after stopRecord; if it never comes, result stays
        // null and the substring call below throws.
        for (int i = 0; i < 300 && result == null; i++) {
            host.idleFor(20);
            result = host.lines().stream().filter(l -> l.startsWith("EVENT RecordStateResult ")).findFirst().orElse(null);
        }

        assertEquals(List.of("{\"state\":\"RECORDING\"}", "{\"state\":\"PAUSE\"}", "{\"state\":\"RECORDING\"}",
                "{\"state\":\"STOP\"}", "{\"state\":\"FINISH\"}"), states(host));
        // Checks only that 1000 is among the logged times, not that it is the last one, so later
        // ticks from the second spell do not affect it.
        assertTrue(host.lines().contains("EVENT RecordTimeResult {\"time\":\"1000\"}"));
        // The JSON payload starts at the first brace, after the event name prefix.
        JSONObject json = new JSONObject(result.substring(result.indexOf('{')));
        assertTrue(json.getBoolean("isSuccess"));
        byte[] mp3 = Files.readAllBytes(new File(json.getString("filePath")).toPath());
        assertTrue(mp3.length > 4000); // about 2 s at 32 kbit/s
        assertTrue((mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xE0) == 0xE0); // an MPEG audio frame header
    }

    // Without the microphone allowed, startRecord asks for it and records nothing; once allowed, a
    // recording paused by the screen leaving the foreground goes on when it comes back, with or
    // without a stop in between.
    @Test
    public void asksForTheMicrophoneAndResumesWhenTheScreenComesBack() {
        AppHost host = AppHost.start();
        host.call("deviceInfoModule.startRecord(60000)");
        host.idleFor(400);
        assertTrue(host.lines().stream().anyMatch(l -> l.startsWith("EVENT RecordStateResult ") && l.contains("\"isSuccess\":false")));
        assertTrue(Arrays.asList(shadowOf(host.activity()).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
        assertTrue(states(host).isEmpty());

        host.call("microphone.allow()");
        host.call("deviceInfoModule.startRecord(60000)");
        host.idleFor(1100);
        host.activity().onPause();
        host.activity().onResume();
        host.idle();
        assertEquals(List.of("{\"state\":\"RECORDING\"}", "{\"state\":\"PAUSE\"}", "{\"state\":\"RECORDING\"}"), states(host));
        host.call("deviceInfoModule.stopRecord()");
    }

    /**
     * Keeps the JSON part of each RecordEventResult line in logged order, duplicates included, so
     * the tests can compare the whole state sequence.
     */
    private static List<String> states(AppHost host) {
        return host.lines().stream().filter(l -> l.startsWith("EVENT RecordEventResult "))
                .map(l -> l.substring(l.indexOf('{'))).collect(Collectors.toList());
    }
}
