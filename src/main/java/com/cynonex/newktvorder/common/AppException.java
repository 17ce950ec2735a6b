package com.cynonex.newktvorder.common;

import android.content.Context;

import com.cynonex.EvFramework.util.ui.ToastUtils;

/**
 * 应用异常：按类型提示网络、HTTP、数据解析与运行错误
 */
public class AppException extends Exception {
	private static final long serialVersionUID = 1L;

	/** 网络连接异常 */
	public static final byte TYPE_NETWORK = 0x01;
	/** HTTP状态码异常 */
	public static final byte TYPE_HTTP_CODE = 0x02;
	/** HTTP请求异常 */
	public static final byte TYPE_HTTP_ERROR = 0x03;
	/** 数据解析异常 */
	public static final byte TYPE_JSON = 0x04;
	/** 运行异常 */
	public static final byte TYPE_RUN = 0x05;

	private byte type;
	private int code;

	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	/** HTTP状态码异常 */
	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	/** HTTP请求异常 */
	public static AppException http(Exception e) {
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}

	/** 网络连接异常 */
	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, 0, e);
	}

	/** 数据解析异常 */
	public static AppException json(Exception e) {
		return new AppException(TYPE_JSON, 0, e);
	}

	/** 运行异常 */
	public static AppException run(Exception e) {
		return new AppException(TYPE_RUN, 0, e);
	}

	/** 按异常类型提示 */
	public void makeToast(Context ctx) {
		switch (type) {
		case TYPE_HTTP_CODE:
			ToastUtils.showShort(ctx, "网络异常，错误码：" + code);
			break;
		case TYPE_HTTP_ERROR:
			ToastUtils.showShort(ctx, "网络异常，请求服务器失败");
			break;
		case TYPE_NETWORK:
			ToastUtils.showShort(ctx, "网络连接失败，请检查网络设置");
			break;
		case TYPE_JSON:
			ToastUtils.showShort(ctx, "数据解析异常");
			break;
		default:
			ToastUtils.showShort(ctx, "应用程序运行时异常");
			break;
		}
	}
}
