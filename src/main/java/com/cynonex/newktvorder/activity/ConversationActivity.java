/*
 * Feedback screen. The send button checks the typed text and, if there is any, hands it to an
 * email app through a chooser, and the contact link opens the contact screen.
 */
package com.cynonex.newktvorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.common.UIHelper;

/**
 * 意见反馈：填写内容后通过邮件发送
 */
public class ConversationActivity extends BaseNavigationActivity {

	/** 反馈邮箱，与错误报告相同 */
	private static final String FEEDBACK_EMAIL = "crash-report@mail.example";

	private EditText edtContent;
	private Button btnSend;
	private TextView tvContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		super.findViews();
		setContentLayout(R.layout.activity_conversation);
		setNavgationTitle("意见反馈");
		setbtn_leftTittle("");
		setbtn_leftRes(R.drawable.nav_left_back);
		setBtnRightVisible(false);

		edtContent = (EditText) findViewById(R.id.conversation_edt_content);
		btnSend = (Button) findViewById(R.id.conversation_btn_send);
		tvContact = (TextView) findViewById(R.id.conversation_tv_contact);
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

		// 发送反馈
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so text of only spaces counts as empty.
				String content = edtContent.getText().toString().trim();
				if (StringUtil.isEmpty(content)) {
					ToastUtils.showShort(ConversationActivity.this, "请输入反馈内容!");
					return;
				}
				Intent i = new Intent(Intent.ACTION_SEND);
				// message/rfc822 narrows the chooser to apps that handle email.
				i.setType("message/rfc822"); // 设置邮件格式
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { FEEDBACK_EMAIL });
				i.putExtra(Intent.EXTRA_SUBJECT, "通娱移动点单客户端 - 意见反馈");
				i.putExtra(Intent.EXTRA_TEXT, content);
				// createChooser shows the picker every time instead of using a remembered default
				// app.
				startActivity(Intent.createChooser(i, "发送意见反馈"));
			}
		});

		// 联系方式
		tvContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the contact screen on top of this one.
				UIHelper.showContact(ConversationActivity.this);
			}
		});
	}
}
