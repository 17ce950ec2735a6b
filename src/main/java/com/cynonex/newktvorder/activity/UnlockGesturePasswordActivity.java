/*
 * Unlocks the app with a drawn gesture and then logs the stored user in. A pattern is compared
 * with the gesture saved on the User passed in the intent. On a match, three background requests
 * run in a fixed order: login, then parameters, then permissions. Each request posts its result to
 * mLoginHandler, which starts the next request and finally saves the user and opens the room main
 * screen. Five wrong patterns start a 30 second lockout. The seconds left are saved through
 * mAppConfig on pause and picked up again on resume, so the lockout continues after leaving the
 * screen.
 */
package com.cynonex.newktvorder.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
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
import com.cynonex.newktvorder.view.LockPatternView;

import java.util.List;

/**
 * 解锁手势密码
 *
 */
public class UnlockGesturePasswordActivity extends BaseNavigationActivity {
    private static final String TAG = UnlockGesturePasswordActivity.class
            .getSimpleName();

    /**
     * Counts wrong patterns of four or more cells. Shorter attempts are not counted. It returns to
     * zero only when the lockout countdown finishes.
     */
    private int mFailedPatternAttemptsSinceLastTimeout = 0;
    private CountDownTimer mCountdownTimer = null;
    private Handler mHandler = new Handler();
    private TextView mHeadTextView;
    private Animation mShakeAnim;
    private Toast mToast;
    // 倒计时的秒钟数
    private int secondsRemaining = 0;

    private UserDao userDao = null;
    /**
     * Source of the gesture, login name and password checked on this screen. It is read in every
     * pattern callback, so onCreate must have set it.
     */
    private User lastUser;
    /**
     * Set by the login-success message and read by the parameter and permission steps, so those
     * steps depend on login having completed first.
     */
    private User user = null;

    /**
     * 手势密码锁定View
     */
    private LockPatternView mLockPatternView;
    /**
     * Posted one second after a wrong pattern so the red pattern stays visible briefly. It is
     * removed when a new drawing starts or the pattern is cleared, so it cannot wipe a pattern in
     * progress.
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    // Toast提示
    private void showToast(CharSequence message) {
        // One Toast is created and then reused, so a new message replaces the one on screen
        // instead of queueing behind it.
        if (mToast == null) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    /**
     * LockPatternView监听
     */
    protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

