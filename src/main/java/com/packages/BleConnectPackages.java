package com.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.module.bleConnect.bleConnectModule;

import java.util.ArrayList;
import java.util.List;

/* Scan and connect: bleConnectModule */
public class BleConnectPackages implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new bleConnectModule(reactContext));
        return modules;
    }
}
