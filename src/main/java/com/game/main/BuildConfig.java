package com.game.main;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gbcq.lmcq.game";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lmcq1000101";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
}
