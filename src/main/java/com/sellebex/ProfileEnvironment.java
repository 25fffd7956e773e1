/*
 * Maps an environment name to the profile host, the redirect URI (plain or URL-encoded) and the
 * client ID, and holds a shared logout flag. "PROD" and "UAT" each have their own branch; any
 * other name, null included, takes the last one.
 */
package com.sellebex;

import java.net.URLEncoder;

public class ProfileEnvironment {

    /**
     * Set by writing the public field directly; isProfileIsNeedLogout only reads it.
     */
    public static boolean profileIsNeedLogout=false;

    public static String getProfileHost(String environment) {
        String profileHost;
        if ("PROD".equals(environment)) {
            profileHost = "https://accounts.vendor.example/";
        } else if ("UAT".equals(environment)) {
            profileHost = "https://accounts-uat.vendor.example/";
        } else {
            profileHost = "https://accounts-stg.vendor.example/";
        }
        return  profileHost;
    }

    public static String getProfileredirectUriEncode(String environment) {
        // If encoding throws, the environment name itself is returned instead of a URI.
        String profileredirectUri=environment;
        try {
            // Encoding as a form value turns ':' into %3A and '/' into %2F.
            profileredirectUri= URLEncoder.encode(getProfileredirectUri(environment), "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        return  profileredirectUri;
    }
    public static String getProfileredirectUri(String environment) {
        String profileredirectUri;
        if ("PROD".equals(environment)) {
            profileredirectUri = "https://myaccount.vendor.example/";
        } else if ("UAT".equals(environment)) {
            profileredirectUri = "https://profile-uat.vendor.example/";
        } else {
            profileredirectUri = "https://profile-stg.vendor.example/";
        }
        return  profileredirectUri;
    }

    public static String getProfileClientID(String environment) {
        String profileClientID;
        // All three branches return the same string.
        if ("PROD".equals(environment)) {
            profileClientID = "YOUR_CLIENT_ID";
        } else if ("UAT".equals(environment)) {
            profileClientID = "YOUR_CLIENT_ID";
        } else {
            profileClientID = "YOUR_CLIENT_ID";
        }
        return  profileClientID;
    }

    public static boolean isProfileIsNeedLogout() {
        return profileIsNeedLogout;
    }

}
