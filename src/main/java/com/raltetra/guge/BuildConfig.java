package com.raltetra.guge;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.raltetra.guge";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 200004;
  public static final String VERSION_NAME = "4.0.0";
}
