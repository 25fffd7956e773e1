/*
 * Sends an app-encrypted story file to the speaker through AppHost script calls and checks what
 * the app reports and what the speaker stored. Each test starts connected to the speaker at
 * SpeakerStandIn.MAC, with 1300 seeded random bytes written as ch1.mp3 and encrypted by the app
 * into AES_ch1.mp3 beside it. The send helpers note the output line count, make the call, then
 * idle the host in 10 ms steps until an onSendFileResult line appears past that mark. Other tests
 * cover the speaker's refusals, the release of the transfer service binding, a
 * SocketSendFileThread run on a missing file, and the UTF-8 size query.
 */
package com.dralarix.companion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dralarix.companion.host.AppHost;
import com.dralarix.companion.host.SpeakerStandIn;
import com.socket.client.SocketClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// A story file goes to the speaker over BLE (announce, IP, key) and the LAN file server.
@RunWith(RobolectricTestRunner.class)
public class SendStoryTest {
    /**
     * Created anew for each test in start(), so no output lines or speaker files carry over
     * between tests.
     */
    private AppHost host;
    private String aesPath;
    /**
     * 1300 is 2 × 512 + 276, so the transfer ends with a short chunk that needs padding, which the
     * decrypt loop in the first test has to handle.
     */
    private final byte[] audio = new byte[1300];

    @Before
    public void start() throws Exception {
        host = AppHost.start();
        host.call("bleConnectModule.bleIntAndScan(5)");
        host.call("bleConnectModule.bleConnect(\"" + SpeakerStandIn.MAC + "\")");
        // A fixed seed gives the same audio bytes on every run.
        new Random(7).nextBytes(audio);
        File plain = new File(host.activity().getFilesDir(), "ch1.mp3");
        Files.write(plain.toPath(), audio);
        host.call("sendStoryModule.encryptionAESFile(\"" + plain + "\", true, cb)");
        // Assumes encryptionAESFile wrote its output as "AES_" plus the plain file name in the
        // same directory.
        aesPath = new File(plain.getParent(), "AES_ch1.mp3").getPath();
    }

    // Sends the phone-encrypted file as section "Intro" of story "Story"; the onSendFileResult line.
    private String send() {
        return send(phoneSend());
    }

    private String phoneSend() {
        return "sendStoryModule.sendPhoneAESFileToDevice(\"" + aesPath
                + "\", 15, 1, 3, \"Story\", \"Intro\", \"S0000001\", \"20300101\")";
    }

    /**
     * Taking the mark before the call keeps result lines from earlier sends in the same test from
     * being matched.
     */
    private String send(String call) {
        int mark = host.lines().size();
        host.call(call);
        return sendResult(mark);
    }

    // Waits for the first onSendFileResult line after line `mark` and returns it.
    private String sendResult(int mark) {
        // Up to 1000 rounds of 10 ms of idle time; each round rescans every line after the mark
        // and returns the first onSendFileResult found.
        for (int i = 0; i < 1000; i++) {
            host.idleFor(10);
            List<String> lines = host.lines();
            for (String l : lines.subList(mark, lines.size())) {
                if (l.startsWith("EVENT onSendFileResult ")) return l;
            }
        }
        throw new AssertionError("no onSendFileResult in " + host.lines().subList(mark, host.lines().size()));
    }

    @Test
    public void speakerHoldsTheFileDecryptableWithTheKeyItHandedOut() throws Exception {
        assertEquals("EVENT onSendFileResult {\"SendFileResult\":true,\"Msg\":\"finish\"}", send());
        // The section sent as "Intro" of story "Story" is stored by the speaker as Intro.chpt in
        // that story's folder.
        byte[] stored = Files.readAllBytes(((File) host.call("speakerFiles.file(\"Story\", \"Intro.chpt\")")).toPath());
        byte[] key = (byte[]) host.call("speakerFiles.key()"), iv = (byte[]) host.call("speakerFiles.iv()");
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int at = 0; at < stored.length; at += 512) { // as the app encrypts: each 512 bytes alone, the last padded
            // Every chunk is decrypted alone with the same key and IV; only the chunk reaching the
            // end carries padding. For 1312 stored bytes: at 0 and at 512 the chunk ends before
            // the file end, so NoPadding applies; at 1024 it does not, so the 288-byte tail goes
            // through PKCS5 and yields 276 bytes, 1300 in all.
            Cipher c = Cipher.getInstance(at + 512 < stored.length ? "AES/CBC/NoPadding" : "AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            plain.write(c.doFinal(stored, at, Math.min(512, stored.length - at)));
        }
        assertArrayEquals(audio, plain.toByteArray());
    }

