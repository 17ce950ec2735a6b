/*
 * Reads the ID of an NFC tag and returns it to the calling screen as an upper-case hex string in
 * the "CardNo" extra, then finishes. A tag can come in the intent that started the screen or,
 * while the screen is in the foreground, through foreground dispatch, which reaches onNewIntent.
 * mNfcAdapter, set in init, is null on devices without NFC, so every dispatch call checks it
 * first.
 */
package com.cynonex.newktvorder.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.utils.CryptUtil;

import java.util.Locale;

/**
 * 读取M1卡：从NFC标签取卡号（大写十六进制），以"CardNo"返回给调用界面
 */
public class MICCardActivity extends BaseNavigationActivity {
	private static final String TAG = MICCardActivity.class.getSimpleName();

	private TextView tvPrompt;
	private NfcAdapter mNfcAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readCard(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent pointing at the newest tag intent rather than the one that first started
		// the screen.
		setIntent(intent);
		readCard(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 界面在前台时由本界面接收读卡
		if (mNfcAdapter != null) {
			// SINGLE_TOP sends the dispatched tag intent to this running instance through
			// onNewIntent instead of starting a second copy.
			Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			// Null filters and tech lists mean every discovered tag comes here while the screen is
			// resumed.
			mNfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mNfcAdapter != null) {
			// Foreground dispatch may only be active while the activity is resumed, so onPause
			// undoes what onResume set up.
			mNfcAdapter.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void findViews() {
		super.findViews();
		setContentLayout(R.layout.activity_miccard);
		setNavgationTitle("读取M1卡");
		setbtn_leftTittle("");
		setbtn_leftRes(R.drawable.nav_left_back);
		setBtnRightVisible(false);

		tvPrompt = (TextView) findViewById(R.id.miccard_tv_prompt);
	}

	@Override
	protected void init() {
		super.init();
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mNfcAdapter == null) {
			tvPrompt.setText("本设备不支持NFC读卡");
		}
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		getbtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back reports RESULT_CANCELED, so the caller receives no card number.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/** 从读卡Intent中取卡号，取到后返回 */
	private void readCard(Intent intent) {
		byte[] id = null;
		// Uses the Tag's own ID when present and falls back to the raw EXTRA_ID bytes otherwise.
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag != null) {
			id = tag.getId();
		} else {
			id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
		}
		// An intent with no ID, such as a plain launch, leaves the screen open and waiting for a
		// card.
		if (id == null || id.length == 0) {
			return;
		}
		// Locale.US keeps upper-casing of the hex letters the same whatever the device language
		// is.
		String cardNo = CryptUtil.bytesToHex(id).toUpperCase(Locale.US);
		EvLog.i(TAG, "读取M1卡号:" + cardNo);
		Intent data = new Intent();
		data.putExtra("CardNo", cardNo);
		setResult(RESULT_OK, data);
		finish();
	}
}
