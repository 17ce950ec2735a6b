/*
 * Lets a staff member search a room list handed in by the launching screen and act on one room
 * through a popup menu. Each edit of the search box rebuilds the visible list from the full list.
 * Tapping a row opens the menu. Its actions either check offline mode and permissions and then
 * open another screen, toggle a locally stored service notice, or start a background request. Each
 * request posts a message to the page handler on the main thread. A successful open, empty or
 * guide action also refetches that room, so the handler can swap it into the full list, re-filter
 * and broadcast it.
 */
package com.cynonex.newktvorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.EvInputMethodManager;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.adapter.RoomsAdapter;
import com.cynonex.newktvorder.bean.KMInfo;
import com.cynonex.newktvorder.bean.Notice;
import com.cynonex.newktvorder.bean.Results;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.common.AppConstants;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.common.AppUserData;
import com.cynonex.newktvorder.common.UIHelper;
import com.cynonex.newktvorder.db.dao.NoticeDao;
import com.external.quickaction.RoomMenuView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows show lstRoom through RoomsAdapter. mSelectedRow and lstRoom are shared by the row click,
 * the menu callback and the handler, so their meaning must stay in step across all three.
 */
public class RoomFilterActivity extends BaseNavigationActivity implements
		AdapterView.OnItemClickListener {

	private static final String TAG = RoomFilterActivity.class.getSimpleName();

	private EditText edtSearch;
	private Button btnCancel;
	private TextView tvEmpty;
	private ListView lvRoom;
	/**
	 * Full room list read from the intent extra "AllRooms". Every search starts from it, and
	 * single-room refreshes replace its entries in place, keeping their positions.
	 */
	private List<Room> lstAllRooms;
	private RoomMenuView mQuickAction;
	/**
	 * The same list object is given to the adapter, so it is cleared and refilled rather than
	 * reassigned, and notifyDataSetChanged then shows the new contents.
	 */
	private List<Room> lstRoom = new ArrayList<Room>();
	/**
	 * Index into lstRoom of the row whose menu was last opened. It is -1 until the first tap.
	 */
	private int mSelectedRow = -1;
	/**
	 * Non-null exactly while the popup is showing. onItemClick ignores taps until the dismiss
	 * listener clears it.
	 */
	private View mSelectRoomView = null;

	/**
	 * MSG_LOADING_FAIL is shared by the open, empty and guide actions and by the single-room
	 * reload. All of them carry a plain message string in obj.
	 */
	private static final int MSG_LOADING_FAIL = 0;
	private static final int MSG_OPENROOM_SUCCESS = 1;
	private static final int MSG_EMPTYROOM_SUCCESS = 2;
	private static final int MSG_SEEROOM_SUCCESS = 3;
	private static final int MSG_EXCEPTION = -1;
	private static final int MSG_KMINFO_FAIL = -2;
	private static final int MSG_KMINFO_EXCEPTION = -3;
	private static final int MSG_ROOM_SINGLE_SUCCESS = 6;
	private static final int MSG_KMINFO_SUCCESS = 7;

	/**
	 * Copied from the app context in findViews. It is sent with every server request and used as
	 * the owner of service notices.
	 */
	private String StaffID;
	private RoomsAdapter adapter;
	

	/**
	 * Passed to every NoticeDao call. It starts as the test type and is switched to the local type
	 * in findViews when the app is not in test mode.
	 */
	private int SignType = AppConstants.TYPE_DB_TEST;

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
		// Closing and nulling the DAO here is why the notice action recreates it on demand.
		EvInputMethodManager.hideInputMethod(RoomFilterActivity.this);
		if (noticeDao != null) {
			noticeDao.close();
			noticeDao = null;
		}
	}

	@Override
	protected void findViews() {
		super.findViews();
		// The layout must be set before any findViewById call below, or the lookups find nothing.
		setContentLayout(R.layout.activity_roomsearch);
		// Expects the launching intent to carry extras with a serializable room list under
		// "AllRooms".
		lstAllRooms = (List<Room>) getIntent().getExtras().getSerializable(
				"AllRooms");
		StaffID = mAppContext.P_StaffID;

		if (noticeDao == null) {
			noticeDao = new NoticeDao(mAppContext);
		}
		if (!mAppContext.isTestModel()) {
			SignType = AppConstants.TYPE_DB_LOCAL;
		}
		hideNavgation();
		edtSearch = (EditText) findViewById(R.id.search_edt);
		btnCancel = (Button) findViewById(R.id.search_btn_cancel);
		tvEmpty = (TextView) findViewById(R.id.search_empty);
		tvEmpty.setText("未查询到包厢信息");

		lvRoom = (ListView) findViewById(R.id.search_listview);
		// The adapter is bound to lstRoom, which is still empty, so no rooms appear until the user
		// types.
		adapter = new RoomsAdapter(this, lstRoom, 1);
		lvRoom.setAdapter(adapter);
		// Items must not take focus, or the list would not receive row clicks for onItemClick.
		lvRoom.setItemsCanFocus(false);
		lvRoom.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lvRoom.setOnItemClickListener(this);

		initRoomPopupMenu();
	}

	@Override
	protected void init() {
		super.init();
		
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every keystroke. The filtered list is rebuilt first so the size check
				// below sees the new result.
				refreshSearchRooms(s.toString());

				adapter.notifyDataSetChanged();
				// Swaps between the list and the "no rooms found" label. The handler repeats this
				// after a room refresh.
				if (lstRoom.size() == 0) {
					lvRoom.setVisibility(View.GONE);
					tvEmpty.setVisibility(View.VISIBLE);
				} else {
					tvEmpty.setVisibility(View.GONE);
					lvRoom.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RoomFilterActivity.this.finish();
			}
		});
	}

	/**
	 * Rebuilds lstRoom in the order of lstAllRooms. An empty key matches nothing, so clearing the
	 * box empties the list. The key is upper-cased and tested against the room name, then the
	 * query string. For example, typing "a1" tests "A1", and a room is added once even if both
	 * fields match.
	 */
	private void refreshSearchRooms(String key) {
		lstRoom.clear();
		for (int i = 0; i < lstAllRooms.size(); i++) {
			Room tempRoom = lstAllRooms.get(i);
			String roomRoomName = tempRoom.getRoomName();
			String roomQueryStr = tempRoom.getQueryStr();
			if (!key.isEmpty()
					&& (StringUtil.strPos(roomRoomName, key.toUpperCase()) || StringUtil
							.strPos(roomQueryStr, key.toUpperCase()))) {
				lstRoom.add(tempRoom);
			}
		}
		EvLog.i("lstRoom.size:" + lstRoom.size());
	}

	/**
	 * One RoomMenuView is built and reused for every row. Its callback dispatches on the tapped
	 * action tag.
	 */
	private void initRoomPopupMenu() {
		mQuickAction = new RoomMenuView(this);
		mQuickAction
				.setOnActionItemClickListener(new RoomMenuView.OnRoomMenuItemClickListener() {

					@Override
					public void onItemClick(RoomMenuView source, int actionTag) {
						// The room at the row recorded by onItemClick. This is the same object
						// held in lstAllRooms, because filtering copies references.
						Room selectRoom = lstRoom.get(mSelectedRow);
						AppUserData appUserData = AppUserData
								.getAppUserData(mAppContext);
						// Ordering checks the permission first. Offline, it still works once the
						// downloaded menu is complete. Every later action except notice is refused
						// outright in offline mode before its permission is checked.
						if (actionTag == RoomMenuView.TAG_ORDER) // 点单
						{
							if (appUserData.getPopedomOrderWine()) {
								if (mAppContext.isLocalOrder()
										&& !appUserData
												.isDownLoadMenuComplete()) {
									ToastUtils.showShort(
											RoomFilterActivity.this, "离线菜单不完整,请先更新离线菜单!");
								} else {
									UIHelper.showOrderMain(
											RoomFilterActivity.this,
											0,
											selectRoom);
								}
							} else {
								ToastUtils.showShort(RoomFilterActivity.this,
										"您没有点单的权限!");
							}
						} else if (actionTag == RoomMenuView.TAG_PRESENT) // 赠送
						{
							if (mAppContext.isLocalOrder()) {
								ToastUtils.showShort(RoomFilterActivity.this,
										"离线菜单不支持赠送功能!");
							} else {
								if (appUserData.getPopedomPresentWine()) {
									UIHelper.showOrderMain(
											RoomFilterActivity.this,
											1,
											selectRoom);
								} else {
									ToastUtils.showShort(
											RoomFilterActivity.this, "您没有赠送的权限!");
								}
							}
						} else if (actionTag == RoomMenuView.TAG_SAVE) // 寄存
						{
							if (mAppContext.isLocalOrder()) {
								ToastUtils.showShort(RoomFilterActivity.this,
										"离线菜单不支持寄存功能!");
							} else {
								if (appUserData.getPopedomConsignWine()) {
									UIHelper.showWineSave(
											RoomFilterActivity.this, selectRoom);
								} else {
									ToastUtils.showShort(
											RoomFilterActivity.this, "您没有寄存的权限!");
								}
							}
						} else if (actionTag == RoomMenuView.TAG_GET) // 支取
						{
							if (mAppContext.isLocalOrder()) {
								ToastUtils.showShort(RoomFilterActivity.this,
										"离线菜单不支持支取功能!");
							} else {
								if (appUserData.getPopedomDrawWine()) {
									UIHelper.showWineGet(RoomFilterActivity.this, selectRoom);
								} else {
									ToastUtils.showShort(
											RoomFilterActivity.this, "您没有支取的权限!");
								}
							}
						} else if (actionTag == RoomMenuView.TAG_SEARCH) // 查询
						{
							if (mAppContext.isLocalOrder()) {
								ToastUtils.showShort(RoomFilterActivity.this,
										"离线菜单不支持查询功能!");
							} else {
								if (appUserData.getPopedomQueyRoom()) {
									UIHelper.showOrderSearch(
											RoomFilterActivity.this, selectRoom);
								} else {
									ToastUtils.showShort(
											RoomFilterActivity.this, "您没有查询的权限!");
								}
							}
						} else if (actionTag == RoomMenuView.TAG_NOTICE) // 通知服务
						{
							// Notice toggling needs no permission and works offline. It flips
							// isNotice on the shared Room object, so the flag survives
							// re-filtering until a server refresh replaces that object.
							final int roomID = selectRoom.getRoomID();
							Notice notice = new Notice();
							notice.setRoomID(roomID);
							notice.setStaffID(StaffID + "");
							// Recreated here because onPause closes and nulls the DAO.
							if (noticeDao == null) {
								noticeDao = new NoticeDao(mAppContext);
							}
							if (selectRoom.isNotice()) {
								// 删除服务通知
								noticeDao.deleteNotice(StaffID, roomID,
										SignType);
								lstRoom.get(mSelectedRow).setIsNotice(false);
							} else {
								// 添加服务通知
								noticeDao.addNotice(notice, SignType);
								lstRoom.get(mSelectedRow).setIsNotice(true);
							}
							adapter.notifyDataSetChanged();
						} else if (actionTag == RoomMenuView.TAG_OPENROOM) // 开房
						{
							if (mAppContext.isLocalOrder()) {
								ToastUtils.showShort(RoomFilterActivity.this,
										"离线菜单不支持开房功能!");
							} else {
								if (appUserData.getPopedomOpenRoom()) {
									// Rooms with KM flag 1 first load KM info. The handler then
									// opens the KM screen instead of opening the room directly.
									if (selectRoom.getKmFlag() == 1) {
										startModalProgressbar("正在加载···");
										loadKMInfoData(StaffID,
												selectRoom.getRoomID());
									} else {
										startModalProgressbar("正在开房···");
										openRoom(selectRoom.getRoomID() + "");
									}
								} else {
									ToastUtils.showShort(
											RoomFilterActivity.this, "您没有开房的权限!");
								}
							}
						} else if (actionTag == RoomMenuView.TAG_EMPTYROOM) // 空置
						{
							if (mAppContext.isLocalOrder()) {
								ToastUtils.showShort(RoomFilterActivity.this,
										"离线菜单不支持空置功能!");
							} else {
								if (appUserData.getPopedomCloseRoom()) {
									startModalProgressbar("正在空置···");
									emptyRoom(selectRoom.getRoomID() + "");
								} else {
									ToastUtils.showShort(
											RoomFilterActivity.this, "您没有空置的权限!");
								}
							}
						} else if (actionTag == RoomMenuView.TAG_SEE) // 带客
						{
							if (mAppContext.isLocalOrder()) {
								ToastUtils.showShort(RoomFilterActivity.this,
										"离线菜单不支持带客相关功能!");
							} else {
								if (appUserData.getPopedomTakeGuestRoom()) {
									// A room already in the guide state gets sign "2", which
									// cancels; any other state gets "1", which starts guiding. The
									// progress text follows the same choice.
									if (selectRoom.getRoomStateID() == AppConstants.ROOM_STATU_SEE) {
										startModalProgressbar("正在取消···");
										seeRoom(selectRoom.getRoomID() + "", "2");
									} else {
										startModalProgressbar("正在带客···");
										seeRoom(selectRoom.getRoomID() + "", "1");
									}
								} else {
									// Without permission, the refusal message still follows the
									// room's current state.
									if (selectRoom.getRoomStateID() == AppConstants.ROOM_STATU_SEE) {
										ToastUtils.showShort(
												RoomFilterActivity.this,
												"您没有取消带客的权限!");
									} else {
										ToastUtils.showShort(
												RoomFilterActivity.this,
												"您没有带客的权限!");
									}

								}
							}
						}
					}

				});
		mQuickAction.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Clearing the view lets the next row tap open the menu again.
				if (mSelectRoomView != null) {
					mSelectRoomView = null;
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		// Taps that arrive while the menu is showing are ignored, so mSelectedRow cannot change
		// under an open menu.
		if (mSelectRoomView == null) {
			mSelectedRow = position;
			final Room room = lstRoom.get(mSelectedRow);

			EvLog.i("mSelectedRow:" + mSelectedRow);
			mSelectRoomView = view;
			mQuickAction.setCurrentRoom(room);
			mQuickAction.show(view, -1, -1);
		}
	}

	/**
	 * Runs on a pool thread. The result map carries a Boolean under "Status" and a text under
	 * "Msg". On success it also queues a reload of the room. That reload posts its own message
	 * from another thread, so the two messages may reach the handler in either order.
	 */
	private void openRoom(final String roomID) {
		ThreadPoolUtil.execute(new Runnable() {

			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					Map<String, Object> resultMap = mAppContext.getOpenRoom(
							StaffID, roomID);
					Boolean isSuccess = (Boolean) resultMap.get("Status");
					if (isSuccess) {
						msg.what = MSG_OPENROOM_SUCCESS;
						msg.obj = resultMap.get("Msg");
						loadingRoomData(roomID);
					} else {
						msg.what = MSG_LOADING_FAIL;
						msg.obj = resultMap.get("Msg");
					}
					mHandler.sendMessage(msg);
				} catch (AppException e) {
					msg.what = MSG_EXCEPTION;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Error code 1 means success, and the data is a KMInfo list. The parameters carry the same
	 * staff ID as the field they shadow.
	 */
	private void loadKMInfoData(final String StaffID, final int RoomID) {
		ThreadPoolUtil.execute(new Runnable() {

			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					Results<KMInfo> results = mAppContext.getKMInfo(StaffID,
							RoomID);
					if (results.getErrCode() == 1) {
						msg.what = MSG_KMINFO_SUCCESS;
						msg.obj = results.getData();
					} else {
						msg.what = MSG_KMINFO_FAIL;
						msg.obj = results.getErrMsg();
					}
					mHandler.sendMessage(msg);
				} catch (AppException e) {
					msg.what = MSG_KMINFO_EXCEPTION;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Same flow as openRoom, including the follow-up reload on success.
	 */
	private void emptyRoom(final String roomID) {
		ThreadPoolUtil.execute(new Runnable() {

			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					Map<String, Object> resultMap = mAppContext.getEmptyRoom(
							StaffID, roomID);
					Boolean isSuccess = (Boolean) resultMap.get("Status");
					if (isSuccess) {
						msg.what = MSG_EMPTYROOM_SUCCESS;
						msg.obj = resultMap.get("Msg");
						loadingRoomData(roomID);
					} else {
						msg.what = MSG_LOADING_FAIL;
						msg.obj = resultMap.get("Msg");
					}
					mHandler.sendMessage(msg);
				} catch (AppException e) {
					msg.what = MSG_EXCEPTION;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * The sign is forwarded unchanged: "1" starts guiding and "2" cancels it. It follows the same
	 * flow as openRoom, including the reload.
	 */
	private void seeRoom(final String roomID, final String operationSign) {
		ThreadPoolUtil.execute(new Runnable() {

			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					Map<String, Object> resultMap = mAppContext.getSeeRoom(
							StaffID, roomID, operationSign);
					Boolean isSuccess = (Boolean) resultMap.get("Status");
					if (isSuccess) {
						msg.what = MSG_SEEROOM_SUCCESS;
						msg.obj = resultMap.get("Msg");
						loadingRoomData(roomID);
					} else {
						msg.what = MSG_LOADING_FAIL;
						msg.obj = resultMap.get("Msg");
					}
					mHandler.sendMessage(msg);
				} catch (AppException e) {
					msg.what = MSG_EXCEPTION;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Error code 1 means success, and the data is a list of rooms. It does not touch the progress
	 * bar, which the action's own message stops.
	 */
	private void loadingRoomData(final String roomID) {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					Results<Room> results = mAppContext.getRoom(StaffID, roomID);
					if (results.getErrCode() == 1) {
						msg.what = MSG_ROOM_SINGLE_SUCCESS;
						msg.obj = results.getData();
					} else {
						msg.what = MSG_LOADING_FAIL;
						msg.obj = results.getErrMsg();
					}
					mHandler.sendMessage(msg);
				} catch (AppException e) {
					msg.what = MSG_EXCEPTION;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	private NoticeDao noticeDao = null;
	// 页面 Handler
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OPENROOM_SUCCESS:
				stopModalProgressbar();
				ToastUtils.showShort(RoomFilterActivity.this, (String) msg.obj);
				break;
			case MSG_EMPTYROOM_SUCCESS:
				stopModalProgressbar();
				ToastUtils.showShort(RoomFilterActivity.this, (String) msg.obj);
				break;
			case MSG_SEEROOM_SUCCESS:
				stopModalProgressbar();
				ToastUtils.showShort(RoomFilterActivity.this, (String) msg.obj);
				break;
			case MSG_LOADING_FAIL:
				stopModalProgressbar();
				ToastUtils.showShort(RoomFilterActivity.this, (String) msg.obj);
				break;
			// AppException shows its own toast. The KM exception case below does the same.
			case MSG_EXCEPTION:
				stopModalProgressbar();
				((AppException) msg.obj).makeToast(RoomFilterActivity.this);
				break;
			case MSG_KMINFO_EXCEPTION:
				stopModalProgressbar();
				((AppException) msg.obj).makeToast(RoomFilterActivity.this);
				break;
			case MSG_KMINFO_FAIL:
				stopModalProgressbar();
				ToastUtils.showShort(RoomFilterActivity.this, (String) msg.obj);
				break;
			// Each returned room replaces the entry with the same room ID at the same index; a
			// room with no match is ignored. For example, room 12 found at index 3 is removed and
			// the new object inserted at index 3, so order is kept. The current search text is
			// then re-applied so lstRoom picks up the new objects.
			case MSG_ROOM_SINGLE_SUCCESS:// 更新单个包厢成功刷新数据
				@SuppressWarnings("unchecked")
				ArrayList<Room> arrSingleRoom = (ArrayList<Room>) msg.obj;
				for (int i = 0; i < arrSingleRoom.size(); i++) {
					Room aRoom = arrSingleRoom.get(i);
					for (int j = 0; j < lstAllRooms.size(); j++) {
						Room tempRoom = lstAllRooms.get(j);
						if (aRoom.getRoomID() == tempRoom.getRoomID()) {
							lstAllRooms.remove(j);
							lstAllRooms.add(j, aRoom);
							EvLog.w("刷新单个包厢成功:" + lstAllRooms.get(j).toString());
							break;
						}
					}
				}
				refreshSearchRooms(edtSearch.getText().toString());
				adapter.notifyDataSetChanged();

				if (lstRoom.size() == 0) {
					lvRoom.setVisibility(View.GONE);
					tvEmpty.setVisibility(View.VISIBLE);
				} else {
					tvEmpty.setVisibility(View.GONE);
					lvRoom.setVisibility(View.VISIBLE);
				}
				
				// The first returned room is broadcast with a fixed action so other screens can
				// update their copy.
				if (arrSingleRoom.size() > 0) {
					Intent intent = new Intent("com.cynonex.newktvorder.roombroadcast");
					intent.putExtra("Room", arrSingleRoom.get(0));
					sendBroadcast(intent);
				}
				break;
			case MSG_KMINFO_SUCCESS:
				@SuppressWarnings("unchecked")
				ArrayList<KMInfo> arrTempInfo = (ArrayList<KMInfo>) msg.obj;
				stopModalProgressbar();
				// The bounds check is needed because the search text may have changed,
				// re-filtering lstRoom, between the request and this reply.
				if (mSelectedRow != -1 && mSelectedRow < lstRoom.size()) {
					Room room = lstRoom.get(mSelectedRow);
					UIHelper.showKMInfo(RoomFilterActivity.this, room,
							arrTempInfo);
				}
				break;
			default:
				break;
			}
			// Passed on to the base handler after every case, including unknown codes.
			super.handleMessage(msg);
		}
	};
}
