package com.dralarix.companion;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dralarix.companion";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.5.10";
  public static final int VERSION_CODE = 1511;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = Boolean.parseBoolean("true");
  public static final boolean IS_HERMES_ENABLED = Boolean.parseBoolean("true");
}
