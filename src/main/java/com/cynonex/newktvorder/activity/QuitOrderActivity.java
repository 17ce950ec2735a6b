/*
 * Lets staff return part of one ordered item for a room. It reads the room, plus a map holding the
 * main QuitOrder and its sub-order list, from the intent extras and shows them. It then checks the
 * logged-in staff credentials against the quit-wine permission on a pool thread. The handler's
 * reply sets quitUserID and decides whether the quit button or the authorization button is shown.
 * Another staff member can authorize through LoginDialog, whose callback runs the same check. Once
 * authorized, the chosen count goes to the present-item screen or to the server, with or without a
 * signature, and success opens the refundable list.
 */
package com.cynonex.newktvorder.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.EvFramework.util.lang.DateUtil;
import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.bean.Order;
import com.cynonex.newktvorder.bean.QuitOrder;
import com.cynonex.newktvorder.bean.Results;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.bean.User;
import com.cynonex.newktvorder.bean.WineDetail;
import com.cynonex.newktvorder.common.AppConstants;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.common.UIHelper;
import com.cynonex.newktvorder.utils.CryptUtil;
import com.cynonex.newktvorder.view.LoginDialog;
import com.cynonex.newktvorder.widge.OrderDetailView;
import com.cynonex.newktvorder.widge.SignatureView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuitOrderActivity extends BaseSignatureActivity implements
		LoginDialog.OnLoginListener
{
	private static final String TAG = QuitOrderActivity.class.getSimpleName();

	private static final int MSG_LOADDATA_EXCEPTION = -1;
	private static final int MSG_ORDERQUIT_SUCCESS = 2;
	private static final int MSG_ORDERQUIT_FAIL = -3;
	private static final int MSG_LOGIN_SUCCESS = 1;
	private static final int MSG_LOGIN_FAIL = -2;

	private Room room;
	private QuitOrder mainOrder;
	private Map<String, Object> mOrder;
	// 该订单自动生成一个订单号，以日期yyMMddHHmmssSSS
	private String thisSubmitTime = "";

	// 退单员
	private String quitUserID;
	/**
	 * Starts as the logged-in staff name and is replaced by the authorizing user's name on login
	 * success; refreshUI shows it in the prompt.
	 */
	private String quitUserName;
	private String quitUserCode;
	private String quitUserPsw;

	private String staffID;

	private TextView tvMainOrderMaterialName;
	private TextView tvMainOrderMaterialPrice;

	private OrderDetailView subOrderView;

	private ImageView btnReduce;
	private TextView tvNumber;
	private ImageView btnAdd;

	/**
	 * Stays null until the first login reply arrives; refreshUI is only called after the handler
	 * has set it.
	 */
	private Boolean isUserHasQuitWinePopedom;
	private Button btnQuit;
	private Button btnRequest;
	private TextView tvCancel;

	/**
	 * quitUserCode must already hold the stored login name, which findViews fills in. Only the
	 * name is encrypted and hex-encoded here; the stored password is passed on as it is. If
	 * encryption throws, an empty name is sent. The fail view stays up until the handler gets a
	 * login success or failure.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		CryptUtil cryptUtil = new CryptUtil();
		String usernameString = "";
		try
		{
			usernameString = CryptUtil.bytesToHex(cryptUtil.encrypt(quitUserCode));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		startModalProgressbar("正在加载···");
		showFailView();
		loadloginData(usernameString, quitUserPsw);
	}

	protected void onDestroy()
	{
		super.onDestroy();
	}

	protected void onResume()
	{
		super.onResume();
	}

	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * The extras must carry "Room" and "Order". The Order map uses the "MainOrder" and "SubOrder"
	 * keys that the list screen builds for each row.
	 */
	@Override
	protected void findViews()
	{
		super.findViews();
		setSignatureContentLayout(R.layout.activity_quitorder);

		Bundle b = this.getIntent().getExtras();
		room = (Room) b.getSerializable("Room");
		mOrder = (Map<String, Object>) b.getSerializable("Order");
		mainOrder = (QuitOrder) mOrder.get("MainOrder");

		this.staffID = mAppContext.P_StaffID;

		this.quitUserName = mAppContext.P_StaffName;
		quitUserCode = mAppUserData.getLoginSuccessLoginName();
		quitUserPsw = mAppUserData.getLoginSuccessPsw();

		setNavgationTitle(room.getRoomName() + "· 退单");
		setbtn_leftTittle("");
		setbtn_leftRes(R.drawable.nav_left_back);
		setBtnRightVisible(false);
		setbtn_rightTittle("");
		setbtn_rightRes(R.drawable.bt_nav_delete);
		setSignatureVisible(false);

		tvMainOrderMaterialName = (TextView) findViewById(R.id.quitorder_mainorder_name);
		tvMainOrderMaterialPrice = (TextView) findViewById(R.id.quitorder_mainorder_price);

		subOrderView = (OrderDetailView) findViewById(R.id.quitorder_mainorder_detail);

		btnAdd = (ImageView) findViewById(R.id.quitorder_iv_add);
		tvNumber = (TextView) findViewById(R.id.quitorder_tv_number);
		btnReduce = (ImageView) findViewById(R.id.quitorder_iv_reduce);

		btnRequest = (Button) findViewById(R.id.quitorder_btn_request);
		btnQuit = (Button) findViewById(R.id.quitorder_btn_quit);
		tvCancel = (TextView) findViewById(R.id.quitorder_tv_prompt);
	}

	@Override
	protected void init()
	{
		super.init();

		tvMainOrderMaterialName.setText(mainOrder.getMaterialName());
		// The price field shows the ordered quantity followed by the unit, not a price.
		tvMainOrderMaterialPrice.setText(mainOrder.getOrderNumber() + " "
				+ mainOrder.getMaterialUnit());

		subOrderView.setOrders((ArrayList<Order>) mOrder.get("SubOrder"));
		subOrderView.setExistsBottomDivider(false); 
	}

	protected void setListeners()
	{
		super.setListeners();

		getbtn_left().setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		// The right nav button is only made visible while the signature pad is open, and it wipes
		// the pad so the signer can start again.
		getbtn_right().setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				SignatureView signatureView = getSignatureView();
				if (signatureView != null)
				{
					signatureView.clear();
				}
			}
		});

		// 授权按钮
		btnRequest.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				LoginDialog loginDialog = new LoginDialog(
						QuitOrderActivity.this, R.style.LoginDialog);
				loginDialog.SetOnLoginListener(QuitOrderActivity.this);
				loginDialog.show();
			}
		});

		// 退单按钮
		btnQuit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The count comes from the number label that the add and reduce buttons keep
				// between 1 and the ordered quantity.
				final int quitNumber = StringUtil.toInt(tvNumber.getText()
						.toString());

				// A count of zero is rejected with a toast and nothing is sent.
				if (quitNumber == 0)
				{
					ToastUtils.showShort(QuitOrderActivity.this, "请选择退单数量");
				}
				else
				{
					// 判断是否是赠送品
					if (mainOrder.getPresentStatus() == 1)
					{
						// Present items (status 1) are handed to a separate screen together with
						// the authorizing quitUserID and the count, so no signature or submit
						// happens here.
						UIHelper.showQuitPresentSetOrder(
								QuitOrderActivity.this, room, quitUserID,
								quitNumber, mainOrder);
					}
					else
					{
						// 走签名流程
						if (mAppUserData.getMobileQuitSignature())
						{
							// With the signature setting on, the submit waits until the signer
							// saves. Cancel only hides the pad again.
							setSignatureVisible(true);
							setBtnRightVisible(true);

							setOnSignButtonClickListener(new OnSignButtonClickListener()
							{

								public void onSaveButtonClick(String sign)
								{

									setSignatureVisible(false);
									setBtnRightVisible(false);
									startModalProgressbar("正在退单···");

									// The submit time is built only once per screen, as a
									// 15-character stamp from two-digit year down to milliseconds.
									// A second attempt after a failure reuses the same value.
									if (StringUtil.isEmpty(thisSubmitTime))
									{
										thisSubmitTime = DateUtil.dateFormat(
												new Date(System
														.currentTimeMillis()),
												"yyMMddHHmmssSSS");
									}

									// This screen always sends an empty WineDetail list; the item
									// is identified by its detail string and the count.
									submitQuitWine(sign, thisSubmitTime,
											mainOrder.getWinelistDetailStr(),
											quitNumber + "",
											mainOrder.getPresentStatus() + "",
											new ArrayList<WineDetail>());

								}

								public void onCancelButtonClick()
								{
									setSignatureVisible(false);
									setBtnRightVisible(false);
								}
							});

						}
						else
						{
							startModalProgressbar("正在退单···");

							if (StringUtil.isEmpty(thisSubmitTime))
							{
								thisSubmitTime = DateUtil.dateFormat(
										new Date(System
												.currentTimeMillis()),
										"yyMMddHHmmssSSS");
							}

							submitQuitWine("", thisSubmitTime,
									mainOrder.getWinelistDetailStr(),
									quitNumber + "",
									mainOrder.getPresentStatus() + "",
									new ArrayList<WineDetail>());
						}
					}
				}
			}
		});

		// 退酒数量
		btnReduce.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int i = StringUtil.toInt(tvNumber.getText().toString());
				// Reduce stops at 1, so the count can never fall to zero. For example, 3 goes to
				// 2, then 1, then stays 1.
				if (i > 1)
				{
					i = i - 1;
					tvNumber.setText(i + "");
				}
			}
		});
		btnAdd.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int i = StringUtil.toInt(tvNumber.getText().toString());
				// Add stops at the ordered quantity. With an order of 3, the count goes 1 to 2 to
				// 3 and then stays.
				if (i < mainOrder.getOrderNumber())
				{
					i = i + 1;
					tvNumber.setText(i + "");
				}
			}
		});
	}

	/**
	 * Runs the server call off the UI thread and reports back only through mHandler, which stops
	 * the progress bar in every case.
	 */
	private void submitQuitWine(final String signStr,
			final String submitTime, final String orderDetailStr,
			final String number, final String presentStatus,
			final List<WineDetail> arrWine)
	{
		ThreadPoolUtil.execute(new Runnable()
		{
			public void run()
			{
				Message msg = mHandler.obtainMessage();
				try
				{
					// quitUserID is the authorizing staff member from the last login success;
					// staffID is the logged-in staff member.
					HashMap<String,Object> map = (HashMap<String, Object>) mAppContext.getOrderQuit(staffID,
							quitUserID, room.getRoomID() + "",
							room.getOpenBarCheckOutID() + "", signStr,
							submitTime, orderDetailStr, number, presentStatus,
							arrWine);
					// The reply map must hold a Boolean under "Status". Its "Msg" text is shown as
					// a toast for both success and failure.
					Boolean isSuccess = (Boolean)map.get("Status");
					if (isSuccess)
					{
						msg.what = MSG_ORDERQUIT_SUCCESS;
					}
					else
					{
						msg.what = MSG_ORDERQUIT_FAIL;
					}
					msg.obj = map.get("Msg");
					mHandler.sendMessage(msg);
				}
				catch (AppException e)
				{
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 刷新按钮
	 */
	private void refreshUI()
	{
		// Authorized users see the quit button and a prompt; tapping the prompt hides the quit
		// button again. That tap only swaps the views back and leaves the flag and quitUserID as
		// they are.
		if (isUserHasQuitWinePopedom)
		{
			btnRequest.setVisibility(View.GONE);
			btnQuit.setVisibility(View.VISIBLE);
			tvCancel.setText("提示：当前用户(" + quitUserName
					+ ") 点击本文字取消授权");
			tvCancel.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					btnRequest.setVisibility(View.VISIBLE);
					btnQuit.setVisibility(View.GONE);
					tvCancel.setText("提示: 授权后即可进行退单!");
				}
			});
		}
		else
		{
			btnRequest.setVisibility(View.VISIBLE);
			btnQuit.setVisibility(View.GONE);
			tvCancel.setText("提示: 授权后即可进行退单!");
			// Clearing the listener keeps the prompt from acting once the user is not authorized.
			tvCancel.setOnClickListener(null);
		}
	}

	// 消息状态
	private Handler mHandler = new Handler()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{

			// Every reply ends a modal progress bar, whether it came from the login check or from
			// a submit.
			stopModalProgressbar();
			switch (msg.what)
			{
			// extraResult1 of a successful login reply carries the User who authorized the return.
			case MSG_LOGIN_SUCCESS:
				User user = (User) msg.obj;
				quitUserID = user.getStaffID();
				quitUserName = user.getStaffName();
				isUserHasQuitWinePopedom = true;
				refreshUI();
				hideFailView();
				break;
			case MSG_ORDERQUIT_SUCCESS:
				ToastUtils.showShort(QuitOrderActivity.this, (String) msg.obj);
				// 退单成功后返回到可退单列表
				UIHelper.showQuitOrderList(QuitOrderActivity.this, room);
				break;
			// Both failures show the server text. Only a login failure resets the buttons to the
			// unauthorized state and hides the fail view. A failed submit leaves the screen as it
			// was, so the user can try again.
			case MSG_LOGIN_FAIL:
			case MSG_ORDERQUIT_FAIL:
				ToastUtils.showShort(QuitOrderActivity.this, (String) msg.obj);

				if (msg.what == MSG_LOGIN_FAIL)
				{
					isUserHasQuitWinePopedom = false;
					refreshUI();
					hideFailView();
				}
				break;
			// After an exception the fail view shown in onCreate is left in place.
			case MSG_LOADDATA_EXCEPTION:
				((AppException) msg.obj).makeToast(QuitOrderActivity.this);
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 验证退单授权用户
	private void loadloginData(final String username, final String password)
	{
		ThreadPoolUtil.execute(new Runnable()
		{
			public void run()
			{
				Message msg = mHandler.obtainMessage();
				try
				{
					// An error code of 1 means the user holds the quit-wine permission; any other
					// code is treated as a failure carrying errMsg.
					Results<String> results = mAppContext.login(AppConstants.VERTIFY_QUITWINE,username,password);
					int errcode = results.getErrCode();
					if (errcode == 1)
					{
						msg.what = MSG_LOGIN_SUCCESS;
						msg.obj = results.getExtraResult1();
					}
					else
					{
						msg.what = MSG_LOGIN_FAIL;
						msg.obj = results.getErrMsg();
					}
				}
				catch (AppException e)
				{
					e.printStackTrace();
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
				}
				mHandler.sendMessage(msg);
			}
		});
	}

	@Override
	public void login(String usernameString, String password)
	{
		// Called by LoginDialog. Empty fields are stopped with a toast before any network call.
		// Otherwise both fields are encrypted and hex-encoded, and if encryption throws, empty
		// strings are sent.
		if (StringUtil.isEmpty(usernameString))
		{
			ToastUtils.showShort(this, R.string.login_empty_username);
		}
		else if (StringUtil.isEmpty(password))
		{
			ToastUtils.showShort(this, R.string.login_empty_password);
		}
		else
		{
			CryptUtil cryptUtil = new CryptUtil();
			String usernameStringHex = "";
			String pswHex ="";
			try
			{
				usernameStringHex = CryptUtil.bytesToHex(cryptUtil.encrypt(usernameString));
				pswHex = CryptUtil.bytesToHex(cryptUtil.encrypt(password));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			startModalProgressbar("正在验证···");
			loadloginData(usernameStringHex,pswHex);
		}
	}
}
