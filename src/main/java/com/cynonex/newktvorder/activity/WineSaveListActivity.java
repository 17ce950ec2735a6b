/*
 * Shows a room's drink-deposit sheet as a pinned-header list with two sections: read-only
 * base-info rows and one editable row per drink. In each drink row, staff set a deposit quantity,
 * capped at the ordered quantity, by typing or with minus/plus buttons, and can attach a camera
 * photo. The screen's data arrives as intent extras in findViews, and the adapter edits the
 * DepositWinelist objects in place. The deposit button checks the nonzero rows, then either shows
 * the signature panel first or submits at once. submitWineSave calls the server on a pool thread
 * and posts the outcome to mHandler, which shows a toast or returns to the room screen.
 */
package com.cynonex.newktvorder.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonex.EvFramework.EvUIKit.view.EvPinnedHeaderListView;
import com.cynonex.EvFramework.EvUIKit.view.SectionedBaseAdapter;
import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.lang.DateUtil;
import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.bean.BaseInfo;
import com.cynonex.newktvorder.bean.DepositWinelist;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.common.UIHelper;
import com.cynonex.newktvorder.utils.ImageUtils;
import com.cynonex.newktvorder.widge.SignatureView;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:酒水寄存列表Activity类
 */
public class WineSaveListActivity extends BaseSignatureActivity {
	private final static String TAG = WineSaveListActivity.class.getSimpleName();

	/**
	 * Values for Message.what, set by submitWineSave and dispatched on in mHandler's
	 * handleMessage.
	 */
	private static final int MSG_WINESAVE_FAIL = 0;
	private static final int MSG_WINESAVE_SUCCESS = 1;
	private static final int MSG_EXCEPTION = -1;
	/**
	 * Request code for the camera launch, matched in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 1;

	private Room Room;
	private String staffID;
	/**
	 * Its length gives the adapter's section count of two: index 0 holds base info and index 1
	 * holds deposit items; each entry is also a header title.
	 */
	private String[] sections = new String[] { "基本信息", "寄存商品" };

	private Button btnDeposit;// 寄存
	/**
	 * Replaced in findViews by the "BaseInfos" extra and sent unchanged with every submission.
	 */
	private List<BaseInfo> baseInfoData = new ArrayList<BaseInfo>();
	/**
	 * Rows bound by the adapter; the watcher and the plus/minus handlers write each row's deposit
	 * quantity straight into these objects.
	 */
	private List<DepositWinelist> depositWinelistData = new ArrayList<DepositWinelist>();
	/**
	 * Rebuilt on every deposit click from the rows of depositWinelistData with a nonzero quantity,
	 * then handed to getSubmitWineSave.
	 */
	private List<DepositWinelist> submitDepositWinelistData = new ArrayList<DepositWinelist>();

	/**
	 * Row thumbnails keyed by the file Uri of "<position>.jpg" in external storage; getItemView
	 * builds the same Uri to look them up.
	 */
	private Map<Uri, Bitmap> picture = new HashMap<Uri, Bitmap>();

