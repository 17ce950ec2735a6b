/*
 * Base for the app's plain activities. onCreate fetches the shared application object, its config
 * and its user data, then runs the subclass hooks findViews, init and setListeners in that order,
 * and registers the activity with AppManager; onDestroy reverses that registration. The resume and
 * stop callbacks keep the shared isActive flag on AppContext in step with whether the app is
 * visible: every resume sets it, and a stop clears it only when no process of this package is in
 * the foreground. Analytics sessions are opened in onResume and closed in onPause.
 */
package com.cynonex.newktvorder.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.newktvorder.common.AppConfig;
import com.cynonex.newktvorder.common.AppContext;
import com.cynonex.newktvorder.common.AppManager;
import com.cynonex.newktvorder.common.AppUserData;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Activity基类
 */
public abstract class BaseActivity extends Activity {

	protected AppContext mAppContext = null;
	protected AppConfig mAppConfig = null;
	protected AppUserData mAppUserData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the application class to be AppContext. Config and user data are
		// looked up from it here, so they are ready before the subclass hooks below run.
		mAppContext = (AppContext) getApplication();
		mAppConfig = AppConfig.getAppConfig(mAppContext);
		mAppUserData = AppUserData.getAppUserData(mAppContext);

		// Subclasses rely on this order: views exist before init loads data, and both exist before
		// listeners are attached.
		findViews();
		init();
		setListeners();
		// 把自己加入到Activity栈中
		AppManager.getAppManager().addActivity(this);
		EvLog.w("[" + this.getClass().getName() + "] -> " + "onCreate");
	}

	/**
	 * 查找视图
	 */
	protected abstract void findViews();

	/**
	 * 加载数据
	 */
	protected abstract void init();

	/**
	 * 设置监听器
	 */
	protected abstract void setListeners();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 结束Activity
		AppManager.getAppManager().finishActivity(this);
		EvLog.w("[" + this.getClass().getName() + "] -> " + "onDestory");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if(mAppContext.isActive == false ){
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
        // Stopping one activity while another of this app comes to the front keeps isActive true;
        // it goes false only when the app's process is no longer in the foreground.
        if(isAppOnForeground() == false )
        {
        	mAppContext.isActive = false;
        }
    }
    
    public boolean isAppOnForeground() {
		boolean isApp = false;
        // Returns a list of application processes that are running on the device
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
               String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return isApp;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
               if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                       return true;
                   }
           }
           return isApp;
	}
}
