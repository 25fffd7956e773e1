/*
 * Opens pages through ssoLoginModule script calls and inspects what the host's browser helper
 * reports: the front screen, the page it shows and whether a Custom Tab was used. The first test
 * walks through the profile page and two external sites. The second sends key events straight to
 * the profile activity.
 */
package com.dralarix.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dralarix.companion.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

// The profile page opens with its views and the title bar's left icon closes it; the Custom Tab
// and the browser intent reach the browser stand-in.
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void profilePageAndWebSitesOpen() {
        AppHost host = AppHost.start();

        host.call("ssoLoginModule.openUserProfileWeb()");
        // browser.screen() answers with a map, of which this test reads the keys front, webView,
        // page and customTab.
        Map<?, ?> screen = (Map<?, ?>) host.call("browser.screen()");
        assertEquals("H5WebViewActivity", screen.get("front"));
        assertTrue(String.valueOf(screen.get("webView")).contains("account/login/browser?redirect_uri="));
        // browser.front() returns the activity object itself, so its views can be looked up by id.
        H5WebViewActivity page = (H5WebViewActivity) host.call("browser.front()");
        assertTrue(page.findViewById(R.id.wv_webview) instanceof WebView);
        assertTrue(page.findViewById(R.id.pbComplete) instanceof ProgressBar);
        ((ViewGroup) page.findViewById(R.id.title_bar)).getChildAt(0).performClick();
        // The first child of the title bar serves as the left icon; clicking it finishes the page,
        // and the main activity is front again.
        assertTrue(page.isFinishing());
        assertEquals("BleSsoAesMainActivity", ((Map<?, ?>) host.call("browser.screen()")).get("front"));

        host.call("ssoLoginModule.go2LidlwebSite(\"https://shop.example.org/tab\")");
        screen = (Map<?, ?>) host.call("browser.screen()");
        assertEquals("https://shop.example.org/tab", screen.get("page"));
        assertEquals(true, screen.get("customTab"));
        host.call("browser.cancel()");

        host.call("ssoLoginModule.go2browserWebSite(\"https://shop.example.org/view\")");
        screen = (Map<?, ?>) host.call("browser.screen()");
        assertEquals("https://shop.example.org/view", screen.get("page"));
        assertEquals(false, screen.get("customTab"));
    }

    // Back with no page to go back to closes the profile page; other keys, such as volume, are not
    // taken by it.
    @Test
    public void backClosesThePageAndVolumeKeysPass() {
        AppHost host = AppHost.start();
        host.call("ssoLoginModule.openUserProfileWeb()");
        host.call("browser.screen()");
        H5WebViewActivity page = (H5WebViewActivity) host.call("browser.front()");
        // A false return from onKeyDown means the page leaves the volume key for the system to
        // handle.
        assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Both halves of the key press go through dispatchKeyEvent, so the check holds whether the
        // page acts on the down or the up event.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
