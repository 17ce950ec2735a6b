/*
 * Keeps a process-wide stack of activities in the order they were added, so currentActivity
 * returns the most recent one not yet removed. Activities enter only through addActivity and leave
 * through finishActivity, which also finishes them unless they are already finishing or being
 * recreated for a configuration change. popToActivity and AppExit keep finishing the top entry and
 * rely on finishActivity to shrink the stack each time.
 */
package com.cynonex.newktvorder.common;

import android.app.Activity;
import android.content.Context;

import com.cynonex.EvFramework.util.EvLog;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	/** 单一实例 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加Activity到堆栈 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 获取当前Activity（堆栈中最后一个压入的），堆栈为空时返回null */
	public Activity currentActivity() {
		if (activityStack.isEmpty()) {
			return null;
		}
		return activityStack.lastElement();
	}

	/** 移出并结束指定的Activity（正在结束或因配置变化重建的只移出） */
	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		if (!activity.isFinishing() && !activity.isChangingConfigurations()) {
			activity.finish();
		}
	}

	/** 结束堆栈中第一个cls实例之上的所有Activity，没有该实例时不做处理 */
	public void popToActivity(Class<?> cls) {
		int index = -1;
		for (int i = 0; i < activityStack.size(); i++) {
			if (activityStack.get(i).getClass().equals(cls)) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			return;
		}
		// Example: with stack A, B, C, D and cls matching B at index 1, the loop finishes D and
		// then C, leaving A and B.
		while (activityStack.size() > index + 1) {
			finishActivity(activityStack.lastElement());
		}
	}

	/** 结束所有Activity */
	private void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}

	/** 退出应用程序：结束所有Activity并结束进程 */
	public void AppExit(Context context) {
		EvLog.i("退出应用程序");
		finishAllActivity();
		// The process is killed right after the finish calls, without waiting for those activities
		// to go through their normal teardown.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
