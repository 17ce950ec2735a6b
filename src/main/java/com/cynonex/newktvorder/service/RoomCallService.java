/*
 * Polls the server for room call messages for as long as the service exists, and broadcasts each
 * successful result only inside this app. The main-thread handler runs mPollRunnable, which hands
 * the network call to the thread pool as mLoadRunnable. mLoadRunnable schedules the next poll only
 * after it finishes, so fetches never overlap and PERIOD counts from the end of the previous
 * fetch. isRunning is written on the main thread and read on pool threads, hence volatile. Clients
 * can bind through MessageBinder to reach the service object.
 */
package com.cynonex.newktvorder.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.newktvorder.bean.Results;
import com.cynonex.newktvorder.bean.RoomCall;
import com.cynonex.newktvorder.common.AppConstants;
import com.cynonex.newktvorder.common.AppContext;
import com.cynonex.newktvorder.common.AppException;

import java.util.ArrayList;

/**
 * 包厢呼叫服务：定时获取呼叫消息(1203)，成功后广播给主界面
 */
public class RoomCallService extends Service {
	private static final String TAG = RoomCallService.class.getSimpleName();

	/**
	 * Both delays are in milliseconds.
	 */
	private static final long FIRST_DELAY = 1000;// 首次获取延时
	private static final long PERIOD = 15000;// 获取间隔

	private final MessageBinder mBinder = new MessageBinder();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile boolean isRunning = false;

	/** 上一次获取结束后才安排下一次，离线菜单时跳过获取 */
	private final Runnable mPollRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isRunning) {
				return;
			}
			// In local order mode no request is sent, but the poll keeps ticking every PERIOD so
			// fetching resumes once the mode changes.
			if (((AppContext) getApplication()).isLocalOrder()) {
				mHandler.postDelayed(this, PERIOD);
				return;
			}
			ThreadPoolUtil.execute(mLoadRunnable);
		}
	};

	/** 后台获取呼叫消息 */
	private final Runnable mLoadRunnable = new Runnable() {
		@Override
		public void run() {
			AppContext appContext = (AppContext) getApplication();
			try {
				Results<RoomCall> results = appContext.getMessage(appContext.P_StaffID);
				// Only error code 1 counts as success; any other code is logged and dropped
				// without a broadcast.
				if (results.getErrCode() == 1) {
					Intent intent = new Intent(AppConstants.BROADCAST_MSG_CALL_ACTION);
					// setPackage limits delivery to receivers in this app.
					intent.setPackage(getPackageName());
					// The ArrayList copy goes through putExtra's Serializable overload, so
					// receivers read the extra "RoomCall" as a serializable list.
					intent.putExtra("RoomCall", new ArrayList<RoomCall>(results.getData()));
					sendBroadcast(intent);
				} else {
					EvLog.w(TAG, "获取呼叫消息失败:" + results.getErrMsg());
				}
			} catch (AppException e) {
				EvLog.w(TAG, "获取呼叫消息异常:" + e.toString());
			}
			// Checked again after the blocking call because onDestroy may have run meanwhile.
			// removeCallbacks cannot cancel a post made after it.
			if (isRunning) {
				mHandler.postDelayed(mPollRunnable, PERIOD);
			}
		}
	};

	public class MessageBinder extends Binder {
		/** 获取服务对象 */
		public RoomCallService getService() {
			return RoomCallService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isRunning = true;
		mHandler.postDelayed(mPollRunnable, FIRST_DELAY);
		EvLog.i(TAG, "呼叫服务启动");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		isRunning = false;
		// Removes only a pending poll. A fetch already running finishes, and the isRunning check
		// above keeps it from rescheduling.
		mHandler.removeCallbacks(mPollRunnable);
		EvLog.i(TAG, "呼叫服务停止");
		super.onDestroy();
	}
}
