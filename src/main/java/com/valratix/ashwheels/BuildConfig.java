package com.valratix.ashwheels;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valratix.ashwheels";
  public static final String BUILD_TYPE = "release";
  public static final String GOOGLE_BASE_URL = "https://maps.googleapis.com/";
  public static final String BASE_URL = "https://api.example/backend/";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "2.0.8";
}
