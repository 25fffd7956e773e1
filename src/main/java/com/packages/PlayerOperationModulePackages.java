package com.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.module.playerOperation.playerOperationModule;

import java.util.ArrayList;
import java.util.List;

/* Player: playerOperationModule */
public class PlayerOperationModulePackages implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new playerOperationModule(reactContext));
        return modules;
    }
}
