/*
 * Converts dp to pixels and reads the screen size from the display metrics.
 */
package com.cynonex.EvFramework.util.ui;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

	/** dp转px */
	public static int dip2px(Context c, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, giving 5.
		return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 屏幕宽度(px) */
	public static int getScreenWidth(Context c) {
		return c.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度(px) */
	public static int getScreenHeight(Context c) {
		return c.getResources().getDisplayMetrics().heightPixels;
	}
}
