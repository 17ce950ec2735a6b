/*
 * Looks up stored wine that can be drawn out for a room, using a search condition the staff member
 * types in or fills from a scan or an M1 IC card read. The Room and StaffID are read in findViews,
 * and the listeners use them later. Tapping the get button shows a modal progress bar and runs the
 * query on a pool thread. That thread posts one message to mHandler, which on the main thread
 * either opens the list screen or shows a toast, and then stops the progress bar. The right nav
 * button opens the history screen only when the user's draw-wine permission flag is set.
 */
package com.cynonex.newktvorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.bean.Consign;
import com.cynonex.newktvorder.bean.Results;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.common.AppUserData;
import com.cynonex.newktvorder.common.UIHelper;
import com.cynonex.newktvorder.utils.Effect;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 支取页面
 *
 */
public class WineGetActivity extends BaseNavigationActivity {

	private static final String TAG = WineGetActivity.class.getSimpleName();
	/**
	 * Room passed in under the "Room" extra; its name forms the title, and it is handed to the
	 * history and list screens.
	 */
	private Room Room;
	/**
	 * Staff ID taken from the app context and sent with every query.
	 */
	private String StaffID;
	/**
	 * Reused result list: each successful query clears and refills it before it is handed to the
	 * list screen.
	 */
	private List<Consign> consignData = new ArrayList<Consign>();
	private EditText editText;
	private Button btnGet;
	private Button btnSweep;
	private Button btnM1IC;
	
	/**
	 * Message codes the worker sets in msg.what so the handler's switch can pick a branch; a
	 * server errCode of 1 maps to success.
	 */
	private static final int MSG_EXCEPTION = -1;
	private static final int MSG_WINEGET_SUCCESS = 1;
	private static final int MSG_WINEGET_FAIL = 0;
	private static final int SWEEP_CODE = 100;	// 扫码请求码
	private static final int M1IC_CODE = 101;	// 读卡请求码
	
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
		setContentLayout(R.layout.activity_wineget);
		
		// The intent must carry a Serializable Room under "Room", because the next lines call its
		// methods directly.
		Room = (Room) getIntent().getExtras().getSerializable("Room");
		StaffID = mAppContext.P_StaffID;
		
		setNavgationTitle(Room.getRoomName() + "·支取");// 设置标题
		setbtn_leftRes(R.drawable.nav_left_back);
		setbtn_rightRes(R.drawable.bt_nav_wineget);
		editText = (EditText) findViewById(R.id.consign_edt);
		btnGet = (Button) findViewById(R.id.consign_btn_get);
		btnSweep = (Button) findViewById(R.id.consign_btn_sweep);
		btnM1IC = (Button) findViewById(R.id.consign_btn_M1IC);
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
		
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppUserData appUserData = AppUserData.getAppUserData(mAppContext);
				
				if (appUserData.getPopedomRoomDrawWine()) {
					UIHelper.showWineGetHistory(WineGetActivity.this, Room);
				}else {
					ToastUtils.showShort(WineGetActivity.this, "您没有查询支取历史的权限!");
				}
			}
		});
		
		// 手动输入
		btnGet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String Conditions = editText.getText().toString();
				// Only the exact empty string is rejected; text made only of spaces is still sent
				// as a condition.
				if (Conditions.equals("")) {
					ToastUtils.showShort(WineGetActivity.this, "不能为空！");
				}else {
					startModalProgressbar("加载数据");
					loadWineGetData(StaffID, Conditions);
				}
			}
		});
		
		// 扫描卡券
		btnSweep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Effect effect = Effect.newInstance(3);
				Intent intent = new Intent(WineGetActivity.this, CaptureActivity.class);
				// The scanner gets the next animation through "ANIM", and the current animation's
				// enter and exit resources are applied right after the launch.
				intent.putExtra("ANIM", effect.getNextAnimRes());
				startActivityForResult(intent, SWEEP_CODE);
				Effect.AnimRes animRes = effect.getCurrAnimRes();
				overridePendingTransition(animRes.getEnterAnim(),
						animRes.getExitAnim());
			}
		});
		
		// M1IC卡
		btnM1IC.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.showMICCard(WineGetActivity.this, M1IC_CODE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 扫描的凭证号或读取的卡号作为检索条件
		if (resultCode == RESULT_OK) {
			if (requestCode == SWEEP_CODE) {
				editText.setText(data.getStringExtra("KMCode"));
			} else if (requestCode == M1IC_CODE) {
				editText.setText(data.getStringExtra("CardNo"));
			}
		}
	}
	
	/**
	 * 获取支取数据
	 */
	private void loadWineGetData(final String StaffID, final String Conditions) {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				// obtainMessage returns a pooled Message already targeted at mHandler, so it can
				// be filled in on the worker thread.
				Message msg = mHandler.obtainMessage();
				try {
					// Runs on a pool thread; the result returns through mHandler because views may
					// only be touched on the main thread.
					Results<Consign> results = mAppContext.getWineGet(StaffID, Conditions);
					
					int errCode = results.getErrCode();
					// Any errCode other than 1 forwards the server's errMsg string, which the
					// handler shows as a toast.
					if (errCode == 1) {
						
						msg.what = MSG_WINEGET_SUCCESS;
						msg.obj = results;
						
					} else {
						msg.what = MSG_WINEGET_FAIL;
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
			case MSG_WINEGET_SUCCESS: {
				
				Results<Consign> results = (Results<Consign>) msg.obj;
				// The data is cast to ArrayList, so the query must return that concrete list type.
				ArrayList<Consign> arrTempConsign = (ArrayList<Consign>) (results.getData());
				consignData.clear();
				consignData.addAll(arrTempConsign);
				
				// A successful but empty result does not open the list; the server's errMsg is
				// shown as a toast instead.
				if (consignData.size() > 0) {
					UIHelper.showWineGetList(WineGetActivity.this, Room, consignData);
				} else {
					ToastUtils.showShort(WineGetActivity.this, results.getErrMsg());
				}
				break;
			}
			case MSG_WINEGET_FAIL: {
				stopModalProgressbar();
				String errMsg = (String) msg.obj;
				ToastUtils.showShort(WineGetActivity.this, errMsg);
				break;
			}
			case MSG_EXCEPTION: {
				stopModalProgressbar();
				AppException e = (AppException) msg.obj;
				e.makeToast(WineGetActivity.this);
				break;
			}
			default:
				break;
			}
			// Runs after every branch, including unknown codes, so the progress bar is dismissed
			// for any message that arrives.
			stopModalProgressbar();
			super.handleMessage(msg);
		}
	};
}