	private EvPinnedHeaderListView listView = null;
	private Handler mHandler;
	private DepositListAdapter mAdapter = null;
	/**
	 * Submission time, formatted as yyMMddHHmmssSSS (15 digits, two-digit year through
	 * milliseconds); set on the first submit only, so later attempts from this screen resend the
	 * same value.
	 */
	private String thisSubmitTime = "";
	/**
	 * Position of the row whose photo is being taken; -1 means no camera launch yet, and
	 * onActivityResult then stores no photo string.
	 */
	private int cameraIndex = -1;
	/**
	 * Output Uri handed to the camera and read back in onActivityResult.
	 */
	private Uri imageUri;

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
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void findViews() {
		super.findViews();
		// The content layout must be set before the findViewById calls below can find the list and
		// button.
		setSignatureContentLayout(R.layout.activity_winesavelist);
		// The screen needs the "Room", "BaseInfos" and "DepositWinelists" extras; without a Room,
		// building the title below throws.
		Bundle bundle = getIntent().getExtras();
		Room = (Room) bundle.getSerializable("Room");
		baseInfoData = (List<BaseInfo>) bundle.getSerializable("BaseInfos");
		depositWinelistData = (List<DepositWinelist>) bundle.getSerializable("DepositWinelists");
		staffID = mAppContext.P_StaffID;
		setNavgationTitle(Room.getRoomName() + "·" + "商品寄存");
		setbtn_leftRes(R.drawable.nav_left_back);
		// The right nav button clears the signature pad; it stays hidden until the signature panel
		// is shown.
		setbtn_rightRes(R.drawable.bt_nav_delete);
		setBtnRightVisible(false);
		setSignatureVisible(false);
		listView = (EvPinnedHeaderListView) findViewById(R.id.depositlist_listview);
		btnDeposit = (Button) findViewById(R.id.depositlist_btn_deposit);

		// The adapter reads the lists loaded above; the handler must exist before any submit can
		// post to it.
		initListView();
		initHandler();

	}

	@Override
	protected void init() {
		super.init();

	}

