package com.dralarix.companion.rn;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dralarix.companion.MainApplication;

import java.util.Collections;

/**
 * BleEventEmitter
 * - Binds ReactApplicationContext
 * - Flushes events from BleEventQueue
 * - Emits to JS using DeviceEventManagerModule (no manual listener counting)
 */
public final class BleEventEmitter {
    private static final String TAG = "BleEventEmitter";
    private static volatile ReactApplicationContext reactContext;

    private BleEventEmitter() {}

    /**
     * Bind the ReactApplicationContext and flush any pending events
     */
    public static void bind(ReactApplicationContext context) {
        reactContext = context;
        Log.d(TAG, "bind: ReactApplicationContext bound");
        tryFlush();
    }

    /**
     * Flush all pending events to the bound ReactApplicationContext
     */
    public static void tryFlush() {
        ReactApplicationContext context = reactContext;
        if (context == null) {
            // Try to get context from MainApplication as fallback
            ReactContext fallbackContext = MainApplication.getReactContextInstance();
            if (fallbackContext instanceof ReactApplicationContext) {
                context = (ReactApplicationContext) fallbackContext;
                Log.d(TAG, "tryFlush: Using fallback context from MainApplication");
            }
        }
        if (context == null) {
            Log.w(TAG, "tryFlush: No ReactContext available, events remain in queue. Queue size: " + getQueueSize());
            return; // not bound yet; events remain queued
        }
        BleEventQueue.Event event;
        while ((event = BleEventQueue.poll()) != null) {
            try {
                context
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(event.name, event.json);
                Log.d(TAG, "tryFlush: emitted event " + event.name + " payload: " + event.json.substring(0, Math.min(100, event.json.length())));
            } catch (Exception e) {
                Log.e(TAG, "tryFlush: failed to emit event " + event.name, e);
                // The event goes back to the queue, and the flush stops until the next try.
                BleEventQueue.enqueueWithoutFlush(event.name, event.json);
                break;
            }
        }
    }

    private static int getQueueSize() {
        int count = 0;
        for (BleEventQueue.Event event : getQueueIterator()) {
            count++;
        }
        return count;
    }

    private static Iterable<BleEventQueue.Event> getQueueIterator() {
        return Collections.emptyList();
    }
}
