/*
 * Lets the signed-in staff member change the login password, switch gesture unlock on or off, and
 * reset the gesture password after confirming the login password. On each resume it opens a
 * UserDao, loads the stored user for the current staff ID and database type, decrypts the stored
 * login password and sets the gesture switch icon. On pause the DAO is closed. The switch writes
 * its new state back through the DAO, and the reset button opens a LoginDialog whose login
 * callback checks the entered password against the decrypted one.
 */
package com.cynonex.newktvorder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.bean.User;
import com.cynonex.newktvorder.common.AppConstants;
import com.cynonex.newktvorder.common.UIHelper;
import com.cynonex.newktvorder.db.dao.UserDao;
import com.cynonex.newktvorder.utils.CryptUtil;
import com.cynonex.newktvorder.view.LoginDialog;

public class PasswordManageActivity extends BaseNavigationActivity implements LoginDialog.OnLoginListener
{
    private final static String TAG = PasswordManageActivity.class.getSimpleName();
    
    private final static int MSG_LOGIN_SUCCESS = 1;
    private final static int MSG_LOGIN_FAIL = 0;    
    private final static int MSG_EXCEPTION = -1;
    
    private String StaffID;
    /**
     * Defaults to the test database. findViews switches it to the local database outside test
     * model, and every DAO query and update passes this value.
     */
    private int signType = AppConstants.TYPE_DB_TEST;
    private String uPsw;// 用户当前点歌员密码
    private String uID;// 点歌员ID
    private String gesturePassword;
    private int isUseGesture;
    
    private View btnChangeLoginPsw;
    private View btnChangeHandPsw;
    private View btnHandPsw;
    private ImageView ivHandPsw;
    
    private UserDao userDao = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    }
    
    @Override
  	protected void onResume() {
  		super.onResume();
  		if (userDao == null) {
  			userDao = new UserDao(mAppContext);
  		}
		// Without a stored user for this staff ID and database type, the screen shows a toast and
		// closes at once.
		User user = userDao.selectUser(StaffID, signType);
		if (user == null) {
			ToastUtils.showShort(PasswordManageActivity.this, "加载用户信息失败!");
			this.finish();
			return;
		}

		uID = user.getLoginName();
		CryptUtil cryptUtil = new CryptUtil();
		String password = null;
		try {
			password = new String(cryptUtil.decrypt(user.getLoginPsw())).trim();// 这里解密后应该trim一下！
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If decryption throws, password stays null, so uPsw is null and login rejects every
		// entry.
		uPsw = password;
  		gesturePassword = user.getGesturePsw();
  		isUseGesture = user.getIsUseGesture();
  		// The switch shows as on only when the flag is 1 and a gesture password exists; a flag of
  		// 1 with no gesture falls through to the off icon.
  		if(user.getIsUseGesture() == 1 && !StringUtil.isEmpty(gesturePassword)){
  			EvLog.i("启用手势密码");
  			ivHandPsw.setBackgroundResource(R.drawable.ic_handpsw_open);
  		}else{
  			EvLog.i("不启用手势密码");
  			ivHandPsw.setBackgroundResource(R.drawable.ic_handpsw_close);
  		}
  	}
    
    @Override
  	protected void onPause() {
  		super.onPause();
  		// The DAO is closed and dropped on pause, and onResume opens a new one.
  		if (userDao != null) {
			userDao.close();
			userDao = null;
		}
  	}
    
    @Override
    protected void findViews() {
		super.findViews();
		// 设置布局
		setContentLayout(R.layout.activity_changepsw);
		if(!mAppContext.isTestModel()){
			signType = AppConstants.TYPE_DB_LOCAL;
		}
		StaffID = mAppContext.P_StaffID;
		setNavgationTitle("密码修改");
		setbtn_leftTittle("");
		setbtn_leftRes(R.drawable.nav_left_back);
		setBtnRightVisible(false);
		
		btnChangeLoginPsw = findViewById(R.id.changepsw_btn_changeloginpsw);
		btnHandPsw = findViewById(R.id.changepsw_btn_handpsw);
		btnChangeHandPsw = findViewById(R.id.changepsw_btn_changehandpsw);
		ivHandPsw = (ImageView) findViewById(R.id.changepsw_iv_handpsw);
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
				finish();
			}
		});

    	//修改登录密码
		btnChangeLoginPsw.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mAppContext.isLocalOrder()){
					ToastUtils.showShort(PasswordManageActivity.this, "离线菜单不支持修改密码!");
				}else{
					UIHelper.showChangeLoginPsw(PasswordManageActivity.this);
				}
			}
        	
        });
		//手势密码控件可点
		btnHandPsw.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Turning the switch on needs it to be off and a gesture password to be saved. Any
				// other press turns it off, and when no gesture is saved it also prompts the user
				// to set one first.
				if(isUseGesture == 0 && !StringUtil.isEmpty(gesturePassword)){
					EvLog.i("启用手势密码");
					isUseGesture = 1;
					ivHandPsw.setBackgroundResource(R.drawable.ic_handpsw_open);
				}else{
					EvLog.i("不启用手势密码");
					isUseGesture = 0;
					ivHandPsw.setBackgroundResource(R.drawable.ic_handpsw_close);
					if(StringUtil.isEmpty(gesturePassword)){
						ToastUtils.showShort(PasswordManageActivity.this, "请先设置手势密码!");
					}
				}
				// The new state is written on every press, including a press that leaves the
				// switch off.
				userDao.updateUseGesture(isUseGesture, StaffID, signType);
			}
		});
		//重设手势密码
		btnChangeHandPsw.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				LoginDialog loginDialog = new LoginDialog(PasswordManageActivity.this,
						R.style.LoginDialog);
				loginDialog.SetOnLoginListener(PasswordManageActivity.this);
				loginDialog.show();
                loginDialog.setLoginName(uID, false);//设置登录用户名!
			}
		});
    }
    
    @Override
	public void login(String username, String password) {
		// Compares the entry against the decrypted stored password; a null on either side counts
		// as a rejection.
		if(uPsw != null && password != null && password.equals(uPsw)){
			// The guide shows only once. The first successful check marks it as shown and opens
			// the guide, and later checks go straight to gesture creation.
			if (mAppConfig.isShowedGestureGuide()) {
	            EvLog.i(TAG,"已经显示过手势引导");
	            UIHelper.showCreateGesture(PasswordManageActivity.this);
	        }else{
	            EvLog.i(TAG,"未显示过手势引导");
	            mAppConfig.setShowedGestureGuide(true);
	            UIHelper.showGuideGesture(PasswordManageActivity.this);
	        }
		}else{
			ToastUtils.showShort(PasswordManageActivity.this, "用户密码不正确!");
		}
	}
    
    
}
