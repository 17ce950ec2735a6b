/*
 * Stand-in for the Baidu push service's PushManager. The push service is not available here, so
 * startWork only logs the call; no push binding ever happens.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
	private static final String TAG = "PushManager";

	/** 启动推送服务：此处不可用，只记录日志 */
	public static void startWork(Context context, int loginType, String apiKey) {
		// The context and apiKey are ignored here, whereas Baidu's push SDK uses them to bind the
		// app to its push service.
		Log.i(TAG, "push service not available, startWork ignored (loginType=" + loginType + ")");
	}
}
