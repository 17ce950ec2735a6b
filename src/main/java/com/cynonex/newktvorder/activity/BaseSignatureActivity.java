/*
 * Extends the navigation frame with a signature pad. findViews adds the signature layout into the
 * content area and finds the pad and its save and cancel buttons, and setListeners forwards their
 * clicks to one OnSignButtonClickListener. Saving first checks that something was drawn, then
 * encodes the pad's bitmap as a Base64 string for the listener. Subclasses can put their own
 * layout into a separate area with setSignatureContentLayout and can hide the pad with
 * setSignatureVisible.
 */
package com.cynonex.newktvorder.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.utils.ImageUtils;
import com.cynonex.newktvorder.widge.SignatureView;

public class BaseSignatureActivity extends BaseNavigationActivity {
	// 内容布局
	private LinearLayout vSignContentRoot;
	private View vSignContent;

	private View vSignRoot;
	private SignatureView signatureView;
	private Button btnSignSave, btnSignCancel;

	/**
	 * 签名按钮点击事件监听器
	 */
	public interface OnSignButtonClickListener {

		// 取消
		void onCancelButtonClick();

		// 保存
		void onSaveButtonClick(String signature);

	}

	// 实现事件的类
	protected OnSignButtonClickListener m_listenerOnButtonClick = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pad's bitmap memory; the isRecycled check stops a second recycle from running.
		if (signatureView != null) {
			if (signatureView.originalBitmap != null) {
				if (!signatureView.originalBitmap.isRecycled())
					signatureView.recycle();
			}
		}
	}

	@Override
	protected void findViews() {
		// super builds the navigation frame first, so setContentLayout below has a content root to
		// attach to.
		super.findViews();
		setContentLayout(R.layout.activity_basesignature);
		vSignContentRoot = (LinearLayout) findViewById(R.id.sign_content_root);

		vSignRoot = findViewById(R.id.sign_root);

		signatureView = (SignatureView) vSignRoot
				.findViewById(R.id.sign_signature);
		signatureView.setSignatureInfo(null);

		btnSignSave = (Button) vSignRoot.findViewById(R.id.sign_btn_save);
		btnSignCancel = (Button) vSignRoot.findViewById(R.id.sign_btn_cancel);

	}

	@Override
	protected void init() {
		super.init();
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		btnSignCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_listenerOnButtonClick != null) {
					m_listenerOnButtonClick.onCancelButtonClick();
				}
			}
		});

		btnSignSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An untouched pad only shows a toast. With no listener set, a drawn signature is
				// not encoded at all.
				if (!signatureView.isSignatured()) {
					ToastUtils.showShort(BaseSignatureActivity.this, "请先进行签名!");
				} else {
					if (m_listenerOnButtonClick != null) {
						String autoString = ImageUtils
								.getBitmapStrBase64(signatureView.originalBitmap);
						m_listenerOnButtonClick.onSaveButtonClick(autoString);
					}
				}
			}
		});
	}

	/**
	 * 设置内容布局
	 */
	protected void setSignatureContentLayout(int layoutID) {
		// vSignContentRoot is set only in findViews, so call this afterwards, for example from
		// init.
		vSignContent = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				layoutID, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		vSignContent.setLayoutParams(layoutParams);
		if (vSignContent != null) {
			vSignContentRoot.addView(vSignContent);
		}
	}

	protected Button getSaveButton() {
		return btnSignSave;
	}

	protected Button getCancelButton() {
		return btnSignCancel;
	}

	protected SignatureView getSignatureView() {
		return signatureView;
	}

	protected void setSignatureVisible(Boolean isVisible) {

		if (vSignRoot != null) {
			if (isVisible) {
				vSignRoot.setVisibility(View.VISIBLE);
			} else {
				vSignRoot.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only one listener is kept: a later call replaces it, and null stops clicks from being
	 * forwarded.
	 */
	public void setOnSignButtonClickListener(OnSignButtonClickListener listener) {
		m_listenerOnButtonClick = listener;
	}
}
