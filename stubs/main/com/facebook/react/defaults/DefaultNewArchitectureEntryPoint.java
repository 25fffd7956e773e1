// Stand-in for React Native's DefaultNewArchitectureEntryPoint: load() switches the New
// Architecture on (there are no native libraries to load here); getFabricEnabled() reports it.
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {
    private static volatile boolean fabricEnabled;

    private DefaultNewArchitectureEntryPoint() {}

    public static void load() {
        fabricEnabled = true;
    }

    public static boolean getFabricEnabled() {
        return fabricEnabled;
    }
}
