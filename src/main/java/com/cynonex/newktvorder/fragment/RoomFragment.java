/*
 * Shows the venue's rooms in a pull-to-refresh grid for the signed-in staff member. The user can
 * filter rooms by state, area, sort and subject, show only collected rooms, and run per-room
 * actions from a popup menu. Network calls run on ThreadPoolUtil workers and post a Message to
 * mHandler, whose what code decides how the UI thread reacts; a successful filter-list load chains
 * into loading every room. arrAllRooms holds every loaded room and arrRooms is the subset the
 * adapter shows, which loadRoomSuccess re-derives after each load. That same step prunes stored
 * orders and refreshes notice and call flags, using notice and order DAOs that are opened lazily
 * and closed in onPause.
 */
package com.cynonex.newktvorder.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonex.EvFramework.EvUIKit.view.BadgeView;
import com.cynonex.EvFramework.EvUIKit.view.EvButton;
import com.cynonex.EvFramework.EvUIKit.view.EvTabButtonGroup;
import com.cynonex.EvFramework.EvUIKit.view.EvTabButtonGroup.OnCheckChangeListener;
import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.ScreenUtils;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.activity.MainActivity;
import com.cynonex.newktvorder.adapter.SelectableRoomFilterAdapter;
import com.cynonex.newktvorder.adapter.SelectableRoomFilterAdapter.Item;
import com.cynonex.newktvorder.adapter.RoomsAdapter;
import com.cynonex.newktvorder.bean.Area;
import com.cynonex.newktvorder.bean.KMInfo;
import com.cynonex.newktvorder.bean.Notice;
import com.cynonex.newktvorder.bean.Results;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.bean.RoomCall;
import com.cynonex.newktvorder.bean.RoomSort;
import com.cynonex.newktvorder.bean.RoomState;
import com.cynonex.newktvorder.bean.RoomSubject;
import com.cynonex.newktvorder.bean.StateAreaSort;
import com.cynonex.newktvorder.common.AppConstants;
import com.cynonex.newktvorder.common.AppContext;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.common.AppManager;
import com.cynonex.newktvorder.common.AppUserData;
import com.cynonex.newktvorder.common.UIHelper;
import com.cynonex.newktvorder.db.dao.NoticeDao;
import com.cynonex.newktvorder.db.dao.OrderDao;
import com.cynonex.newktvorder.view.OptimizeGridView;
import com.external.quickaction.RoomMenuView;
import com.external.quickaction.RoomMenuView.OnRoomMenuItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主页-包厢
 * 
 */
