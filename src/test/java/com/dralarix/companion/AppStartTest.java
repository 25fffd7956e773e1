/*
 * Starts the app through AppHost and checks several things: the launcher is BleSsoAesMainActivity,
 * the eight module names appear in the given order, the React context points back at that activity
 * and is the same instance MainApplication holds, and a JS call answers through its callback.
 */
package com.dralarix.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dralarix.companion.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

// The app starts with the modules of all seven packages and BleBridge, and JS calls reach them.
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsLauncherWithAllModulesAndAnswersJsCalls() {
        AppHost host = AppHost.start();

        assertSame(BleSsoAesMainActivity.class, host.activity().getClass());
        // The list is compared as a whole, so adding, removing or reordering any package's module
        // changes this expectation.
        assertEquals(Arrays.asList("bleConnectModule", "wifiOperationModule", "ssoLoginModule", "BleBridge",
                "deviceInfoModule", "playerOperationModule", "sendStoryModule", "fileOperationModule"),
                host.moduleNames());
        assertSame(host.activity(), host.reactContext().getCurrentActivity());
        assertSame(host.reactContext(), MainApplication.getReactContextInstance());

        host.call("deviceInfoModule.getEnvironment(cb)");
        List<String> lines = host.lines();
        assertEquals("CALLBACK deviceInfoModule.getEnvironment {\"appEnvironment\":\"PROD\"}",
                lines.get(lines.size() - 1));
    }
}
