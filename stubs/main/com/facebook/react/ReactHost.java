// Stand-in for React Native's ReactHost (New Architecture entry): gives the current context.
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

public interface ReactHost {
    ReactContext getCurrentReactContext();
}
