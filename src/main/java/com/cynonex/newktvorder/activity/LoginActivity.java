/*
 * Login screen that checks the name and password, encrypts each with CryptUtil into hex, and then
 * runs three background requests in a fixed order: login, app parameters, permissions. Each
 * request posts a Message to mHandler, and each success branch on the main thread starts the next
 * request, so the steps never overlap. The last success saves the login name and encrypted
 * password, inserts or updates the user row through UserDao in the test or local database, and
 * opens the room main screen. Any failure or AppException stops the progress bar, shows a toast
 * and clears test mode. On create and on a new intent, the stored last user is checked for gesture
 * unlock.
 */
package com.cynonex.newktvorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.EvInputMethodManager;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.bean.Results;
import com.cynonex.newktvorder.bean.User;
import com.cynonex.newktvorder.common.ApiClient;
import com.cynonex.newktvorder.common.AppConstants;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.common.UIHelper;
import com.cynonex.newktvorder.db.dao.UserDao;
import com.cynonex.newktvorder.utils.CryptUtil;
import com.cynonex.newktvorder.utils.PushUtils;

/**
 * 系统登陆界面
 * 
 */
public class LoginActivity extends BaseNavigationActivity {

	private static final String TAG = LoginActivity.class.getSimpleName();
	/**
	 * MSG_LOGIN_SUCCESS, MSG_PARAM_SUCCESS and MSG_POPEDOM_SUCCESS mark the three steps of the
	 * chain. All three requests send MSG_LOGIN_FAIL when they fail, so a failure at any step ends
	 * the chain in the same branch.
	 */
	private static final int MSG_LOGIN_FAIL = 0;
	private static final int MSG_EXCEPTION = -1;
	private static final int MSG_LOGIN_SUCCESS = 1;
	private static final int MSG_PARAM_SUCCESS = 2;
	private static final int MSG_POPEDOM_SUCCESS = 3;

	private View vRoot;// 根视图
	private View vPrompt;// 提示页面
	private TextView tvVersion;// 版本号标签
	private EditText edtLoginName;// 用户登陆名
	private EditText edtPassword;// 用户密码
	private Button btnSet;// 设置
	private Button btnLogin;// 登陆

	/**
	 * The DAO is created lazily in checkGesturePsw and in the final login step. onPause and
	 * onDestroy close it and set it to null, so the next use opens it again.
	 */
	private UserDao userDao = null;
	/**
	 * Set from the login result in MSG_LOGIN_SUCCESS; the later steps read it, so they rely on the
	 * login step having succeeded first.
	 */
	private User user = null;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_EXCEPTION:
				stopModalProgressbar();
				((AppException) msg.obj).makeToast(LoginActivity.this);
				// This clears test mode whether it was set by the DEMOUSER name or by a returned
				// staff ID of "-1".
				mAppContext.setTestModel(false); // 无论结果如何，将模式置否
				break;
			case MSG_LOGIN_FAIL:
				stopModalProgressbar();
				ToastUtils.showShort(LoginActivity.this, (String) msg.obj);
				mAppContext.setTestModel(false); // 无论结果如何，将模式置否
				break;
			case MSG_LOGIN_SUCCESS:
				EvLog.i(TAG, "---> 登陆协议返回成功!");
				// 1.获取相关用户数据
				user = (User) msg.obj;
				// A returned staff ID of "-1" also switches on test mode, even when the typed name
				// was not DEMOUSER.
				if (user.getStaffID().equalsIgnoreCase("-1")) {
					// 如果空登陆测试,则设置为测试模式
					mAppContext.setTestModel(true);
				}
				// 2.请求对应的参数
				loadingAppParam();
				break;
			case MSG_PARAM_SUCCESS:
				EvLog.i(TAG, "---> 参数协议返回成功!");
				// 3.请求对应的权限
				loadingPopedoms(user.getStaffID(), "-1");
				break;
			case MSG_POPEDOM_SUCCESS:
				EvLog.i(TAG, "---> 权限协议返回成功!");

