/*
 * Calls com.util helpers directly, without AppHost, to pin down their edge cases: hex conversion
 * with null and empty input, KeyStoreUtil round trips with AndroidKeyStoreStandIn installed, the
 * 512-byte-chunk stream encryption with short reads and a bad key, secp256r1 signing with byte
 * lengths other than 32, and story list decryption with a null section name.
 */
package com.dralarix.companion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dralarix.companion.host.AndroidKeyStoreStandIn;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.util.Bouncycastle_Secp256r1;
import com.util.DataHelper;
import com.util.EncryptionUtil;
import com.util.KeyStoreUtil;
import com.util.StoryInfoDecryptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.spongycastle.asn1.sec.SECNamedCurves;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void hexRoundTripIsNullAndEmptySafe() {
        byte[] b = {0, 1, (byte) 0xAB, (byte) 0xFF, 0x7F};
        // Output is upper-case hex, two digits per byte, leading zeros kept; the line below shows
        // lower-case input is accepted.
        assertEquals("0001ABFF7F", DataHelper.byteArrayToHexaStr(b));
        assertArrayEquals(b, DataHelper.hexaStrToByteArray("0001abff7f"));
        // Null gives an empty string and null or empty hex gives an empty array, never an
        // exception.
        assertEquals("", DataHelper.byteArrayToHexaStr(null));
        assertEquals(0, DataHelper.hexaStrToByteArray(null).length);
        assertEquals(0, DataHelper.hexaStrToByteArray("").length);
    }

    @Test
    public void keyStoreNullInNullOutAndWrongDataGivesNull() {
        // Has to run before any KeyStoreUtil call so that the key store it uses is available.
        AndroidKeyStoreStandIn.install();
        assertNull(KeyStoreUtil.Encyption(null, "t"));
        assertNull(KeyStoreUtil.Decyption(null, "t"));
        byte[] enc = KeyStoreUtil.Encyption("abc".getBytes(), "t");
        assertArrayEquals("abc".getBytes(), KeyStoreUtil.Decyption(enc, "t"));
        // Decrypting under a different alias gives null instead of throwing.
        assertNull(KeyStoreUtil.Decyption(enc, "other"));
        // Flipping the lowest bit of the last byte must make decryption fail, and that failure is
        // also reported as null.
        enc[enc.length - 1] ^= 1;
        assertNull(KeyStoreUtil.Decyption(enc, "t"));
    }

    // The stream encrypt: a stream that hands out fewer than 512 bytes at a time gives the same
    // output as one that fills each chunk, and a cipher error reaches the caller.
    @Test
    public void streamEncryptFillsShortReadsAndReportsCipherErrors() throws Exception {
        byte[] plain = new byte[1300];
        new Random(3).nextBytes(plain);
        ByteArrayOutputStream whole = new ByteArrayOutputStream(), trickled = new ByteArrayOutputStream();
        // The key and IV are each 16 characters, which suits AES-128.
        EncryptionUtil.encrypt(new ByteArrayInputStream(plain), whole, "0123456789abcdef", "fedcba9876543210");
        EncryptionUtil.encrypt(new ByteArrayInputStream(plain) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Each read hands out at most 100 bytes, so every 512-byte chunk needs several
                // reads to fill.
                return super.read(b, off, Math.min(len, 100));
            }
        }, trickled, "0123456789abcdef", "fedcba9876543210");
        // 1312 is 512 + 512 + 288: the 276-byte tail padded up to the next multiple of 16.
        assertEquals(1312, whole.size());
        assertArrayEquals(whole.toByteArray(), trickled.toByteArray());
        // "short key" is 9 characters, not an AES key length, and the cipher failure must surface
        // as an IOException.
        assertThrows(IOException.class, () -> EncryptionUtil.encrypt(new ByteArrayInputStream(plain),
                new ByteArrayOutputStream(), "short key", "fedcba9876543210"));
    }

    // secp256r1: a key whose coordinate starts with a zero byte still verifies, and a nonce given
    // with a leading sign byte is the same number.
    @Test
    public void secp256r1KeepsLeadingZerosAndSignBytes() {
        byte[] msg = new byte[32];
        BigInteger d = BigInteger.ONE;
        BigInteger[] pub = Bouncycastle_Secp256r1.mul_G(d);
        // Tries d = 1, 2, 3 and so on until the x or y coordinate of d·G fits in 248 bits, meaning
        // its 32-byte form starts with a zero byte.
        while (pub[0].bitLength() > 248 && pub[1].bitLength() > 248) {
            d = d.add(BigInteger.ONE);
            pub = Bouncycastle_Secp256r1.mul_G(d);
        }
        // 2^255 has the top bit set, so toByteArray adds a zero sign byte and gives 33 bytes
        // rather than 32.
        BigInteger k = BigInteger.ONE.shiftLeft(255).add(BigInteger.valueOf(12345)); // 33 bytes as toByteArray
        // d is small, so its bytes are padded to the 32-byte secret key length.
        byte[] seckey = Bouncycastle_Secp256r1.to_fixLength(d.toByteArray(), 32);
        BigInteger[] sig = Bouncycastle_Secp256r1.sig(msg, seckey, k.toByteArray());
        assertTrue(Bouncycastle_Secp256r1.verify(msg, sig, pub));
        // r must equal the x coordinate of k·G mod n, which only holds if the 33-byte nonce was
        // read as the same number k.
        assertEquals(Bouncycastle_Secp256r1.mul_G(k)[0].mod(SECNamedCurves.getByName("secp256r1").getN()), sig[0]);
    }

    // A custom coin's story with a section whose name is null lists it with an empty name.
    @Test
    public void storyListWithANullSectionNameIsDecrypted() {
        WritableMap section = Arguments.createMap();
        section.putString("sectionNum", "1");
        // A JSON null, not an absent key, is what the decrypt has to turn into an empty name.
        section.putNull("sectionName");
        WritableArray sections = Arguments.createArray();
        sections.pushMap(section);
        WritableMap story = Arguments.createMap();
        story.putString("coinId", "C0000001");
        story.putArray("sections", sections);
        WritableArray storys = Arguments.createArray();
        storys.pushMap(story);
        WritableMap list = Arguments.createMap();
        list.putArray("storys", storys);
        WritableMap out = StoryInfoDecryptUtil.fileListInfoDecrypt(RuntimeEnvironment.getApplication(), list);
        assertEquals("", out.getArray("storys").getMap(0).getArray("sections").getMap(0).getString("sectionName"));
    }
}
