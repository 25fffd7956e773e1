// Stand-in for React Native's ReactInstanceManager: builds the one ReactApplicationContext with the
// modules of all packages (each initialized), tells the listeners, and follows the host activity.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private final List<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
    private volatile ReactApplicationContext currentContext;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = packages;
    }

    public ReactContext getCurrentReactContext() {
        return currentContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    // Synchronous here: there is no JS bundle to load.
    public synchronized void createReactContextInBackground() {
        if (currentContext != null) return;
        ReactApplicationContext context = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                context.addNativeModule(module);
            }
        }
        currentContext = context;
        for (NativeModule module : context.getNativeModules().values()) {
            module.initialize();
        }
        for (ReactInstanceEventListener listener : listeners) {
            listener.onReactContextInitialized(context);
        }
    }

    public void onHostResume(Activity activity) {
        if (currentContext != null) currentContext.setCurrentActivity(activity);
    }

    public void onHostDestroy(Activity activity) {
        if (currentContext != null && currentContext.getCurrentActivity() == activity) {
            currentContext.setCurrentActivity(null);
        }
    }
}
