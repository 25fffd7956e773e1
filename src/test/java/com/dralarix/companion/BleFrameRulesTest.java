/*
 * Pins down the BLE frame format with the MTU fixed at 20 bytes. frames builds a message through
 * BleDateFrameBeanUtil.whiteBleData and cuts the joined bytes into 20-byte frames, and resum
 * recomputes a frame's last-byte checksum. The tests then feed hand-made or damaged frames to
 * BleRespondManage and compare the JS lines that follow.
 */
package com.dralarix.companion;

import static org.junit.Assert.assertEquals;

import com.common.CMD;
import com.common.MaxMTU;
import com.dralarix.companion.host.AppHost;
import com.manage.BleRespondManage;
import com.util.BleDateFrameBeanUtil;
import com.util.ByteUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

// The rules the speaker jobs rest on: how the app frames a message, and which reply frames it accepts.
@RunWith(RobolectricTestRunner.class)
public class BleFrameRulesTest {

    @Before
    public void mtu() {
        // Runs before each test; frames always cuts at 20 bytes, so the MTU set here must match
        // that size.
        MaxMTU.setMaxMTU(20);
    }

    // A message as the app frames it: command byte and content split into 20-byte frames.
    static byte[][] frames(int cmd, byte[] content) {
        byte[] all = ByteUtil.byteMergerAll(BleDateFrameBeanUtil.whiteBleData(RuntimeEnvironment.getApplication(), content, cmd));
        // Integer division drops any tail shorter than 20 bytes, so only whole frames are
        // returned.
        byte[][] f = new byte[all.length / 20][];
        for (int i = 0; i < f.length; i++) f[i] = Arrays.copyOfRange(all, i * 20, i * 20 + 20);
        return f;
    }

    private static void resum(byte[] f) {
        int s = 0;
        // The checksum is the low byte of the sum of every byte but the last, added as signed
        // bytes; the cast keeps only the low 8 bits, so a signed or unsigned sum gives the same
        // value.
        for (int i = 0; i < f.length - 1; i++) s += f[i];
        f[f.length - 1] = (byte) s;
    }

    @Test
    public void requestIsSplitIntoNumberedFramesWithLengthAndChecksum() {
        byte[] content = new byte[20];
        for (int i = 0; i < 20; i++) content[i] = (byte) (0xA0 + i);
        byte[][] f = frames(CMD.WIFI_CONNECT_INFO, content);
        assertEquals(2, f.length);
        for (int n = 0; n < 2; n++) {
            byte[] copy = f[n].clone();
            resum(copy);
            assertEquals("checksum of frame " + n, copy[19], f[n][19]);
            // Header of each frame: byte 0 is the frame index, bytes 1 to 3 read 0, 1, 0 here, and
            // byte 4 is the payload length. That length is 14 in frame 0 (the command byte plus
            // content 0 to 12 in bytes 5 to 18) and 7 in frame 1 (content 13 to 19 in bytes 5 to
            // 11).
            assertEquals(Arrays.asList((byte) n, (byte) 0, (byte) 1, (byte) 0, (byte) (n == 0 ? 14 : 7)),
                    Arrays.asList(f[n][0], f[n][1], f[n][2], f[n][3], f[n][4]));
        }
        assertEquals(CMD.WIFI_CONNECT_INFO, f[0][5]);
        assertEquals(content[12], f[0][18]);
        assertEquals(content[13], f[1][5]);
        assertEquals(content[19], f[1][11]);
        assertEquals(0, f[1][12]);
    }

    @Test
    public void replyIsReassembledWhileBadFramesAndUnknownCodesAreDropped() {
        AppHost host = AppHost.start();
        BleRespondManage manage = new BleRespondManage();
        // Thirty content bytes plus the command byte need three frames, carrying 14, 14 and 3
        // payload bytes.
        byte[][] space = frames(CMD.RESULT_DEVICE_SPACE_INFO, "123456789012345678901234567890".getBytes());
        int mark = host.lines().size();

        byte[] badSum = space[1].clone();
        badSum[19]++;
        byte[] overlong = frames(CMD.RESULT_DEVICE_SPACE_INFO, "9".getBytes())[0];
        overlong[4] = 15;
        resum(overlong);
        byte[][] unknown = frames(0x7F, new byte[20]); // two frames of a code no branch knows
        // The stream mixes in bad input: frame 1 with a broken checksum, a frame claiming 15
        // payload bytes (one more than fits), both frames of an unknown code, and a 5-byte
        // fragment. The complete reply then arrives again in order, and only that full copy may
        // produce an event.
        for (byte[] f : new byte[][]{space[0], badSum, space[2], overlong, unknown[0], {1, 0, 1, 0, 2}, unknown[1],
                space[0], space[1], space[2]}) {
            manage.addFrameData(host.activity(), f);
        }
        assertEquals(Collections.singletonList("EVENT onDeviceSpaceResult {\"DeviceSpace\":\"123456789012345678901234567890\"}"),
                host.lines().subList(mark, host.lines().size()));
    }

    // Player replies with parts missing: a short NFC id and a status without download states still
    // reach JS; an empty status has nothing to report.
    @Test
    public void playerRepliesWithMissingPartsStillReachJs() {
        AppHost host = AppHost.start();
        BleRespondManage manage = new BleRespondManage();
        int mark = host.lines().size();
        for (byte[][] reply : new byte[][][]{frames(CMD.RESULT_NFC_ID_INFO, "C01".getBytes()),
                frames(CMD.RESULT_GET_PLAYING_STATE_AND_INFO, new byte[0]),
                frames(CMD.RESULT_GET_PLAYING_STATE_AND_INFO, "S0000001:\1\1:Fox|1-60-Den:".getBytes())}) {
            for (byte[] f : reply) manage.addFrameData(host.activity(), f);
        }
        assertEquals(Arrays.asList("EVENT onDeviceNFCIDResult {\"NFCID\":\"C01\"}",
                "EVENT onDevicePlayingStateAndInfoResult {\"NFCID\":\"S0000001\",\"playingStateCode\":1,\"playingStateMsg\":"
                        + "\"播放中\",\"sectionNum\":1,\"storyName\":\"Fox\",\"storySection\":[{\"sectionName\":\"Den\","
                        + "\"sectionLong\":\"60\",\"sectionIndex\":\"1\"}],\"downLoadingState\":[]}"), host.lines().subList(mark, host.lines().size()));
    }
}
