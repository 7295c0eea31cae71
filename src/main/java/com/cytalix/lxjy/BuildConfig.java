package com.cytalix.lxjy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cytalix.lxjy";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2023082901;
  public static final String VERSION_NAME = "3.0.6";
}
