package com.belrinor.bluetoothmesh.adk;

/**
 * Automatically generated file. Do not modify!
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.belrinor.bluetoothmesh.adk";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 21001031;
    public static final String VERSION_NAME = "2.10.1";
    public static final String ADK_VERSION = "2.3.3.0";
    public static final Integer BUILD_NUMBER = 31;
}
