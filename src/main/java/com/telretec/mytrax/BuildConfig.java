package com.telretec.mytrax;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.telretec.mytrax";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "alj";
  public static final int VERSION_CODE = 72;
  public static final String VERSION_NAME = "1.0.1";
}
