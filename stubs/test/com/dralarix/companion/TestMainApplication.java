// Test variant of MainApplication for Robolectric, which picks Test<Application> automatically.
package com.dralarix.companion;

import com.dralarix.companion.rn.BleBridgeModule;
import com.dralarix.companion.rn.BleEventQueue;
import com.facebook.react.bridge.JsOutput;

import java.io.File;
import java.lang.reflect.Field;

public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        // Robolectric leaves nativeLibraryDir null, and SoLoader.init then fails on new File(null).
        if (getApplicationInfo().nativeLibraryDir == null) {
            File libDir = new File(getCacheDir(), "native-libs");
            libDir.mkdirs();
            getApplicationInfo().nativeLibraryDir = libDir.getAbsolutePath();
        }
        // Robolectric keeps static fields between the tests of one JVM: start as a new process does,
        // with no JS ready, no queued events and no JS output yet.
        try {
            Field jsReady = BleBridgeModule.class.getDeclaredField("jsReady");
            jsReady.setAccessible(true);
            jsReady.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        while (BleEventQueue.poll() != null) {
            // drop what an earlier test left
        }
        JsOutput.clear();
        super.onCreate();
    }
}
