/*
 * Lets staff pick goods for a room, either as an order (orderType 0) or as a gift (orderType 1),
 * and stores the picks in the local order database. Loaders run on ThreadPoolUtil workers and post
 * their results to mHandler or mPresentHandler, which update the lists, badge and panels on the UI
 * thread. Loading categories always chains into loading goods, because goods are filtered by
 * category position. Tapping a good opens a taste popup; closing it with "add" either writes
 * mainOrder straight to OrderDao or first fetches gift schemes, whose outcome message decides how
 * the order is saved. State shared across these steps includes mainOrder,
 * CurrentMaterialSortPostion, the authorizing staff in presentID, and an OrderDao that onPause
 * closes and getOrderDao reopens.
 */
package com.cynonex.newktvorder.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonex.EvFramework.EvUIKit.view.BadgeView;
import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.io.FileUtils;
import com.cynonex.EvFramework.util.io.ObjectFileUtils;
import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.adapter.MaterialAdapter;
import com.cynonex.newktvorder.adapter.MaterialSortAdapter;
import com.cynonex.newktvorder.bean.Group;
import com.cynonex.newktvorder.bean.Material;
import com.cynonex.newktvorder.bean.MaterialCategory;
import com.cynonex.newktvorder.bean.MaterialSort;
import com.cynonex.newktvorder.bean.Order;
import com.cynonex.newktvorder.bean.Photo;
import com.cynonex.newktvorder.bean.Present;
import com.cynonex.newktvorder.bean.PresentSet;
import com.cynonex.newktvorder.bean.Price;
import com.cynonex.newktvorder.bean.Results;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.bean.Taste;
import com.cynonex.newktvorder.bean.User;
import com.cynonex.newktvorder.bean.WineDetail;
import com.cynonex.newktvorder.common.AppConstants;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.common.UIHelper;
import com.cynonex.newktvorder.db.dao.GroupDao;
import com.cynonex.newktvorder.db.dao.MaterialDao;
import com.cynonex.newktvorder.db.dao.MaterialSortDao;
import com.cynonex.newktvorder.db.dao.OrderDao;
import com.cynonex.newktvorder.db.dao.PresentSetDao;
import com.cynonex.newktvorder.db.dao.TasteDao;
import com.cynonex.newktvorder.db.dao.WineDetailDao;
import com.cynonex.newktvorder.utils.CryptUtil;
import com.cynonex.newktvorder.utils.SignatureFileUtils;
import com.cynonex.newktvorder.view.LoginDialog;
import com.cynonex.newktvorder.view.OrderTastePopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 点单主界面
 */
public class OrderMainActivity extends BaseNavigationActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, LoginDialog.OnLoginListener
{

	private final static String TAG = OrderMainActivity.class.getSimpleName();
	/**
	 * Message codes shared by both handlers: MSG_LOADDATA_FAIL and MSG_LOGIN_FAIL carry a String,
	 * MSG_LOADDATA_EXCEPTION carries an AppException, MSG_LOGIN_SUCCESS carries a User, and the
	 * other success codes carry the loaded list.
	 */
	private static final int MSG_LOADDATA_FAIL = 0;
	private static final int MSG_MATERIALSORT_SUCCESS = 1;
	private static final int MSG_MATERIAL_SUCCESS = 2;
	private static final int MSG_PRESENTSET_SUCCESS_EXIST = 3;
	private static final int MSG_PRESENT_SUCCESS = 4;
	private static final int MSG_PRESENTSET_SUCCESS_NOT_EXIST = 5;
	private static final int MSG_LOADDATA_EXCEPTION = -1;
	private static final int MSG_LOGIN_SUCCESS = 6;
	private static final int MSG_LOGIN_FAIL = 8;
	private static final int MSG_PRESENTSET_SUCCESS_EXIST_FIX = 7;
	/**
	 * Badge over the cart button showing how many orders are stored for this staff, room and type;
	 * findViews creates it once.
	 */
	private BadgeView bvShopcarOrderNum;

	private Room room;// 包厢对象
	/**
	 * Read from the "OrderType" extra; every gift-only branch in this class tests for the value 1.
	 */
	private int orderType;// 点单 / 赠送 标志
	/**
	 * Order type as the server expects it: findViews maps orderType 0 to 1 and any other value to
	 * 2.
	 */
	private int netOrderType;// 服务端点单/赠送 标志
	/**
	 * Selects which order database each OrderDao call uses: TYPE_DB_LOCAL normally, TYPE_DB_TEST
	 * in test model.
	 */
	private int isRealse;// 点单库是否是发布库

	// 分类
	private List<MaterialSort> materialSortData = new ArrayList<MaterialSort>();
	/**
	 * Bound to materialSortData, whose index 0 holds the synthetic "all goods" entry once
	 * categories have loaded.
	 */
	private MaterialSortAdapter materialSortAdapter;
	// 物品
	private List<Material> allMatterData = new ArrayList<Material>();
	/**
	 * Filtered view of allMatterData for the selected category; this is the list the goods adapter
	 * shows, so item clicks index into it.
	 */
	private List<Material> materialData = new ArrayList<Material>();
	private MaterialAdapter materialAdapter;

	/**
	 * Created lazily by getOrderDao and closed and nulled in onPause, so each resume starts with a
	 * new DAO.
	 */
	private OrderDao orderDao = null;// 数据库

	// 赠送信息
	private String staffID;// 当前员工ID
	private String staffName;// 当前员工Name
	/**
	 * Staff who authorizes gifts; it begins as the app-wide value, is replaced after a successful
	 * gift login and is reset to staffID by the cancel button.
	 */
	private String presentID;// 当前送酒员工ID
	private String presentName;// 当前送酒员工Name

	// 所点物品详情
	private Order mainOrder = new Order();
	/**
	 * Price type for this room, chosen in findViews from the offline or online wine price type; a
	 * good is orderable only if it has a price of this type.
	 */
	private int currentPriceType;// 当前酒水、果盘类
 
	/**
	 * Fixed paging values sent to every server query, so one request returns up to 10000 rows.
	 */
	private String page = "0";
	private String pageNumber = "10000";
	/**
	 * Category filter sent with the goods request; it matches the ID of the synthetic "all goods"
	 * entry and is not reassigned in this class.
	 */
	private int loadMaterialSortID = -1;
	/**
	 * Last count read from OrderDao; the cart button opens the cart only while this is above zero.
	 */
	private int orderCount;
	/**
	 * Selected index into materialSortData, where 0 means "all goods"; a reload resets it to 0 if
	 * it falls out of range.
	 */
	private int CurrentMaterialSortPostion = 0;

