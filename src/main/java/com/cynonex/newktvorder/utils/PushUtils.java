/*
 * Reads the push binding flag from shared preferences, and string values from the application's
 * manifest meta-data.
 */
package com.cynonex.newktvorder.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.io.SharePreferenceUtil;

/**
 * 推送工具
 */
public class PushUtils {
	private static final String TAG = PushUtils.class.getSimpleName();

	/** 推送绑定成功标志 */
	private static final String BIND_FLAG = "bind_flag";

	/** 是否已经绑定推送 */
	public static boolean hasBind(Context context) {
		// Returns false when the flag has never been stored.
		return new SharePreferenceUtil(context).getValue(BIND_FLAG, false);
	}

	/** 读取清单中application的meta-data，不存在时返回null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the application declares no meta-data at all. getString
			// returns null for a key that is missing or not a string.
			if (ai.metaData != null) {
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Logged, and the method falls through to return null.
			EvLog.e(TAG, "读取meta-data失败:" + e.toString());
		}
		return null;
	}
}
