/*
 * Registers the wifiOperationModule native module with React Native: each call to
 * createNativeModules builds a new list holding one wifiOperationModule bound to the given React
 * context.
 */
package com.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.module.wifiOperation.wifiOperationModule;

import java.util.ArrayList;
import java.util.List;

/* Speaker Wi-Fi set-up: wifiOperationModule */
public class WifiOperationModulePackages implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new wifiOperationModule(reactContext));
        return modules;
    }
}
