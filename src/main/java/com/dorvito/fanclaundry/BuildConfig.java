package com.dorvito.fanclaundry;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorvito.fanclaundry.user";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "user";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.9.2";
}
