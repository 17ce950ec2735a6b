/*
 * Plays two roles. As an exception, its static factories tag a cause with a type and, for HTTP
 * status failures, the status code, and makeToast shows the message that matches. As the uncaught
 * exception handler from getAppExceptionHandler, it keeps the earlier default handler, logs a
 * crash report and opens a report dialog over the current activity. It passes the crash on to that
 * saved handler only when no activity is available. Each role uses its own constructor, so handler
 * instances have no type or code and exception instances have a null mDefaultHandler.
 */
package com.cynonex.newktvorder.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.lang.DateUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * 应用异常：按类型提示网络、HTTP、数据解析与运行错误；
 * 同时作为程序未捕获异常的处理者，提示发送错误报告
 */
public class AppException extends Exception implements Thread.UncaughtExceptionHandler {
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

	/** 系统默认的未捕获异常处理 */
	private transient Thread.UncaughtExceptionHandler mDefaultHandler;

	/**
	 * Stores whichever handler is the default when the instance is created; if this instance were
	 * already the default at that point, it would store itself.
	 */
	private AppException() {
		this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	/** 获取程序未捕获异常的处理者 */
	public static AppException getAppExceptionHandler() {
		return new AppException();
	}

	/** HTTP状态码异常 */
	public static AppException http(int code) {
		// A status-code failure has no cause, and code is the only detail it carries.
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
		// A handler instance has type 0, which matches no case and, like TYPE_RUN, gets the
		// generic run-time message.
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

	/** 未捕获异常：有界面时提示发送错误报告，否则交给系统默认处理 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Goes to the saved handler only when handleException declines, meaning the throwable is
		// null or no activity is registered.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/** 在新的消息循环中显示错误报告对话框（出错的可能是主线程） */
	private boolean handleException(Throwable ex) {
		// The current activity is the top of AppManager's stack, so the dialog can only appear if
		// activities were registered there.
		final Activity activity = AppManager.getAppManager().currentActivity();
		if (ex == null || activity == null) {
			return false;
		}
		final String crashReport = getCrashReport(ex);
		EvLog.e("程序异常:" + crashReport);
		new Thread() {
			@Override
			public void run() {
				// Looper.prepare gives this new thread a message queue so the report call can show
				// UI from it, and Looper.loop then keeps that queue running.
				Looper.prepare();
				UIHelper.sendAppCrashReport(activity, crashReport);
				Looper.loop();
			}
		}.start();
		// Returning true keeps the crash from going to the saved default handler.
		return true;
	}

	/** 错误报告：时间、版本、系统与异常堆栈 */
	private String getCrashReport(Throwable ex) {
		StringWriter stack = new StringWriter();
		ex.printStackTrace(new PrintWriter(stack));
		// The report starts with a line such as "2000-01-31 13:05:09", then the app version, the
		// Android release and model, and ends with the full stack trace.
		return DateUtil.dateFormat(new Date(), "yyyy-MM-dd HH:mm:ss") + "\n"
				+ "Version: " + AppConstants.APP_VERSION + "\n"
				+ "Android: " + Build.VERSION.RELEASE + "(" + Build.MODEL + ")\n"
				+ stack.toString();
	}
}
