/*
 * Lets staff search a material list and place an order for a room. A worker thread reads the
 * serialized materials and lstAllMaterial holds them; each keystroke filters that list into
 * lstMaterial, which the adapter shows. Tapping an orderable row opens a taste popup. When the
 * popup is dismissed with its add flag set, the shared mainOrder is filled in. Plain items are
 * written straight to the order database; set items go through a present-set lookup whose outcome
 * reaches mHandler as a message code. setListeners uses the views and adapter created in
 * findViews, and onPause closes orderDao, so every later database step reopens it.
 */
package com.cynonex.newktvorder.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.io.ObjectFileUtils;
import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.EvInputMethodManager;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.adapter.MaterialAdapter;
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
import com.cynonex.newktvorder.common.UIHelper;
import com.cynonex.newktvorder.db.dao.GroupDao;
import com.cynonex.newktvorder.db.dao.OrderDao;
import com.cynonex.newktvorder.db.dao.PresentSetDao;
import com.cynonex.newktvorder.db.dao.WineDetailDao;
import com.cynonex.newktvorder.utils.SignatureFileUtils;
import com.cynonex.newktvorder.view.OrderTastePopupWindow;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索商品并点单
 */
public class MaterialSearchActivity extends BaseNavigationActivity {
    private static final String TAG = MaterialSearchActivity.class.getSimpleName();
    /**
     * Message codes that mHandler switches on; each value must stay distinct or two outcomes would
     * run the same case.
     */
    private static final int MSG_LOADDATA_FAIL = 0;
    private static final int MSG_LOADDATA_EXCEPTION = -1;
    private static final int MSG_PRESENT_SUCCESS = 4;
    private static final int MSG_MATERIAL_DATA_SUCCESS = 6;// 商品数据加载成功
    /**
     * 套餐数据加载——成功有套餐信息
     */
    private static final int MSG_PRESENTSET_SUCCESS_EXIST = 3;
    /**
     * 只存在一个套餐分组，所以直接点单，不需要选择套餐
     */
    private static final int MSG_PRESENTSET_SUCCESS_EXIST_FIX = 7;
    /**
     * 套餐数据加载——成功无套餐信息
     */
    private static final int MSG_PRESENTSET_SUCCESS_NOT_EXIST = 5;
    /**
     * Material sorts passed in through the intent; an item click uses their MaterialSortID to find
     * the taste requests offered in the popup.
     */
    private List<MaterialSort> lstAllMaterialSort = new ArrayList<MaterialSort>();
    /**
     * Full material list read from the file at MaterialPath; it stays an empty list if the read
     * throws, and every search filters it.
     */
    private List<Material> lstAllMaterial = new ArrayList<Material>();
    /**
     * Filtered search results. The adapter holds this same list instance, and refreshSearchMatters
     * clears and refills it in place so the adapter sees the change; assigning a new list here
     * would leave the adapter on the old one.
     */
    private List<Material> lstMaterial = new ArrayList<Material>();
    /**
     * 点单类型
     */
    private int orderType;
    private Button btnCancel;
    private EditText edtSearch;
    private ListView lvMaterial;
    private MaterialAdapter adapter;
    private TextView tvEmpty;
    /**
     * Room from the intent extras; it supplies the room ID, name and checkout ID used for orders
     * and lookups, and the price type chosen in findViews.
     */
    private Room room;
    private String staffID;
    private String staffName;
    /**
     * Copied into orders only when orderType is 1; other order types store "-1" instead.
     */
    private String presentID;
    private String presentName;
    //页码
    private String page = "1";
    //每页数据条数
    private String pageNumber = "10000";
    /**
     * Set in findViews to the room's offline price type for local orders, or its online price type
     * otherwise; it is stamped on every order row written here.
     */
    private int currentPriceType; //当前的价格类型编号
    /**
     * Passed to every OrderDao call to choose the database target; findViews sets it to
     * TYPE_DB_LOCAL outside test mode and TYPE_DB_TEST in test mode.
     */
    private int isRealse = AppConstants.TYPE_DB_TEST;//是否已发版，1-发版；0-未发版
    /**
     * 事物处理dao
     */
    private OrderDao orderDao = null;
    /**
     * 主点单信息
     */
    private Order mainOrder = new Order();
    /**
     * Non-null only while the taste popup is open. Clicks are ignored while it is set, and the
     * dismiss listener resets it, so only one popup can exist at a time.
     */
    private OrderTastePopupWindow ppwOrderTaste = null;
    /**
     * Derived in findViews: orderType 0 maps to 1 and any other value maps to 2. It is sent as the
     * order type of the present-set lookup.
     */
    private int netOrderType; // 网络点单类型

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
        // The keyboard is hidden and the DAO is closed and nulled here; the dismiss listener and
        // getOrderDao both recreate it when it is null, so a later order after resuming still has
        // an open DAO.
        super.onPause();
        EvInputMethodManager.hideInputMethod(this);
        if (orderDao != null) {
            orderDao.close();
            orderDao = null;
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        setContentLayout(R.layout.activity_search);
        // The extras must carry OrderType, Room, MaterialPath and lstAllMaterialSort; the worker
        // thread below also reads MaterialPath from this same bundle.
        final Bundle bundle = getIntent().getExtras();
        orderType = bundle.getInt("OrderType");
        room = (Room) bundle.getSerializable("Room");

        // The modal progress bar opened here is closed by the MSG_MATERIAL_DATA_SUCCESS case once
        // the file read finishes.
        startModalProgressbar("正在加载···");
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();

                String materialPath = bundle
                        .getString("MaterialPath");
                try {
                    // Each read error is only printed. The assignment is skipped, so
                    // lstAllMaterial stays the empty list it started as, and the search then finds
                    // nothing.
                    lstAllMaterial = (List<Material>) ObjectFileUtils
                            .readObject(materialPath);
                } catch (StreamCorruptedException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The success code is sent whether or not the read threw, so the progress bar is
                // always dismissed.
                msg.what = MSG_MATERIAL_DATA_SUCCESS;
                mHandler.sendMessage(msg);
            }
        });

        // Unlike the material file, the sort list is taken from the bundle directly on the UI
        // thread, before any item can be clicked.
        lstAllMaterialSort = (List<MaterialSort>) bundle
                .getSerializable("lstAllMaterialSort");

        // Staff and present-giver identity are copied from the app context once, when the view is
        // built; later changes in the context are not picked up by this screen.
        staffID = mAppContext.P_StaffID;
        staffName = mAppContext.P_StaffName;
        presentID = mAppContext.P_PresentID;
        presentName = mAppContext.P_PresentName;

        // 当前的价格类型编号
        if (mAppContext.isLocalOrder())
            currentPriceType = room.getOfflineWinePriceType();
        else
            currentPriceType = room.getWinePriceType();

        // 网络点单类型
        if (orderType == 0)
            netOrderType = 1;
        else
            netOrderType = 2;

        // 是否已发版
        if (!mAppContext.isTestModel())
            isRealse = AppConstants.TYPE_DB_LOCAL;
        else
            isRealse = AppConstants.TYPE_DB_TEST;

        // The navigation bar is hidden and the search layout's views are bound. edtSearch and
        // btnCancel must be assigned here because setListeners uses them.
        hideNavgation();
        edtSearch = (EditText) findViewById(R.id.search_edt);
        btnCancel = (Button) findViewById(R.id.search_btn_cancel);
        tvEmpty = (TextView) findViewById(R.id.search_empty);
        // The empty label replaces the list whenever a search returns no rows.
        tvEmpty.setText("未查询到酒水信息");

        lvMaterial = (ListView) findViewById(R.id.search_listview);
        // Must run after lvMaterial is assigned, because it sets the adapter and click listener on
        // it.
        initListView();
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
                // Every text change rebuilds lstMaterial. The highlighted position is cleared
                // because row positions change after filtering and the old index could point at a
                // different material.
                refreshSearchMatters(s.toString());
                adapter.setClickPosition(-1);
                adapter.notifyDataSetChanged();
                // An empty key yields no results in refreshSearchMatters, so clearing the field
                // shows the empty label rather than the full list.
                if (lstMaterial.size() == 0) {
                    lvMaterial.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    tvEmpty.setVisibility(View.GONE);
                    lvMaterial.setVisibility(View.VISIBLE);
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
                finish();
            }
        });
    }

    protected void initListView() {
        // The adapter is built over lstMaterial, along with the picture setting from user data and
        // the server URL.
        adapter = new MaterialAdapter(this, lstMaterial,
                R.layout.listitem_material, mAppUserData
                .getMobilePictureOrder(), mAppContext.getServerURL());
        lvMaterial.setAdapter(adapter);

        lvMaterial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                EvInputMethodManager.hideInputMethod(MaterialSearchActivity.this);

                // This guard drops taps made while a popup is open. Without it a second popup
                // would overwrite ppwOrderTaste, and the first popup's dismiss listener would read
                // the wrong window.
                if (ppwOrderTaste != null)
                    return;

                // Non-orderable items get a toast asking for a room refresh instead of a popup.
                if (lstMaterial.get(position).getOrderable()) {
                    List<Taste> lstTaste = new ArrayList<Taste>();
                    // The first sort whose ID matches supplies all its taste requests, and the
                    // loop then stops. If no sort matches, the popup gets an empty taste list.
                    for (int i = 0; i < lstAllMaterialSort.size(); i++) {
                        if (lstAllMaterialSort.get(i).getMaterialSortID() == lstMaterial
                                .get(position).getMaterialSortID()) {
                            lstTaste.addAll(lstAllMaterialSort.get(i)
                                    .getMaterialRequest());
                            break;
                        }
                    }

                    // The tapped row stays highlighted while the popup is open; the next keystroke
                    // clears it.
                    adapter.setClickPosition(position);
                    adapter.notifyDataSetChanged();

                    ppwOrderTaste = new OrderTastePopupWindow(
                            MaterialSearchActivity.this, lstMaterial.get(position),
                            lstTaste, "");

                    ppwOrderTaste
                            .setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    // isAddShopCar is set by the popup. A plain dismiss skips all
                                    // ordering and only resets ppwOrderTaste.
                                    if (ppwOrderTaste.isAddShopCar) {
                                        // The DAO is recreated here because onPause may have
                                        // closed it since the last order.
                                        if (orderDao == null)
                                            orderDao = new OrderDao(mAppContext);

                                        Material material = lstMaterial.get(position);

                                        // currentSno takes the value from getMaxSno and becomes
                                        // the Sno of the main order row.
                                        int currentSno = orderDao.getMaxSno(isRealse);
                                        int oldOrderNumber = orderDao.getOrderNumber(
                                                staffID, room.getRoomID(),
                                                material.getMaterialID(), orderType, isRealse);
                                        // The quantity is merged. For example, 2 already stored
                                        // for this staff, room, material and type plus 3 chosen
                                        // now gives 5. The old row is then deleted, or sent to the
                                        // set lookup as the total, so one row holds the sum.
                                        int totalOrderNumber = oldOrderNumber
                                                + ppwOrderTaste.orderNumber;

                                        // mainOrder is a single reused field. Its values here are
                                        // overwritten on every add, and the handler cases later
                                        // read this same object, so it must be fully set before
                                        // loadPresentSetData runs.
                                        mainOrder.setRoomID(room.getRoomID());
                                        mainOrder.setRoomName(room.getRoomName());
                                        mainOrder.setSno(currentSno);
                                        mainOrder.setMaterialSortID(material
                                                .getMaterialSortID());
                                        mainOrder.setMaterialID(material.getMaterialID());
                                        mainOrder.setMaterialName(material
                                                .getMaterialName());
                                        mainOrder.setMaterialUnit(material
                                                .getMaterialUnit());
                                        mainOrder
                                                .setMaterialRequestList(ppwOrderTaste.selectTasteString);
                                        mainOrder.setPresentSign(orderType);
                                        mainOrder.setOrderNumber(totalOrderNumber);
                                        mainOrder.setPriceTypeID(currentPriceType);
                                        mainOrder.setSellPrice(material.getPrice() + "");
                                        mainOrder.setOrderTime("");
                                        mainOrder.setStaffID(staffID);
                                        mainOrder.setStaffName(staffName);
                                        // Only order type 1 records the present-giver ID; every
                                        // other type stores "-1".
                                        if (orderType == 1)
                                            mainOrder.setPresentID(presentID);
                                        else
                                            mainOrder.setPresentID("-1");
                                        mainOrder.setPresentStatus(0);
                                        // -1 means no present set is chosen yet; the
                                        // single-fixed-set case replaces it with the real set ID.
                                        mainOrder.setWinePresentSetID(-1);//套餐方案编号
                                        mainOrder.setPresentName(presentName);

                                        // 无套餐的商品，直接添加至数据库中；套餐商品，需商家选择例送方案
                                        if (material.getMealType() == 0
                                                || material.getMealType() == 1) {
                                            // Meal types 0 and 1 skip the set lookup. The old row
                                            // for this material is deleted and the merged row is
                                            // added inside one transaction, and endTransaction in
                                            // finally runs whether or not commit was reached.
                                            mainOrder.setMealSign(0);
                                            orderDao.beginTransaction();
                                            try {
                                                orderDao.deleteOrder(staffID, room.getRoomID(),
                                                        material.getMaterialID(), orderType, isRealse);
                                                orderDao.addOrder(mainOrder, isRealse);
                                                // The commit comes before the signature deletion and
                                                // the success toast, so an exception from
                                                // deleteOrder or addOrder skips both and shows the
                                                // failure toast instead.
                                                orderDao.commit();

                                                // 删除当前房间对应的签名文件
                                                SignatureFileUtils.deleteSignature(MaterialSearchActivity.this,
                                                        staffID, orderType, room.getRoomID() + "");
                                                ToastUtils.showShort(MaterialSearchActivity.this,
                                                        "点单成功!");
                                            } catch (Exception e) {
                                                ToastUtils.showShort(MaterialSearchActivity.this, "数据库添加套餐异常!");
                                            } finally {
                                                orderDao.endTransaction();
                                            }
                                        } else {
                                            // Any other meal type is a set item, marked with meal
                                            // sign 1. Writing it is left to mHandler after the
                                            // lookup, and mHandler reads this mainOrder.
                                            mainOrder.setMealSign(1);

                                            // 选择例送方案
                                            startModalProgressbar("正在加载···");
                                            // The lookup gets the merged quantity, so set
                                            // multiples are computed on the total. The present ID
                                            // passed is the one just stored on mainOrder, which is
                                            // "-1" unless orderType is 1.
                                            loadPresentSetData(netOrderType,
                                                    staffID, mainOrder.getPresentID(),
                                                    room.getRoomID(),
                                                    room.getOpenBarCheckOutID(),
                                                    material.getMaterialID(),
                                                    totalOrderNumber, page, pageNumber);
                                        }
                                    }

                                    // Reset on every dismiss, added or not, so the next tap can
                                    // open a new popup.
                                    ppwOrderTaste = null;
                                }

                            });

                    // The popup is anchored to the bottom centre of the search screen's root view.
                    ppwOrderTaste.showAtLocation(
                            (View) findViewById(R.id.root_search), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                            0);

                } else {
                    ToastUtils.showShort(MaterialSearchActivity.this,
                            "当前商品价格类型已更改，请刷新包厢后点单!");
                }
            }
        });
    }

    /**
     * Runs the lookup on a worker thread and reports exactly one result message to mHandler: a set
     * outcome, MSG_LOADDATA_FAIL with a message, or an AppException.
     */
    private void loadPresentSetData(final int OrderType,
                                    final String StaffID, final String PresentStaffID, final int RoomID,
                                    final int OpenBarCheckOutID, final int MaterialID,
                                    final int OrderNumber, final String Page, final String PageNumber) {
        // 开启线程池进行数据加载
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();

                try {
                    List<PresentSet> arrTempPresentSets = new ArrayList<PresentSet>();
                    // Local set data is read only when ordering locally outside test mode; every
                    // other combination asks the server through getPresentSet.
                    if (mAppContext.isLocalOrder() && !mAppContext.isTestModel()) {
                        PresentSetDao aDao = new PresentSetDao(mAppContext);
                        arrTempPresentSets = aDao.selectPresentSet(MaterialID,
                                OrderNumber, AppConstants.TYPE_DB_LOCAL);
                        aDao.close();

                        GroupDao groupDao = new GroupDao(mAppContext);
                        WineDetailDao wineDao = new WineDetailDao(mAppContext);
                        for (int i = 0; i < arrTempPresentSets.size(); i++) {
                            PresentSet aSet = arrTempPresentSets.get(i);
                            // Integer division gives how many whole sets the quantity covers. For
                            // example, 5 ordered with a set size of 2 gives 2, so each group count
                            // or detail count below is doubled.
                            int multiple = OrderNumber / aSet.getOrderNumber();

                            ArrayList<Group> arrGroups = groupDao.selectGroup(
                                    aSet.getWinePresentSetID(),
                                    AppConstants.TYPE_DB_LOCAL);
                            aSet.setGroupList(arrGroups);

                            ArrayList<WineDetail> arrWineDetail = new ArrayList<WineDetail>();
                            for (int j = 0; j < arrGroups.size(); j++) {
                                Group aGroup = arrGroups.get(j);
                                ArrayList<WineDetail> arrTempWineDetail = wineDao
                                        .selectWineDetail(aGroup.getWinePresentSetID(),
                                                aGroup.getGroupID(),
                                                AppConstants.TYPE_DB_LOCAL);

                                // For groups with a real ID, the group quantity is scaled. For the
                                // group with ID -1, each detail quantity is scaled instead. With
                                // multiple 2, a group of 3 becomes 6, or a detail of 1 becomes 2.
                                if (aGroup.getGroupID() != -1)
                                    aGroup.setGroupNumber(aGroup.getGroupNumber()
                                            * multiple);
                                else {
                                    for (int k = 0; k < arrTempWineDetail.size(); k++) {
                                        WineDetail wineDetail = arrTempWineDetail
                                                .get(k);
                                        wineDetail.setDetailNumber(wineDetail
                                                .getDetailNumber()
                                                * multiple);
                                    }
                                }

                                // Details from all groups of one set are gathered into a single
                                // list, which the fixed-set case later turns into order rows.
                                arrWineDetail.addAll(arrTempWineDetail);
                            }

                            aSet.setWineDetailList(arrWineDetail);
                        }
                        // The group and detail DAOs stay open across the whole loop and are closed
                        // once every set is filled.
                        groupDao.close();
                        wineDao.close();
                    } else {
                        Results<PresentSet> results = mAppContext
                                .getPresentSet(OrderType, StaffID,
                                        PresentStaffID, RoomID, OpenBarCheckOutID,
                                        MaterialID, OrderNumber, Page, PageNumber);

                        // Only errCode 1 counts as success; any other value ends the run with the
                        // server's message.
                        int errCode = results.getErrCode();
                        if (errCode != 1) {
                            // MSG_LOADDATA_FAIL makes the handler show the server's error message
                            // as a toast.
                            msg.what = MSG_LOADDATA_FAIL;
                            msg.obj = results.getErrMsg();
                            mHandler.sendMessage(msg);
                            return;
                        }

                        arrTempPresentSets = results.getData();
                    }
                    EvLog.e("例送方案信息:" + arrTempPresentSets);

                    // Zero sets means the item is written with no set. One set whose only group
                    // has ID -1 is applied automatically. Any other shape with at least one group
                    // is handed to the user to choose.
                    if (arrTempPresentSets.size() == 0) {
                        msg.what = MSG_PRESENTSET_SUCCESS_NOT_EXIST;
                        msg.obj = arrTempPresentSets;
                    } else if (arrTempPresentSets.size() == 1) {
                        List<Group> arrGroup = arrTempPresentSets.get(0)
                                .getGroupList();
                        // One set with no groups cannot be classified, so it is reported as
                        // MSG_LOADDATA_FAIL and shown as a format error.
                        if (arrGroup.size() == 0) {
                            msg.what = MSG_LOADDATA_FAIL;
                            msg.obj = "例送方案返回数据格式有误!";
                        } else if (arrGroup.size() == 1) {
                            // Group ID -1 marks the fixed group, the same marker the local path
                            // uses to scale detail counts rather than the group count.
                            if (arrGroup.get(0).getGroupID() == -1) {
                                msg.what = MSG_PRESENTSET_SUCCESS_EXIST_FIX;
                                msg.obj = arrTempPresentSets;
                            } else {
                                msg.what = MSG_PRESENTSET_SUCCESS_EXIST;
                                msg.obj = arrTempPresentSets;
                            }
                        } else {
                            msg.what = MSG_PRESENTSET_SUCCESS_EXIST;
                            msg.obj = arrTempPresentSets;
                        }
                    } else {
                        msg.what = MSG_PRESENTSET_SUCCESS_EXIST;
                        msg.obj = arrTempPresentSets;
                    }

                    mHandler.sendMessage(msg);

                } catch (AppException e) {
                    // Only AppException is turned into a message; the handler shows the
                    // exception's own toast.
                    msg.what = MSG_LOADDATA_EXCEPTION;
                    msg.obj = e;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Created with the default constructor while the activity is built, so the messages posted
     * from worker threads are handled on that thread, and views and the DAO are only touched
     * there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOADDATA_FAIL:
                    stopModalProgressbar();
                    ToastUtils.showShort(MaterialSearchActivity.this, (String) msg.obj);
                    break;
                case MSG_LOADDATA_EXCEPTION:
                    stopModalProgressbar();
                    ((AppException) msg.obj).makeToast(MaterialSearchActivity.this);
                    break;
                // Only the progress bar is closed; the list stays empty until the user types a
                // key.
                case MSG_MATERIAL_DATA_SUCCESS:
                    stopModalProgressbar();
                    break;
                case MSG_PRESENTSET_SUCCESS_EXIST:
                    EvLog.w("套餐数据加载成功-->需要用户选择例送方案");
                    stopModalProgressbar();
                    ArrayList<PresentSet> arrTempPresentSet = (ArrayList<PresentSet>) msg.obj;
                    // The choice screen gets mainOrder with the merged quantity and meal sign 1,
                    // and is left to complete the order.
                    if (arrTempPresentSet.size() >= 1) {
                        UIHelper.showPresentSet(MaterialSearchActivity.this, orderType,
                                room, mainOrder, arrTempPresentSet);
                    }
                    break;
                case MSG_PRESENTSET_SUCCESS_NOT_EXIST:
                    EvLog.w("套餐数据加载成功-->不存在例送方案");
                    EvLog.w("点单物品信息:" + mainOrder.toString());

                    // getOrderDao reopens the DAO if onPause closed it while the lookup was
                    // running.
                    orderDao = getOrderDao();
                    orderDao.beginTransaction();
                    try {
                        // This mirrors the direct path: the old row is replaced by the merged one,
                        // and the signature file is deleted only after the commit.
                        orderDao.deleteOrder(staffID, room.getRoomID(), mainOrder.getMaterialID(), orderType, isRealse);
                        orderDao.addOrder(mainOrder, isRealse);
                        orderDao.commit();
                        // 删除当前房间对应的签名文件
                        SignatureFileUtils.deleteSignature(MaterialSearchActivity.this,
                                staffID, orderType, room.getRoomID() + "");
                        ToastUtils.showShort(MaterialSearchActivity.this, "点单成功!");
                    } catch (Exception e) {
                        ToastUtils.showShort(MaterialSearchActivity.this, "数据库添加点单异常!");
                    } finally {
                        orderDao.endTransaction();
                    }
                    stopModalProgressbar();
                    break;
                case MSG_PRESENTSET_SUCCESS_EXIST_FIX:
                    EvLog.w("套餐数据加载成功-->仅存在一个固定分组的例送方案");
                    EvLog.w("点单物品信息:" + mainOrder.toString());

                    ArrayList<PresentSet> arrPresentSet = (ArrayList<PresentSet>) msg.obj;
                    orderDao = getOrderDao();

                    orderDao.beginTransaction();
                    try {
                        // Only the first set is used; the worker sends this code only when exactly
                        // one set exists.
                        PresentSet aPresentSet = arrPresentSet.get(0);

                        // The existing row for this material and its details (by its Sno) are
                        // removed before the main row and its details are added, so a repeat order
                        // replaces the earlier one rather than duplicating it.
                        int tempSno = orderDao.getOrderSno(staffID, room.getRoomID(), mainOrder.getMaterialID(), orderType, isRealse);
                        // A Sno above zero is treated as an existing order for this material. The
                        // delete-by-Sno call removes it along with its detail rows.
                        if (tempSno > 0) {
                            orderDao.deleteOrder(isRealse, staffID, room.getRoomID(), tempSno, orderType);
                        }
                        mainOrder.setWinePresentSetID(aPresentSet.getWinePresentSetID());

                        // 设置套餐主商品的赠送状态
                        mainOrder.setPresentStatus(1);
                        orderDao.addOrder(mainOrder, isRealse);
                        // The Sno is read back from mainOrder after addOrder. Each detail row
                        // takes this same Sno, which ties the details to the main row.
                        int snoMainOrder = mainOrder.getSno();

                        for (int i = 0; i < aPresentSet.getWineDetailList().size(); i++) {
                            WineDetail wineDetail = aPresentSet.getWineDetailList().get(i);
                            // Details whose scaled quantity is zero add no row.
                            if (wineDetail.getDetailNumber() == 0)
                                continue;

                            Order aOrder = new Order();

                            aOrder.setRoomID(room.getRoomID());
                            aOrder.setRoomName(room.getRoomName());

                            // Detail rows reuse the main row's sort ID but carry their own
                            // material, group, quantity and set ID.
                            aOrder.setSno(snoMainOrder);
                            aOrder.setMaterialSortID(mainOrder.getMaterialSortID());
                            aOrder.setMaterialID(wineDetail.getMaterialID());
                            aOrder.setMaterialName(wineDetail.getMaterialName());
                            aOrder.setMaterialUnit(wineDetail.getMaterialUnit());
                            aOrder.setMaterialRequestList("");
                            aOrder.setPresentSign(orderType);
                            // 套餐明细的赠送状态
                            aOrder.setPresentStatus(2);
                            aOrder.setWinePresentSetID(aPresentSet
                                    .getWinePresentSetID());

                            aOrder.setGroupID(wineDetail.getGroupID());
                            aOrder.setOrderNumber(wineDetail.getDetailNumber());
                            aOrder.setPriceTypeID(currentPriceType);
                            // Detail rows are given a price of "0" and no taste requests, so only
                            // the main row holds a price.
                            aOrder.setSellPrice("0");
                            aOrder.setOrderTime("");

                            aOrder.setStaffID(staffID);
                            aOrder.setStaffName(staffName);
                            // Same rule as the main row: the present-giver ID only for order type
                            // 1.
                            if (orderType == 1)
                                aOrder.setPresentID(presentID);
                            else
                                aOrder.setPresentID("-1");
                            aOrder.setPresentName(presentName);

                            orderDao.addOrder(aOrder, isRealse);
                        }

                        // The main row and all detail rows commit together. An exception before
                        // this point skips the commit, the signature deletion and the success
                        // toast.
                        orderDao.commit();

                        // 删除当前房间对应的签名文件
                        SignatureFileUtils.deleteSignature(MaterialSearchActivity.this,
                                staffID, orderType, room.getRoomID() + "");
                        ToastUtils.showShort(MaterialSearchActivity.this, "点单成功!");
                    } catch (Exception e) {
                        ToastUtils.showShort(MaterialSearchActivity.this, "数据库添加点单异常!");
                    } finally {
                        orderDao.endTransaction();
                    }
                    stopModalProgressbar();
                    break;
                default:
                    break;
            }
            // Called after every case, including unknown codes that fall to default.
            super.handleMessage(msg);
        }
    };

    /**
     * Returns the shared DAO, creating it on first use or after onPause has nulled it; callers do
     * not close it.
     */
    private OrderDao getOrderDao() {
        if (orderDao == null)
            orderDao = new OrderDao(mAppContext);

        return orderDao;
    }

    /**
     * Rebuilds lstMaterial from lstAllMaterial. A material is kept when StringUtil.strPos reports
     * a hit for the upper-cased key in the upper-cased pinyin, or for the raw key in the name. For
     * example, key "pj" is compared as "PJ" against the pinyin, so pinyin matching ignores case
     * while name matching uses the key as typed.
     */
    private void refreshSearchMatters(String key) {
        lstMaterial.clear();
        for (int i = 0; i < lstAllMaterial.size(); i++) {
            Material tempMaterial = lstAllMaterial.get(i);

            String materialPY = tempMaterial.getMaterialPY();
            materialPY = materialPY.toUpperCase();
            String materialName = tempMaterial.getMaterialName();

            // An empty key matches nothing, so lstMaterial stays empty; the isEmpty check comes
            // first, so neither strPos call runs in that case.
            if (!key.isEmpty()
                    && (StringUtil.strPos(materialPY, key.toUpperCase()) || StringUtil
                    .strPos(materialName, key)))
                lstMaterial.add(tempMaterial);
        }
    }

}