	private ImageView ivSearch;
	private ImageView ivCutOff;

	private PullToRefreshListView lvMaterial;
	private ListView lvMaterialSort;

	private LinearLayout llyPresent;
	private TextView tvPresentName;
	private TextView tvPresentMoney;
	private Button btnPresent;
	private Button btnCancel;

	/**
	 * Non-null while a taste popup is open, which blocks a second item click; onDismiss sets it
	 * back to null.
	 */
	private OrderTastePopupWindow ppwOrderTaste = null;

	/**
	 * Runs on the thread that builds the activity and receives the results of the category, goods,
	 * gift-scheme and login loaders.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Clears every list and the goods selection so that goods from an earlier load are
				// not shown after a failure.
				case MSG_LOADDATA_FAIL:
					stopModalProgressbar();
					ToastUtils.showShort(OrderMainActivity.this, (String) msg.obj);

					allMatterData.clear();

					materialSortData.clear();
					materialData.clear();
					// 设置选中信息
					materialAdapter.setClickPosition(-1);
					// 通知刷新
					materialSortAdapter.notifyDataSetChanged();
					materialAdapter.notifyDataSetChanged();

					hideFailView();
					break;
				// 获得分类数据
				case MSG_MATERIALSORT_SUCCESS:

					// Puts the synthetic "all goods" entry at index 0 ahead of the loaded
					// categories, then starts the goods load; because of this order, the
					// categories exist before goods are filtered.
					ArrayList<MaterialSort> arrTempMaterialSort = (ArrayList<MaterialSort>) msg.obj;
					// 设置可点单商品分类
					materialSortData.clear();
					MaterialSort allSort = new MaterialSort();
					allSort.setMaterialSortID(-1);
					allSort.setMaterialSortName("全部商品");
					allSort.setMaterialSortPicture("");
					allSort.setMaterialSortPY("QBJS");
					materialSortData.add(allSort);
					materialSortData.addAll(arrTempMaterialSort);

					loadMaterialData(netOrderType, staffID, presentID, room.getRoomID(), room.getOpenBarCheckOutID(),
							loadMaterialSortID, page, pageNumber);
					break;
				// 获得物品数据
				case MSG_MATERIAL_SUCCESS:
					// 设置可点单物品信息
					ArrayList<Material> arrTempMaterial = (ArrayList<Material>) msg.obj;
					allMatterData.clear();
					allMatterData.addAll(arrTempMaterial);
					// A reload may return fewer categories: with position 5 and only 3 entries,
					// the selection falls back to "all goods".
					if (CurrentMaterialSortPostion >= materialSortData.size()) {
						CurrentMaterialSortPostion = 0;
					}
					materialData.clear();
					// Position 0 shows every good. Any other position keeps the goods whose string
					// sort list holds the category ID; the break adds a good once even if it lists
					// the ID twice, so sorts ["3","12"] with ID 12 adds it a single time.
					if (CurrentMaterialSortPostion == 0) {
						materialData.addAll(arrTempMaterial);

						// Posted so that the scroll is applied after the list has processed the
						// new data.
						lvMaterialSort.post(new Runnable()
						{
							@Override
							public void run()
							{
								lvMaterialSort.setSelection(0);
							}
						});
					} else {
						// Filters with the same rule that the category click listener in
						// initListView uses.
						int materialSortID = materialSortData.get(CurrentMaterialSortPostion).getMaterialSortID();

						for (int i = 0; i < allMatterData.size(); i++) {

							Material material = allMatterData.get(i);

							ArrayList<String> sorts = material.getMaterialSort();
							for (int j = 0; j < sorts.size(); j++) {

								if (StringUtil.toInt(sorts.get(j)) == materialSortID) {
									materialData.add(material);
									break;
								}
							}
						}
					}
					// 设置选中信息
					materialSortAdapter.setClickPosition(CurrentMaterialSortPostion);
					materialAdapter.setClickPosition(-1);
					// 通知刷新
					materialSortAdapter.notifyDataSetChanged();
					materialAdapter.notifyDataSetChanged();

					// Scrolls the goods list back to the top once the new rows are laid out.
					lvMaterial.getRefreshableView().post(new Runnable()
					{
						@Override
						public void run()
						{
							lvMaterial.getRefreshableView().setSelection(0);
						}
					});
					stopModalProgressbar();
					hideFailView();

					// Checks the full list, not the filtered one, so the toast appears only when
					// nothing at all can be ordered.
					if (allMatterData.size() == 0) {
						ToastUtils.showShort(OrderMainActivity.this, "无可点商品");
					}
					break;
				// 获得例送方案
				case MSG_PRESENTSET_SUCCESS_EXIST:
					// Several schemes, or one scheme with selectable groups: the user picks one on
					// the scheme screen, and mainOrder is passed along unsaved.
					EvLog.w("套餐数据加载成功-->需要用户选择例送方案");
					stopModalProgressbar();
					ArrayList<PresentSet> arrTempPresentSet = (ArrayList<PresentSet>) msg.obj;
					if (arrTempPresentSet.size() >= 1) {
						UIHelper.showPresentSet(OrderMainActivity.this, orderType, room, mainOrder, arrTempPresentSet);
					}
					break;
				case MSG_PRESENTSET_SUCCESS_EXIST_FIX:
					// Exactly one scheme whose only group has ID -1: it is saved here without
					// asking, as the main order plus one zero-priced child row per gift item.
					EvLog.w("套餐数据加载成功-->仅存在一个固定分组的例送方案");
					EvLog.w("点单物品信息:" + mainOrder.toString());
					ArrayList<PresentSet> arrPresentSet = (ArrayList<PresentSet>) msg.obj;
					orderDao = getOrderDao();
					orderDao.beginTransaction();
					try
					{
						PresentSet aPresentSet = arrPresentSet.get(0);

						// Removes an earlier row with the same staff, room, good and type, found
						// by its sno, so ordering again replaces that row instead of adding a
						// second one; a result of 0 or less means no row exists.
						int tempSno = orderDao.getOrderSno(staffID, room.getRoomID(), mainOrder.getMaterialID(), orderType, isRealse);
						if (tempSno > 0) {
							orderDao.deleteOrder(isRealse, staffID, room.getRoomID(), tempSno, orderType);
						}

						// Status 1 marks the main order as the bearer of a gift scheme; the child
						// rows below get status 2.
						mainOrder.setWinePresentSetID(aPresentSet.getWinePresentSetID());
						mainOrder.setPresentStatus(1);

						orderDao.addOrder(mainOrder, isRealse);
						// Read after addOrder; each child row stores this same sno, which links it
						// to the main order.
						int snoMainOrder = mainOrder.getSno();

						for (int i = 0; i < aPresentSet.getWineDetailList().size(); i++) {
							WineDetail wineDetail = aPresentSet.getWineDetailList().get(i);
							// Detail lines whose count is zero are skipped, so they never become
							// order rows.
							if (wineDetail.getDetailNumber() != 0) {
								Order aOrder = new Order();
								aOrder.setRoomID(room.getRoomID());
								aOrder.setRoomName(room.getRoomName());
								aOrder.setSno(snoMainOrder);
								aOrder.setMaterialSortID(mainOrder.getMaterialSortID());
								aOrder.setMaterialID(wineDetail.getMaterialID());
								aOrder.setMaterialName(wineDetail.getMaterialName());
								aOrder.setMaterialUnit(wineDetail.getMaterialUnit());
								aOrder.setMaterialRequestList("");
								aOrder.setPresentSign(orderType);
								aOrder.setPresentStatus(2);
								aOrder.setWinePresentSetID(aPresentSet.getWinePresentSetID());
								aOrder.setGroupID(wineDetail.getGroupID());
								aOrder.setOrderNumber(wineDetail.getDetailNumber());
								aOrder.setPriceTypeID(currentPriceType);
								aOrder.setSellPrice("0");
								aOrder.setOrderTime("");
								aOrder.setStaffID(staffID);
								aOrder.setStaffName(staffName);

								// Only gift mode records the authorizer on the row; order mode
								// stores "-1", the same rule used for mainOrder.
								if (orderType == 1) {
									aOrder.setPresentID(presentID);
								} else {
									aOrder.setPresentID("-1");
								}
								aOrder.setPresentName(presentName);

								orderDao.addOrder(aOrder, isRealse);
							}
						}
						// Commit runs only if every insert succeeded; endTransaction in finally
						// runs on both paths, and any exception ends in the database-error toast.
						orderDao.commit();

						// Recounts from the database rather than adding to orderCount, so the
						// badge matches the stored rows.
						orderCount =
								orderDao.getOrderCount(staffID + "", room.getRoomID(), orderType, false, isRealse);
						if (orderCount > 0) {
							bvShopcarOrderNum.setText(orderCount + "");
							bvShopcarOrderNum.show(true);
						} else {
							bvShopcarOrderNum.hide(true);
						}
						ToastUtils.showShort(OrderMainActivity.this, "点单成功!");
						// After each successful save, the stored signature for this staff, type
						// and room is removed.
						SignatureFileUtils.deleteSignature(OrderMainActivity.this, staffID, orderType, room.getRoomID()
								+ "");
					}
					catch (Exception e)
					{
						ToastUtils.showShort(OrderMainActivity.this, "数据库添加点单异常!");
					}
					finally
					{
						orderDao.endTransaction();
					}
					stopModalProgressbar();
					break;
				// No scheme exists: the good's existing row is deleted by good ID, and mainOrder
				// is saved as built in onDismiss.
				case MSG_PRESENTSET_SUCCESS_NOT_EXIST:// 不存在例送方案，直接保存对该商品的点单
					EvLog.w("套餐数据加载成功-->不存在例送方案");
					EvLog.w("点单物品信息:" + mainOrder.toString());
					orderDao = getOrderDao();
					orderDao.beginTransaction();
					try
					{
						orderDao.deleteOrder(staffID, room.getRoomID(), mainOrder.getMaterialID(), orderType, isRealse);
						orderDao.addOrder(mainOrder, isRealse);
						orderDao.commit();

						orderCount =
								orderDao.getOrderCount(staffID + "", room.getRoomID(), orderType, false, isRealse);
						if (orderCount > 0) {
							bvShopcarOrderNum.setText(orderCount + "");
							bvShopcarOrderNum.show(true);
						} else {
							bvShopcarOrderNum.hide(true);
						}
						ToastUtils.showShort(OrderMainActivity.this, "点单成功!");
						SignatureFileUtils.deleteSignature(OrderMainActivity.this, staffID, orderType, room.getRoomID()
								+ "");
					}
					catch (Exception e)
					{
						ToastUtils.showShort(OrderMainActivity.this, "数据库添加点单异常!");
					}
					finally
					{
						orderDao.endTransaction();
					}
					stopModalProgressbar();
					break;
				case MSG_LOADDATA_EXCEPTION:
					stopModalProgressbar();
					((AppException) msg.obj).makeToast(OrderMainActivity.this);
					break;
				case MSG_LOGIN_SUCCESS:

					// For MSG_LOGIN_SUCCESS, loadloginData stores the login result's extra value,
					// which is read here as a User.
					User user = (User) msg.obj;
					EvLog.e(TAG, "---> 授权成功!");
					EvLog.e(TAG, "---> 授权信息:\n" + user.toString());

					// 若赠送,清除数据库赠送缓存
					if (orderType == 1) {
						getOrderDao().deletePresentOrder(room.getRoomID());
						orderCount = 0;
						bvShopcarOrderNum.hide(true);
					}

					presentID = user.getStaffID();
					presentName = user.getStaffName();

					// Written to the app context so that onDestroy and other screens see the new
					// authorizer.
					mAppContext.P_PresentID = presentID;
					mAppContext.P_PresentName = presentName;
					// 隐藏或显示返回按钮
					if (!presentID.equalsIgnoreCase(staffID)) {
						btnCancel.setVisibility(View.VISIBLE);
						btnPresent.setVisibility(View.GONE);
					} else {
						btnCancel.setVisibility(View.GONE);
						btnPresent.setVisibility(View.VISIBLE);
					}
					// 重新加载赠送状态下数据
					CurrentMaterialSortPostion = 0;
					startModalProgressbar("正在加载···");
					loadMaterialSortData(netOrderType, staffID, presentID, room.getRoomID(), room.getOpenBarCheckOutID(),
							page, pageNumber);
					loadPresentData(presentID, room.getRoomID(), room.getOpenBarCheckOutID());
					break;
				case MSG_LOGIN_FAIL:
					stopModalProgressbar();
					ToastUtils.showShort(OrderMainActivity.this, (String) msg.obj);
					hideFailView();
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Fills the gift quota panel from loadPresentData; on both failure and exception it blanks the
	 * texts but still shows the panel.
	 */
	private Handler mPresentHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
				case MSG_LOADDATA_FAIL:
					ToastUtils.showShort(OrderMainActivity.this, (String) msg.obj);
					tvPresentName.setText("");
					tvPresentMoney.setText("");
					llyPresent.setVisibility(View.VISIBLE);
					break;
				// 获得赠送信息
				case MSG_PRESENT_SUCCESS:
					ArrayList<Present> arrTempPresent = (ArrayList<Present>) msg.obj;
					// Only a reply of exactly two entries is shown: the first entry's name and
					// value go into the name view, the second's into the money view, and any other
					// size leaves the panel as it was.
					if (arrTempPresent.size() == 2) {
						String presentName =
								arrTempPresent.get(0).getPresentName() + arrTempPresent.get(0).getPresentValue();
						String presentMoney =
								arrTempPresent.get(1).getPresentName() + arrTempPresent.get(1).getPresentValue();
						tvPresentName.setText(presentName);
						tvPresentMoney.setText(presentMoney);
						llyPresent.setVisibility(View.VISIBLE);
					}
					break;
				case MSG_LOADDATA_EXCEPTION:
					((AppException) msg.obj).makeToast(OrderMainActivity.this);
					tvPresentName.setText("");
					tvPresentMoney.setText("");
					llyPresent.setVisibility(View.VISIBLE);
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		// Reads room, staffID, presentID and netOrderType, which findViews must already have set.
		startModalProgressbar("正在加载···");
		// 加载数据
		showFailView("");
		loadMaterialSortData(netOrderType, staffID, presentID, room.getRoomID(), room.getOpenBarCheckOutID(), page,
				pageNumber);
		// Gift mode begins each visit with no stored gift orders for the room.
		if (orderType == 1) {
			getOrderDao().deletePresentOrder(room.getRoomID());
		}
	}

	@Override
	protected void onDestroy()
	{

		super.onDestroy();
		// Gift mode hands authorization back to the logged-in staff in the app context when the
		// screen closes.
		if (orderType == 1) {
			// 重置人员恢复至初始状态
			mAppContext.P_PresentID = mAppContext.P_StaffID;
			mAppContext.P_PresentName = mAppContext.P_StaffName;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// 设置角标数字
		orderCount = getOrderDao().getOrderCount(staffID + "", room.getRoomID(), orderType, false, isRealse);
		if (orderCount > 0) {
			bvShopcarOrderNum.setText(orderCount + "");
			bvShopcarOrderNum.show(true);
		} else {
			bvShopcarOrderNum.hide(true);
		}
		// In gift mode the quota is reloaded, since gifts made elsewhere may have used part of it.
		if (orderType == 1) {
			loadPresentData(presentID, room.getRoomID(), room.getOpenBarCheckOutID());
		}
	}

	@Override
	protected void onPause()
	{

		super.onPause();
		// Closes the DAO and drops it; the next getOrderDao call creates a new one.
		if (orderDao != null) {
			orderDao.close();
			orderDao = null;
		}
	}

	/*---------------------------------------------------------------------------*/
	@Override
	protected void init()
	{
		super.init();
	}

	@Override
	protected void findViews()
	{
		super.findViews();
		setContentLayout(R.layout.activity_ordermain);

		// 获取包厢信息
		Bundle bundle = getIntent().getExtras();
		// The launching Intent must carry an int "OrderType" and a Serializable "Room"; room is
		// read throughout the class.
		orderType = bundle.getInt("OrderType");
		room = (Room) bundle.getSerializable("Room");
		// 设置当前点单商品类型
		if (mAppContext.isLocalOrder()) {
			currentPriceType = room.getOfflineWinePriceType();
		} else {
			currentPriceType = room.getWinePriceType();
		}

		if (orderType == 0) {
			netOrderType = 1;
		} else {
			netOrderType = 2;
		}

		// 设置点单员工信息
		staffID = mAppContext.P_StaffID;
		staffName = mAppContext.P_StaffName;
		// 设置赠送人员信息
		presentID = mAppContext.P_PresentID;
		presentName = mAppContext.P_PresentName;

		// Outside test model orders go to the local database; in test model they go to the test
		// database.
		if (!mAppContext.isTestModel()) {
			isRealse = AppConstants.TYPE_DB_LOCAL;
		} else {
			isRealse = AppConstants.TYPE_DB_TEST;
		}

		// 设置标题
		setbtn_leftTittle("");
		setbtn_leftRes(R.drawable.nav_left_back);
		getbtn_right().setBackgroundResource(R.drawable.bt_main_nav_goshopcar);
		getbtn_right().setText("");
		View vNavRoot = findViewById(R.id.nav_rlyt_root);
		// Guard so that the badge is attached to the navigation root only once.
		if (bvShopcarOrderNum == null) {
			// 设置角标数字
			bvShopcarOrderNum = new BadgeView(this, vNavRoot);
			bvShopcarOrderNum.setBackgroundResource(R.drawable.bg_badge_blue);
			bvShopcarOrderNum.setIncludeFontPadding(false);
			bvShopcarOrderNum.setGravity(Gravity.CENTER);
			bvShopcarOrderNum.setBadgePosition(2);
			bvShopcarOrderNum.setTextSize(10);
			bvShopcarOrderNum.setTextColor(Color.WHITE);
		}
		ivSearch = (ImageView) findViewById(R.id.nav_iv_search);
		ivSearch.setVisibility(View.VISIBLE);
		ivCutOff = (ImageView) findViewById(R.id.nav_iv_cutoff);
		ivCutOff.setVisibility(View.VISIBLE);

		lvMaterialSort = (ListView) findViewById(R.id.ordermain_materialsort);
		lvMaterial = (PullToRefreshListView) findViewById(R.id.ordermain_material);

		llyPresent = (LinearLayout) findViewById(R.id.ordermain_lly_present);
		tvPresentName = (TextView) findViewById(R.id.ordermain_tv_presentname);
		tvPresentMoney = (TextView) findViewById(R.id.ordermain_tv_presentmoney);
		btnPresent = (Button) findViewById(R.id.ordermain_btn_present);
		// Opens the gift login dialog; this activity is its listener, so the credentials arrive in
		// login().
		btnPresent.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				LoginDialog loginDialog = new LoginDialog(OrderMainActivity.this, R.style.LoginDialog);
				loginDialog.SetOnLoginListener(OrderMainActivity.this);
				loginDialog.show();
			}
		});
		btnCancel = (Button) findViewById(R.id.ordermain_btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Cancels a borrowed authorization: presentID returns to the logged-in staff, both
				// here and in the app context.
				presentID = staffID;
				presentName = staffName;
				mAppContext.P_PresentID = staffID;
				mAppContext.P_PresentName = staffName;

				// 隐藏取消按钮
				btnCancel.setVisibility(View.GONE);
				btnPresent.setVisibility(View.VISIBLE);
				// 重新加载赠送状态下数据
				CurrentMaterialSortPostion = 0;
				startModalProgressbar("正在加载···");
				loadMaterialSortData(netOrderType, staffID, presentID, room.getRoomID(), room.getOpenBarCheckOutID(),
						page, pageNumber);
				loadPresentData(presentID, room.getRoomID(), room.getOpenBarCheckOutID());
				// 若赠送,清除数据库赠送缓存
				if (orderType == 1) {
					getOrderDao().deletePresentOrder(room.getRoomID());
					orderCount = 0;
					bvShopcarOrderNum.hide(true);
				}
			}
		});
		// 设置标题栏
		if (orderType == 1) {
			setNavgationTitle(room.getRoomName() + "·赠送");
		} else {
			setNavgationTitle(room.getRoomName() + "·点单");
		}
		// 初始化ListView
		initListView();
	}

	@Override
	protected void setListeners()
	{
		super.setListeners();
		getbtn_left().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				OrderMainActivity.this.finish();
			}
		});
		ivSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Search needs the loaded goods; it gets the full category and goods lists, not
				// the filtered view.
				if (allMatterData.size() > 0) {
					UIHelper.showMaterialSearch(OrderMainActivity.this, orderType, room, materialSortData,
							allMatterData);
				} else {
					ToastUtils.showShort(OrderMainActivity.this, "不存在检索的商品信息!");
				}
			}
		});
		getbtn_right().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Based on the last database count, so an empty cart shows a toast instead of
				// opening.
				if (orderCount > 0) {
					UIHelper.showShopCar(OrderMainActivity.this, orderType, room, materialSortData, allMatterData);
				} else {
					ToastUtils.showShort(OrderMainActivity.this, "包厢购物车中尚未点单!");
				}
			}
		});
	}

	/*---------------------------------------------------------------------------*/

	/** 获得数据库 */
	private OrderDao getOrderDao()
	{
		// Lazily reopens the DAO after onPause has closed it.
		if (orderDao == null) {
			orderDao = new OrderDao(mAppContext);
		}
		return orderDao;
	}

	/** 加载当前赠送信息 */
	private void loadPresentData(final String PresentStaffID, final int RoomID, final int OpenBarCheckOutID)
	{
		// Runs on a worker; errCode 1 means success, any other code sends the server message, and
		// an AppException is forwarded whole for the handler to toast.
		ThreadPoolUtil.execute(new Runnable()
		{
			@Override
			public void run()
			{
				Message msg = mPresentHandler.obtainMessage();
				try {
					Results<Present> results = mAppContext.getPresent(PresentStaffID, RoomID, OpenBarCheckOutID);

					if (results.getErrCode() == 1) {
						msg.what = MSG_PRESENT_SUCCESS;
						msg.obj = results.getData();
					} else {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = results.getErrMsg();
					}
					mPresentHandler.sendMessage(msg);
				}
				catch (AppException e)
				{
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					mPresentHandler.sendMessage(msg);
				}
			}
		});
	}

	/** 加载物品分类信息 */
	private void loadMaterialSortData(final int OrderType, final String StaffID, final String PresentStaffID,
			final int RoomID, final int OpenBarCheckOutID, final String Page, final String PageNumber)
	{
		ThreadPoolUtil.execute(new Runnable()
		{
			@Override
			public void run()
			{
				Message msg = mHandler.obtainMessage();
				try {
					// 若本地模式,执行读取离线数据
					if (mAppContext.isLocalOrder() && !mAppContext.isTestModel()) {
						MaterialSortDao materialSortDao = new MaterialSortDao(mAppContext);
						// 加载本地数据库数据
						List<MaterialSort> listSort = materialSortDao.selectAllMaterialSort(AppConstants.TYPE_DB_LOCAL);
						materialSortDao.close();

						TasteDao tasteDao = new TasteDao(mAppContext);
						if (listSort.size() > 0) {
							for (int i = 0; i < listSort.size(); i++) {
								MaterialSort aMaterialSort = listSort.get(i);
								List<Taste> tempTastes =
										tasteDao.selectTaste(aMaterialSort.getMaterialSortID(), AppConstants.TYPE_DB_LOCAL);
								aMaterialSort.setMaterialRequest(tempTastes);
							}
						}
						tasteDao.close();
						// An empty local category list still counts as success, which leaves only
						// the "all goods" entry.
						msg.what = MSG_MATERIALSORT_SUCCESS;
						msg.obj = listSort;
					} else {
						// 加载服务端数据
						Results<MaterialSort> results =
								mAppContext.getMaterialSort(OrderType, StaffID, PresentStaffID, RoomID,
										OpenBarCheckOutID, Page, PageNumber);
						if (results.getErrCode() == 1) {
							msg.what = MSG_MATERIALSORT_SUCCESS;
							msg.obj = results.getData();
						} else {
							msg.what = MSG_LOADDATA_FAIL;
							msg.obj = results.getErrMsg();
						}
					}
					mHandler.sendMessage(msg);
				}
				catch (AppException e)
				{
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	/** 加载物品信息 */
	private void loadMaterialData(final int OrderType, final String StaffID, final String PresentStaffID,
			final int RoomID, final int OpenBarCheckOutID, final int MaterialSortID, final String Page,
			final String PageNumber)
	{
		ThreadPoolUtil.execute(new Runnable()
		{
			@Override
			public void run()
			{
				Message msg = mHandler.obtainMessage();
				try {
					// 判断是否是离线模式
					if (mAppContext.isLocalOrder() && !mAppContext.isTestModel()) {
						MaterialDao materialDao = new MaterialDao(mAppContext);
						// 加载本地数据库数据
						List<Material> tempMaterials = materialDao.selectAllMaterial(AppConstants.TYPE_DB_LOCAL);
						List<Price> lstPrices = materialDao.selectAllPrice(AppConstants.TYPE_DB_LOCAL);
						List<MaterialCategory> lstMaterialCategory = materialDao.selectAllMaterialCategory(AppConstants.TYPE_DB_LOCAL);
						List<Photo> lstPhotoes = materialDao.selectAllPhoto(AppConstants.TYPE_DB_LOCAL);
						materialDao.close();
						// 数据循环添加
						Boolean isPriceSuccess = false;
						EvLog.e("本地价格数量:" + lstPrices.size());
						// Each price goes to the first good with the same material ID. If its type
						// equals currentPriceType, the good becomes orderable with that sell
						// price. With type 2 and a good holding type-1 and type-2 prices, the list
						// gets both, and the shown price is the type-2 one.
						if ((tempMaterials.size() > 0) && (lstPrices.size() > 0)) {
							for (int i = 0; i < lstPrices.size(); i++) {
								Price aPrice = lstPrices.get(i);
								for (int j = 0; j < tempMaterials.size(); j++) {
									Material aMaterial = tempMaterials.get(j);
									if (aPrice.getMaterialID() == aMaterial.getMaterialID()) {
										aMaterial.getPriceList().add(aPrice);
										if (currentPriceType == aPrice.getPriceTypeID()) {
											aMaterial.setOrderable(true);
											aMaterial.setPrice(aPrice.getSellPrice());
											isPriceSuccess = true;
										}
										break;
									}
								}
							}
						}
						// 添加商品分类
						if ((tempMaterials.size() > 0) && (lstMaterialCategory.size() > 0)) {
							for (int i = 0; i < tempMaterials.size(); i++) {
								Material aMaterial = tempMaterials.get(i);
								ArrayList<String> sorts = new ArrayList<String>();
								for (int j = 0; j < lstMaterialCategory.size(); j++) {
									MaterialCategory aMaterialCategory = lstMaterialCategory.get(j);
									if (aMaterialCategory.getMaterialID() == aMaterial.getMaterialID()) {
										sorts.add("" + aMaterialCategory.getSortID());
									}
								}
								aMaterial.setMaterialSort(sorts);
							}
						}
						// 设置图片
						if ((tempMaterials.size() > 0) && (lstPhotoes.size() > 0)) {
							for (int i = 0; i < tempMaterials.size(); i++) {
								Material aMaterial = tempMaterials.get(i);
								ArrayList<Photo> tempPhotoes = new ArrayList<Photo>();
								for (int j = 0; j < lstPhotoes.size(); j++) {
									Photo aPhoto = lstPhotoes.get(j);
									if (aPhoto.getMaterialID() == aMaterial.getMaterialID()) {
										tempPhotoes.add(aPhoto);
									}
								}
								aMaterial.setPhotos(tempPhotoes);
							}
						}
						// 判断是否获得价格
						if (isPriceSuccess) {
							msg.what = MSG_MATERIAL_SUCCESS;
							msg.obj = tempMaterials;
							// 保存数据
							String path = FileUtils.getMemRootDirectory(OrderMainActivity.this) + "TmpPath/";
							File dicPath = new File(path);
							if (!dicPath.exists()) {
								dicPath.mkdir();
							}
							String materialPath = path + "tmpMaterial.txt";
							try {
								ObjectFileUtils.writeObject((Serializable) tempMaterials, materialPath);
							}
							catch (FileNotFoundException e1)
							{
								e1.printStackTrace();
							}
							catch (IOException e1)
							{
								e1.printStackTrace();
							}
						} else {
							msg.what = MSG_LOADDATA_FAIL;
							if (tempMaterials.size() > 0) {
								msg.obj = "当前商品价格类型已更改，请刷新包厢后点单!";
							} else {
								msg.obj = "无数据";
							}
						}
					} else {
						// 加载物品信息
						Results<Material> results =
								mAppContext.getMaterial(OrderType, StaffID, PresentStaffID, RoomID, OpenBarCheckOutID,
										MaterialSortID, Page, PageNumber);
						int errCode = results.getErrCode();
						if (errCode == 1) {
							Boolean isPriceSuccess = false;
							List<Material> lstMaterial = results.getData();

							// 设置当前物品的价格信息
							for (int i = 0; i < lstMaterial.size(); i++) {
								Material material = lstMaterial.get(i);
								for (int j = 0; j < material.getPriceList().size(); j++) {
									Price price = material.getPriceList().get(j);
									if (currentPriceType == price.getPriceTypeID()) {
										material.setPrice(price.getSellPrice());
										material.setOrderable(true);
										isPriceSuccess = true;
										break;
									}
								}
							}
							if (isPriceSuccess) {
								msg.what = MSG_MATERIAL_SUCCESS;
								msg.obj = lstMaterial;

								// 保存数据
								String path = FileUtils.getMemRootDirectory(OrderMainActivity.this) + "TmpPath/";
								File dicPath = new File(path);
								if (!dicPath.exists()) {
									dicPath.mkdir();
								}
								String materialPath = path + "tmpMaterial.txt";
								try {
									ObjectFileUtils.writeObject((Serializable) lstMaterial, materialPath);
								}
								catch (FileNotFoundException e)
								{
									e.printStackTrace();
								}
								catch (IOException e)
								{
									e.printStackTrace();
								}
							} else {
								msg.what = MSG_LOADDATA_FAIL;
								// Zero goods from the server reports the server's own message
								// instead of the price-type message.
								if (lstMaterial.size() > 0) {
									msg.obj = "当前商品价格类型已更改，请刷新包厢后点单!";
								} else {
									msg.obj = results.getErrMsg();
								}
							}
						} else {
							msg.what = MSG_LOADDATA_FAIL;
							msg.obj = results.getErrMsg();
						}
					}
					mHandler.sendMessage(msg);
				}
				catch (AppException e)
				{
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Loads the gift schemes for a set-meal good at the given total count, then picks the message
	 * that tells mHandler how to save mainOrder.
	 */
	private void loadPresentSetData(final int OrderType, final String StaffID, final String PresentStaffID,
			final int RoomID, final int OpenBarCheckOutID, final int MaterialID, final int OrderNumber,
			final String Page, final String PageNumber)
	{
		ThreadPoolUtil.execute(new Runnable()
		{
			@Override
			public void run()
			{
				Message msg = mHandler.obtainMessage();
				try {

					List<PresentSet> arrTempPresentSets = new ArrayList<PresentSet>();
					// 加载例送方案
					if (mAppContext.isLocalOrder() && !mAppContext.isTestModel()) {
						PresentSetDao aDao = new PresentSetDao(mAppContext);
						arrTempPresentSets = aDao.selectPresentSet(MaterialID, OrderNumber, AppConstants.TYPE_DB_LOCAL);
						aDao.close();
						GroupDao groupDao = new GroupDao(mAppContext);
						WineDetailDao wineDao = new WineDetailDao(mAppContext);
						for (int i = 0; i < arrTempPresentSets.size(); i++) {
							PresentSet aSet = arrTempPresentSets.get(i);
							// Integer scale factor: ordering 5 of a scheme defined for 2 gives 2,
							// so the scheme's quantities are doubled.
							int multiple = OrderNumber / aSet.getOrderNumber();
							ArrayList<Group> arrGroups = groupDao.selectGroup(aSet.getWinePresentSetID(), AppConstants.TYPE_DB_LOCAL);
							aSet.setGroupList(arrGroups);

							ArrayList<WineDetail> arrWineDetail = new ArrayList<WineDetail>();
							for (int j = 0; j < arrGroups.size(); j++) {
								Group aGroup = arrGroups.get(j);
								ArrayList<WineDetail> arrTempWineDetail =
										wineDao.selectWineDetail(aGroup.getWinePresentSetID(), aGroup.getGroupID(), AppConstants.TYPE_DB_LOCAL);
								// Ordinary groups scale their group count. The fixed group (ID -1)
								// scales each of its gift lines instead, so a line of 1 becomes 2
								// when the factor is 2.
								if (aGroup.getGroupID() != -1) {
									aGroup.setGroupNumber(aGroup.getGroupNumber() * multiple);
								} else {
									// 设置当前WineDetail的数值
									for (int k = 0; k < arrTempWineDetail.size(); k++) {
										WineDetail wineDetail = arrTempWineDetail.get(k);
										wineDetail.setDetailNumber(wineDetail.getDetailNumber() * multiple);
									}
								}
								arrWineDetail.addAll(arrTempWineDetail);
							}
							aSet.setWineDetailList(arrWineDetail);
						}
						groupDao.close();
						wineDao.close();
					} else {
						// 加载例送方案
						Results<PresentSet> results =
								mAppContext.getPresentSet(OrderType, StaffID, PresentStaffID, RoomID, OpenBarCheckOutID,
										MaterialID, OrderNumber, Page, PageNumber);
						int errCode = results.getErrCode();

						// Server failure sends the fail message and returns at once, skipping the
						// dispatch below.
						if (errCode == 1) {
							arrTempPresentSets = results.getData();
						} else {
							msg.what = MSG_LOADDATA_FAIL;
							msg.obj = results.getErrMsg();

							mHandler.sendMessage(msg);
							return;
						}
					}

					EvLog.e("例送方案信息:" + arrTempPresentSets);
					// None → save plainly; one scheme with no groups → error; one scheme whose
					// only group is -1 → save automatically; any other shape → the user chooses.
					if (arrTempPresentSets.size() == 0) {
						// 不存在例送 方案
						msg.what = MSG_PRESENTSET_SUCCESS_NOT_EXIST;
						msg.obj = arrTempPresentSets;
					} else {
						if (arrTempPresentSets.size() == 1) {
							List<Group> arrGroup = arrTempPresentSets.get(0).getGroupList();
							if (arrGroup.size() == 0) {
								// 不存在例送规则
								msg.what = MSG_LOADDATA_FAIL;
								msg.obj = "例送方案返回数据格式有误!";
							} else {
								if (arrGroup.size() == 1 && arrGroup.get(0).getGroupID() == -1) {
									// 固定例送方案
									msg.what = MSG_PRESENTSET_SUCCESS_EXIST_FIX;
									msg.obj = arrTempPresentSets;
								} else {
									// 需要例送分组选择例送方案
									msg.what = MSG_PRESENTSET_SUCCESS_EXIST;
									msg.obj = arrTempPresentSets;
								}
							}
						} else {
							// 需要例送方案选择例送方案
							msg.what = MSG_PRESENTSET_SUCCESS_EXIST;
							msg.obj = arrTempPresentSets;
						}
					}
					mHandler.sendMessage(msg);
				}
				catch (AppException e)
				{
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	private void loadloginData(final String usernameString, final String pswString)
	{
		ThreadPoolUtil.execute(new Runnable()
		{
			@Override
			public void run()
			{
				Message msg = mHandler.obtainMessage();
				try {
					// Checks the credentials for gift authorization; the message is sent after the
					// try block on the success, failure and exception paths alike.
					Results<String> results = mAppContext.login(AppConstants.VERTIFY_PRESENT, usernameString, pswString);
					if (results.getErrCode() == 1) {
						msg.what = MSG_LOGIN_SUCCESS;
						msg.obj = results.getExtraResult1();
					} else {
						msg.what = MSG_LOGIN_FAIL;
						msg.obj = results.getErrMsg();
					}
				}
				catch (AppException e)
				{
					e.printStackTrace();
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
				}
				mHandler.sendMessage(msg);
			}
		});
	}

	private void initListView()
	{

		// 初始物品分类列表
		materialSortAdapter = new MaterialSortAdapter(OrderMainActivity.this, materialSortData,
				R.layout.listitem_materialsort);
		lvMaterialSort.setAdapter(materialSortAdapter);
		lvMaterialSort.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Tapping the category that is already selected does nothing.
				if (CurrentMaterialSortPostion != position) {
					materialSortAdapter.setClickPosition(position);
					CurrentMaterialSortPostion = position;

					materialAdapter.setClickPosition(-1);

					materialData.clear();
					if (position == 0) {
						materialData.addAll(allMatterData);
					} else {

						int materialSortID = materialSortData.get(position).getMaterialSortID();

						for (int i = 0; i < allMatterData.size(); i++) {

							Material material = allMatterData.get(i);

							ArrayList<String> sorts = material.getMaterialSort();
							for (int j = 0; j < sorts.size(); j++) {

								if (StringUtil.toInt(sorts.get(j)) == materialSortID) {
									materialData.add(material);
									break;
								}
							}
						}
					}
					materialSortAdapter.notifyDataSetChanged();
					materialAdapter.notifyDataSetChanged();
				}
			}
		});

		// 初始物品列表
		lvMaterial.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvMaterial.setScrollingWhileRefreshingEnabled(false);
		// Base address for goods pictures: the server URL, or a fixed demo host in test model.
		String urlString = mAppContext.getServerURL();
		if (mAppContext.isTestModel()) {
			urlString = "http://demo-pictures.example";
		}
		materialAdapter =
				new MaterialAdapter(OrderMainActivity.this, materialData, R.layout.listitem_material,
						mAppUserData.getMobilePictureOrder(), urlString);
		lvMaterial.setAdapter(materialAdapter);
		lvMaterial.setOnRefreshListener(this);
		lvMaterial.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				EvLog.e("当前选择的物品的索引:" + position);
				// Position 0 is the pull-to-refresh header row, so data rows are offset by one:
				// tapping the first good gives position 1, which is materialData index 0.
				if (position == 0) {
					return;
				}
				// 当前有选择商品信息 返回
				if (ppwOrderTaste != null) {
					return;
				}
				// A good without a price of the current type can't be ordered until the room is
				// refreshed.
				if (!materialData.get(position - 1).getOrderable()) {
					ToastUtils.showShort(OrderMainActivity.this, "当前商品价格类型已更改，请刷新包厢后点单!");
					return;
				}
				List<Taste> lstTaste = new ArrayList<Taste>();
				// Tastes come from the first category whose ID equals the good's own sort ID; both
				// branches search the whole category list.
				if (CurrentMaterialSortPostion == 0) {
					for (int i = 0; i < materialSortData.size(); i++) {
						if (materialSortData.get(i).getMaterialSortID() == materialData.get(position - 1)
								.getMaterialSortID()) {
							lstTaste.addAll(materialSortData.get(i).getMaterialRequest());
							break;
						}
					}
				} else {
					for (int i = 0; i < materialSortData.size(); i++) {
						if (materialSortData.get(i).getMaterialSortID() == materialData.get(position - 1)
								.getMaterialSortID()) {
							lstTaste.addAll(materialSortData.get(i).getMaterialRequest());
							break;
						}
					}
				}

				// 设置选中信息
				materialAdapter.setClickPosition(position - 1);
				// 通知刷新
				materialAdapter.notifyDataSetChanged();

				// 设置物品分类选择
				materialSortAdapter.setMaterSelected(true);
				materialSortAdapter.notifyDataSetChanged();

				ppwOrderTaste = new OrderTastePopupWindow(OrderMainActivity.this, materialData.get(position - 1),
						lstTaste, "");
				ppwOrderTaste.setOnDismissListener(new PopupWindow.OnDismissListener()
				{
					// 在dismiss中回调
					@Override
					public void onDismiss()
					{
						// Only runs when the popup closed through "add"; a plain dismissal just
						// clears ppwOrderTaste.
						if (ppwOrderTaste.isAddShopCar) {
							Material material = materialData.get(position - 1);

							int currentSno = orderDao.getMaxSno(isRealse);
							// 获取该项点单数量
							int oldOrderNumber =
									orderDao.getOrderNumber(staffID, room.getRoomID(), material.getMaterialID(),
											orderType, isRealse);
							// 增加点单点单数量
							int totalOrderNumber = oldOrderNumber + ppwOrderTaste.orderNumber;

							mainOrder.setRoomID(room.getRoomID());
							mainOrder.setRoomName(room.getRoomName());
							mainOrder.setSno(currentSno);
							mainOrder.setMaterialSortID(material.getMaterialSortID());
							mainOrder.setMaterialID(material.getMaterialID());
							mainOrder.setMaterialName(material.getMaterialName());
							mainOrder.setMaterialUnit(material.getMaterialUnit());
							mainOrder.setMaterialRequestList(ppwOrderTaste.selectTasteString);
							mainOrder.setPresentSign(orderType);
							mainOrder.setOrderNumber(totalOrderNumber);
							mainOrder.setPriceTypeID(currentPriceType);
							mainOrder.setSellPrice(material.getPrice());
							mainOrder.setOrderTime("");
							mainOrder.setStaffID(staffID);
							mainOrder.setStaffName(staffName);
							if (orderType == 1) {
								mainOrder.setPresentID(presentID);
							} else {
								mainOrder.setPresentID("-1");
							}
							mainOrder.setPresentStatus(0);
							mainOrder.setWinePresentSetID(-1);
							mainOrder.setGroupID(0);
							mainOrder.setPresentName(presentName);

							// Meal types 0 and 1 are saved at once, replacing any earlier row for
							// the same good.
							if ((material.getMealType() == 0) || (material.getMealType() == 1)) {// 非套餐设置
								mainOrder.setMealSign(0);

								// 非套餐
								orderDao.beginTransaction();
								try {
									orderDao.deleteOrder(staffID, room.getRoomID(), material.getMaterialID(),
											orderType, isRealse);
									orderDao.addOrder(mainOrder, isRealse);
									orderDao.commit();

									orderCount =
											orderDao.getOrderCount(staffID + "", room.getRoomID(), orderType, false,
													isRealse);
									if (orderCount > 0) {
										bvShopcarOrderNum.setText(orderCount + "");
										bvShopcarOrderNum.show(true);
									} else {
										bvShopcarOrderNum.hide(true);
									}
									ToastUtils.showShort(OrderMainActivity.this, "点单成功!");
									SignatureFileUtils.deleteSignature(OrderMainActivity.this, staffID, orderType, room.getRoomID()
											+ "");
								}
								catch (Exception e)
								{
									ToastUtils.showShort(OrderMainActivity.this, "数据库添加点单异常!");
								}
								finally
								{
									orderDao.endTransaction();
								}
							} else {
								// 套餐
								mainOrder.setMealSign(1);
								startModalProgressbar("正在加载···");
								loadPresentSetData(netOrderType, staffID, mainOrder.getPresentID(), room.getRoomID(),
										room.getOpenBarCheckOutID(), material.getMaterialID(), totalOrderNumber,
										page, pageNumber);
							}
						}
						// Cleared on every dismissal so that the next item click can open a new
						// popup.
						ppwOrderTaste = null;
					}
				});
				ppwOrderTaste
						.showAtLocation((View) findViewById(R.id.root_ordermain), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
			}
		});
	}

	/*---------------------------------------------------------------------------*/

	private static class GetDataTask extends AsyncTask<Void, Void, Void>
	{

		PullToRefreshBase<?> mRefreshedView;

		public GetDataTask(PullToRefreshBase<?> refreshedView) {
			mRefreshedView = refreshedView;
		}

		/**
		 * Does no work in the background; onPostExecute only ends the pull animation, while the
		 * real reload runs through the loaders.
		 */
		@Override
		protected Void doInBackground(Void... params)
		{
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			mRefreshedView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Stamps the pull header with the current date and time as the last update.
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		new GetDataTask(refreshView).execute();

		// A pull reloads categories (and through them goods), plus the gift quota in gift mode.
		startModalProgressbar("正在加载···");
		loadMaterialSortData(netOrderType, staffID, presentID, room.getRoomID(), room.getOpenBarCheckOutID(), page,
				pageNumber);
		if (orderType == 1) {
			loadPresentData(presentID, room.getRoomID(), room.getOpenBarCheckOutID());
		}
	}

	/**
	 * Left empty; initListView enables only PULL_FROM_START.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
	}

	@Override
	public void login(String username, String password)
	{
		// Empty user name or password shows a toast and sends no request.
		if (StringUtil.isEmpty(username)) {
			ToastUtils.showShort(OrderMainActivity.this, R.string.login_empty_username);
		} else if (StringUtil.isEmpty(password)) {
			ToastUtils.showShort(OrderMainActivity.this, R.string.login_empty_password);
		} else {
			CryptUtil cryptUtil = new CryptUtil();
			String cryptName = "";
			String cryptPsw = "";
			try
			{
				// Both values are encrypted and hex-encoded before sending. If encryption throws,
				// the trace is printed and loadloginData still runs with the values set so far.
				cryptName = CryptUtil.bytesToHex(cryptUtil.encrypt(username));
				cryptPsw = CryptUtil.bytesToHex(cryptUtil.encrypt(password));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			startModalProgressbar("正在验证···");
			loadloginData(cryptName, cryptPsw);
		}
	}

}
