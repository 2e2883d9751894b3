package com.ixlenia.helper;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ixlenia.helper";
  public static final String TI_MODULE_AUTHOR = "Your Name";
  public static final String TI_MODULE_COPYRIGHT = "Copyright (c) 2020 by Your Company";
  public static final String TI_MODULE_DESCRIPTION = "helper";
  public static final String TI_MODULE_ID = "com.ixlenia.helper";
  public static final String TI_MODULE_LICENSE = "Specify your license";
  public static final String TI_MODULE_NAME = "helper";
  public static final String TI_MODULE_VERSION = "1.0.2";
}
