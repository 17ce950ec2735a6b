package com.cynonex.newktvorder.db.dao;

import android.content.Context;

/**
 * Initialization data access class
 */
public class InitDao extends BaseDao<String> {
    // Category log TAG
    private static final String TAG = InitDao.class.getSimpleName();

    /**
     * Constructor function
     *
     * @param context Application context
     */
    public InitDao(Context context) {
        // Adds no methods; everything comes from BaseDao with String as the row type.
        super(context);
    }
}