    @Test
    public void olderSendsStoreEachFileUnderTheNameTheyAnnounce() throws Exception {
        File plain2 = new File(host.activity().getFilesDir(), "ch2.mp3");
        Files.write(plain2.toPath(), audio);
        // Gives a second encrypted file, AES_ch2.mp3, so two sends into the same story can be told
        // apart by name.
        host.call("sendStoryModule.encryptionAESFile(\"" + plain2 + "\", true, cb)");
        String ok = "EVENT onSendFileResult {\"SendFileResult\":true,\"Msg\":\"finish\"}";
        assertEquals(ok, send("sendStoryModule.sendFileToDevice(\"" + aesPath
                + "\", 17, 1, 1, \"Sea\", \"S0000001\", \"20300101\")"));
        assertEquals(ok, send("sendStoryModule.sendFileToDevice(\"" + new File(plain2.getParent(), "AES_ch2.mp3")
                + "\", 17, 2, 2, \"Sea\", \"S0000001\", \"20300101\")"));
        // The older send names each stored file after the sent file plus ".chpt", not after a
        // section name.
        assertTrue(((File) host.call("speakerFiles.file(\"Sea\", \"AES_ch1.mp3.chpt\")")).exists());
        assertTrue(((File) host.call("speakerFiles.file(\"Sea\", \"AES_ch2.mp3.chpt\")")).exists());
        // The test send takes its stored name from BleSsoAesMainActivity.radomNum plus
        // "AES_Last_Stop.mp3" and files it under the story testBleSpeakerStory, whatever path it
        // is given.
        assertEquals(ok, send("sendStoryModule.sendFileToDeviceTest(\"" + aesPath + "\", \"S0000001\")"));
        assertTrue(((File) host.call("speakerFiles.file(\"testBleSpeakerStory\", \""
                + BleSsoAesMainActivity.radomNum + "AES_Last_Stop.mp3.chpt\")")).exists());
    }

    @Test
    public void refusalAndAnExistingFileEndInFailure() {
        // From here the speaker refuses the transfer; the errMsg text must match exactly, spelling
        // included.
        host.call("speakerFiles.answer(\"refuse\")");
        assertEquals("EVENT onSendFileResult {\"SendFileResult\":false,\"errMsg\":\"Deny file transfer\"}", send());
        // The second send takes a fresh mark, so the refusal line above cannot be returned for it.
        host.call("speakerFiles.answer(\"exist\")");
        assertEquals("EVENT onSendFileResult {\"SendFileResult\":false,\"errMsg\":\"File alreay exists\"}", send());
    }

    // The binding to the transfer service is released when a transfer ends, also after a second send
    // while the service was held, and when the screen closes before the service has connected.
    @Test
    public void theServiceBindingIsReleasedWhenTheTransferEndsOrTheScreenCloses() {
        // The test reads this list again after later calls and relies on it following the current
        // bindings.
        List<?> bound = shadowOf(host.activity().getApplication()).getBoundServiceConnections();
        int mark = host.lines().size();
        host.call(phoneSend());
        // Waits up to 500 rounds of 10 ms for the send to bind the transfer service before
        // starting the second send.
        for (int i = 0; i < 500 && bound.isEmpty(); i++) host.idleFor(10);
        host.activity().IntService("127.0.0.1"); // the next send, while the service is held
        // Both sends together must end in one finish line and leave no binding behind.
        assertEquals("EVENT onSendFileResult {\"SendFileResult\":true,\"Msg\":\"finish\"}", sendResult(mark));
        assertTrue(bound.isEmpty());
        host.activity().IntService("127.0.0.1"); // bound, not yet connected: nothing idles
        host.activity().onDestroy();
        assertTrue(bound.isEmpty());
    }

    @Test
    public void aFileThatCannotBeOpenedEndsTheSendInFailure() throws Exception {
        // This file is never created, so the thread's attempt to open it fails.
        File missing = new File(host.activity().getFilesDir(), "gone.chpt");
        List<Integer> codes = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        };
        SocketClient.SocketSendFileThread thread = new SocketClient.SocketSendFileThread(host.activity(), handler, 1, "",
                missing.getPath(), 0, "127.0.0.1", 100);
        thread.start();
        // Waits up to 3 s for the thread, then sets its interrupt flag in case it is still
        // running.
        thread.join(3000);
        thread.setInterrupt(true);
        // Runs the main looper so the messages the thread posted reach the handler and land in
        // codes.
        host.idle();
        assertFalse(missing.exists());
        // Exactly one message is expected: the failure code, and no other progress or success code
        // before it.
        assertEquals(List.of(64), codes); // SOCKET_SEND_FILE_FAIL
    }

    @Test
    public void getStringSizeAnswersTheUtf8ByteCount() {
        // "Bär" is 4 bytes in UTF-8 (B 1, ä 2, r 1) but 3 chars, so the answer shows that bytes
        // are counted.
        host.call("sendStoryModule.getStringSize(\"Bär\", cb)");
        List<String> lines = host.lines();
        assertEquals("CALLBACK sendStoryModule.getStringSize {\"size\":4}", lines.get(lines.size() - 1));
    }
}
