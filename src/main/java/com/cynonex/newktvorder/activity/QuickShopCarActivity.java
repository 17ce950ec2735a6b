/*
 * Shows the locally stored cart of pending orders for the current staff member's rooms and submits
 * them one room at a time. On resume a pool thread reads the rooms that have local orders. The
 * handler then loads the selected room's orders, groups each main item with its status-2 sub items
 * and totals the price. The click listeners and mHandler share the room index, lstRooms, arrOrders
 * and the delete-mode flags, and every background result reaches the UI thread as a Message whose
 * what code picks the branch. Submitting can first require a signature, stored as a JPEG per staff
 * member and room and sent Base64-encoded with the orders; after a successful submit or an empty
 * room that room is dropped and the next one loads, and the screen closes once none remain.
 */
package com.cynonex.newktvorder.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.lang.DateUtil;
import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.ScreenUtils;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.adapter.PopupAdapter;
import com.cynonex.newktvorder.adapter.ShopCarAdapter;
import com.cynonex.newktvorder.bean.Order;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.common.AppConstants;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.common.AppUserData;
import com.cynonex.newktvorder.db.dao.OrderDao;
import com.cynonex.newktvorder.utils.ImageUtils;
import com.cynonex.newktvorder.utils.SignatureFileUtils;
import com.cynonex.newktvorder.widge.SignatureView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：购物车
 */
public class QuickShopCarActivity extends BaseNavigationActivity
{

    /**
     * TAG
     */
    private static final String TAG = QuickShopCarActivity.class.getSimpleName();

    /**
     * 线程加载成功编号，房间列表
     */
    private static final int MSG_LOADDATA_SHOPCAR_ROOM_SUCCESS = 2;

    /**
     * 线程加载成功编号，购物车订单列表
     */
    private static final int MSG_LOADDATA_SHOPCAR_ORDER_SUCCESS = 1;

    /**
     * 线程加载成功编号，删除点单成功
     */
    private static final int MSG_DELETEORDERS_SUCCESS = 3;

    /**
     * 线程加载失败编号，加载房间列表失败
     */
    private static final int MSG_LOADORDERROOMS_FAIL = -2;

    /**
     * 线程加载失败编号
     */
    private static final int MSG_LOADDATA_FAIL = 0;

    /**
     * 线程加载成功编号。服点单成功
     */
    private static final int MSG_COMMIT_SUCCESS = 4;

    /**
     * 服点单失败
     */
    private static final int MSG_COMMIT_FAIL = 5;

    /**
     * 线程加载异常编号
     */
    private static final int MSG_LOADDATA_EXCEPTION = -1;

    /**
     * Opened in onResume and closed and set to null in onPause, so it exists only while the screen
     * is in front; submitOrder recreates it if it finds it null.
     */
    private OrderDao orderDao = null;

    /**
     * 本地数据库标识：非测试模式为1，测试模式为0
     */
    private int dbLocalSign = AppConstants.TYPE_DB_TEST;

    /**
     * 主界面的根部局
     */
    private LinearLayout llytMainRoot;

    /**
     * 选择房间包括 ImageView 和TextView
     */
    private FrameLayout flyRoom;

    /**
     * 房间的ImageView
     */
    private ImageView ivRoom;

    /**
     * 房间的TextView
     */
    private TextView tvRoom;

    /**
     * 房间选择弹出框的下拉箭头
     */
    private ImageView ivFilterArrow;

    /**
     * 选择房间的界面
     */
    private View vPPWRoot;

    /**
     * 房间的List集合
     */
    private ListView lvRoom;

    /**
     * 房间PPW
     */
    private PopupWindow ppwRoom;

    /**
     *购物车列表
     */
    private ListView listView;

    /**
     *  合计的TextView
     */
    private TextView tvTotal;

    /**
     * 自定义签名布局
     */
    private View vSignRoot;

    /**
     * 签名本
     */
    private SignatureView signatureView;

    /**
     * 保存
     */
    private Button btnSignSave;

    /**
     * 取消
     */
    private Button btnSignCancel;

    /**
     * 提交订单
     */
    private Button btnSubmit;

    /**
     * 删除点单
     */
    private Button btnDelete;

    /**
     * 工号
     */
    private String StaffID;


    /**
     * One entry per main order: key "MainOrder" holds the Order and key "SubOrder" holds an
     * ArrayList of the status-2 orders sharing its sno. The handler clears and refills this same
     * list rather than reassigning it, so the instance passed to ShopCarAdapter in init stays the
     * one that changes.
     */
    private List<Map<String, Object>> arrOrders = new ArrayList<Map<String, Object>>();

    /**
     * Holds the per-position isSelected map and its own isDelete flag; the activity sets
     * shopCarAdapter.isDelete together with its own isDelete field whenever delete mode is entered
     * or left.
     */
    private ShopCarAdapter shopCarAdapter;

    /**
     * 弹出的房间列表适配器
     */
    private PopupAdapter popupAdapter;

    /**
     * True while the cart is in delete mode: item clicks toggle selection, the right nav button
     * toggles select-all and the left one leaves the mode instead of closing the screen.
     */
    private Boolean isDelete = false;

