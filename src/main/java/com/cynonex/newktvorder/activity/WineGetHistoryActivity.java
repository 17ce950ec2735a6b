/*
 * Shows the draw-wine history for one room. In findViews the screen reads the Room from the
 * intent, turns its room and open-bill IDs into strings, and binds the list to its adapter. It
 * then shows the fail view and a modal progress bar and starts the query at once. A pool thread
 * calls getWineGetHistory and posts one message to mHandler. On success the handler refills
 * consignData in place, notifies the adapter and hides the fail view; on failure or exception it
 * shows a toast and leaves the fail view up. The progress bar is stopped after any message.
 */
package com.cynonex.newktvorder.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.adapter.ConsignHistoryAdapter;
import com.cynonex.newktvorder.bean.Consign;
import com.cynonex.newktvorder.bean.Results;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.common.AppException;

import java.util.ArrayList;
import java.util.List;

public class WineGetHistoryActivity extends BaseNavigationActivity {
	private static final String TAG = WineGetHistoryActivity.class.getSimpleName();
	
	private String StaffID;
	private String RoomID;
	/**
	 * The room's open-bill ID as a string, sent together with RoomID and StaffID to select the
	 * history.
	 */
	private String OpenBarCheckOutID;
	
	/**
	 * The adapter holds this same list by reference, so it must be changed in place and never
	 * reassigned, or the list view would stop updating.
	 */
	private List<Consign> consignData = new ArrayList<Consign>();
	private ConsignHistoryAdapter adapter;
	private ListView listView;
	
	private static final int MSG_EXCEPTION = -1;
	private static final int MSG_CONSIGNHISTORY_SUCCESS = 1;
	private static final int MSG_CONSIGNHISTORY_FAIL = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void findViews() {
		super.findViews();
		setContentLayout(R.layout.activity_winegethistory);
		
		Room aRoom = (Room) getIntent().getExtras().getSerializable("Room");
		StaffID = mAppContext.P_StaffID;
		// Both IDs are turned into strings here because the history query takes string arguments.
		RoomID = String.valueOf(aRoom.getRoomID());
		OpenBarCheckOutID = String.valueOf(aRoom.getOpenBarCheckOutID());
		
		setNavgationTitle(aRoom.getRoomName() + " · 支取记录");// 设置标题
		setbtn_leftTittle("");
		setbtn_leftRes(R.drawable.nav_left_back);
		setBtnRightVisible(false);// 隐藏右边按钮
		
		listView = (ListView) findViewById(R.id.consignhistory_listview);
		// Must run before the load starts so the adapter exists when the handler calls
		// notifyDataSetChanged.
		initListView();
		
		startModalProgressbar("加载数据");
		// The fail view is shown up front and only hidden on success, so the failure and exception
		// branches need not touch it.
		showFailView();
		loadConsignHistoryData(StaffID, RoomID, OpenBarCheckOutID);
	}

	@Override
	protected void init() {
		super.init();
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		getbtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	/**
	 * 获取支取历史数据
	 */
	private void loadConsignHistoryData(final String StaffID, final String RoomID, final String OpenBarCheckOutID) {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					Results<Consign> results = mAppContext.getWineGetHistory(StaffID, RoomID, OpenBarCheckOutID);
					int errCode = results.getErrCode();
					if (errCode == 1) {
						
						msg.what = MSG_CONSIGNHISTORY_SUCCESS;
						// Only the data list is sent; the handler casts it to ArrayList, so the
						// query must return that concrete type.
						msg.obj = results.getData();
						
					} else {
						msg.what = MSG_CONSIGNHISTORY_FAIL;
						msg.obj = results.getErrMsg();
					}
					mHandler.sendMessage(msg);
				} catch (AppException e) {
					msg.what = MSG_EXCEPTION;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		});
	}
	
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_CONSIGNHISTORY_SUCCESS: {
				// An empty successful list still replaces the old rows and hides the fail view.
				ArrayList<Consign> arrTempConsignHistory = (ArrayList<Consign>) msg.obj;
				consignData.clear();
				consignData.addAll(arrTempConsignHistory);
				adapter.notifyDataSetChanged();
				hideFailView();

				break;
			}
			case MSG_CONSIGNHISTORY_FAIL: {
				String errMsg = (String) msg.obj;
				ToastUtils.showShort(WineGetHistoryActivity.this, errMsg);
				break;
			}
			case MSG_EXCEPTION: {
				AppException e = (AppException) msg.obj;
				e.makeToast(WineGetHistoryActivity.this);
				break;
			}
			default:
				break;
			}
			// Runs after every branch, so the progress bar started in findViews is dismissed
			// whatever the outcome.
			stopModalProgressbar();
			super.handleMessage(msg);
		}
	};
	
	protected void initListView() {		
		// The adapter wraps consignData directly and also receives the server URL from the app
		// context.
		adapter = new ConsignHistoryAdapter(WineGetHistoryActivity.this, consignData, R.layout.listitem_consignhistory, mAppContext.getServerURL());
		listView.setAdapter(adapter);
	}	
}