				// 5.登陆成功之后的操作
				// 参数信息已经在上一步处理完毕
				String StaffCode = user.getStaffCode();// 员工编号
				String StaffID = user.getStaffID();// 员工ID
				String StaffName = user.getStaffName();// 员工姓名
				// 保存用户ID与密码
				user.setLoginName(edtLoginName.getText().toString());
				CryptUtil cryptUtil = new CryptUtil();
				// If encryption throws, safePassword stays empty and that value is what gets
				// stored.
				String safePassword = "";
				try {
					safePassword = CryptUtil.bytesToHex(cryptUtil.encrypt(edtPassword.getText()
							.toString().trim()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				user.setLoginPsw(safePassword);
				mAppContext.savePeople(StaffCode, StaffID, StaffName, StaffID,StaffName);
				// 将本次登陆成功的用户名与密码保存到用户数据中，为下次登陆时提供依据
				mAppUserData.setLoginSuccessLoginName(StaffCode);
				mAppUserData.setLoginSuccessPsw(safePassword);
				// 处理相关数据库操作--info/isTestUser
				int SignType = AppConstants.TYPE_DB_TEST;
				if (!mAppContext.isTestModel()) {
					SignType = AppConstants.TYPE_DB_LOCAL;
				}
				if (userDao == null) {
					userDao = new UserDao(mAppContext);
				}
				// updateUser receives no gesture fields. A newly added row starts with gesture off
				// and an empty gesture password and URL.
				Boolean isExistUser = userDao.isExistUser(StaffID, SignType);
				if (isExistUser) {
					EvLog.e(TAG, "当前用户已经存在,更新用户!");
					Boolean isUpdateSuccess = userDao
							.updateUser(user.getLoginName(),
									user.getLoginPsw(), user.getStaffName(),
									user.getStaffCode(), user.getDepartment(),
									user.getPostName(), user.getStaffID(),
									SignType);
					if (isUpdateSuccess) {
						EvLog.e(TAG, "更新用户信息成功:" + user.toString());
					} else {
						EvLog.e(TAG, "更新用户信息失败");
					}

				} else {
					// 保存登陆成功的用户信息
					user.setIsUseGesture(0);
					user.setGesturePsw("");
					user.setURL("");
					try {
						Boolean isAddUserSuccess = userDao.addUser(user, SignType);
						if (isAddUserSuccess) {
							EvLog.e(TAG, "添加用户成功:" + user.toString());
						} else {
							EvLog.e(TAG, "添加用户失败:" + user.toString());
						}
					} catch (Exception e) {
						// Only addUser is wrapped in a try block, and its failure shows a toast
						// but the flow still continues to the main screen.
						ToastUtils.showShort(LoginActivity.this, "数据库添加用户异常!");
					}
				}

				// The progress bar stays up through all three requests and is stopped only here or
				// in a failure branch.
				stopModalProgressbar();
				// 6.进入房间主界面
				EvLog.i(TAG, "---> 进入包厢主界面！\n用户ID:" + user.getStaffID()
						+ "  用户名称:" + user.getStaffName());
				// 进入房间主页面
				UIHelper.showRoomMain(LoginActivity.this);
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 初始化百度推送
		if (!PushUtils.hasBind(getApplicationContext())) {
			// Push registration only runs when the app is not already bound, using the meta value
			// named "api_key".
			PushManager.startWork(getApplicationContext(),
					0,
					PushUtils.getMetaValue(this, "api_key"));
		}
		
		// 提前检查保存在本地的用户信息
		EvLog.e("检查是否进入手势密码界面!");
		// This check also runs in onNewIntent, so bringing the screen forward with a new intent
		// checks gesture unlock again.
		checkGesturePsw();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 提前检查保存在本地的用户信息
		EvLog.e("检查是否进入手势密码界面!");
		checkGesturePsw();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭数据库
		if (userDao != null) {
			userDao.close();
			userDao = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 重置参数、权限与模式
		mAppUserData.resetParameter();
		mAppUserData.resetPermission();
		mAppContext.setTestModel(false);
		mAppContext.setLocalOrder(false);
		
		// 判断是否需要显示逻辑引导页面
		checkUserFirstEnterPrompt();

		// 判断用户名是否已经存在
		String lastLoginSuccessLoginName = mAppUserData
				.getLoginSuccessLoginName();
		if (!StringUtil.isEmpty(lastLoginSuccessLoginName)) {
			edtLoginName.setText(lastLoginSuccessLoginName);
			// Only the name is prefilled from the last successful login; the password field is
			// always cleared.
			edtPassword.setText("");
		} else {
			edtLoginName.setText("");
			edtPassword.setText("");
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 关闭数据库
		if (userDao != null) {
			userDao.close();
			userDao = null;
		}
	}

	@Override
	protected void findViews() {
		// 0.设置主要内容布局
		super.findViews();
		setContentLayout(R.layout.activity_login);
		// 1.隐藏导航栏
		hideNavgation();
		// 2.初始化视图实例
		vRoot = findViewById(R.id.rlyt_root);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		vPrompt = findViewById(R.id.vPrompt);
		edtLoginName = (EditText) findViewById(R.id.edt_username);
		edtPassword = (EditText) findViewById(R.id.edt_password);
		btnSet = (Button) findViewById(R.id.btn_set);
		btnLogin = (Button) findViewById(R.id.btn_login);
	}

	@Override
	protected void init() {
		super.init();
		// 1.初始化版本号
		tvVersion.setText("版本号:V1.0.0");
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		// 触摸布局
		vRoot.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				EvInputMethodManager.hideInputMethod(LoginActivity.this);
				// Returning true consumes touches on the root, so tapping outside the fields hides
				// the keyboard.
				return true;
			}
		});

		// 密码输入框键盘完成事件
		edtPassword.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ACTION_DOWN of Enter is consumed, and any other key or action falls
				// through to the default handling.
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					EvInputMethodManager.hideInputMethod(LoginActivity.this);
					return true;
				}
				return false;
			}
		});

		// 设置按钮事件
		btnSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入网络设置页面
				UIHelper.showNetSet(LoginActivity.this);
			}
		});

		// 登陆按钮事件
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 1.在登陆时关闭键盘
				EvInputMethodManager.hideInputMethod(LoginActivity.this);
				// 2.获取输入的用户名密码
				String loginnameString = edtLoginName.getText().toString()
						.trim();
				if (StringUtil.isEmpty(loginnameString)) {
					// 提示用户
					ToastUtils.showShort(LoginActivity.this,
							R.string.login_empty_username);
				} else {
					String pswString = edtPassword.getText().toString().trim();
					if (StringUtil.isEmpty(pswString)) {
						// 提示用户
						ToastUtils.showShort(LoginActivity.this,
								R.string.login_empty_password);
					} else {
						// 测试用户则设置为测试模式
						if (loginnameString.equalsIgnoreCase("DEMOUSER")) {
							// The name is compared ignoring case, and test mode is set before the
							// request is sent; a failure clears it again.
							mAppContext.setTestModel(true);
						}
						// 3.执行登陆操作
						// 加密用户名与密码
						CryptUtil cryptUtil = new CryptUtil();
						String cryptName = "";
						String cryptPsw = "";
						// If encryption throws, the value not yet encrypted stays empty and
						// loginAction still runs with it.
						try {
							cryptName = CryptUtil.bytesToHex(cryptUtil
									.encrypt(loginnameString));
							cryptPsw = CryptUtil.bytesToHex(cryptUtil.encrypt(pswString));

						} catch (Exception e) {
							e.printStackTrace();
						}

						startModalProgressbar("登录中···");
						loginAction(cryptName, cryptPsw);
					}
				}
			}
		});
	}

	/**
	 * 检测对应的是否进入手势解锁界面 1.通过保存在用户数据中的最后一次登陆成功的用户名来检测之前的用户信息
	 * 2.若用户状态为要求进入手势解锁界面,则进入
	 */
	private void checkGesturePsw() {
		String lastLoginSuccessLoginName = mAppUserData
				.getLoginSuccessLoginName();
		EvLog.e("上一次登陆成功的用户名:" + lastLoginSuccessLoginName);
		// Nothing happens until a login has succeeded once and stored a name.
		if (!StringUtil.isEmpty(lastLoginSuccessLoginName)) {
			if (userDao == null) {
				userDao = new UserDao(mAppContext);
			}

			User lastUser = userDao.selectUser(lastLoginSuccessLoginName);
			if (lastUser != null) {
				EvLog.e("用户信息:" + lastUser.toString());
				// Only a value of 1 opens gesture unlock. New rows are saved with 0, so gesture
				// unlock stays off until something else sets it.
				if (lastUser.getIsUseGesture() == 1) {
					// 进入手势解锁
					UIHelper.showUnlockGesture(this, lastUser);
				}
			} else {
				EvLog.e("用户信息不存在");
			}
		}
	}

	/**
	 * 判断是否显示逻辑引导页面
	 */
	private void checkUserFirstEnterPrompt() {
		boolean isShowPrompt = mAppConfig.isShowPrompt();
		// The prompt shows until it is first touched. That touch hides it and saves false, so
		// later resumes skip it.
		if (isShowPrompt) {
			vPrompt.setVisibility(View.VISIBLE);
			vPrompt.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					vPrompt.setVisibility(View.GONE);
					mAppConfig.setShowPrompt(false);
					return true;
				}
			});
		} else {
			vPrompt.setVisibility(View.GONE);
		}
	}

	/**
	 * 启动线程，调用后台服务器，获取登陆验证数据
	 * 
	 * @param loginnameString
	 *            用户名(加密)
	 * @param pswString
	 *            密码(加密)
	 */
	private void loginAction(final String loginnameString,
			final String pswString) {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					Results<String> results = mAppContext.login(AppConstants.VERTIFY_LOGIN, loginnameString,
							pswString);
					int errCode = results.getErrCode();
					// An error code of 1 means success. The handler casts getExtraResult1 to User
					// and reads its staff ID in the steps that follow.
					if (errCode == 1) {
						msg.what = MSG_LOGIN_SUCCESS;
						msg.obj = results.getExtraResult1();
					} else {
						msg.what = MSG_LOGIN_FAIL;
						msg.obj = results.getErrMsg();
					}

				} catch (AppException e) {
					msg.what = MSG_EXCEPTION;
					msg.obj = e;
				}
				// The send sits outside the try block, so each attempt posts exactly one message,
				// whether it succeeds, fails or throws AppException.
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 向服务端请求相关参数
	 */
	private void loadingAppParam() {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					Results<String> results = ApiClient.getParameters(mAppContext);
					if (results.getErrCode() == 1) {
						msg.what = MSG_PARAM_SUCCESS;
						msg.obj = results.getErrMsg();
					} else {
						// A failure here reuses MSG_LOGIN_FAIL, so the permissions request is
						// never started.
						msg.what = MSG_LOGIN_FAIL;
						msg.obj = results.getErrMsg();
					}
				} catch (AppException e) {
					msg.what = MSG_EXCEPTION;
					msg.obj = e;
				}
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 向服务端请求相关权限
	 * 
	 * @param staffID
	 *            员工ID
	 * @param popedomID
	 *            权限ID
	 */
	private void loadingPopedoms(final String staffID, final String popedomID) {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					// The staff ID and "-1" passed in by MSG_PARAM_SUCCESS are sent unchanged.
					Results<String> results = ApiClient.getPopedom(mAppContext, staffID,
							popedomID);
					if (results.getErrCode() == 1) {
						msg.what = MSG_POPEDOM_SUCCESS;
						msg.obj = results.getErrMsg();
					} else {
						// A failure here reuses MSG_LOGIN_FAIL, so no user data is saved and the
						// main screen is not opened.
						msg.what = MSG_LOGIN_FAIL;
						msg.obj = results.getErrMsg();
					}
				} catch (AppException e) {
					msg.what = MSG_EXCEPTION;
					msg.obj = e;
				}
				mHandler.sendMessage(msg);
			}
		});
	}

}
