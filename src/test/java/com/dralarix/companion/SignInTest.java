/*
 * Runs AppAuth sign-in, token refresh and sign-out through ssoLoginModule script calls, answering
 * each browser step with approve or cancel. Results arrive either as events from AppAuth's
 * background work, which await finds by scanning every output line with 20 ms idles in between, or
 * as immediate callbacks, which last reads as the newest line. A refresh before any sign-in yields
 * an empty token, and a cancelled browser step reports "false".
 */
package com.dralarix.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dralarix.companion.host.AppHost;
import com.facebook.react.bridge.JsOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Sign-in against the sign-in stand-in through LoginActivity, AppAuth and the browser stand-in.
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signsInRefreshesAndSignsOut() {
        AppHost host = AppHost.start();
        host.call("BleBridge.markReady()");
        host.call("ssoLoginModule.refreshAcceessToken()"); // not signed in: nothing to refresh
        assertEquals("EVENT refreshAccessTokenResult {\"AccessToken\":\"\"}", await(host, "EVENT refreshAccessTokenResult"));
        // await scans every line from the start, so the earlier refreshAccessTokenResult line is
        // cleared here; otherwise the refresh later in the test would match it.
        JsOutput.clear();

        host.call("ssoLoginModule.loginInSSO()");
        host.call("browser.approve()");
        assertEquals("EVENT loginInResult {\"loginIn\":\"success\"}", await(host, "EVENT loginInResult"));
        host.call("ssoLoginModule.isLoginInAlready(cb)");
        assertEquals("CALLBACK ssoLoginModule.isLoginInAlready {\"isLoginInAlready\":true}", last(host));
        host.call("ssoLoginModule.getAcceessToken(cb)");
        String token = last(host);
        // The token must be at least 20 word characters or hyphens; the token itself is not
        // checked.
        assertTrue(token, token.matches("CALLBACK ssoLoginModule.getAcceessToken \\{\"AccessToken\":\"[\\w-]{20,}\"}"));

        host.call("ssoLoginModule.refreshAcceessToken()");
        String refreshed = await(host, "EVENT refreshAccessTokenResult");
        assertTrue(refreshed, refreshed.matches(".*\\{\"AccessToken\":\"[\\w-]{20,}\"}"));
        // Only the JSON after the first '{' is compared, since one line starts with CALLBACK and
        // the other with EVENT; the refresh must hand back a different token.
        assertNotEquals(token.substring(token.indexOf('{')), refreshed.substring(refreshed.indexOf('{')));

        host.call("ssoLoginModule.loginOutSSO()");
        // Sign-out also goes through the browser and needs its approval before LoginOutResult
        // arrives.
        host.call("browser.approve()");
        assertEquals("EVENT LoginOutResult {\"LoginOut\":\"true\"}", await(host, "EVENT LoginOutResult"));
        host.call("ssoLoginModule.isLoginInAlready(cb)");
        assertEquals("CALLBACK ssoLoginModule.isLoginInAlready {\"isLoginInAlready\":false}", last(host));
    }

    @Test
    public void cancelledSignInReportsFalse() {
        AppHost host = AppHost.start();
        host.call("BleBridge.markReady()");

        host.call("ssoLoginModule.loginInSSO()");
        host.call("browser.cancel()");
        assertEquals("EVENT loginInResult {\"loginIn\":\"false\"}", await(host, "EVENT loginInResult"));
    }

    private static String last(AppHost host) {
        return host.lines().get(host.lines().size() - 1);
    }

    // The token requests run on AppAuth's background thread: wait for the event.
    private static String await(AppHost host, String prefix) {
        // Up to 500 rounds with 20 ms of idle each; lines from before the call are matched as
        // well, which is why callers clear old output first.
        for (int i = 0; i < 500; i++) {
            for (String line : host.lines()) {
                if (line.startsWith(prefix)) return line;
            }
            host.idleFor(20);
        }
        throw new AssertionError("no " + prefix + " in " + host.lines());
    }
}