    /**
     * Each select-all tap writes !isAllSelect to every position and then flips this flag; it is
     * reset to false whenever the order list reloads or delete mode is forced off.
     */
    private Boolean isAllSelect = false;

    /**
     * Room names in the same order as lstRooms, used by the popup; it is rebuilt wherever lstRooms
     * changes, but only once popupAdapter exists.
     */
    private List<String> dsRoomNameList = new ArrayList<String>();

    /**
     * Rooms that have local orders for this staff member, as returned by OrderDao.selectRooms;
     * curRoomIndex indexes into this list.
     */
    private List<Room> lstRooms = new ArrayList<Room>();

    // 通过Intent传递过来的所有房间
    private List<Room> lstAllRooms = new ArrayList<Room>();

    /**
     * -1 means no room chosen yet, in which case the room-loaded branch picks 0; after a room is
     * removed for being submitted or empty, this resets to 0.
     */
    private int curRoomIndex = -1;

    /**
     * Recomputed from zero by calculateTotalMoney on every successful order load.
     */
    private float totalMoney = 0.0f;

    /**
     * Order type passed to the OrderDao queries and to per-item deletion; nothing in this class
     * assigns it, so it stays 0.
     */
    private int OrderType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Recycles the signature bitmap only when one exists and is not yet recycled, so recycle is
     * never reached for a missing or already released bitmap.
     */
    @Override
    protected void onDestroy()
    {
        if (signatureView.originalBitmap != null && !signatureView.originalBitmap.isRecycled())
        {
            signatureView.recycle();
        }
        super.onDestroy();
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so when onSaveInstanceState skipped the key
     * because no room was chosen, the index still becomes 0 here rather than staying -1; negative
     * values leave the current index untouched.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        int tempIndex = savedInstanceState.getInt("kCurrentSelectRoomIndex");
        if (tempIndex >= 0)
        {
            curRoomIndex = tempIndex;
        }
    }

    /**
     * Only the index is saved, never the room list; onResume rereads the rooms and the handler
     * uses this index only if it still lies inside the new list.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        if (curRoomIndex != -1)
        {
            outState.putInt("kCurrentSelectRoomIndex", curRoomIndex);
        }
    }

    /**
     * Runs on every return to the screen, so rooms and orders are always reread from the database.
     * The DAO is created before loadOrderRooms because the pool thread reads orderDao directly,
     * and the right nav button stays hidden until an order list has loaded.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if (orderDao == null)
        {
            orderDao = new OrderDao(mAppContext);
        }

        startProgressbar();
        showFailView();
        setBtnRightVisible(false);
        loadOrderRooms(OrderType, StaffID);
    }

    /**
     * Closes the DAO whenever the screen leaves the front; onResume opens a new one.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        if (orderDao != null)
        {
            orderDao.close();
            orderDao = null;
        }
    }

    /**
     * Binds the layout and views, reads the Intent's room list and picks the database flag from
     * test mode; init and setListeners use the views found here, so this must run before them.
     */
    @Override
    protected void findViews()
    {
        super.findViews();

        setContentLayout(R.layout.activity_quickshopcar);

        // Requires extras carrying "AllRooms"; loadOrderRooms copies each room's check-out id from
        // this list.
        lstAllRooms = (List<Room>)getIntent().getExtras().getSerializable("AllRooms");

        // StaffID keys every DAO query, each signature file path and the submit call.
        StaffID = mAppContext.P_StaffID;
        if (!mAppContext.isTestModel())
        {
            dbLocalSign = AppConstants.TYPE_DB_LOCAL;
        }
        else
        {
            dbLocalSign = AppConstants.TYPE_DB_TEST;
        }

        setNavgationTitle("购物车");
        setbtn_leftRes(R.drawable.nav_left_back);
        setbtn_rightRes(R.drawable.bt_nav_delete);

        llytMainRoot = (LinearLayout)findViewById(R.id.quickshopcar_llyt_mainroot);
        flyRoom = (FrameLayout)findViewById(R.id.quickshopcar_fly_room);
        ivRoom = (ImageView)findViewById(R.id.quickshopcar_iv_room);
        tvRoom = (TextView)findViewById(R.id.quickshopcar_tv_room);
        ivFilterArrow = (ImageView)findViewById(R.id.quickshopcar_iv_arrow);
        listView = (ListView)findViewById(R.id.quickshopcar_listview);
        tvTotal = (TextView)findViewById(R.id.quickshopcar_tv_total);
        btnSubmit = (Button)findViewById(R.id.quickshopcar_btn_submit);
        btnDelete = (Button)findViewById(R.id.quickshopcar_btn_delete);
        // The signature panel sits in the same layout and is shown or hidden by showSignUI.
        vSignRoot = findViewById(R.id.sign_root);
        signatureView = (SignatureView)vSignRoot.findViewById(R.id.sign_signature);
        btnSignSave = (Button)vSignRoot.findViewById(R.id.sign_btn_save);
        btnSignCancel = (Button)vSignRoot.findViewById(R.id.sign_btn_cancel);
    }

