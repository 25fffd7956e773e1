// Stand-in for React Native's ReactContext: the one context of the running "JS" instance. It holds
// the native modules by name, knows the current activity and hands out the event emitter.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
            (eventName, data) -> JsOutput.print("EVENT " + eventName, data);
    private volatile Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("No JS module " + jsInterface.getName());
        }
        return jsInterface.cast(emitter);
    }

    // The instance is never torn down while the process runs.
    public boolean hasActiveReactInstance() {
        return true;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void addNativeModule(NativeModule module) {
        modules.put(module.getName(), module);
    }

    public Map<String, NativeModule> getNativeModules() {
        return Collections.unmodifiableMap(modules);
    }

    // A JS call `module.method(args)`: runs the module's @ReactMethod of that name.
    public Object callNativeMethod(String module, String method, List<Object> args) {
        NativeModule target = modules.get(module);
        if (target == null) {
            throw new IllegalArgumentException("No native module " + module);
        }
        return JavaModuleWrapper.invoke(target, method, args, true);
    }
}
