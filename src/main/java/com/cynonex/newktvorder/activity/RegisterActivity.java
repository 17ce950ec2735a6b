/*
 * Registers this device under a name the user types and then opens the login screen. The layout is
 * filled in and the name field is prefilled from saved user data. On every resume the screen shows
 * which WiFi network is connected. Tapping register with a non-empty name shows a modal progress
 * bar and runs the register call on a pool thread. The outcome is packed into a Message and sent
 * to mHandler, which closes the progress bar and updates the views on the handler's thread.
 */
package com.cynonex.newktvorder.activity;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.common.UIHelper;

import java.util.Map;

public class RegisterActivity extends BaseNavigationActivity {

    private final static String TAG = RegisterActivity.class.getSimpleName();

    /**
     * These codes are the only values registerAction puts in msg.what, and each one fixes what
     * type handleMessage casts msg.obj to: the reply map for the first two, an AppException for
     * the third.
     */
    private final static int MSG_REGIS_SUCCESS = 1;
    private final static int MSG_REGIS_FAIL = 2;
    private final static int MSG_EXCEPTION = 3;

    private TextView tvWifiName;
    private EditText edtName;
    private Button btnRegister;

    /**
     * Built without a Looper argument, so it is bound to the thread that creates the activity, the
     * main thread. Work posted from the pool thread is therefore handled where views may be
     * touched.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Dismissed before the switch, so the progress bar closes for every code, including
            // ones that are not recognised.
            stopModalProgressbar();
            switch (msg.what) {
                case MSG_REGIS_SUCCESS:
                    Map<String, Object> results = (Map<String, Object>) msg.obj;
                    String msgError = (String) results.get("ResponseInfo");
                    // The name that is shown and saved comes from the reply, not from what was
                    // typed. That reply name is what init prefills next time.
                    String resultsMachineName = (String) results
                            .get("ResponseDeviceName");
                    EvLog.i(TAG, "注册成功:" + resultsMachineName);
                    ToastUtils.showShort(RegisterActivity.this, msgError);
                    edtName.setText(resultsMachineName);
                    mAppUserData.setRegisterName(resultsMachineName);// 保存包厢名称
                    UIHelper.showLogin(RegisterActivity.this);
                    break;
                case MSG_REGIS_FAIL:
                    Map<String, Object> results1 = (Map<String, Object>) msg.obj;
                    ToastUtils
                            .showShort(RegisterActivity.this, (String) results1.get("Msg"));
                    break;
                case MSG_EXCEPTION:
                    ((AppException) msg.obj).makeToast(RegisterActivity.this);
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

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        final WifiManager wifiManager = (WifiManager) this
                .getSystemService(Context.WIFI_SERVICE);
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Checked on every resume, so the label reflects the current network after returning from
        // the system settings. An unconnected adapter reports the "<unknown ssid>" placeholder.
        if (wifiInfo != null && wifiInfo.getSSID() != null
                && !wifiInfo.getSSID().equalsIgnoreCase("<unknown ssid>")) {
            tvWifiName.setText("已连接WIFI热点: " + wifiInfo.getSSID());
        } else {
            tvWifiName.setText("未连接WIFI热点!");
        }
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void findViews() {
        super.findViews();
        // Must come before the findViewById calls below, because those ids exist only in
        // activity_register.
        setContentLayout(R.layout.activity_register);
        setNavgationTitle("注册");
        setbtn_leftTittle("");
        setbtn_leftRes(R.drawable.nav_left_back);
        setBtnRightVisible(false);
        tvWifiName = (TextView) super.findViewById(R.id.tv_wifiname);
        edtName = (EditText) super.findViewById(R.id.edt_name);
        btnRegister = (Button) super.findViewById(R.id.btn_register);
    }

    @Override
    protected void init() {
        super.init();

        // 设置包厢名称，初始化为保存的包厢名称
        edtName.setText(mAppUserData.getRegisterName());
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        getbtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without registering.
                finish();
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read at click time, so it includes any edits made after init prefilled the
                // field.
                final String machineName = edtName.getText().toString();
                if (StringUtil.isEmpty(machineName)) {
                    ToastUtils.showShort(RegisterActivity.this,
                            R.string.register_empty_name);
                } else {
                    // Only handleMessage stops this progress bar, so registerAction must send a
                    // message on each path it finishes.
                    startModalProgressbar("注册中···");
                    registerAction(machineName);
                }
            }
        });
    }

    private void registerAction(final String machineName) {

        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Taken from mHandler, so the message is already targeted at it.
                Message msg = mHandler.obtainMessage();
                try {
                    Map<String, Object> results = mAppContext.register(machineName);
                    // The reply's Status flag picks the code. Both branches pass the whole map, so
                    // the handler can read the keys it needs for each case.
                    Boolean status = (Boolean) results.get("Status");
                    if (status) {
                        msg.what = MSG_REGIS_SUCCESS;
                        msg.obj = results;
                    } else {
                        msg.what = MSG_REGIS_FAIL;
                        msg.obj = results;
                    }
                } catch (AppException e) {
                    msg.what = MSG_EXCEPTION;
                    msg.obj = e;
                }
                // Sent after the try, so the success, failure and exception branches all reach the
                // handler, and the handler is what closes the progress bar.
                mHandler.sendMessage(msg);
            }
        });
    }
}
