/*
 * Shows the quit (refund) breakdown of a present set for one room order and submits the quit
 * request. onCreate starts a background load that fetches the PresentSet for the order and
 * quantity passed in the Intent. mHandler receives the result on the UI thread and binds it to a
 * pinned-header list: one section per Group, with rows for the wine details in that group. Plus
 * and minus buttons change each detail's count. The quit button checks every group's count,
 * optionally collects a signature, and then posts the quit on a worker thread, again reporting
 * back through mHandler.
 */
package com.cynonex.newktvorder.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonex.EvFramework.EvUIKit.view.EvPinnedHeaderListView;
import com.cynonex.EvFramework.EvUIKit.view.SectionedBaseAdapter;
import com.cynonex.EvFramework.util.lang.DateUtil;
import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.bean.Group;
import com.cynonex.newktvorder.bean.PresentSet;
import com.cynonex.newktvorder.bean.QuitOrder;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.bean.WineDetail;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.common.UIHelper;
import com.cynonex.newktvorder.widge.SignatureView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on findViews filling room, mainOrder, quitUserID, quitNum and staffID from the Intent
 * before onCreate reads them.
 */
public class QuitPresentSetActivity extends BaseSignatureActivity {

	private final static String TAG = QuitPresentSetActivity.class.getSimpleName();
	/**
	 * Values for Message.what that the worker runnables send and mHandler switches on; failure and
	 * exception codes are shared by the load and the submit.
	 */
	private static final int MSG_LOADDATA_FAIL = 0;
	private static final int MSG_LOADDATA_EXCEPTION = -1;
	private static final int MSG_ORDERQUIT_SUCCESS = 1;
	private static final int MSG_PRESENTSET_SUCCESS = 2;
	/**
	 * Starts as an empty PresentSet and is replaced by the object from a successful load; the
	 * adapter and the submit check both read it.
	 */
	private PresentSet presentSet = new PresentSet();
	private EvPinnedHeaderListView lvSubOrder;
	private QuitOrderSubAdapter adapter;

	private Button btnQuit;
	/**
	 * Empty until the first submit attempt, then kept so that every retry from this screen sends
	 * the same time string.
	 */
	private String thisSubmitTime = "";

