package com.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.module.deviceInfo.deviceInfoModule;

import java.util.ArrayList;
import java.util.List;

/* Speaker and phone info: deviceInfoModule */
public class DeviceInfoPackages implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new deviceInfoModule(reactContext));
        return modules;
    }
}
