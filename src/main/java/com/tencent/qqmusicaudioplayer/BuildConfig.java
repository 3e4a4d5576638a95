package com.tencent.qqmusicaudioplayer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.tencent.qqmusicaudioplayer";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.45.1";
    public static final boolean PREF_TRACE = false;
    public static final boolean BUILD_FOR_WX = false;
    public static final boolean BUILD_FOR_KUWO = true;
    public static final boolean BUILD_FOR_THIRD = false;
}
