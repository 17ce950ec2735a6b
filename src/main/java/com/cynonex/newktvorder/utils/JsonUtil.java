/*
 * Parses a JSON object once at creation and reads fields from it, turning every failure into
 * AppException.json. A parse error is stored instead of thrown, so newJsonUtil never fails. The
 * error surfaces on the first getter call, through getObject.
 */
package com.cynonex.newktvorder.utils;

import com.cynonex.newktvorder.common.AppException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON读取：解析失败或缺少字段时抛出AppException.json
 */
public class JsonUtil {
	private JSONObject jsonObject;
	/** 解析失败时的异常 */
	private Exception parseError;

	private JsonUtil(String json) {
		try {
			jsonObject = new JSONObject(json);
		} catch (Exception e) {
			// Any parse exception is kept so each getter can rethrow it later as AppException.
			parseError = e;
		}
	}

	/** 解析JSON字符串 */
	public static JsonUtil newJsonUtil(String json) {
		return new JsonUtil(json);
	}

	/** 获取字符串 */
	public String getString(String key) throws AppException {
		try {
			// A missing key or a value that cannot be read as the requested type raises
			// JSONException, which is wrapped the same way.
			return getObject().getString(key);
		} catch (JSONException e) {
			throw AppException.json(e);
		}
	}

	/** 获取JSON对象 */
	public JSONObject getJSONObject(String key) throws AppException {
		try {
			return getObject().getJSONObject(key);
		} catch (JSONException e) {
			throw AppException.json(e);
		}
	}

	/** 获取JSON数组 */
	public JSONArray getJSONArray(String key) throws AppException {
		try {
			return getObject().getJSONArray(key);
		} catch (JSONException e) {
			throw AppException.json(e);
		}
	}

	private JSONObject getObject() throws AppException {
		if (jsonObject == null) {
			throw AppException.json(parseError);
		}
		return jsonObject;
	}
}
