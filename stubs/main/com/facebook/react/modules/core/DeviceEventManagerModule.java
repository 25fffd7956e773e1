// Stand-in for React Native's DeviceEventManagerModule: its RCTDeviceEventEmitter is the JS module
// that native code emits events through (ReactContext prints each as `EVENT <name> <json>`).
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
