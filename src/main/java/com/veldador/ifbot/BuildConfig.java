package com.veldador.ifbot;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.veldador.ifbot";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "other";
  public static final int VERSION_CODE = 60;
  public static final String VERSION_NAME = "1.4.0";
}
