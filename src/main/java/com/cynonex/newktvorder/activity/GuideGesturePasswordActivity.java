/*
 * Shows a gesture-password introduction whose only actions are going back or moving on to gesture
 * creation. setListeners attaches a handler to btnCreate, which findViews looks up after setting
 * the content layout, so findViews has to run before setListeners.
 */
package com.cynonex.newktvorder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.common.UIHelper;

/**
 * 手势密码引导：介绍手势密码，然后进入创建手势密码
 */
public class GuideGesturePasswordActivity extends BaseNavigationActivity {

	private Button btnCreate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		super.findViews();
		setContentLayout(R.layout.activity_guidegesturepassword);
		setNavgationTitle("手势密码");
		setbtn_leftTittle("");
		setbtn_leftRes(R.drawable.nav_left_back);
		setBtnRightVisible(false);

		btnCreate = (Button) findViewById(R.id.guidegesture_btn_create);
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

		// 创建手势密码
		btnCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showCreateGesture(GuideGesturePasswordActivity.this);
				// Finishing right after starting creation takes this guide off the back stack, so
				// leaving the creation screen does not return here.
				finish();
			}
		});
	}
}
