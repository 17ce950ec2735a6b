/*
 * Shows one room's shopping cart: the locally stored orders for the current staff member, room and
 * order type (0 order, 1 present), with a running total. A worker thread reads the orders, groups
 * each main order with its sub-orders, and posts a Message to mHandler, which updates the list on
 * the main thread. Tapping a row reopens the taste popup: meal items are rewritten in the database
 * at once, while other items first fetch present-set plans from the local database or the server.
 * Submitting can require a signature, which is saved as a file and sent as Base64. orderDao is
 * opened in onResume and closed in onPause.
 */
package com.cynonex.newktvorder.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.io.ObjectFileUtils;
import com.cynonex.EvFramework.util.lang.DateUtil;
import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.adapter.ShopCarAdapter;
import com.cynonex.newktvorder.bean.Group;
import com.cynonex.newktvorder.bean.Material;
import com.cynonex.newktvorder.bean.MaterialSort;
import com.cynonex.newktvorder.bean.Order;
import com.cynonex.newktvorder.bean.PresentSet;
import com.cynonex.newktvorder.bean.Results;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.bean.Taste;
import com.cynonex.newktvorder.bean.WineDetail;
import com.cynonex.newktvorder.common.AppConstants;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.common.AppUserData;
import com.cynonex.newktvorder.common.UIHelper;
import com.cynonex.newktvorder.db.dao.GroupDao;
import com.cynonex.newktvorder.db.dao.OrderDao;
import com.cynonex.newktvorder.db.dao.PresentSetDao;
import com.cynonex.newktvorder.db.dao.WineDetailDao;
import com.cynonex.newktvorder.utils.ImageUtils;
import com.cynonex.newktvorder.utils.SignatureFileUtils;
import com.cynonex.newktvorder.view.OrderTastePopupWindow;
import com.cynonex.newktvorder.widge.SignatureView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 
 * 类说明：购物车
 */
public class ShopCarActivity extends BaseNavigationActivity {

	/**
	 * Log tag. The MSG_ constants below are the what codes that the worker runnables post and that
	 * handleMessage compares one by one, so each value must stay distinct.
	 */
	private static final String TAG = ShopCarActivity.class.getSimpleName();
	/** 执行异常 **/
	private static final int MSG_LOADDATA_EXCEPTION = -1;
	/** 加载数据失败 **/
	private static final int MSG_LOADDATA_FAIL = 0;
	/** 加载数据成功:加载购物车 **/
	private static final int MSG_LOADDATA_SHOPCAR_ORDER_SUCCESS = 1;
	/** 删除点单成功 **/
	private static final int MSG_DELETEORDERS_SUCCESS = 2;
	/** 加载例送方案成功 **/
	private static final int MSG_PRESENTSET_SUCCESS_EXIST =3;
	/** 加载例送方案成功--兼容之前的例送方案 **/
	private static final int MSG_PRESENTSET_SUCCESS_EXIST_FIX = 4;
	/** 订餐提交-成功 **/
	private static final int MSG_COMMIT_SUCCESS = 5;
	/** 订餐提交-失败 **/
	private static final int MSG_COMMIT_FAIL = 6;
	/** 加载例送方案成功[恢复到无例送状态 ] **/
	private static final int MSG_PRESENTSET_SUCCESS_NOT_EXIST =7;
	/** 本地包厢存在点单 **/
	private static final int MSG_ORDER_EXIST = 8;
	/** 本地数据包厢不存在点单 **/
	private static final int MSG_ORDER_NOT_EXIST = 9;
	
	/** 购物车 **/
	private ListView listView;
	/**
	 * tvTotal and btnSubmit are hidden while btnDelete is shown in delete mode, and both are shown
	 * again when delete mode ends.
	 */
	private TextView tvTotal; // 合计
	private Button btnSubmit; // 提交
	private Button btnDelete; // 删除

	/** 购物车签名控件 **/
	private View vSignRoot; 
	/**
	 * Its originalBitmap is the image written as a JPEG by both signature buttons, and it is
	 * recycled in onDestroy.
	 */
	private SignatureView signatureView; 
	/**
	 * The cancel button's label shows the save text when a stored signature was loaded or the pad
	 * was touched, and the cancel text otherwise. Either way, pressing it hides the pad and saves
	 * the signature when one exists.
	 */
	private Button btnSignSave,btnSignCancel;
	
	
	/**
	 * Built over arrOrders itself, so handleMessage changes the list in place and then calls
	 * notifyDataSetChanged. Its isSelected map is keyed by row position.
	 */
	private ShopCarAdapter shopCarAdapter;
	/** 所有分类菜品信息 **/
	private List<MaterialSort> lstAllMaterialSort = new ArrayList<MaterialSort>();
	/** 所有菜品信息 **/
	private List<Material> lstAllMaterial = new ArrayList<Material>();
	/** 购物车里面的所有点单列表 **/
	private ArrayList<Map<String, Object>> arrOrders = new ArrayList<Map<String, Object>>();

	/**
	 * Kept in step with shopCarAdapter.isDelete; every place that changes one also changes the
	 * other.
	 */
	private Boolean isDelete = false; // 是否正在进行删除选项操作
	/**
	 * Read by the right nav button. Each tap in delete mode sets every row to the opposite of this
	 * value and then flips it.
	 */
	private Boolean isAllSelect = false; // 是否为全选
	/**
	 * Reset to zero and summed again on every call to calculateTotalMoney.
	 */
	private float totalMoney = 0; // 总金额

