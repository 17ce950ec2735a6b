/*
 * Wraps one SharedPreferences file chosen at construction; getters return the default for absent
 * keys and each setter writes a single key through its own editor.
 */
package com.cynonex.EvFramework.util.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences读写，每次写入立即提交
 */
public class SharePreferenceUtil {
	private SharedPreferences sp;

	/** 使用默认配置文件 */
	public SharePreferenceUtil(Context c) {
		sp = PreferenceManager.getDefaultSharedPreferences(c);
	}

	/** 使用指定名称的配置文件 */
	public SharePreferenceUtil(Context c, String name) {
		sp = c.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean getValue(String key, boolean def) {
		// A key stored under another type makes the getter throw ClassCastException.
		return sp.getBoolean(key, def);
	}

	public int getValue(String key, int def) {
		return sp.getInt(key, def);
	}

	public String getValue(String key, String def) {
		return sp.getString(key, def);
	}

	public void setValue(String key, boolean v) {
		// commit writes synchronously on the calling thread; its boolean result is not passed on.
		sp.edit().putBoolean(key, v).commit();
	}

	public void setValue(String key, int v) {
		sp.edit().putInt(key, v).commit();
	}

	public void setValue(String key, String v) {
		sp.edit().putString(key, v).commit();
	}
}
