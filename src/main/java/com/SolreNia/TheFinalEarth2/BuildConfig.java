package com.SolreNia.TheFinalEarth2;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.example.TheFinalEarth2";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10016;
  public static final String VERSION_NAME = "1.0.16";
}
