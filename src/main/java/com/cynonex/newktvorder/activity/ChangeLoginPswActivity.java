/*
 * Lets the signed-in staff member change their login password. The submit listener checks the
 * three fields on the UI thread, encrypts the staff code and both passwords to hex, shows a modal
 * progress bar and hands the values to changePasswordAction, which calls
 * mAppContext.changePassword on a pool thread. The outcome comes back as a Message to mHandler,
 * which stops the progress bar and, on success, stores the encrypted new password in the user data
 * and the local database through a UserDao that onPause closes. setListeners uses the views that
 * findViews looks up, so findViews must run first.
 */
package com.cynonex.newktvorder.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.common.AppConstants;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.db.dao.UserDao;
import com.cynonex.newktvorder.utils.CryptUtil;

import java.util.Map;

/** 
 *@Description 修改登陆密码
 */
public class ChangeLoginPswActivity extends BaseNavigationActivity {
	private static final String TAG = ChangeLoginPswActivity.class.getSimpleName();
	/**
	 * Message codes posted by the worker thread: -1 carries the AppException, 0 the server's
	 * result map when Status is false, and 1 the map when Status is true.
	 */
	private static final int MSG_CHANGEPSW_EXCEPTION = -1;
	private static final int MSG_CHANGEPSW_FAIL = 0;
	private static final int MSG_CHANGEPSW_SUCCESS = 1;