	private Room room;
	private QuitOrder mainOrder;
	private String quitUserID;
	/**
	 * The quantity being quit, read from the "Num" extra and passed both to the present-set load
	 * and to the submit.
	 */
	private int quitNum;
	private String staffID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startModalProgressbar("加载数据···");
		showFailView();
		// Dereferences room and mainOrder directly, so these extras must have been set in
		// findViews before this line runs.
		loadPresentQuit(room.getRoomID(), room.getOpenBarCheckOutID(),
				mainOrder.getWinelistDetailStr(), this.quitNum);
	}

	/**
	 * Runs on the thread that created it, so the worker runnables hand results here for toasts,
	 * list binding and navigation. Every branch stops the modal progress bar first.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOADDATA_EXCEPTION:// 异常
				stopModalProgressbar();
				((AppException) msg.obj).makeToast(QuitPresentSetActivity.this);
				break;
			case MSG_LOADDATA_FAIL:
				stopModalProgressbar();
				ToastUtils.showShort(QuitPresentSetActivity.this,
						(String) msg.obj);
				break;
			case MSG_PRESENTSET_SUCCESS:
				stopModalProgressbar();
				hideFailView();
				// msg.obj is the "Msg" value of a successful load; the adapter is only created
				// when that value is non-null.
				presentSet = (PresentSet) msg.obj;
				if (presentSet != null) {
					adapter = new QuitOrderSubAdapter();
					lvSubOrder.setAdapter(adapter);
				}
				break;
			case MSG_ORDERQUIT_SUCCESS:
				stopModalProgressbar();
				ToastUtils.showShort(QuitPresentSetActivity.this,
						(String) msg.obj);
				// After a successful quit, goes back to the quit order list for the same room.
				UIHelper.showQuitOrderList(QuitPresentSetActivity.this, room);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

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
		setSignatureContentLayout(R.layout.activity_quitpresentset);
		Bundle bundle = getIntent().getExtras();
		// Expected extras are "Room", "MainOrder", "UserID" and "Num". A missing "Num" reads as 0
		// through getInt.
		room = (Room) bundle.getSerializable("Room");
		mainOrder = (QuitOrder) bundle.getSerializable("MainOrder");
		quitUserID = bundle.getString("UserID");
		quitNum = bundle.getInt("Num");
		staffID = mAppContext.P_StaffID;
		setNavgationTitle(room.getRoomName() + "· 退单");
		setbtn_leftTittle("");
		setbtn_leftRes(R.drawable.nav_left_back);
		setBtnRightVisible(false);
		setbtn_rightTittle("");
		setbtn_rightRes(R.drawable.bt_nav_delete);
		// The signature pad stays hidden, together with the clear button on the right, until the
		// quit button asks for a signature.
		setSignatureVisible(false);
		lvSubOrder = (EvPinnedHeaderListView) findViewById(R.id.quitpresentset_listview);
		btnQuit = (Button) findViewById(R.id.quitpresentset_btn_quit);
	}

	@Override
	protected void init() {
		super.init();
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		getbtn_left().setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getbtn_right().setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The right navigation button clears the signature pad while it is visible.
				SignatureView sv = getSignatureView();
				if (sv != null) {
					sv.clear();
				}
			}
		});
		btnQuit.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示签名
				if (mAppUserData.getMobileQuitSignature()) {
					setSignatureVisible(true);
					setBtnRightVisible(true);
					setOnSignButtonClickListener(new OnSignButtonClickListener() {
						@Override
						public void onSaveButtonClick(String signatureStr) {
							setSignatureVisible(false);
							setBtnRightVisible(false);
							// 签名已经生成成功.
							// 此时，启动退单动作.
							submitQuitWineAction(signatureStr);
						}

						@Override
						public void onCancelButtonClick() {
							setSignatureVisible(false);
							setBtnRightVisible(false);
							// 取消签名.
							// 不做任何动作.
						}
					});
				} else {
					submitQuitWineAction("");
				}
			}
		});
	}

	/**
	 * Calls getPresentQuit off the UI thread. The "Status" flag picks success or failure, "Msg"
	 * carries the PresentSet or the error text, and an AppException is forwarded to the handler as
	 * the exception message.
	 */
	private void loadPresentQuit(final int RoomID,
			final int OpenBarCheckOutID, final String WinelistDetailStr,
			final int QuitNum) {
		// 加载退单赠送套酒详情
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					Map<String, Object> resultMap = mAppContext
							.getPresentQuit(staffID, RoomID,
									OpenBarCheckOutID, WinelistDetailStr,
									QuitNum);
					// Unboxed into the if below, so the result map must contain a Boolean under
					// "Status".
					Boolean isSuccess = (Boolean) resultMap.get("Status");
					if (isSuccess) {
						msg.what = MSG_PRESENTSET_SUCCESS;
						msg.obj = resultMap.get("Msg");
					} else {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = resultMap.get("Msg");
					}
					mHandler.sendMessage(msg);
				} catch (AppException e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	private void submitQuitWineAction(String signStr) {
		// 检查每个组中的限定退单数量是否已经满足.
		for (int i = 0; i < presentSet.getGroupList().size(); i++) {
			Group group = presentSet.getGroupList().get(i);
			if (group.getGroupID() == -1) {
				// 单品酒，该项为自贡部分，无需检查数量为满足.
				continue;
			}
			// 开始检查当前组.
			int maxNumber = presentSet.getGroupList().get(i).getGroupNumber();
			int selected = presentSet.getGroupList().get(i).getSelectedNumber();
			// Example: GroupNumber 3 with 1 selected gives 2, so the toast asks for 2 more.
			// GroupNumber 2 with 3 selected gives -1, so the toast says the selection exceeds the
			// quantity that can be quit.
			int needSelectedNum = maxNumber - selected;
			if (needSelectedNum > 0) {
				// 还需要[选择]数量
				String groupName = presentSet.getGroupList().get(i)
						.getGroupName();
				ToastUtils.showShort(QuitPresentSetActivity.this, "[" + groupName
						+ "]" + "还需选择" + "[" + needSelectedNum + "]" + "个!");
				return;
			} else if (needSelectedNum < 0) {
				// 选择的数量超过限定的数量.
				String groupName = presentSet.getGroupList().get(i)
						.getGroupName();
				ToastUtils.showShort(QuitPresentSetActivity.this, "[" + groupName
						+ "]" + "选择数量超过可退单数量!");
				return;
			}
		}
		// 开始提交退单动作.
		startModalProgressbar("正在退单···");
		// The format yyMMddHHmmssSSS gives a 15-digit string down to milliseconds. It is created
		// only once, so a failed submit retried from this screen reuses the same time.
		if (StringUtil.isEmpty(thisSubmitTime)) {
			// 第一次获取时间,针对同一界面中的多次尝试退单,需要保持时间一样.
			thisSubmitTime = DateUtil.dateFormat(new Date(
					System.currentTimeMillis()), "yyMMddHHmmssSSS");
		}
		// Sends the wine detail list, whose DetailNumber values the plus and minus buttons have
		// already changed.
		submitQuitWine(signStr, thisSubmitTime,
				mainOrder.getWinelistDetailStr(), quitNum + "",
				mainOrder.getPresentStatus() + "", presentSet.getWineDetailList());
	}

	private void submitQuitWine(final String signStr, final String time,
			final String WinelistDetailStr, final String num,
			final String PresentStatus, final List<WineDetail> arrWine) {
		ThreadPoolUtil.execute(new Runnable() {

			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					// room and OpenBarCheckOutID are sent as strings here, while the load call
					// passes them as ints.
					HashMap<String, Object> resultMap = (HashMap<String, Object>) mAppContext
							.getOrderQuit(staffID, quitUserID,
									String.valueOf(room.getRoomID()),
									String.valueOf(room.getOpenBarCheckOutID()),
									signStr, time, WinelistDetailStr, num,
									PresentStatus, arrWine);
					Boolean isSuccess = (Boolean) resultMap.get("Status");
					if (isSuccess) {
						msg.what = MSG_ORDERQUIT_SUCCESS;
					} else {
						msg.what = MSG_LOADDATA_FAIL;
					}
					// Both success and failure put the server's "Msg" text into the message, so
					// the handler can toast it either way.
					msg.obj = resultMap.get("Msg");

					mHandler.sendMessage(msg);
				} catch (AppException e) {
					// 捕获到异常的情况下，利用Message对象，返回给Handler更新UI
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Builds its sections from presentSet.getGroupList(). Each section's rows are the wine details
	 * whose GroupID matches that group's ID.
	 */
	public class QuitOrderSubAdapter extends SectionedBaseAdapter {
		private static final int TYPE_FIXED = 0;// 组套
		private static final int TYPE_EXAMPLE = 1;// 散支
		/**
		 * Cache from section index (as a string) to that section's rows. getCountForSection fills
		 * it and getItemView reads it, so counts must be computed before item views are built.
		 */
		Map<String, ArrayList<WineDetail>> wineDetailMap = new HashMap<String, ArrayList<WineDetail>>();

		@Override
		public int getPositionInSectionForPosition(int position) {
			return super.getPositionInSectionForPosition(position);
		}

		@Override
		public int getItemViewType(int section, int position) {
			// Only positive group IDs use the fixed-set type. The loose group -1, and any ID of 0
			// or below, use the loose type.
			if (presentSet.getGroupList().get(section).getGroupID() > 0)
				return TYPE_FIXED;
			else
				return TYPE_EXAMPLE;

		}

		@Override
		public int getItemViewTypeCount() {
			// 0:组套；1：散支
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
			// One section per group, in the order of the group list.
			return presentSet.getGroupList().size();
		}

		@Override
		public int getCountForSection(int section) {
			// Rebuilds the row list on every call by scanning all wine details. It also recomputes
			// the group's selected count as the sum of their DetailNumber values, so the count
			// stays in line with the rows after each notifyDataSetChanged.
			Group group = presentSet.getGroupList().get(section);
			int selectedNumber = 0;
			ArrayList<WineDetail> wineDetails = new ArrayList<WineDetail>();
			for (int i = 0; i < presentSet.getWineDetailList().size(); i++) {
				WineDetail wineDetail = presentSet.getWineDetailList().get(i);
				if (wineDetail.getGroupID() == group.getGroupID()) {
					// 组ID相等
					wineDetails.add(wineDetail);
					selectedNumber += wineDetail.getDetailNumber();
				}
			}
			// Example: details with counts 1 and 2 in this group set selectedNumber to 3, whatever
			// the click handlers stored before.
			group.setSelectedNumber(selectedNumber);
			wineDetailMap.put(section + "", wineDetails);

			return wineDetails.size();
		}

		@Override
		public View getItemView(final int section, final int position,
				View convertView, ViewGroup parent) {
			View layout;
			if (convertView == null) {
				LayoutInflater layoutInflator = (LayoutInflater) parent
						.getContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				layout = layoutInflator.inflate(
						R.layout.listitem_quitorder_presentset, null);
			} else {
				layout = convertView;
			}

			// Reads the cached rows for this section; position indexes into that list.
			final WineDetail wineDetail = wineDetailMap.get(section + "").get(
					position);
			RelativeLayout rlytNum = (RelativeLayout) layout
					.findViewById(R.id.quit_present_lly_num);

			TextView tvMaterialName = (TextView) layout
					.findViewById(R.id.quit_present_tv_materialname);
			TextView tvMaterialUnit = (TextView) layout
					.findViewById(R.id.quit_present_tv_materialunit);

			ImageView ivReduce = (ImageView) layout
					.findViewById(R.id.quit_present_iv_reduce);
			TextView edtNum = (TextView) layout
					.findViewById(R.id.quit_present_edt_num);
			ImageView ivAdd = (ImageView) layout
					.findViewById(R.id.quit_present_iv_add);
			View dividerView = layout
					.findViewById(R.id.quit_present_detail_divider);
			// Compares with the number of sections cached so far. The divider is hidden only on
			// the last row of a section that is not the last one.
			Boolean isLastSection = section == wineDetailMap.keySet().size() - 1;
			Boolean isLastPosition = position == wineDetailMap.get(section + "")
					.size() - 1;
			if (!isLastSection && isLastPosition) {
				// 当前分组的最后一行 且 不为最后一组,不需要显示分隔线.
				dividerView.setVisibility(View.GONE);
			} else {
				dividerView.setVisibility(View.VISIBLE);
			}
			tvMaterialName.setText(wineDetail.getMaterialName());
			// Loose items show their count beside the unit, with no plus or minus controls. Set
			// items show the unit alone and an editable count.
			if (wineDetail.getGroupID() == -1) {
				// 散酒,不显示数量框
				rlytNum.setVisibility(View.GONE);
				tvMaterialUnit.setText(wineDetail.getDetailNumber() + "/"
						+ wineDetail.getMaterialUnit());
			} else {
				// 需要显示右侧加减按钮
				rlytNum.setVisibility(View.VISIBLE);
				tvMaterialUnit.setText(wineDetail.getMaterialUnit());
				edtNum.setText(wineDetail.getDetailNumber() + "");
				ivReduce.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Minus stops at 0 and lowers both the detail count and the group's
						// selected count by one before the list is redrawn.
						int detailNum = wineDetail.getDetailNumber();
						if (detailNum > 0) {
							detailNum--;
							wineDetail.setDetailNumber(detailNum);
							int selectedNumber = presentSet.getGroupList()
									.get(section).getSelectedNumber();
							selectedNumber--;
							presentSet.getGroupList().get(section)
									.setSelectedNumber(selectedNumber);
							adapter.notifyDataSetChanged();
						}

					}
				});
				ivAdd.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int detailNum = wineDetail.getDetailNumber();
						Group group = presentSet.getGroupList().get(section);
						int selectedNumber = group.getSelectedNumber();
						// Plus needs room in the group (GroupNumber minus selected above 0) and
						// the detail below its MaxQuitNumber. Example: group 2 with 2 selected
						// gives 0, so nothing changes.
						int needToSelectedNumber = group.getGroupNumber()
								- selectedNumber;
						if (needToSelectedNumber > 0) {
							// 当前组数量未满.需要检查单品的数量.
							if (detailNum < wineDetail.getMaxQuitNumber()) {
								// 当前单品类型的实际数量仍小于可退单数量.才可以加.
								detailNum++;
								wineDetail.setDetailNumber(detailNum);
								presentSet.getGroupList().get(section)
										.setSelectedNumber(selectedNumber + 1);
								adapter.notifyDataSetChanged();
							} else {
								// 当前单品类型的实际数量超过表中可退数量,无论组数量是否满足,都无法增加。应该返回并提示.
								// 不做任何操作.
							}
						} else {
							// 当前组的数量已经满足,不需要再增加.直接返回就可以了.
							// 不做任何操作.
						}
					}
				});
			}
			return layout;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView,
				ViewGroup parent) {
			LinearLayout layout = null;
			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (LinearLayout) inflator.inflate(
						R.layout.listitem_presentset_group, null);
			} else {
				layout = (LinearLayout) convertView;
			}
			// 分组
			Group group = presentSet.getGroupList().get(section);

			LinearLayout llyGroup = (LinearLayout) layout
					.findViewById(R.id.group_lly_group);
			if (group.getGroupID() == -1) {
				// -1为散酒分组,不显示任何UI内容.
				llyGroup.setVisibility(View.GONE);
			} else {
				// 当前分组不为散分组,显示该组的数量状态.
				llyGroup.setVisibility(View.VISIBLE);
				TextView tvGroupNum1 = (TextView) layout
						.findViewById(R.id.group_tv_groupnum1);
				TextView tvGroupNum2 = (TextView) layout
						.findViewById(R.id.group_tv_groupnum2);
				TextView tvGroupNum = (TextView) layout
						.findViewById(R.id.group_tv_groupnum);
				// Exactly 0 shows that the quantity is met, a positive value shows how many more
				// to choose, and a negative value shows how many to remove, using the absolute
				// value.
				int needToSelectedNumber = group.getGroupNumber()
						- group.getSelectedNumber();
				if (needToSelectedNumber == 0) {
					tvGroupNum1.setTextColor(Color.parseColor("#FF3000"));
					tvGroupNum2.setTextColor(Color.parseColor("#FF3000"));
					tvGroupNum.setTextColor(Color.parseColor("#FF3000"));
					tvGroupNum1.setText("");
					tvGroupNum.setText("数量满足");
					tvGroupNum2.setText("");
				} else if (needToSelectedNumber > 0) {
					tvGroupNum1.setTextColor(Color.parseColor("#32a725"));
					tvGroupNum2.setTextColor(Color.parseColor("#32a725"));
					tvGroupNum.setTextColor(Color.parseColor("#32a725"));
					tvGroupNum1.setText("还需选择");
					tvGroupNum.setText("" + needToSelectedNumber);
					tvGroupNum2.setText("个");
				} else {
					tvGroupNum1.setTextColor(Color.parseColor("#FF3000"));
					tvGroupNum2.setTextColor(Color.parseColor("#FF3000"));
					tvGroupNum.setTextColor(Color.parseColor("#FF3000"));
					tvGroupNum1.setText("还需减少");
					tvGroupNum.setText(Math.abs(needToSelectedNumber) + "");
					tvGroupNum2.setText("个");
				}
			}
			TextView tvGroupName = (TextView) layout
					.findViewById(R.id.group_tv_groupname);
			// Set for every group, including the loose group whose count area is hidden.
			tvGroupName.setText(group.getGroupName());
			return layout;
		}

	}

}
