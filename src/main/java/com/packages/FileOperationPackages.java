package com.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.module.fileOperationModule.fileOperationModule;

import java.util.ArrayList;
import java.util.List;

/* Stories and local files: fileOperationModule */
public class FileOperationPackages implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new fileOperationModule(reactContext));
        return modules;
    }
}