    @Override
    protected void init()
    {
        super.init();

        // isDelete is only read here at construction; later changes are written to
        // shopCarAdapter.isDelete directly.
        shopCarAdapter = new ShopCarAdapter(this, arrOrders, R.layout.listitem_shopcar, isDelete);
        listView.setAdapter(shopCarAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                EvLog.e("点击了:" + position);
                // Outside delete mode item clicks do nothing; inside it they flip the Boolean
                // stored for that position in the adapter's isSelected map and redraw the list.
                if (isDelete)
                {
                    Boolean currentStatu = shopCarAdapter.isSelected.get(position);
                    shopCarAdapter.isSelected.put(position, !currentStatu);
                    shopCarAdapter.notifyDataSetChanged();
                }
            }
        });
        // Starting with the panel hidden also installs the cart behaviour on the right nav button.
        showSignUI(false);
    }

    @Override
    protected void setListeners()
    {
        super.setListeners();

        ivRoom.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The popup opens only when there is another room to switch to; with one room or
                // none the tap is ignored.
                if (lstRooms.size() > 1)
                {
                    v.setSelected(!v.isSelected());
                    showPopupRoom(tvRoom);
                    ivRoom.setBackgroundResource(R.drawable.bg_ppw_title_hl);
                    ivFilterArrow.setBackgroundResource(R.drawable.ic_room_arrow_up_nor);
                }
            }
        });

        getbtn_left().setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // In delete mode the back button only restores the normal cart view: delete is
                // swapped for submit, total and room picker return, and both delete flags are
                // cleared together. Otherwise it closes the screen.
                if (isDelete)
                {
                    btnDelete.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.VISIBLE);
                    tvTotal.setVisibility(View.VISIBLE);
                    flyRoom.setVisibility(View.VISIBLE);
                    setNavgationTitle("购物车");
                    shopCarAdapter.isDelete = false;
                    isDelete = false;
                    shopCarAdapter.notifyDataSetChanged();
                    setbtn_leftRes(R.drawable.nav_left_back);
                    setbtn_rightRes(R.drawable.bt_nav_delete);
                }
                else
                {
                    finish();
                }
            }
        });

        btnSubmit.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // Submitting needs at least one room and a valid curRoomIndex, which is still -1
                // until the first room list arrives.
                if (lstRooms.size() == 0)
                {
                    ToastUtils.showShort(QuickShopCarActivity.this, "不存在未落单的包厢");
                }
                else if (curRoomIndex < 0 || curRoomIndex >= lstRooms.size())
                {
                    ToastUtils.showShort(QuickShopCarActivity.this, "请选择点单的包厢");
                }
                else
                {
                    // get appUserData
                    if (AppUserData.getAppUserData(QuickShopCarActivity.this).getMobileOrderSignature())
                    {
                        // 构建签名图片原始文件名
                        String signaturePath = SignatureFileUtils.getSignatureFilePath(QuickShopCarActivity.this,
                                StaffID,
                                0, lstRooms.get(curRoomIndex).getRoomID() + "");

                        // When the user setting asks for a signature, an existing file for this
                        // staff member and room is loaded so it can be reused or extended.
                        // decodeFile returns an immutable bitmap, so it is copied as a mutable
                        // ARGB_8888 one; null is passed to SignatureView when no file exists.
                        Bitmap originalBitmap = null;
                        // 判断要签名的包厢是否已经存在对应的签名图片
                        if (SignatureFileUtils.isExistSignatureFile(signaturePath))
                        {
                            originalBitmap = BitmapFactory.decodeFile(signaturePath)
                                    .copy(Bitmap.Config.ARGB_8888, true);
                            // With a stored signature the cancel button reads "保存", because its
                            // click handler writes any drawn signature to disk; without one it
                            // reads "取消".
                            btnSignCancel.setText("保\t\t存");
                        }
                        else
                        {
                            btnSignCancel.setText("取\t\t消");
                        }
                        signatureView.setSignatureInfo(originalBitmap);
                        // From here submission continues through btnSignSave; without the
                        // signature setting the confirm dialog leads to submitAction instead.
                        showSignUI(true);
                    }
                    else
                    {
                        // show dialog
                        showOrderSureDialog();
                    }
                }
            }
        });

        btnDelete.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Walks positions 0 to isSelected.size()-1 and collects the sno of each selected
                // main order. Example: with positions 0 and 2 selected and main orders of sno 7
                // and 9, lstSno becomes [7, 9].
                Boolean isSelectOrder = false;
                ArrayList<Integer> lstSno = new ArrayList<Integer>();
                for (int i = 0; i < shopCarAdapter.isSelected.size(); i++)
                {
                    if (shopCarAdapter.isSelected.get(i))
                    {
                        isSelectOrder = true;
                        @SuppressWarnings("unchecked")
                        Map<String, Object> orderItem = (Map<String, Object>)shopCarAdapter.getItem(i);
                        Order mainOrder = (Order)orderItem.get("MainOrder");
                        lstSno.add(mainOrder.getSno());
                    }
                }
                if (!isSelectOrder)
                {
                    ToastUtils.showShort(QuickShopCarActivity.this, "请选择需要删除的物品!");
                }
                else
                {
                    // Deletes within the chosen room; on success that room's orders reload, and if
                    // none are left the MSG_LOADDATA_FAIL branch drops the room.
                    loadDeleteOrders(StaffID, lstRooms.get(curRoomIndex).getRoomID(), lstSno);
                }
            }
        });

        btnSignSave.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // Saving needs a drawn signature. The file goes into the directory from the
                // three-argument getSignatureFilePath under the room id plus ".jpeg", and
                // submitAction reads it back through the four-argument form, so both must lead to
                // the same file. Only a successful write hides the panel and submits.
                if (!signatureView.isSignatured())
                {
                    ToastUtils.showShort(QuickShopCarActivity.this, "请先进行签名!");
                }
                else
                {
                    try
                    {
                        // 构建签名图片存储路径
                        String path = SignatureFileUtils.getSignatureFilePath(QuickShopCarActivity.this,
                                StaffID,
                                0);

                        EvLog.i(TAG, "签名文件保存的目录:" + path);

                        Boolean isWriteSuccess = SignatureFileUtils
                                .writeSignature(
                                        ImageUtils.Bitmap2Bytes(signatureView.originalBitmap),
                                        path,
                                        lstRooms.get(curRoomIndex).getRoomID() + ".jpeg");

                        if (isWriteSuccess)
                        {
                            showSignUI(false);
                            submitAction();
                        }
                        else
                        {
                            ToastUtils.showShort(QuickShopCarActivity.this, "签名文件保存失败!");
                        }
                    }
                    catch (Exception e)
                    {
                        ToastUtils.showShort(QuickShopCarActivity.this, "签名文件保存失败!");
                        e.printStackTrace();
                    }
                }
            }
        });

        signatureView.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {
                // 触摸签名板时按钮变为保存
                btnSignCancel.setText("保\t\t存");
                // Returning false leaves the touch to SignatureView so drawing still works; the
                // listener only relabels the cancel button, since from now on cancelling saves.
                return false;
            }
        });

        btnSignCancel.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // 将签名图片本地保存
                showSignUI(false);
                // The panel closes in every case. A drawn signature is still written to the same
                // per-room file that Save uses, so it is offered again on the next submit, but no
                // order is sent; a failed write only shows a toast.
                if (signatureView.isSignatured())
                {
                    try
                    {
                        // 构建签名图片存储路径
                        String path = SignatureFileUtils.getSignatureFilePath(QuickShopCarActivity.this,
                                StaffID,
                                0);

                        EvLog.i(TAG, "签名文件保存的目录:" + path);

                        SignatureFileUtils
                                .writeSignature(
                                        ImageUtils.Bitmap2Bytes(signatureView.originalBitmap),
                                        path,
                                        lstRooms.get(curRoomIndex).getRoomID() + ".jpeg");

                    }
                    catch (Exception e)
                    {
                        ToastUtils.showShort(QuickShopCarActivity.this, "签名文件保存失败!");
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Confirmation used when no signature is required; only the positive button submits.
     */
    private void showOrderSureDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.app_tittle);
        builder.setMessage(R.string.sure_order);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                submitAction();
            }
        });
        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * When signatures are required and a file exists for this room, its bitmap is Base64-encoded;
     * otherwise an empty string is sent. The modal progress bar started here is stopped by the
     * handler's commit success, commit failure or exception branch.
     */
    private void submitAction()
    {
        Room curRoom = lstRooms.get(curRoomIndex);
        String autoString = "";
        // 获取签名图片的Base64编码字符串
        Boolean needSignature = AppUserData.getAppUserData(this).getMobileOrderSignature();
        if (needSignature)
        {
        String signaturePath = SignatureFileUtils.getSignatureFilePath(this, StaffID, 0, curRoom.getRoomID() + "");
        if (SignatureFileUtils.isExistSignatureFile(signaturePath))
        {
            autoString = ImageUtils.getBitmapStrBase64(ImageUtils.getBitmapByPath(signaturePath));
        }
        }
        startModalProgressbar("落单中···");
        submitOrder(autoString);
    }

    /**
     * Rebinds the right nav button every time it switches views, so that button clears the
     * signature in panel mode and handles delete mode and select-all in cart mode.
     */
    private void showSignUI(Boolean isShow)
    {
        if (isShow)
        {
            vSignRoot.setVisibility(View.VISIBLE);
            setNavgationTitle("落单签名");
            getbtn_right().setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    // Clearing also deletes the stored file for this room, so a later submit
                    // carries no signature unless a new one is saved.
                    if (signatureView != null)
                    {
                        // 点击清屏幕时，删除之前已经签名的图片
                        SignatureFileUtils.deleteSignature(QuickShopCarActivity.this, StaffID, 0,
                                lstRooms
                                .get(curRoomIndex).getRoomID() + "");
                        signatureView.clear();
                    }
                    btnSignCancel.setText("取\t\t消");
                }
            });
        }
        else
        {
            vSignRoot.setVisibility(View.GONE);
            setNavgationTitle("购物车");
            getbtn_right().setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    // The first tap enters delete mode and later taps toggle select-all. Example:
                    // with isAllSelect false, true is written to every position, the select-none
                    // icon is shown and isAllSelect becomes true; the next tap writes false
                    // everywhere and flips it back.
                    if (isDelete)
                    {// 全选/全不选
                        for (int i = 0; i < shopCarAdapter.isSelected.size(); i++)
                        {
                            shopCarAdapter.isSelected.put(i, !isAllSelect);
                        }
                        shopCarAdapter.notifyDataSetChanged();
                        if (isAllSelect)
                        {
                            setbtn_rightRes(R.drawable.btn_nav_selectall);
                        }
                        else
                        {
                            setbtn_rightRes(R.drawable.btn_nav_selectnoall);
                        }
                        isAllSelect = !isAllSelect;
                    }
                    else
                    { // 进入删除模式
                        // Entering delete mode shows the icon for the next select-all action,
                        // hides submit, total and room picker, and puts the current room name in
                        // the title.
                        if (isAllSelect)
                        {
                            setbtn_rightRes(R.drawable.btn_nav_selectnoall);
                        }
                        else
                        {
                            setbtn_rightRes(R.drawable.btn_nav_selectall);
                        }
                        setbtn_leftRes(R.drawable.btn_nav_cancel);
                        btnDelete.setVisibility(View.VISIBLE);
                        btnSubmit.setVisibility(View.GONE);
                        tvTotal.setVisibility(View.GONE);
                        flyRoom.setVisibility(View.GONE);
                        setNavgationTitle(lstRooms.get(curRoomIndex).getRoomName() + "包厢·购物车");
                        shopCarAdapter.isDelete = true;
                        isDelete = true;
                        shopCarAdapter.notifyDataSetChanged();

                    }
                }
            });
        }
    }

    /**
     * 界面PPW
     * 
     * @param parent
     */
    private void showPopupRoom(View parent)
    {
        // The popup, its list and the name list are built once and reused; later refreshes of
        // dsRoomNameList happen in the handler. The popup's width follows the anchor view.
        if (ppwRoom == null)
        {
            vPPWRoot = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.ppw_orderlist_room, null);
            lvRoom = (ListView)vPPWRoot.findViewById(R.id.popup_lv);
            dsRoomNameList.clear();
            for (int i = 0; i < lstRooms.size(); i++)
            {
                dsRoomNameList.add(lstRooms.get(i).getRoomName());
            }
            popupAdapter = new PopupAdapter(this, dsRoomNameList);
            lvRoom.setAdapter(popupAdapter);
            int width = parent.getWidth();
            int height = llytMainRoot.getHeight();
            height = Math.round((height / 3));
            EvLog.i("弹出的下拉列表的宽度:" + width + " 高度：" + height);
            ppwRoom = new PopupWindow(vPPWRoot, width, LayoutParams.WRAP_CONTENT);
        }
        // The current index is handed to the adapter before every showing.
        popupAdapter.currentPosition = curRoomIndex;
        popupAdapter.notifyDataSetChanged();
        ppwRoom.setFocusable(true);
        ppwRoom.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        ppwRoom.setBackgroundDrawable(new BitmapDrawable(getResources()));
        ppwRoom.setAnimationStyle(R.style.RoomFilterPopupWindow);
        if (dsRoomNameList.size() > 4)
        {
            // 房间个数大于4时，固定弹出框高度
            ppwRoom.setHeight(ScreenUtils.dip2px(this, 160));
        }
        else
        {
            ppwRoom.setHeight(LayoutParams.WRAP_CONTENT);
        }
        ppwRoom.showAsDropDown(parent, 0, 0);
        // On any dismissal, whether by selection, outside touch or back, the room header returns
        // to its normal look.
        ppwRoom.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                ivRoom.setSelected(false);
                ivRoom.setBackgroundResource(R.drawable.bg_ppw_title_nor);
                ivFilterArrow.setBackgroundResource(R.drawable.ic_room_arrow_down_nor);
            }
        });
        lvRoom.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                if (ppwRoom != null)
                {
                    ppwRoom.dismiss();
                }
                // Rows at or after curRoomIndex map one index further. Example: with curRoomIndex
                // 1, row 0 selects room 0 and row 1 selects room 2. The chosen room's orders are
                // then loaded.
                if (arg2 < dsRoomNameList.size())
                {
                    // 按当前房间位置换算选中的房间下标
                    if (arg2 >= curRoomIndex)
                    {
                        curRoomIndex = arg2 + 1;
                    }
                    else
                    {
                        curRoomIndex = arg2;
                    }
                    tvRoom.setText(dsRoomNameList.get(curRoomIndex));
                    startProgressbar();
                    loadOrderData(OrderType, lstRooms.get(curRoomIndex).getRoomID(), StaffID);
                }
            }
        });
    }

    /**
     * 加载购物车中的房间
     * 
     * @param orderType
     * @param staffID
     */
    private void loadOrderRooms(final int orderType, final String staffID)
    {
        ThreadPoolUtil.execute(new Runnable()
        {
            @Override
            public void run()
            {
                Message msg = mHandler.obtainMessage();
                try
                {
                    // Runs on a pool thread and reports back through mHandler. Each room read from
                    // the database takes the check-out id of the room with the same id in
                    // lstAllRooms; a room with no match keeps whatever the DAO gave it.
                    ArrayList<Room> arrTempRooms = orderDao.selectRooms(staffID, orderType, dbLocalSign);

                    // 给点单房间赋值对应的开台结账ID
                    for (int i = 0; i < arrTempRooms.size(); i++)
                    {
                        Room aRoom = arrTempRooms.get(i);
                        for (int j = 0; j < lstAllRooms.size(); j++)
                        {
                            Room tempRoom = lstAllRooms.get(j);
                            if (aRoom.getRoomID() == tempRoom.getRoomID())
                            {
                                aRoom.setOpenBarCheckOutID(tempRoom.getOpenBarCheckOutID());
                            }

                        }
                    }

                    // An empty result becomes MSG_LOADORDERROOMS_FAIL, and any exception is
                    // wrapped by AppException.run and sent as MSG_LOADDATA_EXCEPTION.
                    if (arrTempRooms != null && arrTempRooms.size() > 0)
                    {
                        msg.what = MSG_LOADDATA_SHOPCAR_ROOM_SUCCESS;
                        msg.obj = arrTempRooms;
                    }
                    else
                    { // 无点单
                        msg.what = MSG_LOADORDERROOMS_FAIL;
                        msg.obj = "不存在点单的包厢";
                    }
                    mHandler.sendMessage(msg);
                }
                catch (Exception e)
                {
                    msg.what = MSG_LOADDATA_EXCEPTION;
                    msg.obj = AppException.run(e);
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 加载点单数据
     * 
     * @param typeID
     * @param roomID
     * @param staffID
     */
    private void loadOrderData(final int typeID, final int roomID, final String staffID)
    {
        ThreadPoolUtil.execute(new Runnable()
        {

            @Override
            public void run()
            {
                Message msg = mHandler.obtainMessage();
                try
                {
                    ArrayList<Order> arrTempOrders = orderDao.selectOrders(staffID, roomID, typeID, dbLocalSign);
                    ArrayList<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
                    if (arrTempOrders != null && arrTempOrders.size() > 0)
                    {
                        Log.i(TAG, "线程加载点单列表,点单列表数量：" + arrTempOrders.size());
                        // Each row with presentStatus 0 or 1 becomes a main entry, and every later
                        // row with the same sno and presentStatus 2 is attached as its sub order.
                        // Example: rows [A sno 5 status 0, B sno 5 status 2, C sno 6 status 1]
                        // give A with [B] and C with none. Status-2 rows never form entries of
                        // their own, and only rows after the main row are searched.
                        for (int orderIndex = 0; orderIndex < arrTempOrders.size(); orderIndex++)
                        {
                            Order aOrder = arrTempOrders.get(orderIndex);
                            int presentStatus = aOrder.getPresentStatus();
                            if (presentStatus == 0 || presentStatus == 1)
                            {
                                Map<String, Object> aMap = new HashMap<String, Object>();
                                aMap.put("MainOrder", aOrder);
                                ArrayList<Order> tempSubOrders = new ArrayList<Order>();
                                aMap.put("SubOrder", tempSubOrders);
                                int mainSno = aOrder.getSno();
                                for (int j = orderIndex + 1; j < arrTempOrders.size(); j++)
                                {
                                    Order subOrder = arrTempOrders.get(j);
                                    int subSno = subOrder.getSno();
                                    if (mainSno == subSno && subOrder.getPresentStatus() == 2) // presentStatus = 2
                                    {
                                        tempSubOrders.add(subOrder);
                                    }
                                }
                                results.add(aMap);
                            }
                        }
                        // 若经过过滤后数据量小于等于0，则提示无点单物品
                        if (results.size() > 0)
                        {
                            msg.what = MSG_LOADDATA_SHOPCAR_ORDER_SUCCESS;
                            msg.obj = results;
                        }
                        else
                        {
                            // No rows, or only sub-order rows, both end as MSG_LOADDATA_FAIL,
                            // which makes the handler drop the current room.
                            msg.what = MSG_LOADDATA_FAIL;
                            msg.obj = "";
                        }
                    }
                    else
                    {
                        msg.what = MSG_LOADDATA_FAIL;
                        msg.obj = "";
                    }
                    mHandler.sendMessage(msg);
                }
                catch (Exception e)
                {
                    msg.what = MSG_LOADDATA_EXCEPTION;
                    msg.obj = AppException.run(e);
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 删除点单
     */
    private void loadDeleteOrders(final String staffID, final int roomID, final List<Integer> lstSno)
    {
        ThreadPoolUtil.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Message msg = mHandler.obtainMessage();
                        try
                        {
                            // Issues one delete per sno in the order collected; if one throws, the
                            // rest are skipped and MSG_LOADDATA_EXCEPTION is sent instead of
                            // success.
                            for (int i = 0; i < lstSno.size(); i++)
                            {
                                orderDao.deleteOrder(dbLocalSign, staffID, roomID, lstSno.get(i), OrderType);
                            }

                            msg.what = MSG_DELETEORDERS_SUCCESS;
                            mHandler.sendMessage(msg);
                        }
                        catch (Exception e)
                        {
                            msg.what = MSG_LOADDATA_EXCEPTION;
                            msg.obj = AppException.run(e);
                            mHandler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * Sums quantity times parsed price over main orders only, so sub orders add nothing. Example:
     * 2 at "12.5" and 1 at "30" give 55.0, shown as "合计:55.0".
     */
    private void calculateTotalMoney()
    {
        totalMoney = 0;
        for (Map<String, Object> map : arrOrders)
        {
            Order order = (Order)map.get("MainOrder");
            totalMoney += order.getOrderNumber() * StringUtil.toFloat(order.getSellPrice());
        }
        tvTotal.setText("合计:" + totalMoney);
    }

    /**
     * 提交点单信息
     */
    private void submitOrder(final String autoString)
    {
        ThreadPoolUtil.execute(new Runnable()
        {
            @Override
            public void run()
            {
                Message msg = mHandler.obtainMessage();
                Room curRoom = lstRooms.get(curRoomIndex);
                try
                {
                    // Flattens the cart with each main order followed by its sub orders. Every
                    // order without an order time gets one shared yyMMddHHmmssSSS timestamp, so
                    // all rows stamped in one submit carry the same value.
                    List<Order> arrTemp = new ArrayList<Order>();
                    String orderTime = DateUtil.dateFormat(new Date(System.currentTimeMillis()), "yyMMddHHmmssSSS");
                    for (int i = 0; i < arrOrders.size(); i++)
                    {
                        Map<String, Object> order = arrOrders.get(i);
                        Order mainOrder = (Order)order.get("MainOrder");
                        if (StringUtil.isEmpty(mainOrder.getOrderTime()))
                        {
                            mainOrder.setOrderTime(orderTime);
                        }
                        arrTemp.add(mainOrder);

                        List<Order> subOrders = (List<Order>)order.get("SubOrder");
                        for (Order aSubOrder : subOrders)
                        {
                            if (StringUtil.isEmpty(aSubOrder.getOrderTime()))
                            {
                                aSubOrder.setOrderTime(orderTime);
                            }
                            arrTemp.add(aSubOrder);
                        }
                    }

                    // The result map is read for a Boolean under "Status" and a message under
                    // "Msg", which the handler shows as a toast for both success and failure.
                    HashMap<String, Object> resultMap = (HashMap<String, Object>)mAppContext
                            .getSubmitOrder(StaffID, "-1", curRoom.getRoomID(),
                                    curRoom.getOpenBarCheckOutID(), autoString, arrTemp);
                    Boolean isSuccess = (Boolean)resultMap.get("Status");
                    if (isSuccess)
                    {
                        msg.what = MSG_COMMIT_SUCCESS;
                        // On success this room's local rows and its signature file are removed on
                        // this thread, before the handler drops the room; orderDao is recreated if
                        // onPause already closed it. This delete passes -1 as sno and 0 as type,
                        // unlike the per-item deletion.
                        if (orderDao == null)
                        {
                            orderDao = new OrderDao(mAppContext);
                        }
                        orderDao.deleteOrder(dbLocalSign, StaffID, curRoom.getRoomID(), -1, 0);
                        SignatureFileUtils.deleteSignature(QuickShopCarActivity.this, StaffID, 0, curRoom
                                .getRoomID() + "");
                    }
                    else
                    {
                        msg.what = MSG_COMMIT_FAIL;
                    }
                    msg.obj = resultMap.get("Msg");

                    mHandler.sendMessage(msg);
                }
                catch (AppException e)
                {
                    // The AppException itself becomes msg.obj, whereas the loaders wrap theirs
                    // with AppException.run.
                    e.printStackTrace();
                    msg.what = MSG_LOADDATA_EXCEPTION;
                    msg.obj = e;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Created with the activity on the UI thread, so every branch runs on the main thread and may
     * touch views and the shared lists.
     */
    private Handler mHandler = new Handler()
    {

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg)
        {
            if (msg.what == MSG_LOADDATA_SHOPCAR_ROOM_SUCCESS) // 房间加载成功
            {
                // Replaces the room list and refreshes the popup names if the popup exists. It
                // then defaults to the first room when none was chosen and loads that room's
                // orders; a restored index beyond the new list loads nothing.
                ArrayList<Room> arrTempRooms = (ArrayList<Room>)msg.obj;
                lstRooms.clear();
                lstRooms.addAll(arrTempRooms);
                if (popupAdapter != null)
                {
                    dsRoomNameList.clear();
                    for (int i = 0; i < lstRooms.size(); i++)
                    {
                        dsRoomNameList.add(lstRooms.get(i).getRoomName());
                    }
                    popupAdapter.notifyDataSetChanged();

                }

                if (curRoomIndex == -1)
                {
                    if (lstRooms.size() > 0)
                    {
                        curRoomIndex = 0;
                    }
                }
                if (curRoomIndex >= 0 && curRoomIndex < lstRooms.size())
                {
                    tvRoom.setText(lstRooms.get(curRoomIndex).getRoomName());
                    startProgressbar();
                    loadOrderData(OrderType, lstRooms.get(curRoomIndex).getRoomID(), StaffID);
                }
            }
            else if (msg.what == MSG_LOADDATA_SHOPCAR_ORDER_SUCCESS) // 购物车加载完成
            {
                // Refills the cart, clears all selections, recomputes the total and resets
                // select-all; only now is the right nav button shown and the fail view hidden.
                ArrayList<Map<String, Object>> arrTempOrders = (ArrayList<Map<String, Object>>)msg.obj;
                arrOrders.clear();
                arrOrders.addAll(arrTempOrders);
                shopCarAdapter.setUnSelected();
                shopCarAdapter.notifyDataSetChanged();
                calculateTotalMoney();
                isAllSelect = false;
                // 设置导航条可用
                setBtnRightVisible(true);
                hideFailView();
                stopProgressbar();
            }
            else if (msg.what == MSG_DELETEORDERS_SUCCESS)
            { // 品项删除完成
                // Reloads the same room so the list, total and selections reflect the deletion.
                ToastUtils.showShort(QuickShopCarActivity.this, "删除点单成功");
                loadOrderData(OrderType, lstRooms.get(curRoomIndex).getRoomID(), StaffID);
            }
            else if (msg.what == MSG_LOADORDERROOMS_FAIL)
            { // 房间为0
                // No room has local orders; the right button stays hidden as set in onResume.
                stopProgressbar();
                showFailView("不存在点单包厢!");
            }
            else if (msg.what == MSG_LOADDATA_FAIL)
            { // 购物车无点单
                stopProgressbar();
                // The current room has no cart entries, so it is removed and the first remaining
                // room loads, repeating room by room until one has entries. Example: rooms [R1,
                // R2, R3] with R1 empty become [R2, R3] and R2 loads.
                lstRooms.remove(curRoomIndex);
                if (lstRooms.size() > 0)
                {
                    curRoomIndex = 0;
                    if (popupAdapter != null)
                    {
                        dsRoomNameList.clear();
                        for (int i = 0; i < lstRooms.size(); i++)
                        {
                            dsRoomNameList.add(lstRooms.get(i).getRoomName());
                        }
                        popupAdapter.notifyDataSetChanged();

                    }
                    startProgressbar();
                    tvRoom.setText(lstRooms.get(curRoomIndex).getRoomName());
                    loadOrderData(OrderType, lstRooms.get(curRoomIndex).getRoomID(), StaffID);
                }
                else
                { // 没有点单包厢存在
                    showFailView("不存在点单包厢");
                    setBtnRightVisible(false);
                }
                // Delete mode is reset in both cases, matching what the back button does.
                shopCarAdapter.isDelete = false;
                btnDelete.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.VISIBLE);
                tvTotal.setVisibility(View.VISIBLE);
                flyRoom.setVisibility(View.VISIBLE);
                setNavgationTitle("购物车");
                isDelete = false;
                isAllSelect = false;
                setbtn_leftRes(R.drawable.nav_left_back);
                setbtn_rightRes(R.drawable.bt_nav_delete);
            }
            else if (msg.what == MSG_COMMIT_SUCCESS)
            { // 服点单成功
                stopModalProgressbar();
                ToastUtils.showShort(QuickShopCarActivity.this, (String)msg.obj);
                // A submitted room is removed the same way and the next one loads.
                lstRooms.remove(curRoomIndex);
                if (lstRooms.size() > 0)
                {
                    curRoomIndex = 0;
                    if (popupAdapter != null)
                    {
                        dsRoomNameList.clear();
                        for (int i = 0; i < lstRooms.size(); i++)
                        {
                            dsRoomNameList.add(lstRooms.get(i).getRoomName());
                        }
                        popupAdapter.notifyDataSetChanged();

                    }
                    startProgressbar();
                    tvRoom.setText(lstRooms.get(curRoomIndex).getRoomName());
                    loadOrderData(OrderType, lstRooms.get(curRoomIndex).getRoomID(), StaffID);
                }
                else
                { // 没有点单包厢存在
                    showFailView("不存在点单包厢");
                    setBtnRightVisible(false);

                    // Posted on this handler so the toast and fail view appear before the screen
                    // closes 300 ms later.
                    postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            finish();
                        }
                    }, 300);
                }

            }
            else if (msg.what == MSG_COMMIT_FAIL)
            { // 服点单失败
                stopModalProgressbar();
                // Shows the server message and leaves the cart as it was, so the submit can be
                // repeated.
                ToastUtils.showLong(QuickShopCarActivity.this, (String)msg.obj);
            }
            else if (msg.what == MSG_LOADDATA_EXCEPTION)
            { // 加载点单异常
                // Both progress bars are stopped because the exception may come from a plain load
                // or from the modal submit.
                stopProgressbar();
                stopModalProgressbar();
                ((AppException)msg.obj).makeToast(QuickShopCarActivity.this);
            }
        }
    };

}
