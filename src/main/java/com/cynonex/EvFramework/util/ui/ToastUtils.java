/*
 * Shows toasts using the toast_view layout in place of the default toast look.
 */
package com.cynonex.EvFramework.util.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.common_staticlibrary.R;

/**
 * 自定义样式(toast_view)的Toast提示
 */
public class ToastUtils {

	/** 短时间提示 */
	public static void showShort(Context c, CharSequence msg) {
		show(c, msg, Toast.LENGTH_SHORT);
	}

	/** 短时间提示,文字取自字符串资源 */
	public static void showShort(Context c, int resId) {
		show(c, c.getResources().getText(resId), Toast.LENGTH_SHORT);
	}

	/** 长时间提示 */
	public static void showLong(Context c, CharSequence msg) {
		show(c, msg, Toast.LENGTH_LONG);
	}

	private static void show(Context c, CharSequence msg, int duration) {
		// Inflated with no parent, since the toast window holds the view.
		View view = LayoutInflater.from(c).inflate(R.layout.toast_view, null);
		((TextView) view.findViewById(R.id.toast_text)).setText(msg);
		// setView below replaces the default view that makeText builds, so the visible text comes
		// from toast_text.
		Toast toast = Toast.makeText(c.getApplicationContext(), msg, duration);
		toast.setView(view);
		toast.show();
	}
}
