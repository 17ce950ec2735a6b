/*
 * Loads today's orders for the current staff member on a background thread and shows them one room
 * per page in a ViewPager, with a page indicator and a drop-down room picker. The loader posts its
 * result to mHandler, which rebuilds the room names, the page views and the totals on the UI
 * thread. Page views sit in dsPagerAdapter with a blank page at each end, so room index i is
 * always page i + 1. curRoomIndex is shared by the pager listener, the popup and the handler, and
 * each of them keeps it in step with the room title and the indicator.
 */
package com.cynonex.newktvorder.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.ScreenUtils;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.adapter.OrderListAdapter;
import com.cynonex.newktvorder.adapter.PopupAdapter;
import com.cynonex.newktvorder.bean.Order;
import com.cynonex.newktvorder.bean.Results;
import com.cynonex.newktvorder.bean.RoomOrder;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.widge.EvPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodayOrderListActivity extends BaseNavigationActivity {
    private static final String TAG = TodayOrderListActivity.class.getSimpleName();

    /**
     * Values for Message.what sent from the loader thread to mHandler; MSG_EXCEPTION carries an
     * AppException in obj.
     */
    private static final int MSG_ORDERLIST_FAIL = 0;
    private static final int MSG_ORDERLIST_SUCCESS = 1;
    /**
     * Read from the application context in findViews and passed to the loader.
     */
    private String StaffID;
    private static final int MSG_EXCEPTION = -1;

    private MyViewPagerAdapter adapterViewPager;
    /** 装载包厢页情的List */
    private ArrayList<View> dsPagerAdapter = new ArrayList<View>();
    /**
     * Replaced as a whole on each successful load; dsRoomNameList holds the room name at the same
     * index.
     */
    private List<RoomOrder> orderListData = new ArrayList<RoomOrder>();

    /** 包厢列表 */
    private List<String> dsRoomNameList = new ArrayList<String>();
    /**
     * Shows the views in dsPagerAdapter through MyViewPagerAdapter.
     */
    private ViewPager vpgMatter;
    private EvPageIndicator indicator;

    //当前显示包厢的列表下标
    private int curRoomIndex = -1;

    private TextView tvRoomCount;
    private TextView tvPriceCount;

    private LinearLayout llytMainRoot;
    private ImageView ivRoom;
    private TextView tvRoom;
    //包厢筛选弹出框
    private PopupWindow ppwRoom;
    private ListView lvRoom;
    private PopupAdapter popupAdapter;
    private ImageView ivFilterArrow;
    private View vPPWRoot;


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
        // The content layout must be set before the findViewById calls below, or they would find
        // none of these views.
        setContentLayout(R.layout.activity_todayorderlist);
        setNavgationTitle("今日点单列表");
        setbtn_leftTittle("");
        setbtn_leftRes(R.drawable.nav_left_back);
        setBtnRightVisible(false);

        tvRoomCount = (TextView) findViewById(R.id.orderlist_tv_roomcount);
        tvPriceCount = (TextView) findViewById(R.id.orderlist_tv_pricecount);

        llytMainRoot = (LinearLayout) findViewById(R.id.orderlist_llyt_mainroot);
        ivRoom = (ImageView) findViewById(R.id.orderlist_iv_room);
        tvRoom = (TextView) findViewById(R.id.orderlist_tv_room);
        ivFilterArrow = (ImageView) findViewById(R.id.orderlist_iv_arrow);

        vpgMatter = (ViewPager) findViewById(R.id.orderlist_viewpager);
        indicator = (EvPageIndicator) findViewById(R.id.today_pageindicator);

        // The pager adapter must be attached before the load starts, because the handler calls
        // notifyDataSetChanged on it when the result arrives.
        StaffID = mAppContext.P_StaffID;
        initScrollView();
        startModalProgressbar("加载数据");
        showFailView();
        loadOrderListData(StaffID);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        //包厢选择点击事件
        ivRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when there is more than one room to choose from.
                if (dsRoomNameList.size() > 1) {
                    v.setSelected(!v.isSelected());
                    showPopupRoom(tvRoom);
                    ivRoom.setBackgroundResource(R.drawable.bg_ppw_title_hl);
                    ivFilterArrow.setBackgroundResource(R.drawable.ic_room_arrow_up_nor);
                }
            }
        });
        getbtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TodayOrderListActivity.this.finish();
            }
        });
    }

    /**
     * 包厢选项弹出菜单
     */
    private void showPopupRoom(View parent) {
        // The popup is built once, on first use, and its width is taken from the anchor view at
        // that moment. popupAdapter is given dsRoomNameList itself, so later reloads reach it
        // through notifyDataSetChanged.
        if (ppwRoom == null) {
            vPPWRoot = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ppw_orderlist_room, null);
            lvRoom = (ListView) vPPWRoot.findViewById(R.id.popup_lv);
            popupAdapter = new PopupAdapter(TodayOrderListActivity.this, dsRoomNameList);
            lvRoom.setAdapter(popupAdapter);
            int width = parent.getWidth();
            int height = llytMainRoot.getHeight();
            height = Math.round(height / 3);
            EvLog.i("弹出的下拉列表的宽度:" + width + " 高度：" + height);
            ppwRoom = new PopupWindow(vPPWRoot, width, LayoutParams.WRAP_CONTENT);
        }

        //设置当前选中包厢索引
        popupAdapter.currentPosition = curRoomIndex;
        // Redraws the rows so the highlighted row follows curRoomIndex, which may have changed by
        // swiping since the last time the popup opened.
        popupAdapter.notifyDataSetChanged();

        ppwRoom.setFocusable(true);
        ppwRoom.setOutsideTouchable(true);
        ppwRoom.setBackgroundDrawable(new BitmapDrawable(getResources()));
        ppwRoom.setAnimationStyle(R.style.RoomFilterPopupWindow);
        // With more than four rooms the height is capped at 160dp so the list scrolls; otherwise
        // it wraps its rows.
        if (dsRoomNameList.size() > 4) {
            ppwRoom.setHeight(ScreenUtils.dip2px(TodayOrderListActivity.this, 160));
        } else {
            ppwRoom.setHeight(LayoutParams.WRAP_CONTENT);
        }
        ppwRoom.showAsDropDown(parent, 0, 0);
        // Restores the unselected look of the room button and the down arrow however the popup is
        // closed, whether by a row click or an outside touch.
        ppwRoom.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivRoom.setSelected(false);
                ivRoom.setBackgroundResource(R.drawable.bg_ppw_title_nor);
                ivFilterArrow.setBackgroundResource(R.drawable.ic_room_arrow_down_nor);
            }
        });
        lvRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (ppwRoom != null) {
                    ppwRoom.dismiss();
                }
                // The row position is mapped to a room index by stepping over the current room:
                // with curRoomIndex 2, row 1 stays room 1 and row 2 becomes room 3.
                if (position < dsRoomNameList.size()) {
                    if (position >= curRoomIndex) {
                        curRoomIndex = position + 1;
                    } else {
                        curRoomIndex = position;
                    }
                    if (dsRoomNameList.size() > curRoomIndex && curRoomIndex >= 0) {
                        tvRoom.setText(dsRoomNameList.get(curRoomIndex));
                        // Jumps without animation to the page for this room, which is the room
                        // index plus one because of the leading blank page.
                        vpgMatter.setCurrentItem(curRoomIndex + 1, false);
                    }
                }
            }
        });
    }

    /**
     * 初始化Scrollview
     */
    private void initScrollView() {
        // 初始化Viewpager
        adapterViewPager = new MyViewPagerAdapter();
        vpgMatter.setAdapter(adapterViewPager);
        vpgMatter.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                EvLog.i(TAG, "arg0 dsPagerAdapter.size():" + arg0 + "   " + dsPagerAdapter.size());
                // Pages 0 and size - 1 are the blank padding pages. Selecting one moves the pager
                // back one step inward, so a room page always ends up selected.
                if ( arg0 == dsPagerAdapter.size() - 1 || arg0 == 0) {
                    int tempIndex = arg0;
                    //切换到第一或者最后一页都回到中间页
                    if (arg0 == 0) {
                        tempIndex = arg0 + 1;
                    } else {
                        tempIndex = arg0 - 1;
                    }
                    vpgMatter.setCurrentItem(tempIndex);
                } else {
                    EvLog.i(TAG,"点单列表显示当前页码:" + arg0);
                    // The page index minus one gives the room index; for example, page 3 shows
                    // room 2.
                    curRoomIndex = arg0 - 1;
                    if (dsRoomNameList.size() > curRoomIndex && curRoomIndex >= 0) {
                        tvRoom.setText(dsRoomNameList.get(curRoomIndex));
                    }
                    indicator.setCurrentPosition(curRoomIndex);
                }
            }

            /** 滑动中 */
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            /** 滑动后 状态改变 */
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void loadOrderListData(final String StaffID) {
        // The network call runs on a pool thread, and only the Message sent to mHandler touches
        // the views.
        ThreadPoolUtil.execute(new Runnable() {

            @Override
            public void run() {
                // The message is obtained before the try block so that both the result branch and
                // the exception branch can fill in and send it.
                Message msg = mHandler.obtainMessage();
                try {
                    Results<RoomOrder> results = mAppContext.getOrderList(StaffID);
                    int errCode = results.getErrCode();
                    // An error code of 1 means success and the whole Results object is passed on;
                    // any other code passes only the error text.
                    if (errCode == 1) {
                        msg.what = MSG_ORDERLIST_SUCCESS;
                        msg.obj = results;
                    } else {
                        msg.what = MSG_ORDERLIST_FAIL;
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
     * Created with the looper of the thread that builds the activity, so handleMessage runs on the
     * main thread.
     */
    private Handler mHandler = new Handler() {

        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 数据加载不成功
                case MSG_ORDERLIST_FAIL:
                    ToastUtils.showShort(TodayOrderListActivity.this, (String) msg.obj);
                    showFailView("不存在今日点单记录!");
                    break;
                case MSG_ORDERLIST_SUCCESS:
                    Results<RoomOrder> results = (Results<RoomOrder>) msg.obj;
                    // Both totals are cast to String and shown as-is; the price gets the currency
                    // unit appended.
                    String roomCount = (String) results.getExtraResult1();
                    String priceCount = (String) results.getExtraResult2();

                    tvRoomCount.setText(roomCount);
                    tvPriceCount.setText(priceCount + "元");

                    // The data is cast to ArrayList, so getData must return an ArrayList here.
                    ArrayList<RoomOrder> arrTempRoomOrder = (ArrayList<RoomOrder>) results.getData();
                    orderListData.clear();
                    orderListData.addAll(arrTempRoomOrder);

                    dsRoomNameList.clear();
                    for (int i = 0; i < orderListData.size(); i++) {
                        dsRoomNameList.add(orderListData.get(i).getRoomeName());
                    }

                    dsPagerAdapter.clear();
                    // With no rooms, the page list stays empty with no padding pages, and the fail
                    // view is shown below.
                    if (orderListData.size() > 0) {
                        curRoomIndex = 0;
                        // 在集合头部添加空试图，达到头部空白的效果
                        dsPagerAdapter.add(new View(TodayOrderListActivity.this));
                        for (int i = 0; i < orderListData.size(); i++) {
                            View orderListView = LayoutInflater.from(TodayOrderListActivity.this).inflate(R.layout.layout_todayorder, null, false);
                            ListView orderList = (ListView) orderListView.findViewById(R.id.orderlist_listview);
                            ArrayList<Map<String, Object>> arrOrders = new ArrayList<Map<String, Object>>();
                            // 过滤掉套餐子菜的情况
                            for (int j = 0; j < orderListData.get(i).getWinelist().size(); j++) {
                                final Order aOrder = orderListData.get(i).getWinelist().get(j);
                                int presentStatus = aOrder.getPresentStatus();
                                // Status 0 or 1 makes an order a main row. Later orders with
                                // status 2 whose parent detail ID equals this order's detail ID
                                // become its sub items. For example, a set meal with detail ID 7,
                                // followed by two items with parent ID 7 and status 2, gives one
                                // row holding two sub items. Orders with any other status are
                                // never shown as main rows.
                                if (presentStatus == 0 || presentStatus == 1) {
                                    Map<String, Object> aMap = new HashMap<String, Object>();
                                    aMap.put("MainOrder", aOrder);
                                    ArrayList<Order> tempSubOrders = new ArrayList<Order>();
                                    aMap.put("SubOrder", tempSubOrders);
                                    int mainWinelistDetailID = aOrder.getWinelistDetailID();
                                    // Only entries after the main order are scanned, so a sub item
                                    // must come after its main order in the list to be attached to
                                    // it.
                                    for (int k = j + 1; k < orderListData.get(i).getWinelist().size(); k++) {
                                        Order subOrder = orderListData.get(i).getWinelist().get(k);
                                        int subParentWineListDetailID = subOrder.getParentWineListDetailID();
                                        if (mainWinelistDetailID == subParentWineListDetailID && subOrder.getPresentStatus() == 2) {
                                            tempSubOrders.add(subOrder);
                                        }
                                    }
                                    arrOrders.add(aMap);
                                }
                            }
                            OrderListAdapter adapter = new OrderListAdapter(TodayOrderListActivity.this, arrOrders, R.layout.listitem_orderlist);
                            orderList.setAdapter(adapter);

                            dsPagerAdapter.add(orderListView);
                        }

                        // 在集合尾部添加空试图，达到尾部空白的效果
                        dsPagerAdapter.add(new View(TodayOrderListActivity.this));
                    }
                    // Because getItemPosition returns POSITION_NONE, this call makes the pager
                    // drop and rebuild every page from the new list.
                    adapterViewPager.notifyDataSetChanged();
                    // Page 1 is the first room, right after the leading blank page.
                    vpgMatter.setCurrentItem(1);

                    // The indicator counts rooms, not pages, so the two blank pages are left out
                    // of its count.
                    indicator.setCount(dsRoomNameList.size());
                    indicator.setCurrentPosition(0);

                    if (orderListData.size() > 0) {
                        hideFailView();
                    } else {
                        showFailView("不存在今日点单记录!");
                    }

                    break;
                case MSG_EXCEPTION:
                    ((AppException) msg.obj).makeToast(TodayOrderListActivity.this);
                    break;
            }
            // Runs for every message type, so the progress dialog started in findViews closes
            // whether the load succeeds or fails.
            stopModalProgressbar();
            super.handleMessage(msg);
        }

    };

    /**
     * Serves the prebuilt views in dsPagerAdapter directly, adding and removing the same instances
     * instead of inflating them per position.
     */
    class MyViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return dsPagerAdapter.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Treats every page as changed on each notifyDataSetChanged, so none of the old views
            // are kept after a reload.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(dsPagerAdapter.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(dsPagerAdapter.get(position));
            return dsPagerAdapter.get(position);
        }
    }
}
