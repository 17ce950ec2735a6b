/*
 * Hides the soft keyboard for an Activity.
 */
package com.cynonex.EvFramework.util.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class EvInputMethodManager {

	/** 隐藏当前焦点的软键盘 */
	public static void hideInputMethod(Activity a) {
		View view = a.getCurrentFocus();
		// With nothing focused there is no window token to use, so nothing happens.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
