package com.cynonex.newktvorder;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
