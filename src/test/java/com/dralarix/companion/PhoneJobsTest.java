/*
 * Exercises the phone-side jobs through the JS bridge of an app started fresh before each test,
 * using the activity's files folder as the working directory. The call helper looks only past the
 * log size taken before the call, so output from earlier calls cannot match. q quotes paths and
 * text as JSON strings for the call syntax. The tests check results on disk or in the intents
 * Robolectric records, not only the callback flags.
 */
package com.dralarix.companion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.dralarix.companion.host.AppHost;
import com.dralarix.companion.host.SpeakerStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

// The jobs on the phone itself, each through JS calls on the started app.
@RunWith(RobolectricTestRunner.class)
public class PhoneJobsTest {
    private AppHost host;
    private File dir;

    @Before
    public void start() {
        // Each test gets its own host, so its log lines and marks start from this test's own
        // start-up.
        host = AppHost.start();
        dir = host.activity().getFilesDir();
    }

    // Calls `line` and returns the JSON of the first `head` line that it produced.
    private JSONObject call(String line, String head) throws Exception {
        int mark = host.lines().size();
        host.call(line);
        List<String> lines = host.lines();
        for (String l : lines.subList(mark, lines.size())) {
            // The space after head stops a longer name that shares the same prefix from matching,
            // and the JSON begins right after that space.
            if (l.startsWith(head + " ")) return new JSONObject(l.substring(head.length() + 1));
        }
        throw new AssertionError("no " + head + " after " + line + " in " + lines.subList(mark, lines.size()));
    }

    private static String q(Object s) {
        // JSONObject.quote adds the quotes and escapes, so paths and values go in as valid string
        // literals; String.valueOf turns a File into its path.
        return JSONObject.quote(String.valueOf(s));
    }

    @Test
    public void fileRoundTripWithThePhoneKey() throws Exception {
        // The content is longer than one 16-byte AES block, so the round trip covers more than a
        // single block.
        byte[] audio = "RIFF story audio bytes, more than one AES block long".getBytes();
        File plain = new File(dir, "ch1.mp3");
        Files.write(plain.toPath(), audio);
        JSONObject enc = call("sendStoryModule.encryptionAESFile(" + q(plain) + ", false, cb)",
                "CALLBACK sendStoryModule.encryptionAESFile");
        assertTrue(enc.getBoolean("isSuccess"));
        byte[] cipher = Files.readAllBytes(new File(enc.getString("filePath")).toPath());
        // ISO-8859-1 maps every byte to one char, so any plain-text fragment left in the output
        // would be found.
        assertFalse(new String(cipher, "ISO-8859-1").contains("story audio"));
        JSONObject dec = call("sendStoryModule.decryptionAESFile(" + q(enc.getString("filePath")) + ", cb)",
                "CALLBACK sendStoryModule.decryptionAESFile");
        // Byte-for-byte equality after decryption shows the content survives the whole round trip.
        assertArrayEquals(audio, Files.readAllBytes(new File(dec.getString("filePath")).toPath()));
    }

    @Test
    public void missingFileAnswersTheErrorCallback() throws Exception {
        JSONObject r = call("sendStoryModule.encryptionAESFile(" + q(new File(dir, "none.mp3")) + ", false, cb)",
                "CALLBACK sendStoryModule.encryptionAESFile");
        assertFalse(r.getBoolean("isSuccess"));
        assertEquals("文件不存在", r.getString("msg"));

        // The encrypted copy cannot be written (a folder holds its name): the original is kept.
        File plain = new File(dir, "ch2.mp3");
        Files.write(plain.toPath(), new byte[100]);
        assertTrue(new File(dir, "AES_ch2.mp3").mkdir());
        r = call("sendStoryModule.encryptionAESFile(" + q(plain) + ", true, cb)", "CALLBACK sendStoryModule.encryptionAESFile");
        assertFalse(r.getBoolean("isSuccess"));
        // The original still exists even though true was passed this time, so a failed write does
        // not remove it.
        assertTrue(plain.exists());
    }

    @Test
    public void localFiles() throws Exception {
        File f = new File(dir, "a.chpt");
        Files.write(f.toPath(), new byte[1234]);
        assertEquals(1234, call("fileOperationModule.getFileSize(" + q(f) + ", cb)",
                "CALLBACK fileOperationModule.getFileSize").getInt("FileSize"));
        assertTrue(call("fileOperationModule.changeFileName(" + q(f) + ", \"b.chpt\", cb)",
                "CALLBACK fileOperationModule.changeFileName").getBoolean("changeFileNameResult"));
        // Answers bare file names, not paths: after the rename, the folder's only .chpt file is
        // listed as b.chpt.
        assertEquals("[\"b.chpt\"]", call("deviceInfoModule.searchFiles(" + q(dir) + ", \".chpt\", cb)",
                "CALLBACK deviceInfoModule.searchFiles").getJSONArray("files").toString());
        assertTrue(call("fileOperationModule.deleteFileByPath(" + q(new File(dir, "b.chpt")) + ", cb)",
                "CALLBACK fileOperationModule.deleteFileByPath").getBoolean("isDeleteFile"));
        // Only the ending is checked, so the parent path may differ between environments.
        assertTrue(call("deviceInfoModule.getAppExternalFilesDir(cb)", "CALLBACK deviceInfoModule.getAppExternalFilesDir")
                .getString("externalStorageDirectory").endsWith("Documents"));
    }

