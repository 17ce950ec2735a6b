/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (usage statistics). The analytics service
 * is not available here, so every call is a no-op.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/**
	 * Umeng's SDK counts a session start here, and onPause counts its end; this stub records
	 * nothing.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setAutoLocation(boolean autoLocation) {
	}

	public static void setSessionContinueMillis(long millis) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
