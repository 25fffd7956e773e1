// Stand-in for the phone's web browser and, since Robolectric starts no activity by itself, for the
// system's routing of the activities the app starts: a new activity is built and shown, a
// singleTask / singleTop one that runs already gets onNewIntent, a finished one hands its result to
// the activity that started it for a result, and web pages (http/https VIEW intents, Custom Tabs
// too) open in this browser. The browser is installed as a package that handles http and https.
// Commands for a calls file (each prints one line "BROWSER <json>"): approve() loads the open page
// (the sign-in stand-in answers with a redirect) and hands the redirect to the app; cancel() closes
// the page unfinished; screen() shows what is in front.
package com.dralarix.companion.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JsOutput;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BrowserStandIn {
    static final String PACKAGE = "org.example.browser";

    private final Application app;
    private Activity main; // the app's React activity, found at first use
    private final List<Screen> screens = new ArrayList<>(); // activities started here, last in front
    private Intent page; // the page open in the browser, or null

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Intent intent;
        final int requestCode;
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller, Activity caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    public BrowserStandIn(Application app) {
        this.app = app;
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName activity = new ComponentName(PACKAGE, PACKAGE + ".BrowserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** Loads the open page and follows its redirects; a redirect out of the web goes to the app. */
    public Map<String, Object> approve() throws Exception {
        run();
        if (page == null) throw new IllegalStateException("no page open in the browser");
        String url = page.getDataString();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("page", url);
        while (true) {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(false);
            int status = conn.getResponseCode();
            String location = conn.getHeaderField("Location");
            conn.disconnect();
            if (status / 100 != 3 || location == null) {
                return report(out, "status", status); // a page without redirect stays open
            }
            url = location;
            if (!url.startsWith("http:") && !url.startsWith("https:")) break;
        }
        page = null;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> targets = app.getPackageManager().queryIntentActivities(intent, 0);
        if (targets.isEmpty()) throw new IllegalStateException("no app handles " + url);
        ActivityInfo target = targets.get(0).activityInfo;
        intent.setComponent(new ComponentName(target.packageName, target.name));
        launch(intent, null, -1);
        run();
        return report(out, "redirect", url);
    }

    /** The user closes the page before finishing; the app's screen below comes back. */
    public Map<String, Object> cancel() {
        run();
        if (page == null) throw new IllegalStateException("no page open in the browser");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("closed", page.getDataString());
        page = null;
        run();
        return report(out, null, null);
    }

    /** Starts what the app asked to start, then tells what is in front. */
    public Map<String, Object> screen() {
        run();
        return report(new LinkedHashMap<>(), null, null);
    }

    /** The app's activity in front (under the browser when a page is open). */
    public Activity front() {
        Screen top = top();
        return top != null ? top.controller.get() : main();
    }

    private Activity main() {
        if (main == null) {
            main = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager()
                    .getCurrentReactContext().getCurrentActivity();
        }
        return main;
    }

    private Map<String, Object> report(Map<String, Object> out, String key, Object value) {
        if (key != null) out.put(key, value);
        Activity front = front();
        out.put("front", page != null ? PACKAGE : front.getClass().getSimpleName());
        if (page != null) {
            out.put("page", page.getDataString());
            out.put("customTab", page.hasExtra("android.support.customtabs.extra.SESSION"));
        }
        WebView web = findWebView(front);
        if (page == null && web != null) out.put("webView", web.getUrl());
        System.out.println("BROWSER " + JsOutput.json(out));
        return out;
    }

    private static WebView findWebView(Activity activity) {
        List<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof WebView) return (WebView) v;
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int c = 0; c < g.getChildCount(); c++) views.add(g.getChildAt(c));
            }
        }
        return null;
    }

    /** Routes every started activity and closes finished ones until nothing more happens. */
    private void run() {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = sweep();
            ShadowActivity.IntentForResult next = shadowOf(main()).getNextStartedActivityForResult();
            if (next == null) {
                if (changed) continue;
                return;
            }
            shadowOf(app).getNextStartedActivity(); // the same start, kept in a second list
            Screen top = top();
            launch(next.intent, top != null ? top.controller.get() : main(), next.requestCode);
        }
    }

    private void launch(Intent intent, Activity caller, int requestCode) {
        ComponentName component = intent.getComponent();
        Uri data = intent.getData();
        if (component == null && Intent.ACTION_VIEW.equals(intent.getAction()) && data != null
                && ("http".equals(data.getScheme()) || "https".equals(data.getScheme()))) {
            page = intent;
            Screen top = top();
            if (top != null && top.resumed) {
                top.controller.pause();
                top.resumed = false;
            }
            return;
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            return; // for another app: not followed
        }
        Class<? extends Activity> type;
        int launchMode;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            launchMode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        boolean reuse = launchMode != ActivityInfo.LAUNCH_MULTIPLE
                || (intent.getFlags() & (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)) != 0;
        if (reuse && type.isInstance(main())) {
            while (!screens.isEmpty()) close(screens.get(screens.size() - 1)); // main's task is cleared above it
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main(), intent);
            return;
        }
        for (int i = screens.size() - 1; reuse && i >= 0; i--) {
            Screen s = screens.get(i);
            if (type.isInstance(s.controller.get()) && !s.controller.get().isFinishing()) {
                while (screens.size() > i + 1) close(screens.get(screens.size() - 1));
                if (s.resumed) s.controller.pause();
                s.controller.newIntent(intent).resume();
                s.resumed = true;
                return;
            }
        }
        Screen top = top();
        if (top != null && top.resumed) {
            top.controller.pause();
            top.resumed = false;
        }
        screens.add(new Screen(Robolectric.buildActivity(type, intent).setup(), caller, intent, requestCode));
    }

    /** Closes finished screens, handing each result to its caller; the screen below comes back. */
    private boolean sweep() {
        boolean changed = false;
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (i < screens.size() && screens.get(i).controller.get().isFinishing()) {
                close(screens.get(i));
                changed = true;
            }
        }
        Screen top = top();
        // The screen below comes back unless a page or another start covers it.
        if (top != null && !top.resumed && page == null && shadowOf(app).peekNextStartedActivity() == null) {
            top.controller.resume();
            top.resumed = true;
            changed = true;
        }
        return changed;
    }

    private void close(Screen s) {
        screens.remove(s);
        Activity activity = s.controller.get();
        if (s.resumed) s.controller.pause();
        s.controller.stop().destroy();
        if (s.requestCode >= 0 && s.caller != null) {
            ShadowActivity shadow = shadowOf(activity);
            shadowOf(s.caller).receiveResult(s.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
    }

    private Screen top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }
}