public class RoomFragment extends BaseFragment implements
		OnRefreshListener2<GridView>, OnItemClickListener, OnScrollListener {

	// 消息来源-加载失败
	private static final int MSG_LOADING_FAIL = 0;
	// 消息来源-获取包厢状态、地区等信息成功
	private static final int MSG_STATEAREASORT_SUCCESS = 1;
	// 消息来源-获取包厢信息成功
	private static final int MSG_ROOM_SUCCESS = 2;
	// 消息来源-开房成功
	private static final int MSG_OPENROOM_SUCCESS = 3;
	// 消息来源-空置包厢成功
	private static final int MSG_EMPTYROOM_SUCCESS = 4;
	// 消息来源-带客操作成功
	private static final int MSG_SEEROOM_SUCCESS = 5;
	// 消息来源-根据房间id获取单个包厢信息
	private static final int MSG_ROOM_SINGLE_SUCCESS = 6;
	// 消息来源-获取点歌信息成功
	private static final int MSG_KMINFO_SUCCESS = 7;

	// 网络处理异常
	private static final int MSG_EXCEPTION = -1;
	// 消息来源-获取点歌信息失败
	private static final int MSG_KMINFO_FAIL = -2;
	// 消息来源-获取点歌信息异常
	private static final int MSG_KMINFO_EXCEPTION = -3;

	/**
	 * Views inside the filter popup; they stay null until showFilterView builds the popup for the
	 * first time.
	 */
	private EvButton _btnAllRoom = null;
	private EvTabButtonGroup _tabButtonGroup = null;
	private EvButton _btnStatu = null;
	private EvButton _btnArea = null;
	private EvButton _btnType = null;
	private EvButton _btnSubject = null;

	/**
	 * Rebuilt by refreshRoomFilterView for every tab switch, so its items always belong to the tab
	 * named by mCurrentFilterIndex.
	 */
	private SelectableRoomFilterAdapter aFilterAdapter;
	private OptimizeGridView _gridView = null;
	/**
	 * Column count of the room grid, toggled between 1 and 3; it is passed to RoomsAdapter's
	 * constructor, so changing it needs a new adapter.
	 */
	private int roomsOfRow = 1;
	/**
	 * Every room from the last load; filters, notice flags, call flags and order pruning all read
	 * from this list, and single-room refreshes patch it by index.
	 */
	private ArrayList<Room> arrAllRooms = new ArrayList<Room>();
	/**
	 * Subset of arrAllRooms backing adapterRoom; it is cleared and refilled in place and followed
	 * by notifyDataSetChanged, never reassigned.
	 */
	private ArrayList<Room> arrRooms = new ArrayList<Room>();
	/**
	 * Latest call list given to refreshRoomCall; it is matched to rooms by room id as text.
	 */
	private ArrayList<RoomCall> arrRoomCall = new ArrayList<RoomCall>();
	/**
	 * Rooms that have orders stored locally for this staff member; its size is the shop car badge
	 * count.
	 */
	private ArrayList<Room> arrOrderedRooms = new ArrayList<Room>();
	private int mCurRoomFilterType = 0; // 标识标题View当前筛选状态 0为筛选 1为收藏
	/**
	 * Open tab of the filter popup: 0 state, 1 area, 2 sort, any other value subject.
	 */
	private int mCurrentFilterIndex = 0;
	private ArrayList<RoomState> arrRoomStates = new ArrayList<RoomState>();
	/**
	 * Position in arrRoomStates, or -1 for no state filter; the area, sort and subject indices
	 * below follow the same rule against their own lists.
	 */
	private int mRoomStateIndex = -1;
	private ArrayList<Area> arrAreas = new ArrayList<Area>();
	private int mRoomAreaIndex = -1;
	private ArrayList<RoomSort> arrRoomSorts = new ArrayList<RoomSort>();
	private int mRoomSortIndex = -1;
	private ArrayList<RoomSubject> arrRoomSubjects = new ArrayList<RoomSubject>();
	private int mRoomSubjectIndex = -1;
	/**
	 * Set once the filter lists arrive; until then the filter button does nothing and tab changes
	 * are ignored.
	 */
	private boolean isRoomFilterLoaded = false;

	private int mSelectedRow = -1; // 选择要操作的房间行号
	private View mSelectRoomView = null; // 选择要操作的房间View

	private RoomsAdapter adapterRoom;
	private PullToRefreshGridView ptrRoom;

	/**
	 * Created on the first successful showFilterView and reused for every later opening.
	 */
	private PopupWindow ppwFilter;
	private ImageView ivFilterArrow;
	View vNavRoot, vNavTitleRoot;
	private View vSearch, vFilter,vCollection, vPPWFrame, vPPWRootFilter;
	TextView tvNavTitle;
	private TextView tvFilter;
	private ImageView ivStar, ivChangeRoomShow;

	/**
	 * Passed unchanged to getStateAreaSort; nothing here reassigns it.
	 */
	private String SelectTypeID = "-1";
	private BadgeView bvShopcarOrderRoom, bvCollectionCount;
	private String staffID;
	private int isRelease = AppConstants.TYPE_DB_TEST; // 0-测试环境 1-正式环境

	/**
	 * Room action menu; onItemClick sets mSelectedRow before showing it, and every action resolves
	 * its room through that index.
	 */
	private RoomMenuView mQuickAction;
	/**
	 * Both DAOs are created on demand and closed and nulled in onPause, so every use first checks
	 * for null.
	 */
	private NoticeDao daoNotice = null;
	private OrderDao daoOrder = null;
	private AppContext mAppContext = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Setup order matters: prepareNav creates the shop car badge and prepareUIEvent creates
		// the collection badge and adapterRoom, which the handler and onResume rely on, and the
		// first load starts only after both.
		View rootView = inflater.inflate(R.layout.fragment_room, null);
		// 初始化配置信息
		mAppContext = (AppContext) getActivity().getApplication();
		staffID = mAppContext.P_StaffID;
		// Chooses which local database the DAO calls address: TYPE_DB_LOCAL outside test model,
		// TYPE_DB_TEST inside it.
		if (!mAppContext.isTestModel()) {
			isRelease = AppConstants.TYPE_DB_LOCAL;
		} else {
			isRelease = AppConstants.TYPE_DB_TEST;
		}
		// 准备导航内容
		prepareNav(rootView);
		// 准备所有UI控件及事件
		prepareUIEvent(rootView);

		initRoomPopupMenu();
		startModalProgressbar("正在加载···");
		// Starts the chain of filter lists, then all rooms; the handler stops the progress bar on
		// room success or on any failure or exception.
		loadingStateAreaSortData();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// On each return to the page the badges are recounted from the databases, then the grid is
		// rebuilt in the current mode from arrAllRooms without a network call.
		refreshOrderNumber();
		refreshMyNoticeNumber();
		if (mCurRoomFilterType == 0) {
			refreshRoomView(mRoomStateIndex, mRoomAreaIndex, mRoomSortIndex,
					mRoomSubjectIndex);
		} else {
			showMyNoticeRoom();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releases the DAOs while paused; the null checks in the refresh methods and the menu
		// reopen them on next use.
		if (null != daoOrder) {
			daoOrder.close();
			daoOrder = null;
		}
		if (null != daoNotice) {
			daoNotice.close();
			daoNotice = null;
		}

	}

	private void initRoomPopupMenu() {
		mQuickAction = new RoomMenuView(getActivity());
		mQuickAction
				.setOnActionItemClickListener(new OnRoomMenuItemClickListener() {

					@Override
					public void onItemClick(RoomMenuView source, int actionTag) {
						// The room comes from the filtered list at the row saved by onItemClick,
						// not from arrAllRooms.
						Room selectRoom = arrRooms.get(mSelectedRow);// 根据行数确定房间
						AppUserData appUserData = AppUserData
								.getAppUserData(mAppContext);

						// 点单
						if (actionTag == RoomMenuView.TAG_ORDER) {
							// Ordering works in both modes, but local mode needs a complete
							// downloaded menu; every other action except collecting refuses local
							// mode outright.
							if (appUserData.getPopedomOrderWine()) {
								if (mAppContext.isLocalOrder()  &&  ! appUserData.isDownLoadMenuComplete()) {
									ToastUtils.showShort(getActivity(), "离线菜单不完整,请先更新离线菜单!");
								}else {
									UIHelper.showOrderMain(getActivity(), 0,
											selectRoom);
								}
							} else {
								ToastUtils.showShort(getActivity(), "您没有点单的权限!");
							}

							// 赠送
						} else if (actionTag == RoomMenuView.TAG_PRESENT) {
							if (mAppContext.isLocalOrder()) {
								ToastUtils.showShort(getActivity(),
										"离线菜单不支持赠送功能!");
							} else {
								if (appUserData.getPopedomPresentWine()) {
									UIHelper.showOrderMain(getActivity(), 1,
											selectRoom);
								} else {
									ToastUtils
											.showShort(getActivity(), "您没有赠送的权限!");
								}
							}

							// 寄存
						} else if (actionTag == RoomMenuView.TAG_SAVE) {
							if (mAppContext.isLocalOrder()) {
								ToastUtils.showShort(getActivity(),
										"离线菜单不支持寄存功能!");
							} else {
								if (appUserData.getPopedomConsignWine()) {
									UIHelper.showWineSave(getActivity(),
											selectRoom);
								} else {
									ToastUtils.showShort(getActivity(),
											"您没有寄存的权限!");
								}
							}

							// 支取
						} else if (actionTag == RoomMenuView.TAG_GET) {
							if (mAppContext.isLocalOrder()) {
								ToastUtils.showShort(getActivity(),
										"离线菜单不支持支取功能!");
							} else {
								if (appUserData.getPopedomDrawWine()) {
									UIHelper.showWineGet(getActivity(),
											selectRoom);
								} else {
									ToastUtils.showShort(getActivity(),
											"您没有支取的权限!");
								}
							}

							// 查询
						} else if (actionTag == RoomMenuView.TAG_SEARCH) {
							if (mAppContext.isLocalOrder()) {
								ToastUtils.showShort(getActivity(),
										"离线菜单不支持查询功能!");
							} else {
								if (appUserData.getPopedomQueyRoom()) {
									UIHelper.showOrderSearch(getActivity(),
											selectRoom);
								} else {
									ToastUtils.showShort(getActivity(),
											"您没有查询的权限!");
								}
							}

							// 收藏
						} else if (actionTag == RoomMenuView.TAG_NOTICE) {
							// Collecting toggles a notice row in the current database and the
							// room's flag, then recounts all notices for the badge; in collection
							// mode the visible list is rebuilt so an uncollected room disappears
							// at once.
							int roomID = selectRoom.getRoomID();

							Notice notice = new Notice();
							notice.setRoomID(roomID);
							notice.setStaffID(staffID + "");
							if (null == daoNotice) {
								daoNotice = new NoticeDao(mAppContext);
							}
							if (selectRoom.isNotice()) {
								daoNotice.deleteNotice(staffID, roomID,
										isRelease);
								arrRooms.get(mSelectedRow).setIsNotice(false);
							} else {
								daoNotice.addNotice(notice, isRelease);
								arrRooms.get(mSelectedRow).setIsNotice(true);
							}
							ArrayList<Notice> arrTempNotices = (ArrayList<Notice>) daoNotice
									.selectAllNotice(staffID, isRelease);
							if (arrTempNotices.size() > 0) {
								bvCollectionCount.setText(""
										+ arrTempNotices.size());
								bvCollectionCount.show(true);
							} else {
								bvCollectionCount.hide(true);
							}
							if (mCurRoomFilterType == 1) {
								showMyNoticeRoom();
							}

							// 开房
						} else if (actionTag == RoomMenuView.TAG_OPENROOM) {
							if (mAppContext.isLocalOrder()) {
								ToastUtils.showShort(getActivity(),
										"离线菜单不支持开房功能!");
							} else {
								if (appUserData.getPopedomOpenRoom()) {
									// Rooms with kmFlag 1 fetch song info first and the handler
									// then opens the KM info screen; other rooms are opened
									// directly.
									if (selectRoom.getKmFlag() == 1) {
										startModalProgressbar("正在加载···");
										loadKMInfoData(staffID + "",
												selectRoom.getRoomID());
									} else {
										startModalProgressbar("正在开房···");
										openRoom(selectRoom.getRoomID() + "");
									}
								} else {
									ToastUtils
											.showShort(getActivity(), "您没有开房的权限!");
								}
							}

							// 空置
						} else if (actionTag == RoomMenuView.TAG_EMPTYROOM) {
							if (mAppContext.isLocalOrder()) {
								ToastUtils.showShort(getActivity(),
										"离线菜单不支持空置功能!");
							} else {
								if (appUserData.getPopedomCloseRoom()) {
									startModalProgressbar("正在空置···");
									emptyRoom(selectRoom.getRoomID() + "");
								} else {
									ToastUtils
											.showShort(getActivity(), "您没有空置的权限!");
								}
							}

							// 带客
						} else if (actionTag == RoomMenuView.TAG_SEE) {
							if (mAppContext.isLocalOrder()) {
								ToastUtils.showShort(getActivity(),
										"离线菜单不支持带客相关功能!");
							} else {
								// With see permission, a room already in ROOM_STATU_SEE is
								// cancelled with sign "2" and any other room gets sign "1";
								// without it only the refusal text differs.
								Room room = arrRooms.get(mSelectedRow);
								if (appUserData.getPopedomTakeGuestRoom()) {
									// 包厢状态是否为已带客状态
									if (room.getRoomStateID() == AppConstants.ROOM_STATU_SEE) {
										startModalProgressbar("正在取消···");
										seeRoom(selectRoom.getRoomID() + "", "2");
									} else {
										startModalProgressbar("正在带客···");
										seeRoom(selectRoom.getRoomID() + "", "1");
									}
								} else {
									if (room.getRoomStateID() == AppConstants.ROOM_STATU_SEE) {
										ToastUtils
												.showShort(getActivity(),
														"您没有取消带客的权限!");
									} else {
										ToastUtils
												.showShort(getActivity(),
														"您没有带客的权限!");
									}
								}
							}
						}
					}
				});
		// Clears the highlight, the adapter selection and mSelectRoomView; onItemClick ignores
		// taps while mSelectRoomView is set, so this is what lets the next room be chosen.
		mQuickAction.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mSelectRoomView != null) {
					if (roomsOfRow == 1) {
						mSelectRoomView
								.setBackgroundResource(R.drawable.bg_room_item);
					}
					mSelectRoomView = null;
					adapterRoom.setCurSelectPostion(-1);
					adapterRoom.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 根据后台线程返回的消息，把结果显示到UI，结果放在msg.obj
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Every message, whatever its code, ends any pull-to-refresh animation first.
			ptrRoom.onRefreshComplete();
			switch (msg.what) {
			// 成功回调
			case MSG_STATEAREASORT_SUCCESS:
				// 清空数据
				arrRoomStates.clear();
				arrAreas.clear();
				arrRoomSorts.clear();
				arrRoomSubjects.clear();
				// Replaces all four filter lists; an index that now points past a shorter list is
				// reset to -1 later in loadRoomSuccess.
				StateAreaSort stateAreaSort = (StateAreaSort) msg.obj;
				arrRoomStates.addAll(stateAreaSort.getRoomStateList());
				arrAreas.addAll(stateAreaSort.getAreaList());
				arrRoomSorts.addAll(stateAreaSort.getRoomSortList());
				arrRoomSubjects.addAll(stateAreaSort.getRoomSubjectsList());
				// The progress bar stays on here because the room load that follows stops it when
				// it succeeds.
				isRoomFilterLoaded = true;
				// 初始化包厢
				loadingRoomData("-1");
				break;
			case MSG_ROOM_SINGLE_SUCCESS:
				// tempRooms keeps the old Room objects so loadRoomSuccess can compare checkout
				// ids. Each returned room replaces the entry with the same id at the same
				// position, and a returned room with no match is not added.
				ArrayList<Room> tempRooms = new ArrayList<Room>();
				tempRooms.addAll(arrAllRooms);
				ArrayList<Room> arrSingleRoom = (ArrayList<Room>) msg.obj;
				for (int i = 0; i < arrSingleRoom.size(); i++) {
					Room aRoom = arrSingleRoom.get(i);
					for (int j = 0; j < arrAllRooms.size(); j++) {
						Room tempRoom = arrAllRooms.get(j);
						if (aRoom.getRoomID() == tempRoom.getRoomID()) {
							arrAllRooms.remove(j);
							arrAllRooms.add(j, aRoom);
							EvLog.w("刷新单个包厢成功:" + arrAllRooms.get(j).toString());
							break;
						}
					}
				}
				loadRoomSuccess(tempRooms);
				break;
			case MSG_ROOM_SUCCESS:
				// The old list is copied before the swap so loadRoomSuccess can compare old and
				// new checkout ids for order pruning.
				ArrayList<Room> temp = new ArrayList<Room>();
				temp.addAll(arrAllRooms);
				arrAllRooms.clear();
				ArrayList<Room> arrTempRoom = (ArrayList<Room>) msg.obj;
				arrAllRooms.addAll(arrTempRoom);
				loadRoomSuccess(temp);
				stopModalProgressbar();
				break;
			// 点歌信息消息
			case MSG_KMINFO_SUCCESS:

				ArrayList<KMInfo> arrTempInfo = (ArrayList<KMInfo>) msg.obj;

				stopModalProgressbar();
				// The KM info screen opens only if the saved row still indexes arrRooms when the
				// reply arrives.
				if (mSelectedRow != -1 && mSelectedRow < arrRooms.size()) {
					Room room = arrRooms.get(mSelectedRow);
					UIHelper.showKMInfo(getActivity(), room, arrTempInfo);
				}
				break;
			// 开房消息
			case MSG_OPENROOM_SUCCESS:
				stopModalProgressbar();
				// Open, empty and see replies carry a text message for the toast, and the grid is
				// refreshed separately by the single-room load they trigger.
				ToastUtils.showShort(getActivity(), (String) msg.obj);
				break;
			// 空置消息
			case MSG_EMPTYROOM_SUCCESS:
				stopModalProgressbar();
				ToastUtils.showShort(getActivity(), (String) msg.obj);
				break;
			// 带客消息
			case MSG_SEEROOM_SUCCESS:
				stopModalProgressbar();
				ToastUtils.showShort(getActivity(), (String) msg.obj);
				break;

			// 失败回调
			case MSG_LOADING_FAIL:
				// Failure messages carry the server's text; exceptions carry an AppException that
				// shows its own toast.
				stopModalProgressbar();
				ToastUtils.showShort(getActivity(), (String) msg.obj);
				break;
			// 点歌信息消息
			case MSG_KMINFO_FAIL:
				stopModalProgressbar();
				ToastUtils.showShort(getActivity(), (String) msg.obj);
				break;

			// 异常回调
			case MSG_EXCEPTION:
				stopModalProgressbar();
				((AppException) msg.obj).makeToast(getActivity());
				break;
			case MSG_KMINFO_EXCEPTION:
				stopModalProgressbar();
				((AppException) msg.obj).makeToast(getActivity());
				break;

			}
			// Passes the message on to the base Handler after the switch.
			super.handleMessage(msg);
		}
	};

	// 获取状态、区域等配置信息
	private void loadingStateAreaSortData() {

		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				// The message is obtained from mHandler, which was created on the UI thread, so
				// sendMessage delivers it there.
				Message msg = mHandler.obtainMessage();
				try {
					Map<String, Object> resultMap = mAppContext
							.getStateAreaSort(staffID, SelectTypeID);
					// Status is unboxed as a Boolean; on success Msg holds the StateAreaSort and
					// on failure the text for the toast.
					Boolean isSuccess = (Boolean) resultMap.get("Status");
					if (isSuccess) {
						msg.what = MSG_STATEAREASORT_SUCCESS;
						msg.obj = resultMap.get("Msg");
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

	// 获取包厢信息，roomID为"-1"时获取所有包厢
	private void loadingRoomData(final String roomID) {

		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					// ErrCode 1 means success; roomID then decides whether the handler replaces
					// the whole list ("-1") or patches single rooms.
					Results<Room> results = mAppContext.getRoom(staffID, roomID);
					if (results.getErrCode() == 1) {
						if (roomID.equalsIgnoreCase("-1")) {
							msg.what = MSG_ROOM_SUCCESS;
						} else {
							msg.what = MSG_ROOM_SINGLE_SUCCESS;
						}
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

	/**
	 * 开房
	 * 
	 * @param roomID
	 */
	private void openRoom(final String roomID) {

		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					Map<String, Object> resultMap = ((AppContext) getActivity()
							.getApplication())
							.getOpenRoom(staffID, roomID);
					Boolean isSuccess = (Boolean) resultMap.get("Status");
					if (isSuccess) {
						msg.what = MSG_OPENROOM_SUCCESS;
						msg.obj = resultMap.get("Msg");
						// After a successful open, only this room is fetched again; that load is a
						// separate pool task, so its reply may reach the handler before or after
						// this toast message.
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
	 * 空置
	 * 
	 * @param roomID
	 */
	private void emptyRoom(final String roomID) {

		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					Map<String, Object> resultMap = ((AppContext) getActivity()
							.getApplication())
							.getEmptyRoom(staffID, roomID);
					Boolean isSuccess = (Boolean) resultMap.get("Status");
					if (isSuccess) {
						msg.what = MSG_EMPTYROOM_SUCCESS;
						msg.obj = resultMap.get("Msg");
						// Same single-room refresh as after opening a room.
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
	 * 带客
	 * 
	 * @param roomID
	 *            String
	 * @param operationSign
	 *            String 1-带客/2-取消
	 */
	private void seeRoom(final String roomID, final String operationSign) {

		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					Map<String, Object> resultMap = ((AppContext) getActivity()
							.getApplication()).getSeeRoom(staffID,
							roomID, operationSign);
					Boolean isSuccess = (Boolean) resultMap.get("Status");
					if (isSuccess) {
						msg.what = MSG_SEEROOM_SUCCESS;
						msg.obj = resultMap.get("Msg");
						// Same single-room refresh for both starting and cancelling the see
						// operation.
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
	 * 获取包厢点歌信息
	 * 
	 * @param StaffID
	 * @param RoomID
	 */
	private void loadKMInfoData(final String StaffID, final int RoomID) {

		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					// Uses its own failure and exception codes; the handler stops the progress bar
					// and toasts for them just as for the shared codes.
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

	private void prepareNav(View rootView) {
		vNavRoot = rootView.findViewById(R.id.nav_rlyt_root);
		tvNavTitle = (TextView) vNavRoot.findViewById(R.id.nav_tv_title);
		vNavTitleRoot = vNavRoot.findViewById(R.id.nav_title_root);
		// In local mode a tap turns local mode off and starts the heart; otherwise it leaves the
		// flag as is, stops the heart and opens the change-net dialog with the current flag.
		vNavTitleRoot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAppContext.isLocalOrder()) {
					mAppContext.setLocalOrder(false);
					mAppContext.startHeart();
				} else {
					mAppContext.stopHeart();
					AppManager appManager = AppManager.getAppManager();
					UIHelper.showChangeNetDialog(
							appManager.currentActivity(),
							mAppContext.isLocalOrder());
				}
				// Redraws the title from the flag at once; in the dialog branch the flag is still
				// unchanged at this point.
				refreshNetTag();
			}
		});
		refreshNetTag();

		EvButton btnLeft = (EvButton) rootView.findViewById(R.id.nav_btn_left);
		btnLeft.setBackgroundResource(R.drawable.bt_main_nav_gouser);
		btnLeft.setText("");
		btnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).showMenu();
			}
		});

		EvButton btnRight = (EvButton) rootView
				.findViewById(R.id.nav_btn_right);
		btnRight.setBackgroundResource(R.drawable.bt_main_nav_goshopcar);
		btnRight.setText("");
		// The shop car and the search screen both receive the full room list, not the filtered
		// one.
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击购物车时传入所有包厢
				UIHelper.showQuickShopCar(getActivity(), arrAllRooms);
			}
		});

		// The badge is created once; arrOrderedRooms is still empty at first creation, so the real
		// count is shown by refreshOrderNumber in onResume.
		if (null == bvShopcarOrderRoom) {
			bvShopcarOrderRoom = new BadgeView(getActivity(), vNavRoot);
			bvShopcarOrderRoom
					.setBackgroundResource(R.drawable.bg_badge_blue);
			bvShopcarOrderRoom.setIncludeFontPadding(false);
			bvShopcarOrderRoom.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER);
			bvShopcarOrderRoom.setBadgePosition(2);
			bvShopcarOrderRoom.setTextSize(10);
			bvShopcarOrderRoom.setTextColor(Color.WHITE);
		}
		if (arrOrderedRooms.size() > 0) {
			bvShopcarOrderRoom.setText("" + arrOrderedRooms.size());
			bvShopcarOrderRoom.show(true);
		} else {
			bvShopcarOrderRoom.hide(false);
		}
	}

	private void prepareUIEvent(View rootView) {
		vPPWFrame = rootView.findViewById(R.id.llyt_ppw_frame);
		vFilter = (RelativeLayout) rootView.findViewById(R.id.room_btn_filter);
		tvFilter = (TextView) rootView.findViewById(R.id.room_tv_fiter);
		ivFilterArrow = (ImageView) rootView.findViewById(R.id.room_iv_arrow);
		// Opening the filter popup also switches the page back to filter mode.
		vFilter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showFilterView(v);
			}
		});

		vCollection = (RelativeLayout) rootView.findViewById(R.id.room_btn_collection);
		ivStar = (ImageView) rootView.findViewById(R.id.room_iv_star);

		if (null == bvCollectionCount) {
			bvCollectionCount = new BadgeView(getActivity(), vCollection);
			bvCollectionCount.setBackgroundResource(R.drawable.bg_badge_red);
			bvCollectionCount.setIncludeFontPadding(false);
			bvCollectionCount.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER);
			bvCollectionCount.setBadgePosition(2);
			bvCollectionCount.setTextSize(10);
			bvCollectionCount.setTextColor(Color.WHITE);
		}
		// Collection mode sets mCurRoomFilterType to 1, so onResume and loadRoomSuccess show
		// collected rooms; the filter indices are kept and apply again when filter mode returns.
		vCollection.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurRoomFilterType = 1;
				refreshFiterSegementStatu(mCurRoomFilterType);
				tvFilter.setTextColor(getResources().getColor(
						R.color.room_filter_title_nor));
				ivFilterArrow
						.setBackgroundResource(R.drawable.ic_room_arrow_down_nor);
				ivStar.setBackgroundResource(R.drawable.bt_room_collection_hl);
				showMyNoticeRoom();
			}
		});
		vSearch = rootView.findViewById(R.id.room_btn_search);
		vSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showRoomSearch(getActivity(), arrAllRooms);
			}
		});

		// 设置默认筛选显示
		mCurRoomFilterType = 0;
		// The page starts in filter mode with all four filter indices at -1.
		refreshFiterSegementStatu(mCurRoomFilterType);
		tvFilter.setTextColor(Color.WHITE);
		ivFilterArrow
				.setBackgroundResource(R.drawable.ic_room_arrow_down_hl);
		ivStar.setBackgroundResource(R.drawable.bt_room_collection_nor);

		ivChangeRoomShow = (ImageView) rootView
				.findViewById(R.id.room_iv_changeroomshow);
		ivChangeRoomShow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches between 1 and 3 columns and builds a fresh adapter over the same
				// arrRooms, since the column count goes into the adapter's constructor.
				if (roomsOfRow == 1) {
					roomsOfRow = 3;
					ivChangeRoomShow
							.setImageResource(R.drawable.ic_room_singleroom);
				} else {
					roomsOfRow = 1;
					ivChangeRoomShow
							.setImageResource(R.drawable.ic_room_mutableroom);
				}
				GridView actualGridView = ptrRoom.getRefreshableView();
				actualGridView.setNumColumns(roomsOfRow);
				adapterRoom = new RoomsAdapter(getActivity(), arrRooms,
						roomsOfRow);
				ptrRoom.setAdapter(adapterRoom);
			}
		});
		// Every new view starts in single-column mode; the else branch only matters for a
		// different start value.
		roomsOfRow = 1;
		if (roomsOfRow == 1) {
			ivChangeRoomShow
					.setImageResource(R.drawable.ic_room_mutableroom);
		} else {
			ivChangeRoomShow.setImageResource(R.drawable.ic_room_singleroom);
		}

		ptrRoom = (PullToRefreshGridView) rootView
				.findViewById(R.id.room_pull_refresh_grid);
		// Only pulling from the top is enabled, which is why onPullUpToRefresh is empty.
		ptrRoom.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ptrRoom.setScrollingWhileRefreshingEnabled(false);
		ptrRoom.getLoadingLayoutProxy().setTextTypeface(Typeface.DEFAULT);
		GridView actualGridView = ptrRoom.getRefreshableView();
		actualGridView.setNumColumns(roomsOfRow);
		adapterRoom = new RoomsAdapter(getActivity(), arrRooms, roomsOfRow);
		ptrRoom.setAdapter(adapterRoom);
		// The fragment itself handles refresh, item clicks and scroll state for the grid.
		ptrRoom.setOnRefreshListener(this);
		ptrRoom.setOnItemClickListener(this);
		ptrRoom.setOnScrollListener(this);
	}

	private void showFilterView(View view) {
		// Does nothing until the filter lists have loaded.
		if (isRoomFilterLoaded) {
			if (ppwFilter == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vPPWRootFilter = inflater.inflate(R.layout.ppw_room_filter,
						null);
				_btnAllRoom = (EvButton) vPPWRootFilter
						.findViewById(R.id.room_filter_btn_allroom);
				_btnAllRoom.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// "All rooms" resets every filter index to -1, shows arrAllRooms directly
						// and closes the popup, returning to filter mode.
						mCurRoomFilterType = 0;
						refreshFiterSegementStatu(mCurRoomFilterType);
						tvFilter.setTextColor(Color.WHITE);
						ivFilterArrow
								.setBackgroundResource(R.drawable.ic_room_arrow_down_hl);
						ivStar.setBackgroundResource(R.drawable.bt_room_collection_nor);

						mRoomStateIndex = -1;
						mRoomAreaIndex = -1;
						mRoomSortIndex = -1;
						mRoomSubjectIndex = -1;

						arrRooms.clear();
						arrRooms.addAll(arrAllRooms);
						adapterRoom.notifyDataSetChanged();
						tvFilter.setText("全部包厢");
						if (ppwFilter != null) {
							ppwFilter.dismiss();
						}
					}
				});
				_gridView = (OptimizeGridView) vPPWRootFilter
						.findViewById(R.id.room_filter_gridview);
				_gridView.setFocusable(true);
				_gridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// When the adapter accepts the position it is stored in the index for the
						// open tab, so tapping position 2 on tab 1 sets mRoomAreaIndex to 2 and
						// refilters the grid; the popup stays open, so several categories can be
						// combined.
						if (aFilterAdapter.setSeclection(arg2)) {
							if (mCurrentFilterIndex == 0) {
								mRoomStateIndex = arg2;
							} else if (mCurrentFilterIndex == 1) {
								mRoomAreaIndex = arg2;
							} else if (mCurrentFilterIndex == 2) {
								mRoomSortIndex = arg2;
							} else {
								mRoomSubjectIndex = arg2;
							}
							refreshRoomView(mRoomStateIndex, mRoomAreaIndex,
									mRoomSortIndex, mRoomSubjectIndex);

							mCurRoomFilterType = 0;
							refreshFiterSegementStatu(mCurRoomFilterType);
							tvFilter.setTextColor(Color.WHITE);
							ivFilterArrow
									.setBackgroundResource(R.drawable.ic_room_arrow_down_hl);
							ivStar.setBackgroundResource(R.drawable.bt_room_collection_nor);
						}
					}
				});
				_btnStatu = (EvButton) vPPWRootFilter
						.findViewById(R.id.room_filter_btn_roomstatu);
				_btnArea = (EvButton) vPPWRootFilter
						.findViewById(R.id.room_filter_btn_area);
				_btnType = (EvButton) vPPWRootFilter
						.findViewById(R.id.room_filter_btn_roomtype);
				_btnSubject = (EvButton) vPPWRootFilter
						.findViewById(R.id.room_filter_btn_roomsubject);

				_tabButtonGroup = new EvTabButtonGroup();
				_tabButtonGroup.addButton(_btnStatu);
				_tabButtonGroup.addButton(_btnArea);
				_tabButtonGroup.addButton(_btnType);
				_tabButtonGroup.addButton(_btnSubject);
				_tabButtonGroup.setCheckedButton(mCurrentFilterIndex, false);
				_tabButtonGroup
						.setOnCheckChangeListener(new OnCheckChangeListener() {
							@Override
							public void onCheckChange(int newIndex, int oldIndex) {
								// Rebuilds the options only for a real tab change after the lists
								// have loaded.
								if (isRoomFilterLoaded
										&& mCurrentFilterIndex != newIndex) {
									mCurrentFilterIndex = newIndex;
									refreshRoomFilterView();
								}
							}
						});

				ScreenUtils.getScreenWidth(getActivity());
				// The popup is a third of the screen height; its width is the frame view's width
				// at the moment the popup is first built.
				int height = ScreenUtils.getScreenHeight(getActivity()) / 3;

				ppwFilter = new PopupWindow(vPPWRootFilter, vPPWFrame.getWidth(), height);
				ppwFilter.setAnimationStyle(R.style.RoomFilterPopupWindow);// 设置样式.
				ppwFilter.setFocusable(true);
				ppwFilter.setOutsideTouchable(true);
				// A background drawable is set together with outside-touchable, so a touch outside
				// the popup closes it.
				ppwFilter.setBackgroundDrawable(new BitmapDrawable(getResources()));
				ppwFilter.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
			}
			// Each opening resets to the state tab, rebuilds its options, re-applies the current
			// indices and switches back to filter mode, even when collection mode was active.
			mCurrentFilterIndex = 0;
			_tabButtonGroup.setCheckedButton(mCurrentFilterIndex, false);
			refreshRoomFilterView();
			refreshRoomView(mRoomStateIndex, mRoomAreaIndex, mRoomSortIndex,
					mRoomSubjectIndex);
			mCurRoomFilterType = 0;
			refreshFiterSegementStatu(mCurRoomFilterType);
			tvFilter.setTextColor(Color.WHITE);
			ivFilterArrow
					.setBackgroundResource(R.drawable.ic_room_arrow_down_hl);
			ivStar.setBackgroundResource(R.drawable.bt_room_collection_nor);
			ppwFilter.showAsDropDown(view, 0, 0);
		}
	}

	/**
	 * 按当前筛选分类刷新筛选弹窗中的选项
	 */
	private void refreshRoomFilterView() {
		ArrayList<Item> arrFilterItems = new ArrayList<Item>();

		// Holds the open category's current index, -1 meaning none, and is marked in the new
		// adapter after setAdapter.
		int tempSelectIndex;
		if (mCurrentFilterIndex == 0) {
			for (int i = 0; i < arrRoomStates.size(); i++) {
				Item item = new Item();
				item.text = arrRoomStates.get(i).getRoomStateName();
				// The item carries the category's own id in resId, while the room filter itself
				// matches by list position.
				item.resId = arrRoomStates.get(i).getRoomStateID();
				arrFilterItems.add(item);
			}
			tempSelectIndex = mRoomStateIndex;

			_gridView.setNumColumns(3);
		} else if (mCurrentFilterIndex == 1) {
			for (int i = 0; i < arrAreas.size(); i++) {
				Item item = new Item();
				item.text = arrAreas.get(i).getAreaName();
				item.resId = arrAreas.get(i).getAreaID();
				arrFilterItems.add(item);
			}
			tempSelectIndex = mRoomAreaIndex;

			_gridView.setNumColumns(3);
		} else if (mCurrentFilterIndex == 2) {
			for (int i = 0; i < arrRoomSorts.size(); i++) {
				Item item = new Item();
				item.text = arrRoomSorts.get(i).getRoomSortName();
				item.resId = arrRoomSorts.get(i).getRoomSortID();
				arrFilterItems.add(item);
			}
			tempSelectIndex = mRoomSortIndex;

			_gridView.setNumColumns(3);
		} else {
			for (int i = 0; i < arrRoomSubjects.size(); i++) {
				Item item = new Item();
				item.text = arrRoomSubjects.get(i).getSubjectName();
				item.resId = arrRoomSubjects.get(i).getSubjectID();
				arrFilterItems.add(item);
			}
			tempSelectIndex = mRoomSubjectIndex;

			_gridView.setNumColumns(3);
		}
		aFilterAdapter = new SelectableRoomFilterAdapter(getActivity(), arrFilterItems);
		_gridView.setAdapter(aFilterAdapter);
		aFilterAdapter.setSeclection(tempSelectIndex);
	}

	/**
	 * 刷新当前是否在线上包厢
	 */
	public void refreshNetTag() {
		// Skips the update when it is called before prepareNav has found the title views.
		if (null != vNavRoot && null != tvNavTitle) {
			if (mAppContext.isLocalOrder()) {
				vNavRoot.setBackgroundResource(R.drawable.bg_nav_local);
				tvNavTitle.setText("离线菜单");
			} else {
				vNavRoot.setBackgroundResource(R.drawable.bg_nav);
				tvNavTitle.setText("在线菜单");
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The layout toggle is hidden while the grid scrolls or flings and shown again when it is
		// idle.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// 空闲状态
			EvLog.e("SCROLL_STATE_IDLE");
			ivChangeRoomShow.setVisibility(View.VISIBLE);
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// 滚动状态
			EvLog.e("SCROLL_STATE_TOUCH_SCROLL");
			ivChangeRoomShow.setVisibility(View.GONE);
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			// 惯性滑动状态
			EvLog.e("SCROLL_STATE_FLING");
			ivChangeRoomShow.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// Taps are ignored while a room menu is open; mSelectRoomView is cleared only by the
		// menu's dismiss listener.
		if (mSelectRoomView == null) {
			// 保存选定的要操作的包房的行数
			mSelectedRow = position;
			Room room = arrRooms.get(mSelectedRow);

			// 保存选定的要操作的包房的View对象
			mSelectRoomView = view;
			// 显示菜单
			if (roomsOfRow == 1) {
				mSelectRoomView.setBackgroundResource(R.drawable.bg_room_item);
			}
			// The adapter highlights this position until the dismiss listener resets it to -1.
			adapterRoom.setCurSelectPostion(position);
			adapterRoom.notifyDataSetChanged();

			mQuickAction.setCurrentRoom(room);
			// The menu is as wide as the grid and anchored to the tapped cell.
			mQuickAction.show(view, ptrRoom.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// The pull animation ends at once, and the modal progress bar covers the full reload that
		// follows.
		refreshView.onRefreshComplete();

		startModalProgressbar("正在加载···");
		loadingStateAreaSortData();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
	}

	/**
	 * 根据条件刷新包厢 (根据选择的索引值，最后确定是否显示包厢到adapterRoom中)
	 * 
	 * @param mRoomStateIndex
	 * @param mRoomAreaIndex
	 * @param mRoomSortIndex
	 * @param mRoomSubjectIndex
	 */
	private void refreshRoomView(int mRoomStateIndex, int mRoomAreaIndex,
			int mRoomSortIndex, int mRoomSubjectIndex) {

		// The parameters hide the fields with the same names. A room is kept only when each
		// category is either -1 or matches the id at that index: state index 0 with id 3 and all
		// others -1 keeps every state-3 room.
		arrRooms.clear();

		// 依次筛选所有的包厢
		for (int i = 0; i < arrAllRooms.size(); i++) {
			Room room = arrAllRooms.get(i);

			if ((mRoomStateIndex == -1 || room.getRoomStateID() == arrRoomStates
					.get(mRoomStateIndex).getRoomStateID())
					&& (mRoomAreaIndex == -1 || room.getAreaID() == arrAreas
							.get(mRoomAreaIndex).getAreaID())
					&& (mRoomSortIndex == -1 || room.getRoomSortID() == arrRoomSorts
							.get(mRoomSortIndex).getRoomSortID())
					&& (mRoomSubjectIndex == -1 || room.getRoomSubjectID() == arrRoomSubjects
							.get(mRoomSubjectIndex).getSubjectID())) {
				arrRooms.add(room);
			}
		}

		// Joins the chosen names with "|": state "A" and sort "B" give "A|B|", and the trailing
		// separator is cut to leave "A|B"; with no filter the label reads 全部包厢.
		String string = "";
		if (mRoomStateIndex != -1) {
			string += arrRoomStates.get(mRoomStateIndex).getRoomStateName()
					+ "|";
		}
		if (mRoomAreaIndex != -1) {
			string += arrAreas.get(mRoomAreaIndex).getAreaName() + "|";
		}
		if (mRoomSortIndex != -1) {
			string += arrRoomSorts.get(mRoomSortIndex).getRoomSortName() + "|";
		}
		if (mRoomSubjectIndex != -1) {
			string += arrRoomSubjects.get(mRoomSubjectIndex).getSubjectName()
					+ "|";
		}

		if (string.equals("")) {
			string = "全部包厢";
		} else {
			string = string.substring(0, string.length() - 1);
		}
		tvFilter.setText(string);
		adapterRoom.notifyDataSetChanged();
	}

	private void showMyNoticeRoom() {
		// Uses only the notice flags already on the rooms; the database is read by
		// refreshMyNoticeNumber, not here.
		arrRooms.clear();
		for (int i = 0; i < arrAllRooms.size(); i++) {
			Room room = arrAllRooms.get(i);
			if (room.isNotice()) {
				arrRooms.add(room);
			}
		}
		adapterRoom.notifyDataSetChanged();
	}

	private void refreshFiterSegementStatu(int type) {
		// Type 0 highlights the filter tab and any other value highlights the collection tab.
		if (type == 0) {
			vFilter.setBackgroundResource(R.drawable.bg_main_tab_left_hl);
			vCollection
			.setBackgroundResource(R.drawable.bg_main_tab_middle_nor);
		} else {
			vFilter.setBackgroundResource(R.drawable.bg_main_tab_left_nor);
			vCollection
					.setBackgroundResource(R.drawable.bg_main_tab_middle_hl);
		}
	}

	/**
	 * 刷新包厢呼叫状态
	 */
	public void refreshRoomCall(ArrayList<RoomCall> roomCalls) {
		// 更新数据，并刷新列表
		if (roomCalls != null) {
			// A null argument keeps the previous calls but still re-applies them to arrAllRooms.
			arrRoomCall.clear();
			arrRoomCall.addAll(roomCalls);
		}
		Boolean isNeedToRefresh = refreshRoomCallAction();
		if (isNeedToRefresh) {
			adapterRoom.notifyDataSetChanged();
		}
	}

	private Boolean refreshRoomCallAction() {
		// Returns whether the room grid needs a redraw.
		Boolean isNeedToRefresh = false;
		// 刷新包厢呼叫标志
		if (arrAllRooms == null || arrRoomCall == null) { return isNeedToRefresh; }

		EvLog.d("清空包厢呼叫开始-->");
		int j;
		// The first pass clears every call flag and notes whether any was set, so rooms whose call
		// has ended still cause a redraw.
		for (j = 0; j < arrAllRooms.size(); j++) {
			Room aRoom = arrAllRooms.get(j);
			if (aRoom.isExistsRoomCall())
				isNeedToRefresh = true;
			aRoom.setExistsRoomCall(false);
		}
		EvLog.d("清空包厢呼叫结束-->");

		for (int i = 0; i < arrRoomCall.size(); i++) {
			RoomCall aCall = arrRoomCall.get(i);
			for (j = 0; j < arrAllRooms.size(); j++) {
				Room aRoom = arrAllRooms.get(j);
				// Ids compare as text, case-insensitively: a call for "12" matches room 12 through
				// 12 + "". Only the first matching room is marked.
				if (aCall.getMessageRoomID().equalsIgnoreCase(
						aRoom.getRoomID() + "")) {
					aRoom.setExistsRoomCall(true);
					isNeedToRefresh = true;
					break;
				}
			}
		}
		// True when any flag was cleared or any call matched, even if the final flags equal the
		// earlier ones.
		return isNeedToRefresh;
	}

	/**
	 * 更新单个包厢信息
	 * 
	 * @param aRoom
	 */
	public void roomUpdateAction(Room aRoom) {

		// Same patch as the single-room handler case: the old list is copied first and the room
		// with the same id is replaced in place; an unknown id leaves the list unchanged but the
		// refresh still runs.
		ArrayList<Room> tempRooms = new ArrayList<Room>();
		tempRooms.addAll(arrAllRooms);
		for (int j = 0; j < arrAllRooms.size(); j++) {
			Room tempRoom = arrAllRooms.get(j);
			if (aRoom.getRoomID() == tempRoom.getRoomID()) {
				arrAllRooms.remove(j);
				arrAllRooms.add(j, aRoom);
				EvLog.w("刷新单个包厢成功:" + arrAllRooms.get(j).toString());
				break;
			}
		}
		loadRoomSuccess(tempRooms);
	}

	/**
	 * 获取包厢成功后，刷新订单、呼叫，显示新包厢信息
	 * 
	 * @param arrOldRooms
	 */
	private void loadRoomSuccess(List<Room> arrOldRooms) {
		// Notice flags are applied to arrAllRooms first, so collection mode at the end sees them.
		refreshMyNoticeNumber();
		// 更新有订单的房间
		if (arrOrderedRooms != null && arrOrderedRooms.size() > 0) {
			// A room's stored orders are deleted when no loaded room has the same id and name
			// (compared case-insensitively). They are also deleted when the room's state is
			// neither ROOM_STATU_AFTER nor ROOM_STATU_BEFORE, or when its OpenBarCheckOutID
			// differs from the value in the old list.
			for (int i = 0; i < arrOrderedRooms.size(); i++) {
				int roomID = arrOrderedRooms.get(i).getRoomID();
				String roomName = arrOrderedRooms.get(i).getRoomName();
				Boolean isNeedDeleteOrder = false;
				int j = 0;
				Room oldRoom = null;
				while (j < arrAllRooms.size()) {
					Room room = arrAllRooms.get(j);
					if ((roomID == room.getRoomID())
							&& roomName.equalsIgnoreCase(room.getRoomName())) {
						if (room.getRoomStateID() == AppConstants.ROOM_STATU_AFTER
								|| room.getRoomStateID() == AppConstants.ROOM_STATU_BEFORE) {
							// Room 8 with checkout id 100 in the old list and 101 now has its
							// stored order deleted; a room missing from the old list causes no
							// deletion here.
							for (int k = 0; k < arrOldRooms.size(); k++) {
								oldRoom = arrOldRooms.get(k);
								if (oldRoom.getRoomID() == room.getRoomID()) {
									if (oldRoom.getOpenBarCheckOutID() != room
											.getOpenBarCheckOutID()) {
										isNeedDeleteOrder = true;
										break;
									}
								}
							}
						} else {
							isNeedDeleteOrder = true;
						}
						break;
					}
					j++;
				}
				// j equals the size only when no match was found; with an empty arrAllRooms every
				// stored order is deleted.
				if (isNeedDeleteOrder || j == arrAllRooms.size()) {
					if (null == daoOrder) {
						daoOrder = new OrderDao(mAppContext);
					}
					daoOrder.deleteOrder(isRelease, null, roomID, -1, 2);
				}
			}
			// Recounts the shop car badge after any deletions.
			refreshOrderNumber();
		}
		// Re-applies the current calls to the Room objects now in arrAllRooms.
		refreshRoomCallAction();
		// 有可能刷新到已经不存在的菜单类型
		if (arrRoomStates.size() <= mRoomStateIndex) {
			// A filter list that shrank can leave an index past its end. For example,
			// mRoomAreaIndex 4 with arrAreas now of size 3 is reset to -1, so that filter is
			// dropped instead of reading past the list.
			mRoomStateIndex = -1;
		}
		if (arrAreas.size() <= mRoomAreaIndex) {
			mRoomAreaIndex = -1;
		}
		if (arrRoomSorts.size() <= mRoomSortIndex) {
			mRoomSortIndex = -1;
		}
		if (arrRoomSubjects.size() <= mRoomSubjectIndex) {
			mRoomSubjectIndex = -1;
		}
		// Rebuilds the visible list in whichever mode is active.
		if (mCurRoomFilterType == 0) {
			refreshRoomView(mRoomStateIndex, mRoomAreaIndex, mRoomSortIndex,
					mRoomSubjectIndex);
		} else {
			showMyNoticeRoom();
		}
	}

	/**
	 * 获取我的关注并刷新所有包厢中的收藏标志位
	 */
	private void refreshMyNoticeNumber() {
		// Reopens the notice DAO when onPause has closed it.
		if (null == daoNotice) {
			daoNotice = new NoticeDao(mAppContext);
		}
		ArrayList<Notice> arrTempNotices = (ArrayList<Notice>) daoNotice
				.selectAllNotice(staffID, isRelease);
		// Every flag is cleared first, so rooms dropped from the collection lose the mark, and
		// the collection badge hides when no notices are stored.
		if (arrTempNotices != null) {
			// 先都设置为非关注
			for (int i = 0; i < arrAllRooms.size(); i++) {
				arrAllRooms.get(i).setIsNotice(false);
			}
			Notice notice;
			// Each notice marks the first room with its id; notices for rooms that are not loaded
			// still count toward the badge.
			for (int i = 0; i < arrTempNotices.size(); i++) {
				notice = arrTempNotices.get(i);
				int roomID = notice.getRoomID();
				for (int j = 0; j < arrAllRooms.size(); j++) {
					if (roomID == arrAllRooms.get(j).getRoomID()) {
						arrAllRooms.get(j).setIsNotice(true);
						break;
					}
				}
			}
			if (arrTempNotices.size() > 0) {
				bvCollectionCount.setText("" + arrTempNotices.size());
				bvCollectionCount.show(true);
			} else {
				bvCollectionCount.hide(true);
			}
		}
	}

	/**
	 * 刷新当前已点包厢数目
	 */
	private void refreshOrderNumber() {
		// Rebuilds arrOrderedRooms from the stored orders for this staff member in the current
		// database, so the badge and the order pruning in loadRoomSuccess use the latest rows.
		if (null == daoOrder) {
			daoOrder = new OrderDao(mAppContext);
		}
		ArrayList<Room> arrStoredRooms = daoOrder.selectRooms(
				staffID + "", 0,
				isRelease);
		arrOrderedRooms.clear();
		arrOrderedRooms.addAll(arrStoredRooms);
		if (arrOrderedRooms.size() > 0) {
			bvShopcarOrderRoom.setText("" + arrOrderedRooms.size());
			bvShopcarOrderRoom.show(true);
		} else {
			bvShopcarOrderRoom.hide(false);
		}
	}

}
