/*
 * Lets the user set a gesture password by drawing the same pattern twice. The listener stores the
 * first drawing as the string form of its cell list, compares the second to it and, on a match,
 * writes it through UserDao and turns gesture use on. Errors mark the pattern wrong, shake the tip
 * text and clear the board after a delay. mClearPatternRunnable is the shared delayed clear,
 * cancelled whenever a new drawing starts.
 */
package com.cynonex.newktvorder.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.db.dao.UserDao;
import com.cynonex.newktvorder.view.LockPatternView;

import java.util.List;

/**
 * 创建手势密码：绘制两次一致后保存
 */
public class CreateGesturePasswordActivity extends BaseNavigationActivity {
	private static final String TAG = CreateGesturePasswordActivity.class.getSimpleName();

	private TextView mHeadTextView;
	private Animation mShakeAnim;
	private LockPatternView mLockPatternView;
	// 第一次绘制的图案，为空表示还未绘制
	private String mFirstPattern = null;

	private Runnable mClearPatternRunnable = new Runnable() {
		@Override
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	/**
	 * LockPatternView监听
	 */
	protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

		public void onPatternStart() {
			// Cancels a pending clear so it cannot wipe the pattern being drawn.
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
			mHeadTextView.setText("完成后松开手指");
			mHeadTextView.setTextColor(Color.WHITE);
		}

		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		@Override
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (pattern == null) {
				return;
			}
			// Patterns of 1 to 3 cells are rejected without touching mFirstPattern, so a short
			// second attempt keeps the first one.
			if (pattern.size() < 4) {
				showError("至少连接4个点，请重试");
				return;
			}
			if (mFirstPattern == null) {
				// 第一次绘制，要求再绘制一次确认
				mFirstPattern = pattern.toString();
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
				mHeadTextView.setText("请再次绘制解锁图案");
				mHeadTextView.setTextColor(Color.WHITE);
				// Gives half a second to see the accepted first pattern before the board clears.
				mLockPatternView.postDelayed(mClearPatternRunnable, 500);
			} else if (mFirstPattern.equals(pattern.toString())) {
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
				saveGesturePsw(mFirstPattern);
			} else {
				// 两次不一致，重新开始
				mFirstPattern = null;
				showError("与上次绘制不一致，请重新绘制");
			}
		}

		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		super.findViews();
		setContentLayout(R.layout.activity_creategesturepassword);
		setNavgationTitle("设置手势密码");
		setbtn_leftTittle("");
		setbtn_leftRes(R.drawable.nav_left_back);
		setBtnRightVisible(false);

		mHeadTextView = (TextView) findViewById(R.id.creategesture_tv_tip);
		mLockPatternView = (LockPatternView) findViewById(R.id.creategesture_lockview);
	}

	@Override
	protected void init() {
		super.init();
		mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		mLockPatternView.setTactileFeedbackEnabled(true);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		getbtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
	}

	/** 提示错误并稍后清除图案 */
	private void showError(String text) {
		mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		mHeadTextView.setText(text);
		mHeadTextView.setTextColor(Color.RED);
		mHeadTextView.startAnimation(mShakeAnim);
		// Errors stay on screen for a full second before the board clears.
		mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
	}

	/** 保存手势密码并启用 */
	private void saveGesturePsw(String psw) {
		String staffID = mAppContext.P_StaffID;
		// 0 in test mode and 1 otherwise, passed to updateUseGesture.
		int signType = mAppContext.isTestModel() ? 0 : 1;
		UserDao userDao = new UserDao(mAppContext);
		// && stops after a failed password write, so gesture use is switched on only once the
		// password is stored.
		boolean result = userDao.updateGesturePsw(psw, staffID)
				&& userDao.updateUseGesture(1, staffID, signType);
		// Closed before the result is checked, so the DAO is released on both paths.
		userDao.close();
		if (result) {
			EvLog.i(TAG, "手势密码设置成功");
			ToastUtils.showShort(this, "手势密码设置成功");
			finish();
		} else {
			mFirstPattern = null;
			showError("手势密码保存失败，请重新绘制");
		}
	}
}
