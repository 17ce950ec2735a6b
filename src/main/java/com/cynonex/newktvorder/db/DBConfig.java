package com.cynonex.newktvorder.db;

/**
 * Database configuration class
 */
public class DBConfig {
    // DB name
    public static final String DB_NAME = "NewKTVOrder";

    // DB version
    public static final int DB_VERSION = 1;
}
