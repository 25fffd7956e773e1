package com.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.dralarix.companion.rn.BleBridgeModule;
import com.module.lidlsso.ssoLoginModule;

import java.util.ArrayList;
import java.util.List;

/* Sign-in: ssoLoginModule; BleBridge too, since the sign-in results reach JS only through its queue */
public class SSOPackages implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ssoLoginModule(reactContext));
        modules.add(new BleBridgeModule(reactContext));
        return modules;
    }
}
