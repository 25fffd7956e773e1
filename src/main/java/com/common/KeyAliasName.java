package com.common;

/**
 * Aliases of the app's keys in the AndroidKeyStore (see KeyStoreUtil).
 */
public class KeyAliasName {

    // Wraps stored secrets: key-value store, auth state, file-name key and IV, session key.
    public static String PhoneCommonKS = "PhoneCommonKS";
    // Wraps the sound file key and IV made by SoundFileSCUtil.
    public static String soundSCKS = "soundSCKS";
}
