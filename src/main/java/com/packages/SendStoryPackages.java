package com.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.module.sendStoryModule.sendStoryModule;

import java.util.ArrayList;
import java.util.List;

/* Story files to the speaker: sendStoryModule */
public class SendStoryPackages implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new sendStoryModule(reactContext));
        return modules;
    }
}
