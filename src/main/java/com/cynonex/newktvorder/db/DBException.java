package com.cynonex.newktvorder.db;

import android.database.sqlite.SQLiteException;

/**
 * Database operation exception
 */
public class DBException extends SQLiteException {
    /**
     * Constructor function
     */
    public DBException() {
    }

    /**
     * Constructor function
     *
     * @param error Exception description
     */
    public DBException(String error) {
        // Passes the description to SQLiteException, so getMessage returns it to callers.
        super(error);
    }
}