	@Override
	protected void setListeners() {
		// 返回按钮
		super.setListeners();
		getbtn_left().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getbtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SignatureView view = getSignatureView();
				if (view != null) {
					view.clear();
				}
			}
		});
		// 寄存提交按钮
		btnDeposit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAdapter.notifyDataSetChanged();
				submitDepositWinelistData.clear();
				for (int i = 0; i < depositWinelistData.size(); i++) {
					DepositWinelist aDepositWine = depositWinelistData.get(i);
					// The zero test compares text, so integer rows skip "0" and decimal rows skip
					// "0.0". For example, a deposit of "3" against an order of "2" shows a toast
					// and returns, and nothing is submitted.
					if (!aDepositWine.getDepositNum().equals("0") && !aDepositWine.getDepositNum().equals("0.0")) {
						float depositNumber = StringUtil.toFloat(aDepositWine.getDepositNum());
						float orderNumber = StringUtil.toFloat(aDepositWine.getOrderNum());
						if (depositNumber > orderNumber) {
							ToastUtils.showShort(WineSaveListActivity.this,"酒水["+aDepositWine.getMaterialName()+"]超过可寄存数量!");
							return;
						}
						// The row object is added itself, not a copy, so the values sent are the
						// adapter's current values.
						submitDepositWinelistData.add(aDepositWine);
					}
				}
				if (submitDepositWinelistData.size() == 0) {
					ToastUtils.showShort(WineSaveListActivity.this,"当前寄存商品总数量为0，不支持寄存！");
				} else {
					// With signing on, submission waits for the signature panel: save submits with
					// the signature string, and cancel only restores the title and hides the
					// panel.
					if (mAppUserData.getMobileConsignSignature()) {
						setSignatureVisible(true);
						setBtnRightVisible(true);
						setNavgationTitle(Room.getRoomName() + "·" + "寄存签名");
						setOnSignButtonClickListener(new BaseSignatureActivity.OnSignButtonClickListener() {

							@Override
							public void onSaveButtonClick(String signatureStr) {
								setSignatureVisible(false);
								setBtnRightVisible(false);
								setNavgationTitle(Room.getRoomName() + "·" + "商品寄存");
								startModalProgressbar("正在寄存···");
								if (StringUtil.isEmpty(thisSubmitTime)) {
									thisSubmitTime = DateUtil.dateFormat(new Date(System.currentTimeMillis()),
											"yyMMddHHmmssSSS");
								}
								submitWineSave(signatureStr, thisSubmitTime);
							}

							@Override
							public void onCancelButtonClick() {
								setSignatureVisible(false);
								setBtnRightVisible(false);
								setNavgationTitle(Room.getRoomName() + "·" + "商品寄存");
							}
						});
					} else {
						startModalProgressbar("正在寄存···");
						if (StringUtil.isEmpty(thisSubmitTime)) {
							thisSubmitTime = DateUtil.dateFormat(new Date(System.currentTimeMillis()),
									"yyMMddHHmmssSSS");
						}
						// With signing off, the request carries an empty signature string.
						submitWineSave("", thisSubmitTime);
					}
				}
			}
		});
	}

	/**
	 * 初始化listView
	 */
	protected void initListView() {
		mAdapter = new DepositListAdapter();
		listView.setAdapter(mAdapter);
	}

	/**
	 * 初始化handler
	 */
	private void initHandler() {
		// A Handler built with no arguments binds to the looper of the creating thread, so
		// handleMessage runs there and can touch views and toasts.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// The progress dialog started before submitWineSave is closed for every outcome.
				stopModalProgressbar();
				if (msg.what == MSG_WINESAVE_SUCCESS) {
					ToastUtils.showShort(WineSaveListActivity.this,(String) msg.obj);
					UIHelper.showRoomMain(WineSaveListActivity.this);
				} else if (msg.what == MSG_WINESAVE_FAIL) {
					ToastUtils.showShort(WineSaveListActivity.this, (String) msg.obj);
				} else if (msg.what == MSG_EXCEPTION) {
					((AppException) msg.obj).makeToast(WineSaveListActivity.this);
				}
			}
		};
	}

	/**
	 * 提交酒水寄存数据
	 */
	private void submitWineSave(final String signatureStr, final String time) {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				// Taking the Message from mHandler makes mHandler its target for sendMessage.
				Message msg = mHandler.obtainMessage();
				try {
					// Runs the blocking server call off the UI thread; the result map must hold a
					// Boolean "Status" and a String "Msg".
					HashMap<String, Object> resultMap = (HashMap<String, Object>) mAppContext.getSubmitWineSave(staffID, Room.getRoomID(),
							Room.getOpenBarCheckOutID(), signatureStr, baseInfoData, submitDepositWinelistData, time);
					Boolean isSuccess = (Boolean) resultMap.get("Status");
					if (isSuccess) {
						msg.what = MSG_WINESAVE_SUCCESS;
					} else {
						msg.what = MSG_WINESAVE_FAIL;
					}
					msg.obj = (String) resultMap.get("Msg");
					mHandler.sendMessage(msg);
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = MSG_EXCEPTION;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	// 数量寄存adapter
	// ------------------------------------------------------------------------------------
	public class DepositListAdapter extends SectionedBaseAdapter {
		/**
		 * View types: section 0 uses the base-info layout and every other section uses the
		 * deposit-row layout.
		 */
		private static final int TYPE_BASE = 0;
		private static final int TYPE_DEPOSIT = 1;
		/**
		 * Running total shown in every section header; starts at 0 and changes only through the
		 * plus and minus buttons, by 1 for integer rows and 0.1 for decimal rows.
		 */
		private float totalNum = 0;

		@Override
		public int getPositionInSectionForPosition(int position) {
			return super.getPositionInSectionForPosition(position);
		}

		@Override
		public int getItemViewType(int section, int position) {
			return (section == 0) ? TYPE_BASE : TYPE_DEPOSIT;
		}

		@Override
		public int getItemViewTypeCount() {
			return 2;
		}

		@Override
		public int getSectionHeaderViewType(int section) {
			return super.getSectionHeaderViewType(section);
		}

		@Override
		public int getSectionHeaderViewTypeCount() {
			return super.getSectionHeaderViewTypeCount();
		}

		@Override
		public Object getItem(int section, int position) {
			return null;
		}

		@Override
		public long getItemId(int section, int position) {
			return 0;
		}

		@Override
		public int getSectionCount() {
			return sections.length;
		}

		@Override
		public int getCountForSection(int section) {
			return (section == 0) ? baseInfoData.size() : depositWinelistData.size();
		}

		@Override
		public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
			// Stays null for base-info rows, which look up their two TextViews on each bind
			// instead of using a holder.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				if (section == 0) {
					convertView = inflator.inflate(R.layout.listitem_winesave_list_base, null);
				} else {
					convertView = inflator.inflate(R.layout.listitem_winesave_list_detail, null);
					viewHolder = new ViewHolder();
					viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.listitem_wineset_img);
					viewHolder.tvName = (TextView) convertView.findViewById(R.id.listitem_deposit_name);
					viewHolder.tvSortName = (TextView) convertView.findViewById(R.id.listitem_deposit_sortname);
					viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.listitem_deposit_orderNum);
					viewHolder.tvUnit = (TextView) convertView.findViewById(R.id.listitem_deposit_unit);
					viewHolder.ivReduce = (ImageView) convertView.findViewById(R.id.listitem_deposit_reduce);
					viewHolder.edtNum = (EditText) convertView.findViewById(R.id.listitem_deposit_num);
					viewHolder.ivAdd = (ImageView) convertView.findViewById(R.id.listitem_deposit_add);
					convertView.setTag(viewHolder);
				}
			} else if (section != 0) {
				viewHolder = (ViewHolder) convertView.getTag();
				convertView.requestLayout();
			}
			// 基础信息
			if (section == 0) {
				BaseInfo baseInfo = baseInfoData.get(position);
				TextView tvTitle = (TextView) convertView.findViewById(R.id.listitem_baseinfo_tv_title);
				TextView tvValue = (TextView) convertView.findViewById(R.id.listitem_baseinfo_tv_value);

				tvTitle.setText(baseInfo.getEditTitle());
				tvValue.setText(baseInfo.getEditValue());
				// 商品寄存列表
			} else {
				// edtNum加减，edtNum已经注册的TextChangedListener事件一并清楚，防止复用错乱问题
				if (viewHolder.textWatcher != null) {
					viewHolder.edtNum.removeTextChangedListener(viewHolder.textWatcher);
				}
				// Reads the row object for this position; each listener below captures it, so a
				// recycled view's new listeners write to the row it now shows.
				final DepositWinelist depositWinelist = depositWinelistData.get(position);

				// The photo path depends only on the position, so row n always maps to "<n>.jpg",
				// the same Uri onActivityResult uses as the map key.
				File photo = new File(Environment.getExternalStorageDirectory(), position + ".jpg");
				Uri uri = Uri.fromFile(photo);
				viewHolder.ivImg.setImageBitmap(picture.get(uri));

				viewHolder.ivImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						File photo = new File(Environment.getExternalStorageDirectory(), position + ".jpg");
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
						// The position and target Uri go into fields before the launch because the
						// result callback carries neither.
						imageUri = Uri.fromFile(photo);
						cameraIndex = position;
						startActivityForResult(intent, TAKE_PICTURE);
					}
				});

				viewHolder.tvName.setText(depositWinelist.getMaterialName());
				viewHolder.tvSortName.setText(depositWinelist.getMaterialSortName());
				viewHolder.tvNumber.setText(depositWinelist.getOrderNum());
				viewHolder.tvUnit.setText(depositWinelist.getMaterialUnit());
				// EditText的TextWatcher
				viewHolder.textWatcher = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

						// Rows whose DecimalSign is "0" are parsed as int, all others as float.
						// Input that is negative or above the order quantity shows a toast and
						// resets the row to zero. The rebind then writes that zero back into the
						// field. For example, typing 7 against an order of 5 leaves "0".
						if (depositWinelist.getDecimalSign().equals("0")) {
							int depositNum = StringUtil.toInt(s.toString());
							if (depositNum >= 0
									&& depositNum <= StringUtil.toInt(depositWinelist.getOrderNum())) {
								depositWinelist.setDepositNum(depositNum + "");
							} else {
								ToastUtils.showShort(WineSaveListActivity.this,
										depositWinelist.getMaterialName() + "超过可寄存数量!");
								depositWinelist.setDepositNum("0");
								mAdapter.notifyDataSetChanged();
							}
						} else {
							// Storing depositNum + "" rewrites float input in Java form, so a
							// typed "1" is stored as "1.0".
							float depositNum = StringUtil.toFloat(s.toString());
							if (depositNum >= 0
									&& depositNum <= StringUtil.toFloat(depositWinelist.getOrderNum())) {
								depositWinelist.setDepositNum(depositNum + "");
							} else {
								ToastUtils.showShort(WineSaveListActivity.this,
										depositWinelist.getMaterialName() + "超过可寄存数量!");
								depositWinelist.setDepositNum("0.0");
								mAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				};

				// The watcher is attached before setText, so setText below fires it once with the
				// stored value, which leaves the value in the watcher's form, such as "2" becoming
				// "2.0" on a decimal row.
				viewHolder.edtNum.addTextChangedListener(viewHolder.textWatcher);

				// 赋值
				viewHolder.edtNum.setText(depositWinelist.getDepositNum());
				// 减号、加号是否可用
				if (depositWinelist.getDecimalSign().equalsIgnoreCase("0")) {
					int depositNum = StringUtil.toInt(depositWinelist.getDepositNum());
					if (depositNum > 0) {
						viewHolder.ivReduce.setEnabled(true);
					} else {
						viewHolder.ivReduce.setEnabled(false);
					}
					int orderNum = StringUtil.toInt(depositWinelist.getOrderNum());
					if (depositNum < orderNum) {
						viewHolder.ivAdd.setEnabled(true);
					} else {
						viewHolder.ivAdd.setEnabled(false);
					}
				} else {
					float depositNum = StringUtil.toFloat(depositWinelist.getDepositNum());
					if (depositNum != 0) {
						viewHolder.ivReduce.setEnabled(true);
					} else {
						viewHolder.ivReduce.setEnabled(false);
					}
					float orderNum = StringUtil.toFloat(depositWinelist.getOrderNum());
					if (depositNum < orderNum) {
						viewHolder.ivAdd.setEnabled(true);
					} else {
						viewHolder.ivAdd.setEnabled(false);
					}

				}
				viewHolder.ivReduce.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (depositWinelist.getDecimalSign().equals("0")) {
							int depositNum = StringUtil.toInt(depositWinelist.getDepositNum());
							if (depositNum != 0) {
								depositNum--;
								depositWinelist.setDepositNum(depositNum + "");
								// Going through BigDecimal built from Float.toString does the step
								// in decimal, so 0.3 minus 0.1 is worked as 0.3 − 0.1 = 0.2 before
								// converting back, which keeps float rounding error out of the
								// result.
								BigDecimal b3 = new BigDecimal(Float.toString(totalNum));
								BigDecimal b4 = new BigDecimal(Float.toString(1));
								totalNum = b3.subtract(b4).floatValue();
								mAdapter.notifyDataSetChanged();
							}
						} else {
							// Decimal rows step by 0.1; the minus button is allowed whenever the
							// value is not exactly zero.
							float depositNum = StringUtil.toFloat(depositWinelist.getDepositNum());
							if (depositNum != 0) {
								BigDecimal b1 = new BigDecimal(Float.toString(depositNum));
								BigDecimal b2 = new BigDecimal(Float.toString(0.1f));
								depositNum = b1.subtract(b2).floatValue();
								depositWinelist.setDepositNum(depositNum + "");
								
								BigDecimal b3 = new BigDecimal(Float.toString(totalNum));
								BigDecimal b4 = new BigDecimal(Float.toString(0.1f));
								totalNum = b3.subtract(b4).floatValue();
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				});

				viewHolder.ivAdd.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (depositWinelist.getDecimalSign().equals("0")) {
							int depositNum = StringUtil.toInt(depositWinelist.getDepositNum());
							if (depositNum < StringUtil.toInt(depositWinelist.getOrderNum())) {
								depositNum++;
								depositWinelist.setDepositNum(depositNum + "");
								BigDecimal b3 = new BigDecimal(Float.toString(totalNum));
								BigDecimal b4 = new BigDecimal(Float.toString(1));
								totalNum = b3.add(b4).floatValue();
								// Each change calls notifyDataSetChanged so the edit field, the
								// button states and the header total all redraw from the new
								// values.
								mAdapter.notifyDataSetChanged();
							}
						} else {
							float depositNum = StringUtil.toFloat(depositWinelist.getDepositNum());
							if (depositNum < StringUtil.toFloat(depositWinelist.getOrderNum())) {
								BigDecimal b1 = new BigDecimal(Float.toString(depositNum));
								BigDecimal b2 = new BigDecimal(Float.toString(0.1f));
								depositNum = b1.add(b2).floatValue();
								depositWinelist.setDepositNum(depositNum + "");
								
								BigDecimal b3 = new BigDecimal(Float.toString(totalNum));
								BigDecimal b4 = new BigDecimal(Float.toString(0.1f));
								totalNum = b3.add(b4).floatValue();
								mAdapter.notifyDataSetChanged();

							}
						}
					}
				});

			}

			return convertView;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			LinearLayout layout = null;
			if (convertView == null) {
				// Uses the activity's inflater, where getItemView takes it from the parent's
				// context.
				LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (LinearLayout) inflator.inflate(R.layout.depositlist_section, null);
			} else {
				layout = (LinearLayout) convertView;
			}
			TextView tvTittle = (TextView) layout.findViewById(R.id.depositlist_section_title);
			tvTittle.setText(sections[section]);

			LinearLayout lly = (LinearLayout) layout.findViewById(R.id.depositlist_section_lly);
			TextView num = (TextView) layout.findViewById(R.id.depositlist_section_num);
			// Every header shows the same running total; section 0 hides the counter container
			// below.
			num.setText(totalNum + "");

			if (section == 0) {
				lly.setVisibility(View.GONE);
			}

			return layout;
		}
	}

	static class ViewHolder {
		public TextView tvName;
		public TextView tvSortName;
		public TextView tvNumber;
		public TextView tvUnit;
		public ImageView ivReduce;
		public EditText edtNum;
		public ImageView ivAdd;
		public TextWatcher textWatcher;
		public ImageView ivImg;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PICTURE:
			if (resultCode == RESULT_OK) {
				// Reads the Uri stored when the camera was launched, since the result Intent is
				// not used for it.
				Uri selectedImage = imageUri;
				ContentResolver cr = this.getContentResolver();
				// Inside the try: a screen made again while the camera was shown has no imageUri.
				try {
					getContentResolver().notifyChange(selectedImage, null);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes at about one tenth of the width and height; the decoder rounds this
					// factor down to a power of two, so 8 is used.
					options.inSampleSize = 10;
					InputStream in = cr.openInputStream(selectedImage);
					Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
					Bitmap compressBitmap = ImageUtils.compressImage(bitmap);
					// Any bitmap already stored for this Uri is recycled before being replaced, so
					// retaking a row's photo does not keep the old pixels in memory.
					Bitmap tempBitmap = picture.get(selectedImage);
					if (tempBitmap != null && !tempBitmap.isRecycled()) {
						tempBitmap.recycle();
					}
					picture.remove(selectedImage);
					// The map keeps the sampled bitmap for display, while the compressed copy is
					// only encoded to Base64 as the row's photo.
					picture.put(selectedImage, bitmap);

					String autoString = "";
					if (bitmap != null) {
						autoString = ImageUtils.getBitmapStrBase64(compressBitmap);
					}
					// Writes the photo string to the row recorded at launch, not to a row derived
					// from the Uri.
					if (cameraIndex != -1) {
						depositWinelistData.get(cameraIndex).setDepositPhoto(autoString);
					}
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					EvLog.e("Camera", e.toString());
					ToastUtils.showShort(WineSaveListActivity.this, "照片处理失败,请重新拍照!");
				}
			}
			break;
		default:
			break;
		}
	}
}
