package com.cynonex.newktvorder.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.newktvorder.common.AppConfig;
import com.cynonex.newktvorder.common.AppContext;
import com.cynonex.newktvorder.common.AppManager;
import com.external.slidingmenu.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 带侧滑菜单的Activity基类:整个界面是一个SlidingMenu,
 * setBehindContentView的布局放在菜单层,setContentView的布局放在内容层
 */
public class BaseSlidingFragmentActivity extends FragmentActivity {

	protected AppContext mAppContext = null;
	protected AppConfig mAppConfig = null;

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mAppContext = (AppContext) getApplication();
		mAppConfig = AppConfig.getAppConfig(mAppContext);

		mSlidingMenu = new SlidingMenu(this);
		super.setContentView(mSlidingMenu);

		// 把自己加入到Activity栈中
		AppManager.getAppManager().addActivity(this);
		EvLog.w("[" + this.getClass().getName() + "] -> " + "onCreate");
	}

	/** 设置菜单(后层)布局 */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	/** 内容布局放入侧滑菜单的内容层 */
	@Override
	public void setContentView(int layoutResID) {
		mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/** 收起菜单,显示内容 */
	public void showContent() {
		mSlidingMenu.showContent();
	}

	/** 打开菜单 */
	public void showMenu() {
		mSlidingMenu.showMenu(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 结束Activity
		AppManager.getAppManager().finishActivity(this);
		EvLog.w("[" + this.getClass().getName() + "] -> " + "onDestory");
	}

	/** 应用是否在前台(与BaseFragmentActivity相同的判断) */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (mAppContext.isActive == false) {
			mAppContext.isActive = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 与其他基类共用isActive标志,应用退到后台时清除
		if (isAppOnForeground() == false) {
			mAppContext.isActive = false;
		}
	}
}
