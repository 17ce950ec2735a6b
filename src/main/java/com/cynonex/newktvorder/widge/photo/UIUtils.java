package com.cynonex.newktvorder.widge.photo;

import android.util.DisplayMetrics;

public class UIUtils {
	/**
	 * Converts a dip value to pixels using the density of the given display metrics.
	 */
	public static int dipToPx(DisplayMetrics dm, int value) {
		// The 0.5 rounds to nearest: 3 dip at density 1.5 gives 5 px.
		int px = (int) (value * dm.density + 0.5f);
		return px;
	}
}
