/*
 * Closes itself right after the base onCreate runs, and its view, init and listener hooks do
 * nothing.
 */
package com.cynonex.newktvorder.activity;

import android.os.Bundle;

public class CustomActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    protected void findViews() {
        
    }

    @Override
    protected void init() {
        
    }

    @Override
    protected void setListeners() {
        
    }

}
