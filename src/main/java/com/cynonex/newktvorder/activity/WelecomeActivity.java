/*
 * Shows the splash screen: the root view fades from 30% to full opacity over 1.5 seconds. When the
 * fade ends, an InitDao is created and closed on a pool thread, and MSG_INIT_SUCCESS is then
 * posted even if that step threw. The handler then chooses the next screen: on first launch it
 * adds a launcher shortcut, clears the flag and opens the guide; on later launches it opens login.
 * Either way the splash activity finishes.
 */
package com.cynonex.newktvorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.common.UIHelper;
import com.cynonex.newktvorder.db.dao.InitDao;
import com.umeng.analytics.MobclickAgent;

/**
 * 欢迎页面
 */
public class WelecomeActivity extends BaseNavigationActivity {

    private static final String TAG = WelecomeActivity.class.getSimpleName();

    private static final int MSG_ENTER_LOGIN = 1;
    private static final int MSG_ENTER_GUID = 2;

    private static final int MSG_INIT_SUCCESS = 4;

    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAppContext.setTestModel(false);

        // MobclickAgent analytics setup, run once per splash launch before anything else is shown.
        MobclickAgent.setDebugMode(true);// 允许程序调试
        MobclickAgent.setAutoLocation(true);// 使用位置信息
        MobclickAgent.setSessionContinueMillis(1000);// 设置间隔时间

        MobclickAgent.updateOnlineConfig(this);

        // rootView must already be set by findViews before this point, because the fade is started
        // on it here.
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(1500);
        rootView.startAnimation(aa);
        // The listener is attached just after start, which still works because the end callback
        // fires 1.5 seconds later.
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                startProgressbar();
                ThreadPoolUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = mHandler.obtainMessage();
                        try {
                            // Building the DAO and closing it at once is the whole initialization
                            // step. Exceptions are only printed, so startup always moves on.
                            InitDao initDao = new InitDao(
                                    WelecomeActivity.this.mAppContext);
                            if (initDao != null) {
                                initDao.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        msg.what = MSG_INIT_SUCCESS; // 初始化成功
                        mHandler.sendMessage(msg);
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }
        });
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
        hideNavgation();
        setProgressBarPosition(1);
        setProgressBarStyle(1);
        setLoadingTextPosition(1);
        // Keeps a reference to the inflated layout so onCreate can animate it.
        rootView = View.inflate(this, R.layout.activity_welecome, null);
        setContentView(rootView);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    /**
     * Asks the launcher, through the INSTALL_SHORTCUT broadcast, to add an icon that reopens this
     * splash activity.
     */
    public void createDeskShut() {
        Intent addShortcutIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");

        String title = this.getResources().getString(R.string.app_name);
        // 快捷图标
        Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
                R.drawable.ic_launcher);
        // 快捷方式启动的 Intent
        Intent myIntent = new Intent(this, WelecomeActivity.class);

        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);

        sendBroadcast(addShortcutIntent);
    }

    /**
     * The first-start flag is cleared before navigating, so the shortcut and guide appear only
     * once.
     */
    private void startUI() {
        boolean isFirstLaunched = mAppConfig.isFirstStart();
        if (isFirstLaunched) {
            createDeskShut();
            mAppConfig.setFirstStart(false);
            mHandler.sendEmptyMessageDelayed(MSG_ENTER_GUID, 50);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_ENTER_LOGIN, 50);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ENTER_LOGIN:
                    UIHelper.showLogin(WelecomeActivity.this);
                    finish();
                    break;
                case MSG_ENTER_GUID:
                    UIHelper.showGuide(WelecomeActivity.this);
                    finish();
                    break;
                case MSG_INIT_SUCCESS:
                    startUI();
                    break;
            }
            // Runs for every message. The init message hides the progress bar before startUI posts
            // the navigation message.
            stopProgressbar();
            super.handleMessage(msg);
        }
    };
}
