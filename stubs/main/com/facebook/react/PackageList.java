// Stand-in for React Native's generated PackageList: the autolinked packages. This app has none, so
// the list starts empty and the application adds its own.
package com.facebook.react;

import java.util.ArrayList;

public class PackageList {

    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
