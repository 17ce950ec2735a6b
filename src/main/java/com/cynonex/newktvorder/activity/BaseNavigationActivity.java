/*
 * Supplies a shared screen frame, built in findViews from the base layout: a title bar, a content
 * area, a load-failure view and an inline loading indicator. Subclasses add their own layout into
 * the content area with setContentLayout. Setters and show/hide helpers change the bar's title and
 * its two buttons, and toggle the parts of the frame. Two kinds of progress are offered: the
 * inline animated indicator, which is hidden on every pause, and a modal HUD kept in
 * mModalProgress. BackgroundTask runs runOnBackground off the UI thread behind a HUD and hands the
 * result to a listener.
 */
package com.cynonex.newktvorder.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonex.EvFramework.EvUIKit.view.EvButton;
import com.cynonex.EvFramework.EvUIKit.view.progress.EvProgressHUD;
import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.newktvorder.R;

/**
 * Activity基类
 */

public class BaseNavigationActivity extends BaseActivity {
	private static final String TAG = BaseNavigationActivity.class
			.getSimpleName();

	protected final static byte BACKGROUND_LOAD_SUCCESS = 1;
	protected final static byte BACKGROUND_LOAD_FAIL = 2;
	protected final static byte BACKGROUND_LOAD_EXCEPTION = 3;

	private EvButton btnLeft, btnRight;
	private TextView tvTittle;
	private TextView tvLoadingText;
	private ImageView progressBar;
	// 载入失败提示
	protected TextView tvEmpty;
	private AnimationDrawable animationDrawable;

