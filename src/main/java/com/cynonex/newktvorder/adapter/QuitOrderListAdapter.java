/*
 * Binds returned-order rows for EvBaseAdapter, using its inherited dataList and mInflater.
 * createCellView inflates listitem_quit_order, createCellHolder looks up the name, quantity,
 * sub-order panel and present marker in that view, and bindData fills them from the map at the
 * given position. Unlike the order list, the rows show a quantity and unit rather than prices.
 */
package com.cynonex.newktvorder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.bean.Order;
import com.cynonex.newktvorder.widge.OrderDetailView;

import java.util.ArrayList;
import java.util.Map;

public class QuitOrderListAdapter extends EvBaseAdapter
{
    public QuitOrderListAdapter(Context c, ArrayList dataList){
        super(c,dataList);
    }

    protected EvCellHolder createCellHolder(View cellView)
    {     
       FilterCellHolder holder = new FilterCellHolder();
       holder.tvMatterName = (TextView) cellView.findViewById(R.id.quitorder_orderitem_name);
       holder.tvPrice = (TextView) cellView.findViewById(R.id.quitorder_orderitem_price);
       holder.vSubOrder = (OrderDetailView) cellView.findViewById(R.id.shopcar_suborder_detail);
       holder.ivPresent = (ImageView) cellView.findViewById(R.id.quitorder_orderitem_present);
       
       
        return holder;
    }

    protected View bindData(int position, View cellView, ViewGroup parent, EvCellHolder h)
    {
        // Each dataList entry must be a map with an Order under "MainOrder". "SubOrder" may be
        // absent or empty, and the panel is then hidden.
        Map<String, Object> aMap = (Map<String, Object>)dataList.get(position);

        Order aOrder = (Order) aMap.get("MainOrder");    //遍历字典得到数据
        ArrayList<Order> arrSubOrder = (ArrayList<Order>) aMap.get("SubOrder");    //将子订单里面遍历出来
        
        FilterCellHolder hodel = (FilterCellHolder) h;
        hodel.tvMatterName .setText(aOrder.getMaterialName());
        // Example: order number 3 and unit "bottle" give "3 bottle".
        hodel.tvPrice.setText(aOrder.getOrderNumber()  +" " + aOrder.getMaterialUnit());
        if (arrSubOrder != null && arrSubOrder.size() > 0) {
            hodel.vSubOrder.setOrders(arrSubOrder);
            hodel.vSubOrder.setVisibility(View.VISIBLE);
            // The bottom divider is switched off each time the panel is shown, so a reused panel
            // never keeps its divider.
            hodel.vSubOrder.setExistsBottomDivider(false);
        }
        else{
            hodel.vSubOrder.setVisibility(View.GONE);
        }
        
        // The marker is hidden explicitly when the sign is not 1, because the cell may be recycled
        // from a row that showed it.
        if (aOrder.getPresentSign() == 1) {
            hodel.ivPresent.setVisibility(View.VISIBLE);
        }
        else{
            hodel.ivPresent.setVisibility(View.GONE);
        }
        
        return cellView;
    }

    public View createCellView()
    {
        return mInflater.inflate(R.layout.listitem_quit_order, null);
    }
    
    public class FilterCellHolder extends EvCellHolder
    {
        public TextView tvMatterName;
        public TextView tvPrice;
        public OrderDetailView vSubOrder;
        public ImageView ivPresent;
    }
}
