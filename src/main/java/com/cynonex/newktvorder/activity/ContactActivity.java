/*
 * Shows contact details, with a back button that closes the screen.
 */
package com.cynonex.newktvorder.activity;

import android.os.Bundle;
import android.view.View;

import com.cynonex.newktvorder.R;

/**
 * 联系方式：意见反馈的联系信息
 */
public class ContactActivity extends BaseNavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		super.findViews();
		setContentLayout(R.layout.activity_contact);
		setNavgationTitle("联系方式");
		setbtn_leftTittle("");
		setbtn_leftRes(R.drawable.nav_left_back);
		setBtnRightVisible(false);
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
				// The back button just closes this screen.
				finish();
			}
		});
	}
}
