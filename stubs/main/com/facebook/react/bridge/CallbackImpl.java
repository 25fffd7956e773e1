// Stand-in for React Native's CallbackImpl: the JS callback of one call; invoking it prints
// `CALLBACK <module>.<method> <json>`. As in React Native it may be invoked only once.
package com.facebook.react.bridge;

import java.util.Arrays;

public class CallbackImpl implements Callback {
    private final String label;
    private boolean invoked;

    public CallbackImpl(String label) {
        this.label = label;
    }

    @Override
    public synchronized void invoke(Object... args) {
        if (invoked) {
            throw new RuntimeException("Illegal callback invocation from native module " + label
                    + ": a callback may be invoked only once");
        }
        invoked = true;
        JsOutput.print("CALLBACK " + label, args.length == 1 ? args[0] : Arrays.asList(args));
    }
}
