/*
 * Modal loading dialog with a spinning image and an optional message. The static show builds and
 * configures the dialog but leaves showing to the caller, and onStart starts the spinner's frame
 * animation each time the dialog appears. The layout is picked once, from whether the message is
 * empty.
 */
package com.cynonex.EvFramework.EvUIKit.view.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.common_staticlibrary.R;

/**
 * 模态加载框:转圈动画加可选的提示文字
 */
public class EvProgressHUD extends Dialog {

	private EvProgressHUD(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 创建加载框(不显示,由调用者show)
	 * 
	 * @param message 提示文字,为空时只显示转圈
	 * @param indeterminate 转圈动画始终为不定进度,此参数不改变显示
	 * @param cancelable 是否可按返回键取消
	 * @param cancelListener 取消时的回调,可为null
	 */
	public static EvProgressHUD show(Context context, CharSequence message,
			boolean indeterminate, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		EvProgressHUD dialog = new EvProgressHUD(context, R.style.EvStyleProgressHUD);
		// The layout is fixed here; a later setMessage only changes the text view, not the layout.
		dialog.setContentView(TextUtils.isEmpty(message) ? R.layout.common_evprogress_hud_only
				: R.layout.common_evprogress_hud);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		// Touches outside never cancel, even when cancelable is true, so a cancel comes from the
		// back key or from code.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelListener);
		dialog.getWindow().setGravity(Gravity.CENTER);
		return dialog;
	}

	/** 设置提示文字,为空时隐藏文字 */
	public void setMessage(CharSequence message) {
		TextView tvMessage = (TextView) findViewById(R.id.message);
		if (TextUtils.isEmpty(message)) {
			tvMessage.setVisibility(View.GONE);
		} else {
			tvMessage.setText(message);
			tvMessage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Started in onStart so the spinner runs each time the dialog is shown; a background that
		// is not an AnimationDrawable is left alone.
		Drawable spinner = ((ImageView) findViewById(R.id.spinnerImageView)).getBackground();
		if (spinner instanceof AnimationDrawable) {
			((AnimationDrawable) spinner).start();
		}
	}
}