	// 标题栏布局
	private View vHeadRoot;
	// 内容布局
	protected LinearLayout vContentRoot;
	private LinearLayout vloadingRoot;
	// 内容父视图
	protected View vContentView;
	// 空内容视图
	protected View vEmptyView;
	// Process
	EvProgressHUD mModalProgress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopProgressbar();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void findViews() {
		// BaseActivity.onCreate calls this before init, so a subclass overriding it must call
		// super first; every lookup below depends on this base layout.
		setContentView(R.layout.activity_base_nav);

		vHeadRoot = findViewById(R.id.nav_rlyt_root);
		btnLeft = (EvButton) vHeadRoot.findViewById(R.id.nav_btn_left);
		btnRight = (EvButton) vHeadRoot.findViewById(R.id.nav_btn_right);
		tvTittle = (TextView) vHeadRoot.findViewById(R.id.nav_tv_tittle);

		vContentRoot = (LinearLayout) findViewById(R.id.base_llyt_content);

		vEmptyView = (RelativeLayout) findViewById(R.id.base_llyt_loadfail);
		tvEmpty = (TextView) findViewById(R.id.base_tv_loadfail);

		vloadingRoot = (LinearLayout) findViewById(R.id.base_llyt_progress);
		// The root starts hidden so that startProgressbar, which only acts on an INVISIBLE root,
		// can reveal it.
		vloadingRoot.setVisibility(View.INVISIBLE);

		progressBar = (ImageView) findViewById(R.id.base_progressbar);
		progressBar.setBackgroundResource(R.anim.common_loading3);
		animationDrawable = (AnimationDrawable) progressBar.getBackground();
		// The animation runs even while its root is still hidden; startProgressbar starts it again
		// and stopProgressbar stops it.
		animationDrawable.start();

		tvLoadingText = (TextView) findViewById(R.id.base_tv_loadingtext);

		btnLeft.setText("");
		btnRight.setText("");
		tvTittle.setText(this.getString(R.string.app_name));
		
		// The left button defaults to a back arrow that closes the activity; subclasses can
		// replace its image or its listener.
		setbtn_leftRes(R.drawable.nav_left_back);
		
		getbtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void init() {

	}

	@Override
	protected void setListeners() {

	}

	public View getContentView() {
		return vContentView;
	}

	/**
	 * 设置内容布局
	 */
	public void setContentLayout(int layoutID) {
		// The view is inflated with no parent, so the explicit MATCH_PARENT params below make it
		// fill the content root. If findViews has not run yet, vContentRoot is null: the view is
		// kept but never attached.
		vContentView = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				layoutID, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		vContentView.setLayoutParams(layoutParams);
		if (vContentRoot != null) {
			vContentRoot.addView(vContentView, layoutParams);
		}
	}
	
	/**
	 * 设置内容布局
	 */
	public void setContentLayout(View view) {
		// Unlike the layout-id overload, nothing is recorded when the content root is missing, so
		// getContentView keeps returning the old view.
		if (vContentRoot != null) {
			vContentView = view;
			vContentRoot.addView(view);
		}
	}

	public EvButton getbtn_left() {
		return btnLeft;
	}

	public EvButton getbtn_right() {
		return btnRight;
	}

	public TextView getTittleView() {
		return tvTittle;
	}

	/**
	 * 获得标题栏
	 */
	public View getNavigationView() {
		return vHeadRoot;
	}

	/**
	 * 设置标题
	 */
	public void setNavgationTitle(String title) {
		if (tvTittle != null) {
			tvTittle.setText(title);
		}
	}
	
	/**
	 * 设置标题
	 */
	public void setNavgationTitle(int resId) {
		if (tvTittle != null) {
			tvTittle.setText(this.getString(resId));
		}
	}

	
	public void setbtn_leftTittle(String tittle) {
		if (btnLeft != null) {
			btnLeft.setText(tittle);
		}
	}
	
	@SuppressWarnings("deprecation")
	public void setbtn_leftIcon(Drawable icon) {
		if(icon != null)
		{
			btnLeft.setIcon(icon);
		}
	}
	
	@SuppressWarnings("deprecation")
	public void setbtn_leftRes(int resId) {
		if (btnLeft != null) {
			btnLeft.setBackgroundResource(resId);
		}
	}
	
	@SuppressWarnings("deprecation")
	public void setbtn_leftRes(Drawable drawable) {
		if (btnLeft != null) {
			btnLeft.setBackgroundDrawable(drawable);
		}
	}


	public void setbtn_rightTittle(String tittle) {
		if (btnRight != null) {
			btnRight.setText(tittle);
		}
	}
	
	@SuppressWarnings("deprecation")
	public void setbtn_rightIcon(Drawable icon) {
		if(icon != null)
		{
			btnRight.setIcon(icon);
		}
	}

	@SuppressWarnings("deprecation")
	public void setbtn_rightRes(int resId) {
		if (btnRight != null) {
			btnRight.setBackgroundResource(resId);
		}
	}
	
	@SuppressWarnings("deprecation")
	public void setbtn_rightRes(Drawable drawable) {
		if (btnRight != null) {
			btnRight.setBackgroundDrawable(drawable);
		}
	}

	public void hideNavgation() {
		if (vHeadRoot != null) {
			vHeadRoot.setVisibility(View.GONE);
		}
	}

	public void showNavgation() {
		if (vHeadRoot != null) {
			vHeadRoot.setVisibility(View.VISIBLE);
		}
	}

	public void hideTitleView() {
		if (tvTittle != null) {
			tvTittle.setVisibility(View.GONE);
		}
	}

	public void setBtnLeftVisible(boolean visible) {
		if (btnLeft != null) {
			if (visible) {
				btnLeft.setVisibility(View.VISIBLE);
			} else {
				btnLeft.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setBtnRightVisible(boolean visible) {
		if (btnRight != null) {
			if (visible) {
				btnRight.setVisibility(View.VISIBLE);
			} else {
				btnRight.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setProgressBarPosition(int position) {
		// The cast means the loading root must sit inside a RelativeLayout. Position 0 centres it
		// with no margins; any other value pins it to the bottom, 40 pixels up. Rules are only
		// added, never removed, so a rule set by an earlier call stays in place.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vloadingRoot.getLayoutParams();
		
		if (position == 0) {
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			params.setMargins(0, 0, 0, 0);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			params.setMargins(0, 0, 0, 40);
		}

		vloadingRoot.setLayoutParams(params);
	}

	public void setLoadingTextPosition(int position) {
		// With 0 the text sits beside the spinner image; any other value stacks them vertically.
		if (position == 0) {
			vloadingRoot.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			vloadingRoot.setOrientation(LinearLayout.VERTICAL);
		}
	}

	public void showFailView(String text) {
		if (vEmptyView != null) {
			vEmptyView.setVisibility(View.VISIBLE);
			if (tvEmpty != null) {
				tvEmpty.setText(text);
			}
		}
	}

	public void showFailView() {
		// The empty string clears any message left from an earlier failure.
		showFailView("");
	}

	public void hideFailView() {
		if (vEmptyView != null) {
			vEmptyView.setVisibility(View.GONE);
		}
	}

	public void showContentView() {
		if (vContentView != null) {
			vContentView.setVisibility(View.VISIBLE);
		}
	}

	public void hideContentView() {
		if (vContentView != null) {
			vContentView.setVisibility(View.GONE);
		}
	}

	public void setProgressBarStyle(final int style) {
		// The change is applied 50 ms later on the UI thread. The new drawable replaces
		// animationDrawable but is not started here; a later startProgressbar starts it only if
		// the indicator is hidden at that time.
		progressBar.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (style == 0) {
					progressBar.setBackgroundResource(R.anim.common_loading3);
				} else {
					progressBar.setBackgroundResource(R.anim.common_loading2);
				}
				animationDrawable = (AnimationDrawable) progressBar
						.getBackground();
			}
		}, 50);

	}

	public void startProgressbar() {
		this.startProgressbar(null);
	}

	public void startProgressbar(String loadingText) {
		// When StringUtil.isEmpty holds (startProgressbar() passes null), the label is cleared and
		// made INVISIBLE, so it still keeps its space.
		if(StringUtil.isEmpty(loadingText)) {
			tvLoadingText.setText("");
			tvLoadingText.setVisibility(View.INVISIBLE);
		} else {
			tvLoadingText.setText(loadingText);
			tvLoadingText.setVisibility(View.VISIBLE);
		}
		
		// Repeat calls while the indicator is visible only change the text, so the animation is
		// not restarted.
		if (vloadingRoot.getVisibility() == View.INVISIBLE) {
			vloadingRoot.setVisibility(View.VISIBLE);
			animationDrawable.start();
		}
	}

	public void stopProgressbar() {

		// Does nothing when the indicator is already hidden; onPause depends on this because it
		// calls this method every time.
		if (vloadingRoot.getVisibility() == View.VISIBLE) {
			animationDrawable.stop();
			vloadingRoot.setVisibility(View.INVISIBLE);
		}
	}

	
	public void startModalProgressbar() {
		startModalProgressbar(null);
	}
	/**
	 * The int is a string resource id, resolved here to text.
	 */
	public void startModalProgressbar(int loadingText) {
		String sloadingText = this.getResources().getString(loadingText);
		startModalProgressbar(sloadingText);
	}

	public void startModalProgressbar(String loadingText) {
		// The HUD is created once and then reused: later calls only swap the message.
		// stopModalProgressbar dismisses it and clears the field, so the next call builds a new
		// one.
		if (mModalProgress == null) {
			mModalProgress = EvProgressHUD.show(
					BaseNavigationActivity.this, loadingText, false,
					false, null) ;
		} else {
			mModalProgress.setMessage(loadingText);
		}
		mModalProgress.show();
	}

	public void stopModalProgressbar() {
		if (mModalProgress != null) {
			mModalProgress.dismiss();
			mModalProgress = null;
		}
	}
	
	/**
	 * Hook for subclasses. BackgroundTask calls it on a worker thread, so it must not touch views;
	 * the default returns null.
	 */
	protected Object runOnBackground() {
		return null;
	}

	/**
	 * Runs runOnBackground behind a HUD. Set the listener and the cancelable flag before execute,
	 * because onPreExecute reads the flag when it builds the HUD.
	 */
	public class BackgroundTask extends AsyncTask<Void, String, Object> implements
			DialogInterface.OnCancelListener {
		private IBackgroundTaskFinishListener mBackgroundTaskFinishListener = null;
		private boolean isCancelable = false;
		EvProgressHUD mProgressHUD;

		@Override
		protected void onPreExecute() {
			mProgressHUD = EvProgressHUD.show(
					BaseNavigationActivity.this, "请稍后···", true, isCancelable, this);
			mProgressHUD.show();
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object resultObject = null;
			try {
				// Any exception is printed and swallowed, so the listener receives null both on
				// failure and for a genuine null result.
				resultObject = runOnBackground();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultObject;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			mProgressHUD.setMessage(values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Object result) {
			mProgressHUD.dismiss();
			if (mBackgroundTaskFinishListener != null) {
				// This runs on the UI thread, so the listener may update views.
				mBackgroundTaskFinishListener.onBackgoundFinish(result);
			}
			super.onPostExecute(result);
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// After cancel, AsyncTask skips onPostExecute, so the finish listener is not told.
			this.cancel(true);
			mProgressHUD.dismiss();
		}

		public void setOnBackgroundTaskFinishListener(
				IBackgroundTaskFinishListener listener) {
			mBackgroundTaskFinishListener = listener;
		}

		public void setCancelable(boolean cancelable) {
			isCancelable = cancelable;
		}
	}

	public interface IBackgroundTaskFinishListener {
		void onBackgoundFinish(Object result);
	}
}
