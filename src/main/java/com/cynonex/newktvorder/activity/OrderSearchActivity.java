/*
 * Shows a room's order summary in a two-section pinned-header list: basic room information first,
 * then the ordered items with their set-meal sub-items. Each resume starts a modal progress bar
 * and chains two background loads. The base-info request runs on a pool thread; its success
 * message on the handler stores the rows and starts the item-list request. That request's success
 * fills the item rows, stops the progress bar and hides the fail view. If either request fails,
 * the progress bar stops and a toast appears, while the fail view stays up. The adapter reads the
 * two shared lists directly, and those lists are only replaced inside the handler.
 */
package com.cynonex.newktvorder.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonex.EvFramework.EvUIKit.view.EvPinnedHeaderListView;
import com.cynonex.EvFramework.EvUIKit.view.SectionedBaseAdapter;
import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.bean.Order;
import com.cynonex.newktvorder.bean.Results;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.bean.RoomInfo;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.common.UIHelper;
import com.cynonex.newktvorder.widge.OrderDetailView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderSearchActivity extends BaseNavigationActivity
{
    private final static String TAG = OrderSearchActivity.class.getSimpleName();
    /**
     * Message codes posted from the loader threads to mHandler; handleMessage switches on them, so
     * the four values must stay distinct.
     */
    private final static int MSG_LOADDATA_FAIL = 0;
    private final static int MSG_ROOMBASEINFO_SUCCESS = 1;
    private final static int MSG_LOADDATA_EXCEPTION = -1;
    private final static int MSG_ROOMWINELIST_SUCCESS = 2;

    private Room room;

    private String staffID;

    /**
     * Header titles for the two list sections. Its length is the adapter's section count; index 0
     * is the base info and index 1 the items.
     */
    private String[] sections = { "基本信息", "商品信息" };
    /**
     * Rows for section 0, replaced as a whole when the base-info load succeeds.
     */
    private List<RoomInfo> baseInfoData = new ArrayList<RoomInfo>();
    /**
     * Rows for section 1. Each map holds the main Order under "MainOrder" and an ArrayList of its
     * set-meal Orders under "SubOrder", as built in loadRoomWineListData.
     */
    private ArrayList<Map<String, Object>> arrOrders = new ArrayList<Map<String, Object>>();

    private EvPinnedHeaderListView listView = null;
    private OrderSearchAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This runs on every resume, so returning to this screen reloads both sections. The fail
        // view is shown up front and is only hidden once the item list arrives.
        startModalProgressbar("加载数据···");
        showFailView();
        loadRoomBaseInfoData(staffID, room.getRoomID(), room.getOpenBarCheckOutID());
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void findViews()
    {
        super.findViews();
        // 设置布局
        setContentLayout(R.layout.activity_ordersearch);

        // The Room must be passed as a serializable "Room" extra, because onResume and the
        // quit-order button both read it.
        room = (Room) getIntent().getExtras().getSerializable("Room");
        staffID = mAppContext.P_StaffID;

        setNavgationTitle(room.getRoomName() + "·查询");

        setbtn_leftTittle("");
        setbtn_leftRes(R.drawable.nav_left_back);
        setBtnRightVisible(true);
        setbtn_rightTittle("");
        setbtn_rightRes(R.drawable.bt_quit_order);

        listView = (EvPinnedHeaderListView) findViewById(R.id.ordersearch_listview);
        initListView();
    }

    @Override
    protected void init()
    {
        super.init();
    }

    @Override
    protected void setListeners()
    {
        super.setListeners();

        getbtn_left().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        getbtn_right().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Test mode blocks the quit-order screen outright; otherwise the user's quit-wine
                // permission decides.
                if (mAppContext.isTestModel())
                {
                    ToastUtils.showShort(OrderSearchActivity.this, "测试模式不支持退单!");
                }
                else
                {
                    if (mAppUserData.getPopedomQuitWine())
                    {
                        UIHelper.showQuitOrderList(OrderSearchActivity.this, room);
                    }
                    else
                    {
                        ToastUtils.showShort(OrderSearchActivity.this, "您没有退单操作的权限!");
                    }
                }

            }
        });
    }

    /**
     * 从服务器取房间的基本信息。
     * 
     * @param StaffID 员工号/卡号
     * @param RoomID
     * @param OpenBarCheckOutID
     */
    private void loadRoomBaseInfoData(final String StaffID, final int RoomID, final int OpenBarCheckOutID)
    {
        // The request runs off the main thread, and its result goes back as a message so that the
        // lists and views are updated only from the handler.
        ThreadPoolUtil.execute(new Runnable()
        {
            @Override
            public void run()
            {
                Message msg = mHandler.obtainMessage();
                try
                {
                    Results<RoomInfo> results = mAppContext.getRoomBaseInfo(StaffID, RoomID, OpenBarCheckOutID);
                    int errCode = results.getErrCode();
                    // An error code of 1 is the only success case. Any other code sends the
                    // server's error message text, which the handler shows as a toast.
                    if (errCode == 1)
                    {
                        msg.what = MSG_ROOMBASEINFO_SUCCESS;
                        msg.obj = results.getData();
                    }
                    else
                    {
                        msg.what = MSG_LOADDATA_FAIL;
                        msg.obj = results.getErrMsg();
                    }
                    mHandler.sendMessage(msg);
                }
                catch (AppException e)
                {
                    // The AppException itself travels as the message object, so the handler can
                    // turn it into a toast on its own thread.
                    msg.what = MSG_LOADDATA_EXCEPTION;
                    msg.obj = e;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 查询已点酒水
     * 
     * @param StaffID 员工号/卡号
     * @param RoomID
     * @param OpenBarCheckOutID
     */
    private void loadRoomWineListData(final String StaffID, final int RoomID, final int OpenBarCheckOutID)
    {
        ThreadPoolUtil.execute(new Runnable()
        {
            @Override
            public void run()
            {
                Message msg = mHandler.obtainMessage();
                try
                {
                    Results<Order> results = mAppContext.getRoomWineList(StaffID, RoomID, OpenBarCheckOutID);
                    int errCode = results.getErrCode();
                    if (errCode == 1)
                    {
                        msg.what = MSG_ROOMWINELIST_SUCCESS;
                        /* 将数据整理下。 */
                        List<Order> arrTempOrders = results.getData();
                        ArrayList<Map<String, Object>> resultMap = new ArrayList<Map<String, Object>>();

                        // Groups the flat list. Each row with present status 0 or 1 becomes a main
                        // row, and any later row whose parent detail ID equals that row's detail
                        // ID and whose status is 2 becomes one of its sub-orders. Rows with any
                        // other status never become main rows. For example, [A id 5 status 0, B
                        // parent 5 status 2, C parent 5 status 1] yields A with sub list [B], and
                        // C as its own main row.
                        for (int i = 0; i < arrTempOrders.size(); i++)
                        {
                            Log.i(TAG, arrTempOrders.get(i).toString());
                            Order aOrder = arrTempOrders.get(i);
                            int presentStatus = aOrder.getPresentStatus();

                            if (presentStatus == 0 || presentStatus == 1)
                            {
                                // 该物品不是套餐物品!
                                Map<String, Object> aMap = new HashMap<String, Object>();
                                aMap.put("MainOrder", aOrder);
                                ArrayList<Order> tempSubOrders = new ArrayList<Order>();
                                aMap.put("SubOrder", tempSubOrders);

                                // 查询它是否有套餐的物品，套餐物品又有哪几个
                                int mainWinelistDetailID = aOrder.getWinelistDetailID();
                                int subParentWineListDetailID = 0;
                                Order subOrder = null;
                                // Only rows after the main one are scanned, so a status-2 row
                                // listed before its parent is not attached to it.
                                for (int j = i + 1; j < arrTempOrders.size(); j++)
                                {
                                    subOrder = arrTempOrders.get(j);
                                    subParentWineListDetailID = subOrder.getParentWineListDetailID();

                                    if (mainWinelistDetailID == subParentWineListDetailID)
                                    {
                                        // A matching child whose status is not 2 stays out of the
                                        // sub list; a child with status 0 or 1 is listed as its
                                        // own main row instead.
                                        if (subOrder.getPresentStatus() != 2)
                                            continue;
                                        else
                                            tempSubOrders.add(subOrder);
                                    }
                                }
                                resultMap.add(aMap);
                            }
                        }
                        // The grouped list is built locally here and only copied into arrOrders by
                        // the handler, so the adapter never sees a half-built list.
                        msg.obj = resultMap;
                    }
                    else
                    {
                        msg.what = MSG_LOADDATA_FAIL;
                        msg.obj = results.getErrMsg();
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

    protected void initListView()
    {
        // The adapter is set before any data arrives; both sections start empty and fill when
        // notifyDataSetChanged is called.
        mAdapter = new OrderSearchAdapter();
        listView.setAdapter(mAdapter);
    }

    /**
     * Maps section 0 to baseInfoData and section 1 to arrOrders, with one row layout per section.
     */
    public class OrderSearchAdapter extends SectionedBaseAdapter
    {

        private static final int TYPE_BASE = 0;
        private static final int TYPE_WINELIST = 1;

        @Override
        public int getPositionInSectionForPosition(int position)
        {
            return super.getPositionInSectionForPosition(position);
        }

        @Override
        public int getItemViewType(int section, int position)
        {
            // The item view types line up with the two inflated layouts. A recycled convertView
            // therefore always comes from the same section's layout, and its findViewById lookups
            // find the expected views.
            return section == 0 ? TYPE_BASE : TYPE_WINELIST;
        }

        @Override
        public int getItemViewTypeCount()
        {
            return 2;
        }

        @Override
        public int getSectionHeaderViewType(int section)
        {
            return super.getSectionHeaderViewType(section);
        }

        @Override
        public int getSectionHeaderViewTypeCount()
        {
            return super.getSectionHeaderViewTypeCount();
        }

        @Override
        public Object getItem(int section, int position)
        {
            return null;
        }

        @Override
        public long getItemId(int section, int position)
        {
            return 0;
        }

        @Override
        public int getSectionCount()
        {
            return sections.length;
        }

        @Override
        public int getCountForSection(int section)
        {
            // Any section other than 0 counts arrOrders; with the two-entry sections array, only 0
            // and 1 occur.
            return section == 0 ? baseInfoData.size() : arrOrders.size();
        }

        @Override
        public View getItemView(int section, int position, View convertView, ViewGroup parent)
        {
            View layout;
            // A new row is inflated without a parent; otherwise the view handed back by the list
            // is reused as it is.
            if (convertView == null)
            {
                LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                if (section == 0)
                    layout = inflator.inflate(R.layout.listitem_ordersearch_base, null);
                else
                    layout = inflator.inflate(R.layout.listitem_orderlist, null);
            }
            else
            {
                layout = convertView;
            }

            if (section == 0)
            {
                final RoomInfo roomInfo = baseInfoData.get(position);
                final TextView tvTitle = (TextView) layout.findViewById(R.id.order_search_tv_title);
                TextView tvValue = (TextView) layout.findViewById(R.id.order_search_tv_value);
                View divider = layout.findViewById(R.id.order_search_divider);

                tvTitle.setText(roomInfo.getTitle());
                tvValue.setText(roomInfo.getValue());
                // The divider is hidden under the last base-info row only. Recycled views need the
                // VISIBLE branch to undo that.
                if (position == (baseInfoData.size() - 1))
                {
                    divider.setVisibility(View.GONE);
                }
                else
                {
                    divider.setVisibility(View.VISIBLE);
                }

            }
            else
            {
                // These casts rely on the map layout built in loadRoomWineListData.
                final Order aOrder = (Order) arrOrders.get(position).get("MainOrder");
                final ArrayList<Order> arrSubOrder = (ArrayList<Order>) arrOrders.get(position).get("SubOrder");

                final ImageView ivPresent = (ImageView) layout.findViewById(R.id.orderlist_orderitem_present);
                final TextView tvMatterName = (TextView) layout.findViewById(R.id.orderlist_orderitem_name);
                final TextView tvPrice = (TextView) layout.findViewById(R.id.orderlist_orderitem_price);
                final TextView tvOrderman = (TextView) layout.findViewById(R.id.orderlist_orderitem_man);
                final TextView tvTotal = (TextView) layout.findViewById(R.id.orderlist_orderitem_total);
                final OrderDetailView vSubOrder = (OrderDetailView) layout.findViewById(R.id.shopcar_suborder_detail);
                tvMatterName.setText(aOrder.getMaterialName());
                // Builds the price line from sell price, unit and ordered count; for example, a
                // price of 20, unit "box" and count 3 give "¥20/box x 3".
                tvPrice.setText("¥" + aOrder.getSellPrice() + "/" + aOrder.getMaterialUnit() + " x " + aOrder.getOrderNumber());

                tvOrderman.setText("" + aOrder.getOrderName());

                tvTotal.setText("小计:¥" + aOrder.getTotalPrice());

                // The embedded detail view is shown only when the grouping found set-meal items
                // for this row; otherwise it is collapsed.
                if (arrSubOrder != null && arrSubOrder.size() > 0)
                {
                    vSubOrder.setOrders(arrSubOrder);
                    vSubOrder.setVisibility(View.VISIBLE);
                }
                else
                {
                    vSubOrder.setVisibility(View.GONE);
                }

                // A present sign of 1 shows the present icon and any other value hides it, which
                // also resets recycled rows.
                if (aOrder.getPresentSign() == 1)
                {
                    ivPresent.setVisibility(View.VISIBLE);
                }
                else
                {
                    ivPresent.setVisibility(View.GONE);
                }
            }
            return layout;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent)
        {
            LinearLayout layout = null;
            if (convertView == null)
            {
                LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflator.inflate(R.layout.ordersearch_section, null);
            }
            else
            {
                layout = (LinearLayout) convertView;
            }

            final TextView tvTittle = ((TextView) layout.findViewById(R.id.ordersearch_section_title));
            tvTittle.setText(sections[section]);

            final TextView tvTotal = (TextView) layout.findViewById(R.id.ordersearch_section_total);
            // Only the items header shows a total. It is recomputed from every main row's total
            // each time the header is drawn, and sub-order prices are not added.
            if (section == 1)
            {
                tvTotal.setVisibility(View.VISIBLE);
                float totalNum = 0;

                for (int i = 0; i < arrOrders.size(); i++)
                {
                    Order mainOrder = (Order) arrOrders.get(i).get("MainOrder");

                    // Each step rebuilds a decimal from the running float's string form, adds the
                    // row total, and narrows the result back to float; for example, row totals of
                    // 12.5 and 30 give 12.5 and then 42.5.
                    BigDecimal b1 = new BigDecimal(Float.toString(totalNum));
                    BigDecimal b2 = new BigDecimal(mainOrder.getTotalPrice());
                    totalNum = b1.add(b2).floatValue();
                }
                tvTotal.setText("合计:￥" + totalNum);
            }
            else
            {
                tvTotal.setVisibility(View.GONE);
            }

            return layout;
        }
    }

    // 用来处理消息的Handler
    private Handler mHandler = new Handler()
    {
        // The handler is created with the activity, so messages run on the activity's thread,
        // where the lists and adapter can be changed. The two success codes form a chain in which
        // base info triggers the item load.
        @Override
        public void handleMessage(android.os.Message msg)
        {
            ArrayList<RoomInfo> arrTempRoomInfo;
            ArrayList<Map<String, Object>> arrTempOrders;

            switch (msg.what)
            {
                // The progress bar is left up here because the item list load starts next.
                case MSG_ROOMBASEINFO_SUCCESS:
                    arrTempRoomInfo = (ArrayList<RoomInfo>) msg.obj;
                    baseInfoData.clear();
                    baseInfoData.addAll(arrTempRoomInfo);
                    // The base rows are shown right away, while the item request is still running.
                    mAdapter.notifyDataSetChanged();

                    // The item list is requested only after base info succeeds, so a base-info
                    // failure leaves section 1 unchanged.
                    loadRoomWineListData(staffID, room.getRoomID(), room.getOpenBarCheckOutID());
                    break;
                case MSG_ROOMWINELIST_SUCCESS:
                    stopModalProgressbar();

                    arrTempOrders = (ArrayList<Map<String, Object>>) msg.obj;
                    arrOrders.clear();
                    arrOrders.addAll(arrTempOrders);
                    mAdapter.notifyDataSetChanged();
                    // The fail view is hidden only here, so it stays visible after a failure in
                    // either step.
                    hideFailView();
                    break;
                case MSG_LOADDATA_FAIL:
                    stopModalProgressbar();
                    // For a non-1 error code, the message object is the server's error string.
                    ToastUtils.showShort(OrderSearchActivity.this, (String) msg.obj);
                    break;
                case MSG_LOADDATA_EXCEPTION:
                    stopModalProgressbar();
                    ((AppException) msg.obj).makeToast(OrderSearchActivity.this);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