        public void onPatternStart() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
            patternInProgress();
        }

        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern != null) {
                Boolean result = false;
                // Matches only if the stored gesture string equals the List's toString output,
                // ignoring case. The stored value must therefore have been written in that same
                // format.
                result = lastUser.getGesturePsw().equalsIgnoreCase(pattern.toString());
                if (result) {
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                    // 登录名为DEMOUSER时进入测试模式
                    if (lastUser.getLoginName().equalsIgnoreCase("DEMOUSER")) {
                        mAppContext.setTestModel(true);
                    }
                    CryptUtil mCryptUtil = new CryptUtil();
                    String loginName = "";
                    // If encryption throws, the stack trace is printed and the empty initial value
                    // is still sent as the login name.
                    try {
                        loginName = CryptUtil.bytesToHex(mCryptUtil
                                .encrypt(lastUser.getLoginName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startModalProgressbar("登录中···");
                    // The stored password is passed as is; only the login name is encrypted to
                    // hex.
                    loginAction(loginName, lastUser.getLoginPsw());
                } else {
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    if (pattern.size() >= 4) {
                        mFailedPatternAttemptsSinceLastTimeout++;
                        // Worked example: the first counted failure gives retry 4, and the fifth
                        // gives 0, which also shows the 30 second toast. Past five, retry is
                        // negative and the header text is left unchanged.
                        int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
                        if (retry >= 0) {
                            if (retry == 0) {
                                showToast("您已5次输错密码，请30秒后再试");
                            }
                            mHeadTextView.setText("密码错误，还可以再输入"
                                    + retry + "次");
                            mHeadTextView.setTextColor(Color.RED);
                            mHeadTextView.startAnimation(mShakeAnim);

                        }
                    } else {
                        showToast("输入长度不够，请重试");
                    }
                    // At five failures the lockout runnable clears the pattern itself, so the
                    // delayed clear is not posted.
                    if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
                        mHandler.postDelayed(attemptLockout, 50);
                    } else {
                        mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
                    }
                }
            }
        }

        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        private void patternInProgress() {
        }
    };

    /**
     * Disables drawing and runs a one-second countdown that updates the header. Drawing is enabled
     * again only in onFinish.
     */
    Runnable attemptLockout = new Runnable() {
        @Override
        public void run() {
            mLockPatternView.clearPattern();
            mLockPatternView.setEnabled(false);

            EvLog.e("-->还需等待的时间为:" + (30001 - secondsRemaining * 1000));
            // The default is 30001 ms. When a saved value exists, for example 12 seconds, it
            // becomes 12001 ms, so the lockout resumes where it stopped.
            long countDownLong = 30001;
            if (secondsRemaining > 0) {
                countDownLong = secondsRemaining * 1000 + 1;
            }
            // A countdown started before a pause is replaced, not run beside the new one.
            if (mCountdownTimer != null) {
                mCountdownTimer.cancel();
            }
            mCountdownTimer = new CountDownTimer(countDownLong, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // The value is rounded down to whole seconds and then reduced by one. With
                    // about 30001 ms left this shows 29, and values of 0 or less restore the
                    // normal prompt. It is written on every tick so that onPause can save it.
                    secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
                    if (secondsRemaining > 0) {
                        mHeadTextView.setText(secondsRemaining + " 秒后重试");
                    } else {
                        mHeadTextView.setText("请绘制手势密码");
                        mHeadTextView.setTextColor(Color.WHITE);
                    }
                }

                @Override
                public void onFinish() {
                    // Resets the failure count so the next wrong pattern starts again at five
                    // tries.
                    mLockPatternView.setEnabled(true);
                    mFailedPatternAttemptsSinceLastTimeout = 0;
                }
            }.start();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.gesturepassword_unlock);

        // 获得上一个用户对象
        Bundle bunds = getIntent().getExtras();
        // The caller must put a User under "LastUser". Without one, a toast is shown and the
        // activity finishes.
        lastUser = (User) bunds.getSerializable("LastUser");
        if (lastUser == null) {
            ToastUtils.showShort(this, "获取用户信息失败");
            finish();
        }
        mLockPatternView = (LockPatternView) this
                .findViewById(R.id.gesturepwd_unlock_lockview);
        mLockPatternView
                .setOnPatternListener(mChooseNewLockPatternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);
        mHeadTextView = (TextView) findViewById(R.id.gesturepwd_unlock_text);
        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 清空其他数据
        mAppUserData.resetParameter();
        mAppUserData.resetPermission();
        // 设置测试模式为否
        mAppContext.setTestModel(false);
        mAppContext.setLocalOrder(false);

        mHeadTextView.setText("请绘制手势密码");
        mHeadTextView.setTextColor(Color.WHITE);
        mLockPatternView.clearPattern();
        // A positive value means a lockout was cut short by a pause. It is restarted with the
        // remaining seconds rather than the full 30.
        secondsRemaining = mAppConfig.getGestureTimeOut();
        if (secondsRemaining > 0) {
            mHandler.postDelayed(attemptLockout, 50);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the last countdown value. This is 0 if no countdown has ticked since the activity
        // was created.
        mAppConfig.setGestureTimeOut(secondsRemaining);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks do not touch views after the activity is gone.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
    }

    /**
     * 登陆包厢后台
     *
     * @param loginnameString
     * @param pswString
     */
    private void loginAction(final String loginnameString,
                             final String pswString) {
        // Runs the login request on a pool thread and hands the outcome to mLoginHandler on the
        // main thread. Error code 1 means success, and the extra result is later cast to User.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = mLoginHandler.obtainMessage();
                try {
                    Results<String> results = mAppContext.login(AppConstants.VERTIFY_LOGIN,
                            loginnameString, pswString);
                    int code = results.getErrCode();
                    if (code == 1) {
                        msg.what = MSG_LOGIN_SUCCESS; // 登录成功
                        msg.obj = results.getExtraResult1();
                    } else {
                        msg.what = MSG_LOGIN_FAIL; // 登录失败
                        msg.obj = results.getErrMsg();
                    }
                } catch (AppException e) {
                    msg.what = MSG_EXCEPTION;
                    msg.obj = e;
                }
                mLoginHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取包厢参数
     *
     */
    private void loadingAppParam() {
        // Second step in the chain, started only after a successful login. A non-1 code reuses
        // MSG_LOGIN_FAIL, so it takes the same toast-and-reset path as a failed login.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = mLoginHandler.obtainMessage();
                try {

                    Results<String> results = ApiClient.getParameters(mAppContext);
                    if (results.getErrCode() == 1) {
                        msg.what = MSG_PARAM_SUCCESS; // 参数获取成功
                        msg.obj = results.getErrMsg();
                    } else {
                        msg.what = MSG_LOGIN_FAIL; // 参数获取失败
                        msg.obj = results.getErrMsg();
                    }
                } catch (AppException e) {
                    msg.what = MSG_EXCEPTION;
                    msg.obj = e;
                }
                mLoginHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取包厢权限
     *
     */
    private void loadingPopedoms(final String staffID, final String popedomID) {
        // Third step, started after parameters load. It fetches permissions for the given staff ID
        // and reports through the same handler and codes.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = mLoginHandler.obtainMessage();
                try {

                    Results<String> results = ApiClient.getPopedom(mAppContext,
                            staffID, popedomID);
                    if (results.getErrCode() == 1) {
                        msg.what = MSG_POPEDOM_SUCCESS; // 权限获取成功
                        msg.obj = results.getErrMsg();
                    } else {
                        msg.what = MSG_LOGIN_FAIL; // 权限获取失败
                        msg.obj = results.getErrMsg();
                    }
                } catch (AppException e) {
                    msg.what = MSG_EXCEPTION;
                    msg.obj = e;
                }
                mLoginHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Message codes shared by the three requests and mLoginHandler. Every failed step uses
     * MSG_LOGIN_FAIL, and any AppException uses MSG_EXCEPTION.
     */
    private static final int MSG_LOGIN_FAIL = 0;
    private static final int MSG_LOGIN_SUCCESS = 1;
    private static final int MSG_PARAM_SUCCESS = 2;
    private static final int MSG_POPEDOM_SUCCESS = 3;
    private static final int MSG_EXCEPTION = -1;

    /**
     * 登录结果Handler
     *
     */
    private Handler mLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Every result resets the header and the drawn pattern, whether it is a success or a
            // failure.
            mHeadTextView.setText("请绘制手势密码");
            mHeadTextView.setTextColor(Color.WHITE);
            mLockPatternView.clearPattern();
            switch (msg.what) {
                case MSG_LOGIN_SUCCESS:
                    EvLog.i(TAG, "---> 登陆协议返回成功!");
                    user = (User) msg.obj;
                    // A staff ID of "-1" turns on test mode. That later decides which database
                    // type the user is stored under.
                    if (user.getStaffID().equalsIgnoreCase("-1")) {
                        mAppContext.setTestModel(true);
                    }
                    loadingAppParam();
                    break;
                case MSG_PARAM_SUCCESS:
                    EvLog.i(TAG, "---> 参数协议返回成功!");

                    // "-1" is passed as the permission ID.
                    loadingPopedoms(user.getStaffID(), "-1");
                    break;
                case MSG_POPEDOM_SUCCESS:
                    EvLog.i(TAG, "---> 权限协议返回成功!");

                    String StaffCode = user.getStaffCode();
                    String StaffID = user.getStaffID();
                    String StaffName = user.getStaffName();

                    // Replaces the login name and password on the returned User with the values
                    // held in mAppUserData before the user is saved.
                    user.setLoginName(mAppUserData.getLoginSuccessLoginName());
                    user.setLoginPsw(mAppUserData.getLoginSuccessPsw());
                    mAppContext.savePeople(StaffCode, StaffID, StaffName, StaffID, StaffName);

                    // Test mode stores the user under TYPE_DB_TEST and normal mode under
                    // TYPE_DB_LOCAL. The same staff ID can therefore exist once per type.
                    int SignType = AppConstants.TYPE_DB_TEST;
                    if (mAppContext.isTestModel() == true) {
                        SignType = AppConstants.TYPE_DB_TEST;
                    } else {
                        SignType = AppConstants.TYPE_DB_LOCAL;
                    }
                    if (userDao == null) {
                        userDao = new UserDao(mAppContext);

                    }
                    // An existing user with this staff ID and type is updated in place; otherwise
                    // a new record is added.
                    Boolean result = userDao.isExistUser(StaffID, SignType);
                    if (result == true) {
                        EvLog.e(TAG, "当前用户已经存在,更新用户!");
                        Boolean resultUpdate = userDao.updateUser(
                                user.getLoginName(), user.getLoginPsw(),
                                user.getStaffName(), user.getStaffCode(),
                                user.getDepartment(), user.getPostName(),
                                user.getStaffID(), SignType);
                        if (resultUpdate == true) {
                            EvLog.e(TAG, "更新用户信息成功:" + user.toString());
                        } else {
                            EvLog.e(TAG, "更新用户信息失败");
                        }
                    } else {
                        // A newly added user starts with the gesture disabled and with empty
                        // gesture and URL values.
                        user.setIsUseGesture(0);
                        user.setGesturePsw("");
                        user.setURL("");
                        try {
                            if (userDao.addUser(user, SignType) == true) {
                                EvLog.e(TAG, "添加用户成功:" + user.toString());

                            } else {
                                EvLog.e(TAG, "添加用户失败:" + user.toString());
                            }
                        } catch (Exception e) {
                            ToastUtils.showShort(UnlockGesturePasswordActivity.this, "数据库添加用户异常!");
                        }
                    }
                    stopModalProgressbar();
                    EvLog.i(TAG, "---> 进入包厢主界面！" + "\n用户ID:" + user.getStaffID()
                            + "  用户名称:" + user.getStaffName());
                    // 跳转包厢主页
                    UIHelper.showRoomMain(UnlockGesturePasswordActivity.this);
                    break;
                case MSG_LOGIN_FAIL:
                    // Failures close the progress dialog, show the server message and turn test
                    // mode off again, so the next attempt starts clean.
                    stopModalProgressbar();
                    ToastUtils.showShort(UnlockGesturePasswordActivity.this, (String) msg.obj);
                    mAppContext.setTestModel(false);
                    break;
                case MSG_EXCEPTION:
                    stopModalProgressbar();
                    ((AppException) msg.obj).makeToast(UnlockGesturePasswordActivity.this);
                    mAppContext.setTestModel(false);
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
