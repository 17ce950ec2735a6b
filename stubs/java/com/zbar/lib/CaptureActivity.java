/*
 * Stand-in for the ZBar camera scanner screen (the camera is a device that is not available
 * here). The person types the code instead: confirming returns RESULT_OK with String extra
 * "KMCode"; cancelling, Back or an empty code returns RESULT_CANCELED with no data. The extra
 * "ANIM" (Effect.AnimRes) gives the transition used when the screen closes.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cynonex.newktvorder.utils.Effect;

public class CaptureActivity extends Activity {

	private EditText edtCode;
	private Effect.AnimRes animRes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		animRes = (Effect.AnimRes) getIntent().getSerializableExtra("ANIM");

		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);

		edtCode = new EditText(this);
		edtCode.setHint("请输入二维码内容");
		edtCode.setSingleLine(true);
		root.addView(edtCode, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		Button btnSure = new Button(this);
		btnSure.setText("确定");
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = edtCode.getText().toString().trim();
				if (code.length() == 0) {
					setResult(RESULT_CANCELED);
				} else {
					Intent data = new Intent();
					data.putExtra("KMCode", code);
					setResult(RESULT_OK, data);
				}
				finish();
			}
		});
		root.addView(btnSure, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		Button btnCancel = new Button(this);
		btnCancel.setText("取消");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		root.addView(btnCancel, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	@Override
	public void finish() {
		super.finish();
		if (animRes != null) {
			overridePendingTransition(animRes.getEnterAnim(), animRes.getExitAnim());
		}
	}
}
