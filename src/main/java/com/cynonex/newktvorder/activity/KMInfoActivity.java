/*
 * Shows the KMInfo list handed over by the previous screen and lets staff open the current room
 * with a verification code, typed in or scanned. The scan button starts CaptureActivity for a
 * result, and the "KMCode" extra it returns fills the input field. The confirm button shows a
 * modal progress bar and runs the open-room request on a pool thread. The outcome comes back as a
 * Message to mHandler on the main thread, which stops the progress bar and shows the server text;
 * on success it also closes the screen.
 */
package com.cynonex.newktvorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.adapter.KMInfoAdapter;
import com.cynonex.newktvorder.bean.KMInfo;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.utils.Effect;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KMInfoActivity extends BaseNavigationActivity {
	private static final String TAG = KMInfoActivity.class.getSimpleName();
	/**
	 * These are the msg.what values that openKMRoom posts to mHandler, and every branch stops the
	 * progress bar that the confirm button started.
	 */
	private static final int MSG_EXCEPTION = -1;	// 请求异常
	private static final int MSG_LOADING_FAIL = 0;	// 开房失败
	private static final int MSG_OPENROOM_SUCCESS = 1;	// 开房成功
	/**
	 * onActivityResult compares requestCode with this value to pick out results coming back from
	 * the scanner.
	 */
	private static final int KM_CODE = 100;	// 扫码请求码

	private ListView lstKMInfo;	// K米信息列表
	private KMInfoAdapter adatper;	// 数据适配器
	private View btnQRCode;	// 按钮-扫码
	private EditText edtCode;	// 验证码输入框
	private Button btnSure;	// 开房按钮
	private Button btnCancel;	// 取消按钮
	private String staffID;	// 员工ID
	private Room currentRoom;	// 当前房间信息
	private List<KMInfo> arrInfo;	// K米信息列表

	// 创建Handler
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_EXCEPTION:
				stopModalProgressbar();
				((AppException) msg.obj).makeToast(KMInfoActivity.this);
				break;
			case MSG_LOADING_FAIL:
				stopModalProgressbar();
				// The server's "Msg" text is shown and the screen stays open so the user can
				// correct the code and try again.
				ToastUtils.showShort(KMInfoActivity.this, (String) msg.obj);
				break;
			case MSG_OPENROOM_SUCCESS:
				stopModalProgressbar();
				ToastUtils.showShort(KMInfoActivity.this, (String) msg.obj);
				KMInfoActivity.this.finish();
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
		// 1.接收上一界面传递的数据信息
		Bundle bundle = this.getIntent().getExtras();
		// The starting intent must carry "KMINFO" and "ROOM" extras, and the list cast expects the
		// serialized value to be an ArrayList of KMInfo.
		arrInfo = (ArrayList<KMInfo>) bundle.getSerializable("KMINFO");
		currentRoom = (Room) bundle.getSerializable("ROOM");
		EvLog.d(currentRoom.toString());
		// The staff ID is read once here and then captured by every openKMRoom request.
		staffID = this.mAppContext.P_StaffID;
		// 2.设置导航栏标题
		setNavgationTitle("K米信息");
		// 3.设置主体布局
		setContentLayout(R.layout.activity_kminfo);
		// 4.初始化操作
		lstKMInfo = (ListView) findViewById(R.id.kminfo_list); // K米信息列表
		adatper = new KMInfoAdapter(this, arrInfo);
		lstKMInfo.setAdapter(adatper);
		btnQRCode = findViewById(R.id.kminfo_btn_qrcode); // 按钮-扫码
		edtCode = (EditText) findViewById(R.id.kminfo_edt_code); // 验证码输入框
		btnSure = (Button) findViewById(R.id.kminfo_btn_save); // 开房按钮
		btnCancel = (Button) findViewById(R.id.kminfo_btn_cancel); // 取消按钮
	}

	@Override
	protected void init() {
		super.init();
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		// 1.导航返回按钮监听
		getbtn_left().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 2.隐藏导航栏右侧按钮
		setBtnRightVisible(false);

		// 3.扫描按钮事件
		btnQRCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 扫描二维码，在扫描界面设置扫描结果
				Effect effect = Effect.newInstance(3);
				Intent intent = new Intent(KMInfoActivity.this, CaptureActivity.class);
				// The scanner gets the next animation through the "ANIM" extra, while this
				// screen's own transition uses the current one. overridePendingTransition must
				// follow startActivityForResult to apply to this launch.
				intent.putExtra("ANIM", effect.getNextAnimRes());
				startActivityForResult(intent, KM_CODE);
				Effect.AnimRes animRes = effect.getCurrAnimRes();
				overridePendingTransition(animRes.getEnterAnim(),
						animRes.getExitAnim());
			}
		});

		// 4.开房按钮事件
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String kmCode = edtCode.getText().toString();
				// An empty code only shows a toast, so no request is sent and no progress bar is
				// started.
				if (StringUtil.isEmpty(kmCode)) {
					ToastUtils.showShort(KMInfoActivity.this, "请输入验证码!");
				} else {
					startModalProgressbar("正在开房···");
					// The room ID becomes a string by concatenation, so a getRoomID() of 12 is
					// sent as "12".
					openKMRoom(currentRoom.getRoomID() + "", kmCode);
				}
			}
		});

		// 5.取消按钮事件
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KMInfoActivity.this.finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 处理扫描结果（在界面上显示
		 */
		if (requestCode == KM_CODE) {
			// A cancelled scan leaves the field as it was, so any code already typed is kept.
			if (resultCode == RESULT_OK) {
				String kmCode = data.getStringExtra("KMCode");
				EvLog.d("扫描二维码信息:" + kmCode);
				edtCode.setText(kmCode);
			}
		}
	}
	
	/**
	 * 启动线程，使用K米验证码开房
	 * @param roomID 房间ID
	 * @param kmCode 验证码
	 */
	private void openKMRoom(final String roomID, final String kmCode) {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				// obtainMessage takes a pooled Message that already targets mHandler.
				Message msg = mHandler.obtainMessage();
				try {
					// 0.同步请求服务端数据
					Map<String, Object> resultMap = mAppContext.getKMOpenRoom(staffID, roomID, kmCode);
					// 1.根据协议返回解析数据
					Boolean isSuccess = (Boolean) resultMap.get("Status");
					// Unboxing expects "Status" to hold a Boolean.
					if (isSuccess) {
						// 1.1请求成功，返回提示信息
						msg.what = MSG_OPENROOM_SUCCESS;
						msg.obj = resultMap.get("Msg");
					} else {
						// 1.2请求失败，提示用户
						msg.what = MSG_LOADING_FAIL;
						msg.obj = resultMap.get("Msg");
					}
					mHandler.sendMessage(msg);
				} catch (AppException e) {
					// If getKMOpenRoom throws, the send above is never reached, so this same
					// Message is sent only once, now carrying the exception.
					msg.what = MSG_EXCEPTION;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		});
	}
}
