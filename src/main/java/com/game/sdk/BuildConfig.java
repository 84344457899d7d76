package com.game.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  @Deprecated
  public static final String APPLICATION_ID = "com.game.sdk";
  public static final boolean DEBUG = true;
  public static final String FLAVOR = "";
  public static final String LIBRARY_PACKAGE_NAME = "com.game.sdk";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
