package com.mellarel.app.sharies;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mellarel.app.sharies";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.0.7";
  public static final int VERSION_CODE = 3335;
}
