/*
 * Checks the pending-event path by exact line match. The JSON text given to BleEventQueue must
 * come back out under the same event name with the same body, which shows it was rebuilt as a map
 * with nothing lost.
 */
package com.dralarix.companion;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralarix.companion.host.AppHost;
import com.dralarix.companion.rn.BleEventQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// An event queued before JS is ready reaches JS, as a map, once BleBridge.markReady is called.
@RunWith(RobolectricTestRunner.class)
public class EventBridgeTest {

    @Test
    public void queuedEventIsDeliveredAsMapAfterMarkReady() {
        AppHost host = AppHost.start();
        String line = "EVENT loginInResult {\"loginIn\":\"success\"}";

        BleEventQueue.enqueue("loginInResult", "{\"loginIn\":\"success\"}");
        // Nothing has been sent yet, because markReady has not been called in this test.
        assertFalse(host.lines().contains(line));

        host.call("BleBridge.markReady()");
        assertTrue(host.lines().contains(line));
    }
}
