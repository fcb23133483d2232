package com.dornedex.canasta.buraco;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

    public static final String APPLICATION_ID = "com.dornedex.canasta.buraco";

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final int VERSION_CODE = 488;

    public static final String VERSION_NAME = "2.1.2";

}
