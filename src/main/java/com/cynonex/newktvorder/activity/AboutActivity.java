/*
 * Shows the app version, build time, registered device name and device ID. findViews sets the
 * layout, navigation bar and text views, init fills the views, and setListeners wires the back
 * button. init uses the views found in findViews, so it must run after it.
 */
package com.cynonex.newktvorder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.common.AppConstants;

/**
 * 关于：版本号、编译时间、设备名称与设备编号
 */
public class AboutActivity extends BaseNavigationActivity {

	private TextView tvVersion;
	private TextView tvBuildTime;
	private TextView tvDeviceName;
	private TextView tvDeviceID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		super.findViews();
		// The content layout must be in place before the findViewById calls below.
		setContentLayout(R.layout.activity_about);
		setNavgationTitle("关于");
		setbtn_leftTittle("");
		setbtn_leftRes(R.drawable.nav_left_back);
		setBtnRightVisible(false);

		tvVersion = (TextView) findViewById(R.id.about_tv_version);
		tvBuildTime = (TextView) findViewById(R.id.about_tv_buildtime);
		tvDeviceName = (TextView) findViewById(R.id.about_tv_devicename);
		tvDeviceID = (TextView) findViewById(R.id.about_tv_deviceid);
	}

	@Override
	protected void init() {
		super.init();
		tvVersion.setText("版本号:" + AppConstants.APP_VERSION);
		tvBuildTime.setText("编译时间:" + AppConstants.APP_BUILETIME);
		String deviceName = mAppUserData.getRegisterName();
		// A null or empty registered name is shown as 未注册 (unregistered).
		tvDeviceName.setText("设备名称:" + (StringUtil.isEmpty(deviceName) ? "未注册" : deviceName));
		tvDeviceID.setText("设备编号:" + mAppContext.getUniqueID());
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		getbtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button just closes this screen.
				finish();
			}
		});
	}
}
