package com.dralarix.companion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dralarix.companion.host.AndroidKeyStoreStandIn;
import com.util.DataHelper;
import com.util.KeyStoreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void hexRoundTripIsNullAndEmptySafe() {
        byte[] b = {0, 1, (byte) 0xAB, (byte) 0xFF, 0x7F};
        assertEquals("0001ABFF7F", DataHelper.byteArrayToHexaStr(b));
        assertArrayEquals(b, DataHelper.hexaStrToByteArray("0001abff7f"));
        assertEquals("", DataHelper.byteArrayToHexaStr(null));
        assertEquals(0, DataHelper.hexaStrToByteArray(null).length);
        assertEquals(0, DataHelper.hexaStrToByteArray("").length);
    }

    @Test
    public void keyStoreNullInNullOutAndWrongDataGivesNull() {
        AndroidKeyStoreStandIn.install();
        assertNull(KeyStoreUtil.Encyption(null, "t"));
        assertNull(KeyStoreUtil.Decyption(null, "t"));
        byte[] enc = KeyStoreUtil.Encyption("abc".getBytes(), "t");
        assertArrayEquals("abc".getBytes(), KeyStoreUtil.Decyption(enc, "t"));
        assertNull(KeyStoreUtil.Decyption(enc, "other"));
        enc[enc.length - 1] ^= 1;
        assertNull(KeyStoreUtil.Decyption(enc, "t"));
    }
}