	private EditText edtOld, edtNew, edtSure; // 旧密码，新密码,新密码确认
	private Button btnSubmit; // 提交
	/**
	 * Taken from mAppContext.P_StaffID and used as the key for the local password update, while
	 * the server call uses the staff code from mAppUserData instead.
	 */
	private String StaffID; // 员工编号
	private UserDao userDao = null;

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
		// The DAO is opened only by the success handler, so closing and clearing it here lets that
		// handler build a fresh one after the activity resumes.
		if (userDao != null) {
			userDao.close();
			userDao = null;
		}
	}

	@Override
	protected void findViews() {
		super.findViews();
		setContentLayout(R.layout.activity_changeloginpsw);
		setNavgationTitle("密码修改");
		setbtn_leftTittle("");
		setbtn_leftRes(R.drawable.nav_left_back);
		setBtnRightVisible(false);
		StaffID = mAppContext.P_StaffID;

		edtOld = (EditText) findViewById(R.id.changeloginpsw_edt_old);
		edtNew = (EditText) findViewById(R.id.changeloginpsw_edt_new);
		edtSure = (EditText) findViewById(R.id.changeloginpsw_edt_sure);
		btnSubmit = (Button) findViewById(R.id.changeloginpsw_btn_submit);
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
			public void onClick(View v) {
				ChangeLoginPswActivity.this.finish();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String oldPsw = edtOld.getText().toString();
				// The checks run in this order and stop at the first failure: empty old, empty
				// new, empty confirmation, new and confirmation differing, new equal to old. For
				// example old "a1", new "b2" and confirmation "b2" pass all five and are
				// submitted.
				if (StringUtil.isEmpty(oldPsw)) {
					ToastUtils.showShort(ChangeLoginPswActivity.this, "请输入旧密码!");
					return;
				}

				final String newPsw = edtNew.getText().toString();
				if (StringUtil.isEmpty(newPsw)) {
					ToastUtils.showShort(ChangeLoginPswActivity.this, "新密码不允许为空,请输入新密码!");
					return;
				}

				final String suerPsw = edtSure.getText().toString();
				if (StringUtil.isEmpty(suerPsw)) {
					ToastUtils.showShort(ChangeLoginPswActivity.this, "确认密码不允许为空,请重新确认密码!");
					return;
				} else if (!newPsw.equals(suerPsw)) {
					ToastUtils.showShort(ChangeLoginPswActivity.this, "两次输入的新密码不一致,请重新输入!");
					return;
				} else if (oldPsw.equals(newPsw)) {
					ToastUtils.showShort(ChangeLoginPswActivity.this, "新旧密码一致，无需修改!");
					return;
				} else {
					CryptUtil cryptUtil = new CryptUtil();
					// The staff code and both passwords are each sent as the hex form of
					// CryptUtil's encrypted bytes. The new one is trimmed, as the login and the
					// stored copy below trim it.
					String StaffCode = mAppUserData.getStaffCode();// 获取员工编号
					String cryptName = "";
					String cryptOldPsw = "";
					String cryptNewPsw = "";
					try {
						cryptName = CryptUtil.bytesToHex(cryptUtil.encrypt(StaffCode));
						cryptOldPsw = CryptUtil.bytesToHex(cryptUtil.encrypt(oldPsw)); 
						cryptNewPsw = CryptUtil.bytesToHex(cryptUtil.encrypt(newPsw.trim())); 
					} catch (Exception e) {
						e.printStackTrace();
					}
					startModalProgressbar("密码修改中···");
					changePasswordAction(cryptName, cryptOldPsw, cryptNewPsw);
				}
			}
		});
	}

	/**
	 * @param 用户编码,旧密码，新密码
	 * @Description 修改登陆密码
	 */
	private void changePasswordAction(final String staffCode, final String oldpsw, final String newPsw) {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				// The message is filled in on the true, false and AppException paths and is sent
				// once after the try.
				Message msg = mHandler.obtainMessage();
				try {
					Map<String, Object> results = mAppContext.changePassword(staffCode, oldpsw, newPsw);
					Boolean status = (Boolean) results.get("Status");
					if (status) {
						msg.what = MSG_CHANGEPSW_SUCCESS;
						msg.obj = results;
					} else {
						msg.what = MSG_CHANGEPSW_FAIL;
						msg.obj = results;
					}
				} catch (AppException e) {
					msg.what = MSG_CHANGEPSW_EXCEPTION;
					msg.obj = e;
				}
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Built with the looper of the thread that constructs the activity, the UI thread, so the
	 * toasts, field reads and DAO work here all run on it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHANGEPSW_SUCCESS:
				// Test mode selects TYPE_DB_TEST and any other mode TYPE_DB_LOCAL, and the value
				// is passed to updateUserPsw along with the staff ID.
				int SignType = AppConstants.TYPE_DB_TEST;
				if (mAppContext.isTestModel()) {
					SignType = AppConstants.TYPE_DB_TEST;
				} else {
					SignType = AppConstants.TYPE_DB_LOCAL;
				}
				if (userDao == null) {
					userDao = new UserDao(mAppContext);
				}
				CryptUtil cryptUtil = new CryptUtil();
				String safePassword = "";
				try {
					// Re-encrypts the current text of the new-password field, trimmed and
					// hex-encoded in the same way as the value sent to the server.
					safePassword = CryptUtil.bytesToHex(cryptUtil.encrypt(edtNew.getText().toString().trim()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mAppUserData.setLoginSuccessPsw(safePassword);
				Boolean isUpdateSuccess = userDao.updateUserPsw(safePassword, StaffID, SignType);
				// The activity closes only when the local update succeeds. Otherwise it stays open
				// with an error toast, although the server call has succeeded and
				// setLoginSuccessPsw has already been called.
				if (isUpdateSuccess) {
					EvLog.i("更新用户密码");
					ToastUtils.showShort(ChangeLoginPswActivity.this, "修改密码成功");
					finish();
				} else {
					EvLog.i("更新数据库用户密码失败！");
					ToastUtils.showShort(ChangeLoginPswActivity.this, "更新数据库用户密码失败！");
				}
				break;
			case MSG_CHANGEPSW_FAIL:
				@SuppressWarnings("unchecked")
				Map<String, Object> results1 = (Map<String, Object>) msg.obj;
				ToastUtils.showShort(ChangeLoginPswActivity.this, (String) results1.get("Msg"));
				break;
			case MSG_CHANGEPSW_EXCEPTION:
				((AppException) msg.obj).makeToast(ChangeLoginPswActivity.this);
				break;
			}
			stopModalProgressbar();
			super.handleMessage(msg);
		}
	};

}
