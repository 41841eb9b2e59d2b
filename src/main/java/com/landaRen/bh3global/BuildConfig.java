package com.landaRen.bh3global;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.landaRen.bh3global";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 750;
  public static final String VERSION_NAME = "";
}
