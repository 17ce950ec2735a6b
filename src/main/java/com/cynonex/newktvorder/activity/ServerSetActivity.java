/*
 * Collects the server IP and port, and shows which Wi-Fi network the device is on. init fills both
 * fields from mAppConfig. On Next, the values are checked only for emptiness, written back to
 * mAppConfig and mAppContext, and the register screen opens. The Wi-Fi label is refreshed in
 * onResume, so it updates each time the screen returns to the foreground.
 */
package com.cynonex.newktvorder.activity;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.common.UIHelper;

public class ServerSetActivity extends BaseNavigationActivity {
  private static final String TAG = ServerSetActivity.class.getSimpleName();

  private TextView tvWifiName;

  private EditText edtIP;
  private EditText edtPort;
  private Button btnNext;
  private Button btnNetTest;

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

    // This reads the current connection from the system WifiManager on every resume. It needs
    // tvWifiName to be assigned already, otherwise setText throws a NullPointerException.
    WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();

    // Android reports "<unknown ssid>" when no network is connected. That value, a null SSID, or a
    // null WifiInfo all produce the not-connected text. Otherwise the SSID is shown as returned,
    // which can include surrounding quotes.
    if (wifiInfo == null || wifiInfo.getSSID() == null
        || wifiInfo.getSSID().equalsIgnoreCase("<unknown ssid>")) {
      tvWifiName.setText("未连接WIFI热点!");
    } else {
      tvWifiName.setText("已连接WIFI热点: " + wifiInfo.getSSID());
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void findViews() {
    super.findViews();

    setContentLayout(R.layout.activity_serverset);
    setNavgationTitle("网络设置");
    setbtn_leftTittle("");
    setbtn_leftRes(R.drawable.nav_left_back);
    setBtnRightVisible(false);

    tvWifiName = (TextView) findViewById(R.id.tv_wifiname);
    edtIP = (EditText) findViewById(R.id.edt_ip);
    edtPort = (EditText) findViewById(R.id.edt_port);
    btnNext = (Button) findViewById(R.id.btn_next);
    btnNetTest = (Button) findViewById(R.id.btn_nettest);
  }

  @Override
  protected void init() {
    super.init();

    // This pre-fills the fields with the last saved values, so the user can just press Next to
    // keep them.
    edtIP.setText(mAppConfig.getIP());
    edtPort.setText(mAppConfig.getPort());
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

    // 网络测试
    btnNetTest.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        UIHelper.showNetTest(ServerSetActivity.this);
      }
    });

    // 下一步
    btnNext.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String serverIP = edtIP.getText().toString();
        // The IP is checked before the port. With both empty, only the IP toast appears and
        // nothing is saved.
        if (StringUtil.isEmpty(serverIP)) {
          ToastUtils.showShort(ServerSetActivity.this, R.string.setserver_empty_ip);
          return;
        }

        String serverPort = edtPort.getText().toString();
        if (StringUtil.isEmpty(serverPort)) {
          ToastUtils.showShort(ServerSetActivity.this, R.string.setserver_empty_port);
          return;
        }

        // 服务器地址记录下保存
        mAppConfig.setIP(serverIP);
        // The values are stored in the persistent config and also in the live app context. The
        // next screen can then use them without reloading the config.
        mAppConfig.setPort(serverPort);

        mAppContext.setServerIP(serverIP);
        mAppContext.setServerPort(serverPort);
        //跳转到注册界面
        UIHelper.showRegister(ServerSetActivity.this);
      }
    });
  }

}
