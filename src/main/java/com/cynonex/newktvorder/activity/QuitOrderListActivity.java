/*
 * Lists the items on a room's open bill that can still be returned, and opens the quit screen for
 * the tapped one. Each time the screen resumes, it fetches the returnable rows on a pool thread.
 * It groups them into maps of a main order plus its sub-orders and passes the list to the handler.
 * The handler replaces the adapter's list in place and shows an empty-state message when nothing
 * is left. The map built for each row is the same object that is handed to the quit screen.
 */
package com.cynonex.newktvorder.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.adapter.QuitOrderListAdapter;
import com.cynonex.newktvorder.bean.Order;
import com.cynonex.newktvorder.bean.QuitOrder;
import com.cynonex.newktvorder.bean.Results;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可退单列表
 */
public class QuitOrderListActivity extends BaseNavigationActivity {

	private static final String TAG = QuitOrderListActivity.class
			.getSimpleName();

	private static final int MSG_LOADDATA_EXCEPTION = -1;
	private static final int MSG_QUITORDERLIST_SUCCESS = 1;
	private static final int MSG_LOADDATA_FAIL = 0;

	private ListView lvQuitOrder;

	private QuitOrderListAdapter mAdapter;

	private Room room;

	// 员工编号
	private String staffID;

	/**
	 * The adapter shares this list, so it is only cleared and refilled, never reassigned.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<Map<String, Object>> arrOrders = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reloading on every resume makes the list reflect returns made on the quit screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// 加载可退商品列表
		startModalProgressbar("加载数据···");
		showFailView();

		loadRoomWineListData(staffID, room.getRoomID(),
				room.getOpenBarCheckOutID());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void findViews() {
		super.findViews();

		setContentLayout(R.layout.activity_quitorderlist);

		Bundle b = this.getIntent().getExtras();
		room = (Room) b.getSerializable("Room");

		staffID = mAppContext.P_StaffID;

		setNavgationTitle(room.getRoomName() + "·可退商品列表");
		setbtn_leftTittle("");
		setbtn_leftRes(R.drawable.nav_left_back);
		setBtnRightVisible(false);

		lvQuitOrder = (ListView) findViewById(R.id.quitorder_listview);
		mAdapter = new QuitOrderListAdapter(this, arrOrders);
		lvQuitOrder.setAdapter(mAdapter);

		// The position indexes arrOrders directly, which matches what the adapter shows.
		lvQuitOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				UIHelper.showQuitOrder(QuitOrderListActivity.this, room,
						arrOrders.get(position));
			}
		});
	}

	@Override
	protected void init() {
		super.init();
	}

	protected void setListeners() {
		super.setListeners();

		getbtn_left().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Builds the grouped list on the worker thread and hands it to mHandler, so the UI thread only
	 * swaps lists.
	 */
	private void loadRoomWineListData(final String StaffID, final int RoomID,
			final int OpenBarCheckOutID) {
		ThreadPoolUtil.execute(new Runnable() {
			public void run() {
				final Message msg = mHandler.obtainMessage();
				try {
					Results<QuitOrder> results = mAppContext.getQuitWineList(StaffID, RoomID,
							OpenBarCheckOutID);
					 int errCode = results.getErrCode();

					if (errCode == 1) {
						msg.what = MSG_QUITORDERLIST_SUCCESS;
						List<QuitOrder> arrTempOrders = results.getData();
						ArrayList<Map<String, Object>> resultMap = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < arrTempOrders.size(); i++) {
							Log.i(TAG, arrTempOrders.get(i).toString());

							// 只要主订单，子订单最后取到
							Order aOrder = arrTempOrders.get(i);
							int presentStatus = aOrder.getPresentStatus();
							// Only statuses 0 and 1 become entries. Status-2 rows appear only
							// inside a main order's sub-order list, and rows with any other status
							// are dropped.
							if (presentStatus == 0 || presentStatus == 1) {
								Map<String, Object> aMap = new HashMap<String, Object>();
								aMap.put("MainOrder", aOrder);

								ArrayList<Order> tempSubOrders = new ArrayList<Order>();
								aMap.put("SubOrder", tempSubOrders);

								// Sub-orders are only gathered for status-1 main rows, from the
								// rows after it whose parent detail ID matches and whose status is
								// 2. For example, rows A(status 1, ID 10), B(status 2, parent 10)
								// and C(status 0) give two entries: A with [B] and C with [].
								if (aOrder.getPresentStatus() == 1) {
									int mainWinelistDetailID = aOrder
											.getWinelistDetailID();
									for (int j = i + 1; j < arrTempOrders
											.size(); j++) {
										Order subOrder = arrTempOrders
												.get(j);
										int subParentWineListDetailID = subOrder
												.getParentWineListDetailID();
										if (mainWinelistDetailID == subParentWineListDetailID
												&& subOrder.getPresentStatus() == 2) {
											tempSubOrders.add(subOrder);
										}
									}
								}
								resultMap.add(aMap);
							}
						}

						msg.obj = resultMap;

					} else {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = results.getErrMsg();// 提示消息
					}
					mHandler.sendMessage(msg);
				} catch (AppException e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}

			}
		});
	}

	// 消息状态
	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_QUITORDERLIST_SUCCESS:
				stopModalProgressbar();
				ArrayList<Map<String, Object>> arrTempOrders = (ArrayList<Map<String, Object>>) msg.obj;
				// The list is replaced in place before notifying, so the adapter redraws from the
				// new contents.
				arrOrders.clear(); 
				arrOrders.addAll(arrTempOrders);
				mAdapter.notifyDataSetChanged();
				if (arrOrders.size() > 0) {
					hideFailView();
				} else {
					showFailView("不存在可退酒水!"); 
				}

				break;
			// A server-side failure shows its message and the same empty-state text as an empty
			// list.
			case MSG_LOADDATA_FAIL:
				stopModalProgressbar();
				ToastUtils.showShort(QuitOrderListActivity.this, (String) msg.obj);
				showFailView("不存在可退酒水!");
				break;
			// The fail view shown in onResume is left as it is here.
			case MSG_LOADDATA_EXCEPTION:
				stopModalProgressbar();
				((AppException) msg.obj).makeToast(QuitOrderListActivity.this);
				break;
			}
			super.handleMessage(msg);
		}
	};
}
