/*
 * Delivers BLE events from native code to JavaScript as the React Native module "BleBridge". A
 * static instance and a static jsReady flag are shared by the constructor, the lifecycle hooks and
 * the static entry points. Events are added to BleEventQueue, whose enqueue calls tryFlush.
 * Nothing is emitted until JS calls markReady. From then on, initialize, markReady and tryFlush
 * drain the queue through flushQueue into sendEvent. sendEvent turns JSON text into a map or array
 * and emits it. If the context is inactive or emitting throws, the event is put back in the queue
 * without starting another flush.
 */
package com.dralarix.companion.rn;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.util.RnJsonConverter;

import java.util.ArrayList;
import java.util.List;

public class BleBridgeModule extends ReactContextBaseJavaModule {
    private static final String TAG = "BleBridgeModule";
    /**
     * Holds the most recently constructed or initialized module. The static methods copy it into a
     * local once, so the null check and the call use the same object.
     */
    private static volatile BleBridgeModule instance;
    /**
     * Set only by markReady and never cleared here. It is volatile so that threads enqueuing BLE
     * events see the change.
     */
    private static volatile boolean jsReady = false;

    public BleBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        instance = this;
        Log.d(TAG, "BleBridgeModule constructed");
    }

    @Override
    public String getName() {
        // JS looks the module up under this name, so it must match the name the JS side uses.
        return "BleBridge";
    }

    @Override
    public void initialize() {
        super.initialize();
        Log.d(TAG, "initialize: BleBridgeModule initialized");
        instance = this;
        // This does nothing until jsReady is set. Because the flag is static, a module created
        // after JS already marked ready flushes straight away.
        flushQueue();
    }

    @ReactMethod
    public void markReady() {
        Log.d(TAG, "markReady: called from JS");
        // The flag is set before flushing because flushQueue returns at once while jsReady is
        // false.
        jsReady = true;
        instance = this;
        flushQueue();
    }

    public void sendEvent(String eventName, String json) {
        try {
            ReactApplicationContext context = getReactApplicationContext();
            if (context != null && context.hasActiveReactInstance()) {
                // Parse JSON string back to WritableMap for proper event emission
                Object data = json;
                // The payload type is chosen from the first non-blank character. For example, "
                // {\"a\":1}" becomes a WritableMap, "[1,2]" becomes a WritableArray, and anything
                // else, including null, is emitted as the raw string. A parse failure also falls
                // back to the raw string, so the event is still sent.
                if (json != null && json.trim().startsWith("{")) {
                    try {
                        // Parse the JSON string back to WritableMap
                        data = RnJsonConverter.jsonToWritableMap(json);
                    } catch (Exception e) {
                        Log.w(TAG, "sendEvent: failed to parse JSON for " + eventName + ", sending raw string instead", e);
                        data = json; // fallback to raw string
                    }
                } else if (json != null && json.trim().startsWith("[")) {
                    // Handle array JSON
                    try {
                        data = RnJsonConverter.jsonToWritableArray(json);
                    } catch (Exception e) {
                        Log.w(TAG, "sendEvent: failed to parse JSON for " + eventName + ", sending raw string instead", e);
                        data = json;
                    }
                }
                
                context
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, data);
                // Only the first 80 characters are logged, so a 200-character payload shows 80.
                Log.d(TAG, "sendEvent: emitted " + eventName + " payload: " + 
                      (json != null ? json.substring(0, Math.min(80, json.length())) : "null"));
            } else {
                Log.w(TAG, "sendEvent: ReactContext not ready, re-queuing event " + eventName);
                // Re-enqueue the event if context is not ready
                BleEventQueue.enqueueWithoutFlush(eventName, json);
            }
        } catch (Exception e) {
            Log.e(TAG, "sendEvent: failed to emit " + eventName, e);
            // Re-enqueue the event if emission failed
            BleEventQueue.enqueueWithoutFlush(eventName, json);
        }
    }

    public static void emitEvent(String eventName, String json) {
        BleBridgeModule module = instance;
        // This method never queues the event itself. If the module or JS is not ready, it only
        // logs.
        if (module != null && jsReady) {
            module.sendEvent(eventName, json);
        } else {
            Log.w(TAG, "emitEvent: module not ready (instance=" + (module != null) + ", jsReady=" + jsReady + "), event " + eventName + " stays in queue");
        }
    }

    private void flushQueue() {
        if (!jsReady) {
            Log.d(TAG, "flushQueue: JS not ready yet, skip");
            return;
        }
        // The queued events are taken first, so one that sendEvent puts back waits for the next
        // flush instead of being polled again in this one.
        List<BleEventQueue.Event> events = new ArrayList<>();
        BleEventQueue.Event event;
        while ((event = BleEventQueue.poll()) != null) {
            events.add(event);
        }
        // Events are sent in the order they were polled, and each one reaches sendEvent once per
        // flush.
        for (BleEventQueue.Event queued : events) {
            sendEvent(queued.name, queued.json);
        }
        Log.d(TAG, "flushQueue: queue flushed");
    }

    public static void tryFlush() {
        BleBridgeModule module = instance;
        // Uses the same readiness check as emitEvent. BleEventQueue.enqueue calls this after every
        // add.
        if (module != null && jsReady) {
            module.flushQueue();
        }
    }

    @ReactMethod
    public void addListener(String eventName) {
        // RN requires this method when using NativeEventEmitter-like usage
    }

    @ReactMethod
    public void removeListeners(Integer count) {
        // RN requires this method when using NativeEventEmitter-like usage
    }
}