    @Test
    public void nameEncryptionWithTheSpeakersFileNameKey() throws Exception {
        host.call("bleConnectModule.bleIntAndScan(5)");
        host.call("bleConnectModule.bleConnect(" + q(SpeakerStandIn.MAC) + ")");
        host.call("fileOperationModule.getStoryListInfo()"); // the speaker hands over the file-name key
        String hex = call("fileOperationModule.encryptString(\"Fox Tales\", cb)",
                "CALLBACK fileOperationModule.encryptString").getString("encryptString");
        // Checks for upper-case hex, two digits per byte, and at least 16 bytes even for this
        // 9-byte input.
        assertTrue(hex.matches("([0-9A-F]{2}){16,}"));
        assertEquals("Fox Tales", call("fileOperationModule.decryptString(" + q(hex) + ", cb)",
                "CALLBACK fileOperationModule.decryptString").getString("decryptString"));
    }

    @Test
    public void encryptedKeyValueStore() throws Exception {
        // putString has no callback; the value goes into the encrypted store, and getString reads
        // it back.
        host.call("deviceInfoModule.putString(\"token\", \"wert\")");
        assertEquals("wert", call("deviceInfoModule.getString(\"token\", cb)",
                "CALLBACK deviceInfoModule.getString").getString("result"));
        // A missing key answers "" rather than null or an error.
        assertEquals("", call("deviceInfoModule.getString(\"missing\", cb)",
                "CALLBACK deviceInfoModule.getString").getString("result"));
    }

    @Test
    public void permissions() throws Exception {
        assertTrue(call("deviceInfoModule.checkReadAndWritePermissions(cb)",
                "CALLBACK deviceInfoModule.checkReadAndWritePermissions").getBoolean("isHasReadAndWritePermissions"));
        // Location access is not granted at start, while read and write access already is.
        assertFalse(call("deviceInfoModule.checkLocationPermission()", "EVENT onLocationPermissionResult")
                .getBoolean("locationPermission"));
        host.call("deviceInfoModule.requestLocationPermission()");
        assertEquals(5, shadowOf(host.activity()).getLastRequestedPermission().requestCode);
        // Granting through the shadow application makes the next check report true without any
        // dialog.
        shadowOf(host.activity().getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(call("deviceInfoModule.checkLocationPermission()", "EVENT onLocationPermissionResult")
                .getBoolean("locationPermission"));
        assertTrue(call("deviceInfoModule.go2PermissionPage(cb)", "CALLBACK deviceInfoModule.go2PermissionPage")
                .getBoolean("go2PermissionPage"));
        Intent settings = shadowOf(host.activity()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this app's own package, so the settings page opens on this app's
        // details.
        assertEquals("package:com.dralarix.companion", settings.getDataString());
        assertTrue(host.activity().verifyStoragePermissions());
    }

    @Test
    public void bundledDocuments() throws Exception {
        String pdf = call("deviceInfoModule.getPDFFile()", "EVENT onPDFFileInfoResult").getString("filePath");
        // The PDF is recognised by its %PDF- header, read as ISO-8859-1 so that each byte becomes
        // one char.
        assertTrue(new String(Files.readAllBytes(new File(pdf).toPath()), "ISO-8859-1").startsWith("%PDF-"));
        byte[] mp3 = Files.readAllBytes(new File(call("deviceInfoModule.getAudioFile()", "EVENT onAudioFileInfoResult")
                .getString("filePath")).toPath());
        // An MP3 frame starts with eleven set bits: the first byte is 0xFF and the top three bits
        // of the second are set. Requiring more than 1000 bytes rules out a nearly empty file.
        assertTrue(mp3.length > 1000 && (mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xE0) == 0xE0);
        assertTrue(call("deviceInfoModule.openPdfFile(" + q(pdf) + ", cb)", "CALLBACK deviceInfoModule.openPdfFile")
                .getBoolean("openPdfFile"));
        Intent view = shadowOf(host.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer is given a content URI from the app's file provider rather than a file path.
        assertEquals("com.dralarix.companion.fileprovider", view.getData().getAuthority());
    }

    @Test
    public void appNetworkAndDeviceState() throws Exception {
        assertEquals("PROD", call("deviceInfoModule.getEnvironment(cb)", "CALLBACK deviceInfoModule.getEnvironment")
                .getString("appEnvironment"));
        assertEquals(host.activity().getPackageManager().getPackageInfo("com.dralarix.companion", 0).versionName,
                call("deviceInfoModule.getAppVersion(cb)", "CALLBACK deviceInfoModule.getAppVersion").getString("appVersion"));
        assertFalse(call("deviceInfoModule.checkDeviceIsRoot(cb)", "CALLBACK deviceInfoModule.checkDeviceIsRoot")
                .getBoolean("isDeviceRooted"));
        // The app starts connected; the host's network commands then drop and restore the link,
        // and each change sends NetWorkStateChangeResult with the short state text, NONE and then
        // WIFI.
        assertTrue(call("deviceInfoModule.getNetWorkState(cb)", "CALLBACK deviceInfoModule.getNetWorkState")
                .getBoolean("isConnecting"));
        assertEquals("NONE", call("network.disconnect()", "EVENT NetWorkStateChangeResult").getString("netWorkState"));
        assertFalse(call("deviceInfoModule.getNetWorkState(cb)", "CALLBACK deviceInfoModule.getNetWorkState")
                .getBoolean("isConnecting"));
        assertEquals("WIFI", call("network.connect(\"WIFI\")", "EVENT NetWorkStateChangeResult").getString("netWorkState"));
        // getNetWorkDetailState answers by event, not by callback, and reports the current state.
        assertEquals("WIFI", call("deviceInfoModule.getNetWorkDetailState()", "EVENT NetWorkStateChangeResult")
                .getString("netWorkState"));
    }
}
