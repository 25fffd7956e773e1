// Stand-in JS host example: starts the app under Robolectric (MainApplication, the launcher activity
// from the manifest, the device and server stand-ins) and performs JS calls `module.method(args)`
// with JSON arguments (`cb` for a callback) on the React Native host stand-in; stand-in commands
// `name.method(args)` reach the objects given to register(). Events and callbacks come back as the
// lines `EVENT <name> <json>` / `CALLBACK <module>.<method> <json>`.
package com.dralarix.companion.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dralarix.companion.BleSsoAesMainActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.CallbackImpl;
import com.facebook.react.bridge.JavaModuleWrapper;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JsOutput;
import com.facebook.react.bridge.ReactContext;
import com.socket.client.SendService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AppHost {
    private static final Map<String, Object> STAND_INS = new LinkedHashMap<>();
    private final Application app;
    private final Activity activity;

    private AppHost(Application app, Activity activity) {
        this.app = app;
        this.activity = activity;
    }

    // Robolectric has already created the application (TestMainApplication); this launches the
    // manifest's launcher activity, which starts the React instance.
    public static AppHost start() {
        AndroidKeyStoreStandIn.install();
        Application app = RuntimeEnvironment.getApplication();
        STAND_INS.clear();
        startStandIns(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        AppHost host = new AppHost(app, Robolectric.buildActivity(launcher, launch).setup().get());
        register("host", host); // lets a calls file wait: host.idleFor(ms)
        host.idle();
        return host;
    }

    // The device and server stand-ins start here, each registered under its name (one line each).
    private static void startStandIns(Application app) {
        register("speakerFiles", SpeakerFileServer.start());
        register("network", NetworkStandIn.start(app));
        register("speaker", SpeakerStandIn.start());
        register("signIn", SignInStandIn.start());
        register("browser", new BrowserStandIn(app));
        register("phoneWifi", new PhoneWifiStandIn(app));
        MicrophoneStandIn.install();
        register("microphone", new MicrophoneStandIn.Consent(app));
        // Robolectric's bindService creates no service: hand it the binder of a real SendService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SendService.class),
                Robolectric.buildService(SendService.class).create().get().onBind(null));
    }

    public static void register(String name, Object standIn) {
        STAND_INS.put(name, standIn);
    }

    public BleSsoAesMainActivity activity() {
        return (BleSsoAesMainActivity) activity;
    }

    public ReactContext reactContext() {
        return ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    public List<String> moduleNames() {
        return new ArrayList<>(reactContext().getNativeModules().keySet());
    }

    public List<String> lines() {
        return JsOutput.lines();
    }

    // Performs `name.method(args)`, then idles; returns what the method returned.
    public Object call(String line) {
        String text = line.trim();
        int dot = text.indexOf('.');
        int open = text.indexOf('(');
        if (dot < 0 || open < dot || !text.endsWith(")")) {
            throw new IllegalArgumentException("Not a call: " + line);
        }
        String name = text.substring(0, dot);
        String method = text.substring(dot + 1, open).trim();
        List<Object> args = new Args(text.substring(open + 1, text.length() - 1), name + "." + method).list();
        Object result = STAND_INS.containsKey(name)
                ? JavaModuleWrapper.invoke(STAND_INS.get(name), method, args, false)
                : reactContext().callNativeMethod(name, method, args);
        idle();
        return result;
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Lets ms pass, in real time (for the stand-ins' threads) and on the main looper's clock.
    public void idleFor(long ms) {
        for (long left = ms; left > 0; left -= 10) {
            try {
                Thread.sleep(Math.min(10, left));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, left)));
        }
        idle();
    }

    // The argument list: JSON values (numbers as JS gives them, as doubles) and `cb` for a callback.
    private static final class Args {
        private final String s;
        private final String label;
        private int i;

        Args(String s, String label) {
            this.s = s;
            this.label = label;
        }

        List<Object> list() {
            List<Object> out = new ArrayList<>();
            if (s.trim().isEmpty()) return out;
            while (true) {
                out.add(s.startsWith("cb", skip()) && !isWordChar(i + 2) ? callback() : value());
                if (skip() == s.length()) return out;
                expect(',');
            }
        }

        private Object callback() {
            i += 2;
            return new CallbackImpl(label);
        }

        private Object value() {
            char c = s.charAt(skip());
            if (c == '{') {
                JavaOnlyMap map = new JavaOnlyMap();
                i++;
                if (peek() != '}') {
                    do {
                        skip();
                        String key = string();
                        expect(':');
                        map.put(key, value());
                    } while (next(','));
                }
                expect('}');
                return map;
            }
            if (c == '[') {
                JavaOnlyArray array = new JavaOnlyArray();
                i++;
                if (peek() != ']') {
                    do {
                        array.add(value());
                    } while (next(','));
                }
                expect(']');
                return array;
            }
            if (c == '"') return string();
            int start = i;
            while (i < s.length() && (isWordChar(i) || "+-.".indexOf(s.charAt(i)) >= 0)) i++;
            String word = s.substring(start, i);
            switch (word) {
                case "true": return Boolean.TRUE;
                case "false": return Boolean.FALSE;
                case "null": return null;
                default:
                    try {
                        // Double.parseDouble also accepts words JSON does not allow, such as NaN,
                        // Infinity or 1d, so these pass as numbers here.
                        return Double.parseDouble(word);
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException("Bad JSON value at " + start + ": " + s);
                    }
            }
        }

        private String string() {
            if (s.charAt(i) != '"') throw new IllegalArgumentException("Expected a string at " + i + ": " + s);
            StringBuilder sb = new StringBuilder();
            for (i++; s.charAt(i) != '"'; i++) {
                char c = s.charAt(i);
                if (c == '\\') {
                    c = s.charAt(++i);
                    switch (c) {
                        case 'n': c = '\n'; break;
                        case 't': c = '\t'; break;
                        case 'r': c = '\r'; break;
                        case 'b': c = '\b'; break;
                        case 'f': c = '\f'; break;
                        case 'u': c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16); i += 4; break;
                        // Other escapes keep the escaped character, so \" \\ and \/ read as in
                        // JSON, but an unknown escape such as \q gives q instead of an error.
                        default: break;
                    }
                }
                sb.append(c);
            }
            i++;
            return sb.toString();
        }

        private boolean isWordChar(int at) {
            return at < s.length() && Character.isLetterOrDigit(s.charAt(at));
        }

        private int skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i;
        }

        private char peek() {
            return skip() < s.length() ? s.charAt(i) : 0;
        }

        private boolean next(char c) {
            if (peek() != c) return false;
            i++;
            return true;
        }

        private void expect(char c) {
            if (!next(c)) throw new IllegalArgumentException("Expected '" + c + "' at " + i + ": " + s);
        }
    }
}
