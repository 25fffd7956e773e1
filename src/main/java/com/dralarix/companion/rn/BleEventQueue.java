/*
 * Keeps a process-wide, thread-safe FIFO of named JSON events. enqueue adds an event and
 * immediately asks BleBridgeModule to flush. enqueueWithoutFlush only adds, and the senders use it
 * to put failed events back. poll removes the head and returns null when the queue is empty.
 * BleBridgeModule and BleEventEmitter both drain the queue.
 */
package com.dralarix.companion.rn;

import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class BleEventQueue {
    private static final String TAG = "BleEventQueue";
    private static final ConcurrentLinkedQueue<Event> queue = new ConcurrentLinkedQueue<>();

    private BleEventQueue() {}

    public static final class Event {
        public final String name;
        public final String json;
        Event(String name, String json) { this.name = name; this.json = json; }
    }

    public static void enqueue(String eventName, String json) {
        Log.d(TAG, "enqueue: Adding event " + eventName + " to queue");
        queue.add(new Event(eventName, json));
        BleBridgeModule.tryFlush();
    }

    public static void enqueueWithoutFlush(String eventName, String json) {
        Log.d(TAG, "enqueueWithoutFlush: Re-adding event " + eventName + " to queue");
        queue.add(new Event(eventName, json));
    }

    public static Event poll() { return queue.poll(); }
}
