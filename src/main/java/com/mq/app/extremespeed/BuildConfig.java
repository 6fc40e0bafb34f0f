package com.mq.app.extremespeed;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.mq.app.extremespeed";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 29;
  public static final String VERSION_NAME = "V1.0.0.1";
}