	/**
	 * Paging arguments passed unchanged to the remote present-set request in loadPresentSetData.
	 */
	private String Page = "1";
	private String PageNumber = "10000";
	/** 点单数据库访问 **/
	private OrderDao orderDao =  null;
	/** 包厢 **/
	private Room Room;
	/** 人员编号 **/
	private String StaffID;
	/**人员名称**/
	private String StaffName;
	/** 0代表点单 1代表赠送 **/
	private int OrderType;
	/** 1代表点单 2代表例送 **/
	private int netOrderType;
	/** 包厢价格类型 **/
	private int currentPriceType;
	/**例送人的编号**/
	private String PresentID;
	/**例送人名称**/
	private String PresentName;
	/**是否为测试模式[0：测试模式 ，1：线上正常模式]**/
	private int isRelease = AppConstants.TYPE_DB_TEST;
	
	/**
	 * A single instance, filled in the taste popup's dismiss listener. mHandler later reads it for
	 * every present-set outcome, so it always holds the most recent edit.
	 */
	private Order newOrder= new Order();
	/** 菜品口味弹出窗 **/
	private OrderTastePopupWindow ppwOrderTaste = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	/**
	 * The bitmap is recycled only when it exists and has not been recycled yet, so a second
	 * recycle cannot happen here.
	 */
	@Override
	protected void onDestroy() {
		if (signatureView.originalBitmap != null && !signatureView.originalBitmap.isRecycled()) {
			signatureView.recycle();
		}
		super.onDestroy();
	}
	
	
	/**
	 * The DAO is created again because onPause closes it and sets it to null. The progress bar and
	 * fail view stay up until loadOrderData posts MSG_ORDER_EXIST or MSG_ORDER_NOT_EXIST, so the
	 * cart is reloaded every time this screen comes back to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(null == orderDao){
			orderDao = new OrderDao(this);
		}
		startProgressbar();
		showFailView();
		setBtnRightVisible(false);
		loadOrderData(OrderType, Room.getRoomID(),StaffID);
	}
	

	/**
	 * Every path that uses orderDao after this point checks for null and opens a new one, apart
	 * from loadOrderData and loadDeleteOrders, which run only after onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(null != orderDao){
			orderDao.close();
			orderDao = null;
		}
	}

	@Override
	protected void findViews() {
		super.findViews();
		setContentLayout(R.layout.activity_shopcar);

		// The extras must contain OrderType, Room, MaterialPath and lstAllMaterialSort. A missing
		// Room or sort list throws further down.
		Bundle bundle = getIntent().getExtras();
		OrderType = bundle.getInt("OrderType");
		
		// The local order type is mapped to the server's type: 0 becomes 1, and any other value
		// becomes 2.
		if(OrderType == 0){
			netOrderType =1;
		}else{
			netOrderType =2;
		}
		
		Room = (Room) bundle.getSerializable("Room");

		// The material list is read from the serialized file on a pool thread. Each exception is
		// only printed, so when reading fails lstAllMaterial stays the empty list it started as.
		ThreadPoolUtil.execute(new Runnable(){

			@Override
			public void run() {
				String materialPath =	bundle.getString("MaterialPath");
				try {
					lstAllMaterial = (List<Material>)ObjectFileUtils.readObject(materialPath);
				} catch (StreamCorruptedException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}});
		
		List<MaterialSort> tmpSort = (List<MaterialSort>) bundle.getSerializable("lstAllMaterialSort");
		lstAllMaterialSort.addAll(tmpSort);
		StaffID = mAppContext.P_StaffID;  //人员代号
		StaffName = mAppContext.P_StaffName;
		PresentID = mAppContext.P_PresentID;
		PresentName = mAppContext.P_PresentName;
		
		// In local order mode the offline wine price type is used; otherwise the online one is
		// used. The chosen type is stamped on every order this screen writes.
		if(mAppContext.isLocalOrder()){
			currentPriceType =Room.getOfflineWinePriceType();
		}else{
			currentPriceType = Room.getWinePriceType();
		}

		// isRelease chooses the database that every orderDao call on this screen reads and writes.
		if(mAppContext.isTestModel()){
			isRelease = AppConstants.TYPE_DB_TEST;
		}else{
			isRelease = AppConstants.TYPE_DB_LOCAL;
		}
		setNavgationTitle(Room.getRoomName()+ "· 购物车");
		setbtn_leftRes(R.drawable.nav_left_back);
		setbtn_rightRes(R.drawable.bt_nav_delete);

		listView = (ListView) findViewById(R.id.shopcar_listview);
		tvTotal = (TextView) findViewById(R.id.shopcar_tv_total);
		btnSubmit = (Button) findViewById(R.id.shopcar_btn_submit);
		btnDelete = (Button)findViewById(R.id.shopcar_btn_delete);
		// Must run after listView is assigned, because initListView sets the adapter on it.
		initListView();
		
		vSignRoot = findViewById(R.id.sign_root);
		signatureView = (SignatureView)vSignRoot.findViewById(R.id.sign_signature);
		btnSignSave = (Button)vSignRoot.findViewById(R.id.sign_btn_save);
		btnSignCancel = (Button)vSignRoot.findViewById(R.id.sign_btn_cancel);
	}

	@Override
	protected void init() {
		super.init();
		// Starts with the signature pad hidden. This also sets the cart title and installs the
		// cart's right-button listener.
		showSignUI(false);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		getbtn_left().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In delete mode, the back button leaves delete mode and restores the cart buttons
				// and icons. Otherwise it closes the screen.
				if (isDelete) {
					btnDelete.setVisibility(View.GONE);
					btnSubmit.setVisibility(View.VISIBLE);
					 tvTotal.setVisibility(View.VISIBLE);
					shopCarAdapter.isDelete = false;
					isDelete = false;
					shopCarAdapter.notifyDataSetChanged();
					setbtn_leftRes(R.drawable.nav_left_back);
					setbtn_rightRes(R.drawable.bt_nav_delete);
				} else {
					finish();
				}
			}
		});
		
		setRightBtnListener();
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Whether a signature is needed depends on both the order type and the user
				// setting for that type.
				Boolean orderNeedSign = (OrderType == 0) &&AppUserData.getAppUserData(ShopCarActivity.this).getMobileOrderSignature(); // 点单-签名
				Boolean presentNeedSign = (OrderType == 1) &&AppUserData.getAppUserData(ShopCarActivity.this).getMobilePresentSignature(); // 赠送-签名 
				if(orderNeedSign || presentNeedSign){
					// 显示签名控件&页面
					EvLog.e("需要签名");
					// The four-argument path includes the room ID. A saved file is decoded and
					// copied as a mutable ARGB_8888 bitmap so the pad can keep drawing on it.
					String signaturePath=SignatureFileUtils.getSignatureFilePath(ShopCarActivity.this, StaffID,OrderType,""+Room.getRoomID());
					Bitmap originalBitmap = null;
					if(SignatureFileUtils.isExistSignatureFile(signaturePath)){ // 存在已保存的文件
						originalBitmap=BitmapFactory.decodeFile(signaturePath).copy(Bitmap.Config.ARGB_8888, true);
						btnSignCancel.setText("保\t\t存");
					}else{//不存在
						btnSignCancel.setText("取\t\t消");
					}
					signatureView.setSignatureInfo(originalBitmap);
					showSignUI(true);
				}else{
					// 不需要签名,点击直接提交
					showOrderSureDialog();
				}
				
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collects the Sno of each selected row's main order. Example: if rows 0 and 2 are
				// selected with Sno 5 and 9, the orders with Sno [5, 9] are deleted.
				ArrayList<Integer> lstSno = new ArrayList<Integer>();
				for (int i = 0; i < shopCarAdapter.isSelected.size(); i++) {
					if (shopCarAdapter.isSelected.get(i)) {
						Map<String, Object> aMap = (Map<String, Object>) shopCarAdapter
								.getItem(i);
						Order mainOrder = (Order) aMap.get("MainOrder");
						lstSno.add(mainOrder.getSno());
					}
				}
				if (lstSno.size() == 0) {
					ToastUtils.showShort(ShopCarActivity.this, "请选择需要删除的物品!");
				} else {
					loadDeleteOrders(StaffID, Room.getRoomID(), lstSno);
					// This runs before the background delete finishes. The total shown afterwards
					// comes from the reload that MSG_DELETEORDERS_SUCCESS starts.
					calculateTotalMoney();
				}
			}
		});
		btnSignSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 本地保存
				 if(!signatureView.isSignatured()){
					 ToastUtils.showShort(ShopCarActivity.this, "请先进行签名!");
					 return ;
				 }
				 // The three-argument path is a directory, and roomID + ".jpeg" is the file name
				 // inside it. This matches the four-argument path used when reading.
				 String path =SignatureFileUtils.getSignatureFilePath(ShopCarActivity.this, StaffID,OrderType);
				 EvLog.i(TAG, "保存签名文件路径:"+path+Room.getRoomID()+".jpeg");
				try {
					 Boolean isWriteSuccess = SignatureFileUtils.writeSignature(ImageUtils.Bitmap2Bytes(signatureView.originalBitmap),path,Room.getRoomID()+".jpeg");
					 if(isWriteSuccess){
						 // 切换
						 showSignUI(false);
						 // After a successful save, the order is submitted at once without the
						 // confirm dialog.
						 submitAction();
					 }else{
						 ToastUtils.showShort(ShopCarActivity.this, "签名文件保存失败!");
					 }
				} catch (Exception e) {
					ToastUtils.showShort(ShopCarActivity.this, "签名文件保存失败!");
					e.printStackTrace();
				}
			
			}
		});
		
		signatureView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets SignatureView still receive the touch and draw, while the
				// label changes to save.
				btnSignCancel.setText("保\t\t存");
				return false;
			}
		});
		btnSignCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 切换
				showSignUI(false);
				// The signature is saved only when the pad was signed, and no submit follows. A
				// write failure only shows a toast.
				if(signatureView.isSignatured()){// 是否签名了，签名了 才进行本地保存操作
					//  保存
					 String path =SignatureFileUtils.getSignatureFilePath(ShopCarActivity.this, StaffID,OrderType);
					 EvLog.i(TAG, "保存签名文件路径:"+path+Room.getRoomID()+".jpeg");
					try {
						SignatureFileUtils.writeSignature(ImageUtils.Bitmap2Bytes(signatureView.originalBitmap),path,Room.getRoomID()+".jpeg");
					} catch (Exception e) {
						ToastUtils.showShort(ShopCarActivity.this, "签名文件保存失败!");
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	private void setRightBtnListener(){
		getbtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isDelete) {
					for (int i = 0; i < shopCarAdapter.isSelected.size(); i++) {
						// Example: when isAllSelect is false, every row is set to selected, the
						// icon changes to btn_nav_selectnoall, and isAllSelect becomes true.
						shopCarAdapter.isSelected.put(i, !isAllSelect);
					}
					shopCarAdapter.notifyDataSetChanged();
					if (isAllSelect) {
						setbtn_rightRes(R.drawable.btn_nav_selectall);
					} else {
						setbtn_rightRes(R.drawable.btn_nav_selectnoall);
					}
					// Equivalent to negating isAllSelect.
					isAllSelect = !isAllSelect ? true : false;
				} else {
					// The first tap enters delete mode: the icon is chosen from the current
					// isAllSelect, and the total and submit button are hidden.
					if (isAllSelect) {
						setbtn_rightRes(R.drawable.btn_nav_selectnoall);
					} else {
						setbtn_rightRes(R.drawable.btn_nav_selectall);
					}
					setbtn_leftRes(R.drawable.btn_nav_cancel);
					btnDelete.setVisibility(View.VISIBLE);
					btnSubmit.setVisibility(View.GONE);
				    tvTotal.setVisibility(View.GONE);
					shopCarAdapter.isDelete = true;
					isDelete = true;
					shopCarAdapter.notifyDataSetChanged();
					
				}
				
			}
		});
	}
	
	/**
	 * Only the positive button leads to submitAction; the negative button just closes the dialog.
	 */
	private void showOrderSureDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.app_tittle);
		builder.setMessage(R.string.sure_order);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						submitAction();
					}
				});
		builder.setNegativeButton(R.string.cancle,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	
	/**
	 * Changes what the right nav button does. While the pad is shown, the button deletes the
	 * stored signature file and clears the pad. Once the pad is hidden, setRightBtnListener
	 * restores the cart behaviour.
	 */
	private void showSignUI(Boolean isShow){
		if(isShow){
			vSignRoot.setVisibility(View.VISIBLE);
			if(OrderType == 0){
				setNavgationTitle(Room.getRoomName()+ "· 落单签名");
			}else{
				setNavgationTitle(Room.getRoomName()+ "· 赠送签名");
			}
			getbtn_right().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(null != signatureView){
						SignatureFileUtils.deleteSignature(ShopCarActivity.this, StaffID, OrderType, ""+Room.getRoomID());
						signatureView.clear();
					}
					 btnSignCancel.setText("取\t\t消");
				}
			});
		}else{
			vSignRoot.setVisibility(View.GONE);
			setNavgationTitle(Room.getRoomName()+ "· 购物车"); 
			setRightBtnListener();
		}
	}
	
	/**
	 * autoString stays empty when no signature is needed, or when one is needed but no file was
	 * saved. In both cases the submit still goes ahead with the empty string.
	 */
	private void submitAction(){
		String autoString ="";
		Boolean needSignature = false; // 是否需要签名
		
		if(OrderType == 0){
			needSignature = AppUserData.getAppUserData(this).getMobileOrderSignature(); // 点单
		}else{
			needSignature = AppUserData.getAppUserData(this).getMobilePresentSignature(); // 赠送
		}
		if(needSignature){ // 需要上传签名
			String signaturePath=SignatureFileUtils.getSignatureFilePath(this, StaffID,OrderType,""+Room.getRoomID());
			EvLog.i(TAG, "读取签名文件路径:"+signaturePath);
			if(SignatureFileUtils.isExistSignatureFile(signaturePath)){ // 存在已保存的文件
				// The saved JPEG is read back from disk and Base64-encoded; it is not taken from
				// the pad bitmap.
				autoString =ImageUtils.getBitmapStrBase64(ImageUtils.getBitmapByPath(signaturePath));
			}
		}
		// The modal progress bar is started here and stopped by the MSG_COMMIT_SUCCESS,
		// MSG_COMMIT_FAIL or MSG_LOADDATA_EXCEPTION branch.
		startModalProgressbar("落单中···");
		submitOrder(autoString);
	}

	protected void initListView() {
		shopCarAdapter = new ShopCarAdapter(this, arrOrders, R.layout.listitem_shopcar,isDelete);
		listView.setAdapter(shopCarAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In normal mode a tap edits the row. In delete mode it toggles the row's
				// selection.
				if (!isDelete) {
					 Map<String,Object> mapOrder = arrOrders.get(position);
					 Order mainOrder =(Order)mapOrder.get("MainOrder");
					 List<Taste> lstTaste = new ArrayList<Taste>();
					 for(int i=0;i<lstAllMaterialSort.size();i++){
							// The taste options come from the first sort whose ID matches the main
							// order's sort; if none matches, the list stays empty.
							if(lstAllMaterialSort.get(i).getMaterialSortID()==mainOrder.getMaterialSortID()){
								lstTaste.addAll(lstAllMaterialSort.get(i).getMaterialRequest());
								break;
							}
					 }
					// A Material is built again from the main order's fields, so the popup shows
					// the existing price and unit. The order's current taste string is passed in
					// as the preset selection.
					Material material = new Material(); 
					material.setMaterialID(mainOrder.getMaterialID());
					material.setMaterialSortID(mainOrder.getMaterialSortID());
					material.setMaterialName(mainOrder.getMaterialName());
					material.setMaterialUnit(mainOrder.getMaterialUnit());
					material.setPrice(mainOrder.getSellPrice());
					
					ppwOrderTaste = new OrderTastePopupWindow(ShopCarActivity.this,material,lstTaste,mainOrder.getMaterialRequestList());
					ppwOrderTaste.setSubmitText("完成修改");
					ppwOrderTaste.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							// Only a confirmed popup (isAddShopCar) changes anything. Dismissing
							// it any other way leaves the cart untouched.
							if(ppwOrderTaste.isAddShopCar){
								if(null == orderDao){
									orderDao = new OrderDao(mAppContext);
								}
								// The Sno for the edited main order comes from getMaxSno on the
								// current database.
								int currentSno = orderDao.getMaxSno(isRelease);
								newOrder.setRoomID(Room.getRoomID());
								newOrder.setRoomName( Room.getRoomName());
								newOrder.setSno(currentSno);
								newOrder.setMaterialSortID(material.getMaterialSortID());
								newOrder.setMaterialID(material.getMaterialID());
								newOrder.setMaterialName(material.getMaterialName());
								newOrder.setMaterialUnit(material.getMaterialUnit());
								newOrder.setMaterialRequestList(ppwOrderTaste.selectTasteString);
								newOrder.setPresentSign(OrderType);
								newOrder.setOrderNumber(ppwOrderTaste.orderNumber);
								newOrder.setPriceTypeID(currentPriceType);
								newOrder.setSellPrice(material.getPrice()+"");
								newOrder.setOrderTime("");
								newOrder.setStaffID(StaffID);// 人员ID
								newOrder.setStaffName(StaffName);
								if(OrderType == 1){
									newOrder.setPresentID(PresentID);
								}else{
									// "-1" marks that there is no presenter; only present orders
									// carry PresentID.
									newOrder.setPresentID("-1");
								}
								// The edited row is written as a main order (status 0) with no
								// present set (-1) and group 0.
								newOrder.setPresentStatus(0); //主点单
								newOrder.setWinePresentSetID(-1);
								newOrder.setGroupID(0);	
								newOrder.setPresentName(PresentName);
								newOrder.setMealSign(mainOrder.getMealSign()); // 正餐,则先更改，直接修改存储数据库，主动点菜不用请求服务器不好判断及请求例送方案
								// For a meal item (0) the old rows for this material are deleted
								// and the new one is added in one transaction. The stored
								// signature is then deleted because the cart has changed, and the
								// cart is reloaded.
								if(mainOrder.getMealSign()==0){// 正餐 
									orderDao.beginTransaction();
									try {
										
										orderDao.deleteOrder(StaffID, Room.getRoomID(), material.getMaterialID(), OrderType, isRelease);
										orderDao.addOrder(newOrder, isRelease);
										orderDao.commit();
									}catch (Exception e) {
										ToastUtils.showShort(ShopCarActivity.this, "数据库添加点单异常!");
									} finally {
										orderDao.endTransaction();
									}
									SignatureFileUtils.deleteSignature(ShopCarActivity.this, StaffID, OrderType, ""+Room.getRoomID());
									loadOrderData(OrderType,Room.getRoomID(),StaffID);	
								}else{ //  非正餐  则点例送方案 集合判断 
									// 点例送方案集合
									String tempPresentID = "-1";
									// For non-meal items, the result of the plan lookup goes to
									// handleMessage, which writes newOrder in a way that depends
									// on the plans found.
									if(OrderType == 1){
										tempPresentID = PresentID;
									}
									startModalProgressbar("加载数据···");
									loadPresentSetData(netOrderType,StaffID,tempPresentID ,Room.getRoomID(),
											Room.getOpenBarCheckOutID(),material.getMaterialID(),ppwOrderTaste.orderNumber,
											Page,PageNumber);	
								}
							}
						}
					});
					// 弹出
					ppwOrderTaste.showAtLocation((View) findViewById(R.id.root_shopcar),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				} else {
					Boolean currentStatu = shopCarAdapter.isSelected.get(position);
					shopCarAdapter.isSelected.put(position, !currentStatu);
					shopCarAdapter.notifyDataSetChanged(); // 刷新变更
				}
			}
		});
	}

	/**
	 * @param typeID  0 点单，1 赠送
	 * @param roomID
	 * @param staffID
	 */
	private void loadOrderData(final int typeID, final int roomID,final String staffID) {
		// Runs on a pool thread and uses orderDao, so it assumes onResume has already opened the
		// DAO.
		ThreadPoolUtil.execute(new Runnable() {

			@Override
            public void run() {
				final Message msg = mHandler.obtainMessage();
				try {

					// Rows with PresentStatus 0 or 1 become main entries. A row with status 2 is
					// attached to a main entry only if it comes after it and has the same Sno.
					// Example: A(Sno 3, status 0), B(Sno 3, status 2), C(Sno 4, status 0) gives A
					// with [B] and C with [].
					ArrayList<Order> arrTempOrders = orderDao.selectOrders(staffID, roomID, typeID,isRelease);
					ArrayList<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
					if (null != arrTempOrders && arrTempOrders.size() > 0) {
						Log.i(TAG, "线程加载点单列表,点单列表数量：" + arrTempOrders.size());
						// 菜品分类
						for (int i = 0; i < arrTempOrders.size(); i++) {
							Log.i(TAG, arrTempOrders.get(i).toString());
							Order aOrder = arrTempOrders.get(i);
							int presentStatus = aOrder.getPresentStatus();
							if (presentStatus == 0 || presentStatus == 1) { // 主点单(or 例送集合的主点单)
								Map<String, Object> aMap = new HashMap<String, Object>();
								aMap.put("MainOrder", aOrder);
								ArrayList<Order> tempSubOrders = new ArrayList<Order>();
								aMap.put("SubOrder", tempSubOrders);
								int mainSno = aOrder.getSno();
								// 填充赠送、例送 例送方案 子点单
								for (int j = i + 1; j < arrTempOrders.size(); j++) {
									Order subOrder = arrTempOrders.get(j);
									int subSno = subOrder.getSno();
									if (mainSno == subSno
											&& subOrder.getPresentStatus() == 2) {
										tempSubOrders.add(subOrder);
									}
								}
								results.add(aMap);
							}
						}
						// If the rows contain only status 2 rows with no main entry, this is
						// reported as an empty cart.
						if (results.size() > 0) {
							msg.what = MSG_ORDER_EXIST;
							msg.obj = results;
						} else {
							msg.what = MSG_ORDER_NOT_EXIST;
							msg.obj = "";
						}
					} else {
						msg.what = MSG_ORDER_NOT_EXIST;
						msg.obj = "";
					}
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					// Any exception is wrapped by AppException.run, and handleMessage then shows
					// it as a toast.
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = AppException.run(e);
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 加载例送方案
	 * @param OrderType
	 * @param StaffID
	 * @param PresentStaffID
	 * @param OpenBarCheckOutID
	 * @param RoomID
	 * @param MaterialID
	 * @param OrderNumber
	 * @param Page
	 * @param PageNumber
	 */
	private void loadPresentSetData(final int OrderType ,final String StaffID ,final String PresentStaffID,final int RoomID,final int OpenBarCheckOutID,final int MaterialID,
			final int OrderNumber,final String Page,final String PageNumber ) {
		ThreadPoolUtil.execute(new Runnable() {

			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
				   // Uses the local database only in local order mode outside test mode; every
				   // other case asks the server.
				   List<PresentSet> arrTempPresentSets = new ArrayList<PresentSet>();
					// 本地
					if(mAppContext.isLocalOrder() && !mAppContext.isTestModel()){
						PresentSetDao aDao = new PresentSetDao(mAppContext);
						arrTempPresentSets= aDao.selectPresentSet(MaterialID, OrderNumber, AppConstants.TYPE_DB_LOCAL);
						aDao.close();
						// 组点单
						GroupDao groupDao = new GroupDao(mAppContext);
						WineDetailDao wineDao = new WineDetailDao(mAppContext);
						for(int i=0;i< arrTempPresentSets.size();i++){
							PresentSet aSet = arrTempPresentSets.get(i); 
							// Integer division, so any remainder is dropped. Example: ordering 7
							// against a standard of 3 gives a multiple of 2, and ordering 2
							// against 3 gives 0.
							int multiple = OrderNumber / aSet.getOrderNumber(); // 计算落单数量与标准数量的倍数关系，以便得到实际落单的比例来求组及其套内数量
							
							// The groups and details are loaded for each plan and scaled by the
							// multiple before the plan is returned.
							ArrayList<Group> arrGroups = groupDao.selectGroup(aSet.getWinePresentSetID(), AppConstants.TYPE_DB_LOCAL);
							aSet.setGroupList(arrGroups);
							// 例送方案详细
							ArrayList<WineDetail> arrWineDetail = new ArrayList<WineDetail>();
							for(int j=0;j<arrGroups.size();j++){
								Group aGroup = arrGroups.get(j);
								ArrayList<WineDetail> arrTempWineDetail = wineDao.selectWineDetail(aGroup.getWinePresentSetID(), aGroup.getGroupID(), AppConstants.TYPE_DB_LOCAL);
								// 计算
								if(aGroup.getGroupID() !=-1){ // 套&&普通
									aGroup.setGroupNumber(aGroup.getGroupNumber() *multiple); // 套|普通菜
									
								}else{
									for (int k = 0; k < arrTempWineDetail.size(); k++) {
										WineDetail wineDetail = arrTempWineDetail.get(k);
										wineDetail.setDetailNumber(wineDetail.getDetailNumber()* multiple);
									}
								}
								arrWineDetail.addAll(arrTempWineDetail);
							}
							aSet.setWineDetailList(arrWineDetail);
						}
						groupDao.close();
						wineDao.close();
					}else{// 远程
						// An error code of 1 means success. Any other code posts MSG_LOADDATA_FAIL
						// with the server's message and returns early.
						Results<PresentSet> results = mAppContext.getPresentSet(OrderType,StaffID,PresentStaffID,RoomID,
								OpenBarCheckOutID ,MaterialID ,OrderNumber,Page,PageNumber);
						int errCode = results.getErrCode();
						if (errCode != 1) {
							msg.what = MSG_LOADDATA_FAIL;
							msg.obj = results.getErrMsg();
							mHandler.sendMessage(msg);
							return;
						}
						 arrTempPresentSets = results.getData();
					}
					
					EvLog.e("例送方案信息:"+arrTempPresentSets);
						// No plans means the item reverts to having no present set. A single plan
						// with no groups is an error. A single plan whose only group is -1 uses
						// the FIX path. Every other case shows the plan picker.
						if(arrTempPresentSets.size()==0){
							msg.what = MSG_PRESENTSET_SUCCESS_NOT_EXIST;
							msg.obj = arrTempPresentSets;
						}else if(arrTempPresentSets.size()==1){
							List<Group> arrGroup =arrTempPresentSets.get(0).getGroupList();
							if(arrGroup.size()==0){
								// 提示集合为空
								msg.what = MSG_LOADDATA_FAIL;
								msg.obj = "例送方案返回数据格式有误!";
							}else if(arrGroup.size() == 1 && arrGroup.get(0).getGroupID() == -1){ // 兼容之前老的例送方案
								msg.what = MSG_PRESENTSET_SUCCESS_EXIST_FIX;
								msg.obj = arrTempPresentSets;
							}else{ // 当前例送方案
								msg.what = MSG_PRESENTSET_SUCCESS_EXIST;
								msg.obj = arrTempPresentSets;
							}
						}else{// 多个例送方案
							msg.what = MSG_PRESENTSET_SUCCESS_EXIST;
							msg.obj = arrTempPresentSets;
						}
					mHandler.sendMessage(msg);
				} catch (AppException e) {
					// Only AppException is caught here, so the handler can cast msg.obj straight
					// to AppException.
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}

			}
		});
	}
	/** 消息处理 **/
	private Handler mHandler = new Handler() {

		// The Handler is created when the activity is constructed, so this runs on the main
		// thread. Every UI change and every change to arrOrders happens here.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_ORDER_EXIST) { // 本地分类
				ArrayList<Map<String, Object>> arrTempOrders = (ArrayList<Map<String, Object>>) msg.obj;
				// The contents are replaced in place so that shopCarAdapter, which holds this same
				// list, sees them. The selections are then reset to match the new rows.
				arrOrders.clear();
				arrOrders.addAll(arrTempOrders);
				shopCarAdapter.setUnSelected();
				shopCarAdapter.notifyDataSetChanged();
				calculateTotalMoney();
				setBtnRightVisible(true);
				hideFailView();
				stopProgressbar();
			}else if(msg.what == MSG_ORDER_NOT_EXIST){// 包厢不存在点单
				// The deleted rows leave the list and the total, and delete mode ends, so the
				// back button closes the screen and nothing is left to submit.
				arrOrders.clear();
				shopCarAdapter.isDelete = false;
				isDelete = false;
				shopCarAdapter.notifyDataSetChanged();
				calculateTotalMoney();
				setbtn_leftRes(R.drawable.nav_left_back);
				showFailView("包厢不存在点单!");
				setBtnRightVisible(false);
				stopProgressbar();
				setNavgationTitle(Room.getRoomName()+ "·购物车");
			}else if (msg.what == MSG_DELETEORDERS_SUCCESS) { // 删除成功
				ToastUtils.showShort(ShopCarActivity.this, "删除点单成功");
				loadOrderData(OrderType, Room.getRoomID(), StaffID); // 重新加载数量
			}else if(msg.what ==MSG_PRESENTSET_SUCCESS_EXIST){// 存在例送方案
				stopModalProgressbar();
				
                // The plans and newOrder are passed to UIHelper.showPresentSet. When this screen
                // resumes, onResume reloads the cart.
                ArrayList<PresentSet> arrTempPresentSet = (ArrayList<PresentSet>) msg.obj;
                if(arrTempPresentSet.size()>0){
                	UIHelper.showPresentSet(ShopCarActivity.this,OrderType,Room,newOrder,arrTempPresentSet);
                }
			}else if(msg.what ==MSG_PRESENTSET_SUCCESS_EXIST_FIX){// 例送方案兼容之前的结构
				// 购物车里去除相关点单及例送数据，直接修改数量即可
				 final ArrayList<PresentSet> arrPresentSet = (ArrayList<PresentSet>) msg.obj;
				 if(null == orderDao){
						orderDao = new OrderDao(mAppContext);
					}
					orderDao.beginTransaction();
					try {
						// A Sno greater than 0 means this material already has a main order, and
						// that order is removed before newOrder is added.
						int tempSno = orderDao.getOrderSno(StaffID, Room.getRoomID(), newOrder.getMaterialID(), OrderType, isRelease);
						if(tempSno>0){
							orderDao.deleteOrder(isRelease,StaffID, Room.getRoomID(), tempSno,OrderType);
						}
						orderDao.addOrder(newOrder, isRelease);
						// 加入主点单Sno
						int snoMainOrder = newOrder.getSno();
						// 加入例送方案点单
						PresentSet aPresentSet = arrPresentSet.get(0);
						for(int i=0;i<aPresentSet.getWineDetailList().size();i++){
							WineDetail wineDetail = aPresentSet.getWineDetailList().get(i);
							if(wineDetail.getDetailNumber() == 0){
								continue; // 0 的数量的例送方案附点单不需要插入本地
							}
							Order	aOrder = new Order();
							aOrder.setRoomID(Room.getRoomID());
							aOrder.setRoomName(Room.getRoomName());
							aOrder.setSno(snoMainOrder);
							aOrder.setMaterialSortID(newOrder.getMaterialSortID());
							
							aOrder.setMaterialID(wineDetail.getMaterialID());
							aOrder.setMaterialName(wineDetail.getMaterialName());
							aOrder.setMaterialUnit(wineDetail.getMaterialUnit());
							aOrder.setMaterialRequestList("");
							aOrder.setPresentSign(OrderType);
							// Status 2 is the value that loadOrderData treats as a sub-order.
							aOrder.setPresentStatus(2); // 关联点单
							aOrder.setWinePresentSetID(aPresentSet.getWinePresentSetID());
							aOrder.setGroupID(wineDetail.getGroupID());
							aOrder.setOrderNumber(wineDetail.getDetailNumber());
							aOrder.setPriceTypeID(currentPriceType);
							// Sub-orders are priced at zero, and calculateTotalMoney counts only
							// main orders in any case.
							aOrder.setSellPrice("0");
							aOrder.setOrderTime(""); // 提交时填充
							// 点单人员ID、名称 
							aOrder.setStaffID(StaffID);
							aOrder.setStaffName(StaffName);
							// 送人员ID、名称
							if(OrderType == 1){
								aOrder.setPresentID(PresentID);
							}else{
								aOrder.setPresentID("-1");
							}
							aOrder.setPresentName(PresentName);
							orderDao.addOrder(aOrder, isRelease);
						}
						orderDao.commit();
						// The signature is deleted only after a successful commit, because the
						// cart content changed.
						SignatureFileUtils.deleteSignature(ShopCarActivity.this, StaffID, OrderType, ""+Room.getRoomID());
						ToastUtils.showShort(ShopCarActivity.this, "点单成功!");
					}catch (Exception e) {
						ToastUtils.showShort(ShopCarActivity.this, "数据库添加点单异常!");
					} finally {
						orderDao.endTransaction();
					}
					// The cart is reloaded whether or not the transaction succeeded, so the list
					// shows what the database holds.
					loadOrderData(OrderType,Room.getRoomID(),StaffID);
					stopModalProgressbar();
			}else if(msg.what ==MSG_PRESENTSET_SUCCESS_NOT_EXIST){// 例送方案  不存在
				// 恢复成无例送状态
				if(null == orderDao){
					orderDao = new OrderDao(mAppContext);
				}
				orderDao.beginTransaction();
				try {
					// 修改主点单
					// 本地先查菜id、房间、例送触发菜品是否存在
					int tempSno=	orderDao.getOrderSno(StaffID, Room.getRoomID(), newOrder.getMaterialID(), OrderType, isRelease);
					if(tempSno>0){
						orderDao.deleteOrder(isRelease,StaffID, Room.getRoomID(), tempSno,OrderType);
					}
					 
					// 添加点单
					orderDao.addOrder(newOrder, isRelease);
					orderDao.commit();
				}catch (Exception e) {
					ToastUtils.showShort(ShopCarActivity.this, "数据库添加点单异常!");
				} finally {
					orderDao.endTransaction();
				}
				SignatureFileUtils.deleteSignature(ShopCarActivity.this, StaffID, OrderType, ""+Room.getRoomID());
				loadOrderData(OrderType,Room.getRoomID(),StaffID);
				stopModalProgressbar();
				
			}else if(msg.what ==MSG_COMMIT_SUCCESS){// 提交成功
				// After a successful submit, the toast shows the server's message, the cart shows
				// as empty, and the screen closes 300 ms later.
				stopModalProgressbar();
				ToastUtils.showShort(ShopCarActivity.this, (String)msg.obj);
				// 不需要计算合计了
				showFailView("包厢不存在点单!");
				setBtnRightVisible(false);
				
				postDelayed(new Runnable() {

					@Override
					public void run() {
						ShopCarActivity.this.finish();
					}
				}, 300);
				
			}else if(msg.what == MSG_COMMIT_FAIL){// 提交失败
				stopModalProgressbar();
				// On failure the cart is kept so the user can submit again.
				ToastUtils.showLong(ShopCarActivity.this, (String)msg.obj);// 提交失败
			}else if(msg.what == MSG_LOADDATA_FAIL){// 加载数据失败
				stopModalProgressbar();
				ToastUtils.showShort(ShopCarActivity.this, (String)msg.obj);
			}else if(msg.what == MSG_LOADDATA_EXCEPTION){ //代码异常
				// Both progress indicators are stopped because either may be showing when an
				// exception arrives. msg.obj must be an AppException.
				stopProgressbar();
				stopModalProgressbar();
				((AppException) msg.obj).makeToast(ShopCarActivity.this);		
			}
		}
	};

	/**
	 * 计算合计金额
	 */
	private void calculateTotalMoney() {
		// Only normal orders (0) add to the total; a present cart always shows zero. Example: 2 ×
		// "12.5" + 1 × "8" gives 33.0, shown as "合计:33.0".
		totalMoney = 0;
		if(OrderType ==0){
			for (Map<String, Object> map : arrOrders) {
				Order order = (Order)map.get("MainOrder");
				totalMoney+=order.getOrderNumber() * StringUtil.toFloat(order.getSellPrice());
			}
		}
		tvTotal.setText("合计:"+totalMoney);
	}
	

	/**
	 * 删除订单，实现同步
	 * 
	 * @param staffID
	 * @param roomID
	 */
	private void loadDeleteOrders(final String staffID, final int roomID, final List<Integer> lstSno) {
	    
		ThreadPoolUtil.execute(new Runnable() {

			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					
					// Each Sno is deleted in its own call, not in a transaction. An exception
					// stops the loop and is reported as MSG_LOADDATA_EXCEPTION.
					for(int i=0;i<lstSno.size();i++){
						orderDao.deleteOrder(isRelease,staffID, roomID, lstSno.get(i), OrderType);
					}
					msg.what = MSG_DELETEORDERS_SUCCESS;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = AppException.run(e);
					mHandler.sendMessage(msg);
				}
			}

		});
	}
	
	
	private void submitOrder(final String autoString ){
		ThreadPoolUtil.execute(new Runnable() {

			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					HashMap<String, Object> resultMap;
					List<Order> arrTemp = new ArrayList<Order>();
					
					// One timestamp is taken per submit and given to every row that has no order
					// time, so all rows in a submit share the same time.
					String orderTime = DateUtil.dateFormat(new Date(
							System.currentTimeMillis()), "yyMMddHHmmssSSS");
					String tempPresentID ="-1";
					for (int i = 0; i < arrOrders.size(); i++) {
						Map<String, Object> order = arrOrders.get(i);
						Order mainOrder = (Order) order.get("MainOrder");
						
						// For presents, the presenter ID is taken from the first main order;
						// otherwise "-1" is sent.
						if(OrderType == 1 && i==0){
							// 赠送人ID
							tempPresentID = mainOrder.getPresentID();
						}
						
						if (StringUtil.isEmpty(mainOrder.getOrderTime())) {
							mainOrder.setOrderTime(orderTime);
						}
						// The list is flattened in display order: each main order is followed by
						// its sub-orders.
						arrTemp.add(mainOrder);
						List<Order> subOrders = (List<Order>) order.get("SubOrder");
						for (Order aSubOrder : subOrders) {
							if (StringUtil.isEmpty(aSubOrder.getOrderTime())) {
								aSubOrder.setOrderTime(orderTime);
							}
							arrTemp.add(aSubOrder);
						}
					}
					resultMap = (HashMap<String, Object>) mAppContext.getSubmitOrder(StaffID,tempPresentID , Room.getRoomID(), Room.getOpenBarCheckOutID(), autoString, arrTemp);
					Boolean isSuccess = (Boolean) resultMap.get("Status");
					if (isSuccess) {
						msg.what = MSG_COMMIT_SUCCESS;
						
						// On success the local orders are deleted with -1 in the Sno position, and
						// the room's signature file is removed, before the handler closes the
						// screen.
						if(null == orderDao){
							orderDao = new OrderDao(mAppContext);
						}
						 // 删除当前包厢下的点单列表
						    orderDao.deleteOrder(isRelease,StaffID,Room.getRoomID(),-1,OrderType);
						    // 删除本地签名图片
						    SignatureFileUtils.deleteSignature(ShopCarActivity.this, StaffID, OrderType, ""+Room.getRoomID());
					} else {
						msg.what = MSG_COMMIT_FAIL;
					}
					// The server's Msg is used as the toast text for both success and failure.
					msg.obj = resultMap.get("Msg");
					mHandler.sendMessage(msg);
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		});
	}
	

}
