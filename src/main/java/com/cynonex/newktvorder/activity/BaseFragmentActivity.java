/*
 * Gives fragment-hosting activities the same lifecycle bookkeeping as the plain base activity.
 * onCreate removes the title bar, fetches the shared AppContext and its config, and registers the
 * activity with AppManager; onDestroy unregisters it. Resume marks the app active and opens an
 * analytics session, and pause closes that session. Stop clears isActive only when
 * isAppOnForeground finds no process of this package at foreground importance. Unlike the plain
 * base, it has no view hooks and no user data.
 */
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
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Activity基类
 */
public class BaseFragmentActivity extends FragmentActivity {

	protected AppContext mAppContext = null;
	protected AppConfig mAppConfig = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before any content view is set, which is why it comes here, ahead of any
		// setup in a subclass.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mAppContext = (AppContext) getApplication();
		mAppConfig = AppConfig.getAppConfig(mAppContext);
		
		// 把自己加入到Activity栈中
		AppManager.getAppManager().addActivity(this);
		EvLog.w("[" + this.getClass().getName() + "] -> " + "onCreate");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 结束Activity
		AppManager.getAppManager().finishActivity(this);
		EvLog.w("[" + this.getClass().getName() + "] -> " + "onDestory");
	}

    /**
     * Scans the running processes for one named after this package with foreground importance; no
     * match, or a null list, returns false.
     */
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
        if(isAppOnForeground() == false )
        {
        	mAppContext.isActive = false;
        }
    }

	@Override
	protected void onStart() {
		super.onStart();
	}
}
