/*
 * Shows the error log in a text view and lets the user delete it. Reading and deleting run on
 * ThreadPoolUtil worker threads. Each worker posts one Message to mHandler, which updates tvLog
 * where the view may be touched. init and the right navigation button both start the progress bar
 * before queuing work, and every handled message stops it again.
 */
package com.cynonex.newktvorder.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.utils.LogManager;

public class SeeLogActivity extends BaseNavigationActivity {
	private TextView tvLog;

	private static final int MSG_READLOG_SUCCESS = 1;
	private static final int MSG_DELETELOG_SUCCESS = 0;
	private static final int MSG_EXCEPTION = -1;

	/**
	 * The Handler is built with the no-argument constructor, so it binds to the Looper of the
	 * thread that creates the activity. That lets worker threads hand results back to that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The progress bar is stopped before the switch, so it also stops when an exception
			// message arrives.
			stopProgressbar();

			// On MSG_EXCEPTION (-1) the default branch runs, so the text view keeps its current
			// content. For example, a failed delete leaves the old log still shown.
			switch (msg.what) {
			case MSG_READLOG_SUCCESS:
				String text = (String) msg.obj;
				tvLog.setText(text);
				break;
			case MSG_DELETELOG_SUCCESS:
				tvLog.setText("");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void findViews() {
		super.findViews();

		setContentLayout(R.layout.activity_seelog);
		setNavgationTitle("查看日志");
		setbtn_rightRes(R.drawable.bt_nav_delete);
		tvLog = (TextView) findViewById(R.id.log_textview);

	}

	@Override
	protected void init() {
		super.init();
		startProgressbar();
		loadErrLog();
	}

	@Override
	protected void setListeners() {
		super.setListeners();

		getbtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getbtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startProgressbar();
				deleteErrLog();

			}
		});
	}

	private void loadErrLog() {
		ThreadPoolUtil.execute(new Runnable() {

			@Override
			public void run() {

				Message msg = mHandler.obtainMessage();
				try {
					// Any exception from reading is caught and turned into MSG_EXCEPTION, so the
					// handler always gets exactly one message per load.
					String log = LogManager.readErrorLog(mAppContext);
					EvLog.e("错误日志:" + log);
					msg.what = MSG_READLOG_SUCCESS;
					msg.obj = log;
				} catch (Exception e) {
					msg.what = MSG_EXCEPTION;
					msg.obj = "";
				}
				mHandler.sendMessage(msg);
			}
		});
	}

	private void deleteErrLog() {

		ThreadPoolUtil.execute(new Runnable() {

			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();

				try {
					// Success clears the view only after the delete call returns without throwing.
					LogManager.deleteErrorLog();
					msg.what = MSG_DELETELOG_SUCCESS;
					msg.obj = "";
				} catch (Exception e) {
					msg.what = MSG_EXCEPTION;
					msg.obj = "";
				}
				mHandler.sendMessage(msg);
			}
		});
	}

}
