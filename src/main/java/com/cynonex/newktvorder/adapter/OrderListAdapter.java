/*
 * Shows order rows in a list, where each entry of the backing list is a map holding an Order under
 * "MainOrder" and, optionally, a list of sub-orders under "SubOrder". getView inflates the layout
 * given to the constructor only when no recycled view is passed in, and caches the row's child
 * views in a ViewHolder on the view's tag. It then fills the name, price line, orderer, subtotal,
 * sub-order panel and present marker from the map. The list is kept by reference, so removals by
 * delItem and changes made by the caller act on the same list.
 */
package com.cynonex.newktvorder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.bean.Order;
import com.cynonex.newktvorder.widge.OrderDetailView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class OrderListAdapter extends BaseAdapter {

    private Context           context;
    private LayoutInflater    listContainer;
    private List<Map<String, Object>>   listOrders;
    private int               itemViewResoutce;

    public OrderListAdapter(Context context, List<Map<String, Object>> Orders, int itemViewResoutce) {
        super();
        this.context = context;
        listOrders = Orders;
        this.itemViewResoutce = itemViewResoutce;
        listContainer = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return listOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return listOrders.get(position);
    }

    /**
     * The position doubles as the id, so ids shift once delItem removes earlier rows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = listContainer.inflate(this.itemViewResoutce, null);
            holder = new ViewHolder();
            holder.tvMatterName = (TextView) convertView.findViewById(R.id.orderlist_orderitem_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.orderlist_orderitem_price);
            holder.tvOrderman = (TextView) convertView.findViewById(R.id.orderlist_orderitem_man);
            holder.tvTotal = (TextView) convertView.findViewById(R.id.orderlist_orderitem_total);
            holder.vSubOrder = (OrderDetailView) convertView.findViewById(R.id.shopcar_suborder_detail);
            holder.ivPresentTag = (ImageView) convertView.findViewById(R.id.orderlist_orderitem_present);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both casts are unchecked. A row without "MainOrder" leaves aOrder null and the next line
        // throws, while a missing "SubOrder" is treated below as having no sub-orders.
        Order aOrder = (Order) listOrders.get(position).get("MainOrder");    //遍历字典得到数据
        ArrayList<Order> arrSubOrder = (ArrayList<Order>) listOrders.get(position).get("SubOrder");    //将子订单里面遍历出来
        // Names longer than 8 characters get the smaller font: a 9-character name is drawn at 12,
        // an 8-character one at 18. Both branches set a size because a recycled view may still
        // carry the other size.
        if (aOrder.getMaterialName().length() > 8) {
            holder.tvMatterName.setTextSize(12);
		} else {
			holder.tvMatterName.setTextSize(18);
		}
        holder.tvMatterName.setText(aOrder.getMaterialName());             //商品名字
        // Example: sell price 25, unit "bottle" and order number 2 give "¥25/bottle x 2".
        holder.tvPrice.setText("\u00a5" + aOrder.getSellPrice() + "/" + aOrder.getMaterialUnit() + " x " + aOrder.getOrderNumber());         //商品价格
        int ordertype = aOrder.getPresentStatus();
        // Present status 1 only turns the subtotal red, and every other value turns it gray. The
        // orderer name is set the same way in both branches.
        if (ordertype == 1) {
            holder.tvTotal.setTextColor(Color.RED);
            holder.tvOrderman.setText(aOrder.getOrderName());       //点单人名字
        } else {
            holder.tvTotal.setTextColor(Color.GRAY);
            holder.tvOrderman.setText(aOrder.getOrderName());      //点单人名字
        }
        holder.tvTotal.setText("小计:\u00a5" + aOrder.getTotalPrice());                        //购物车中这行商品的总金额
        // Null and empty sub-order lists both hide the panel, and setting GONE also clears a panel
        // left visible by a recycled row.
        if (arrSubOrder != null && arrSubOrder.size() > 0) {
            holder.vSubOrder.setOrders(arrSubOrder);
            holder.vSubOrder.setVisibility(View.VISIBLE);
        }
        else{
            holder.vSubOrder.setVisibility(View.GONE);
        }
        
        if (aOrder.getPresentSign() == 1) {
            holder.ivPresentTag.setVisibility(View.VISIBLE);
        }
        else{
            holder.ivPresentTag.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
	/**
	 * Removes every entry equal to one in itemList, using the maps' equals, and changes the list
	 * passed to the constructor in place.
	 */
	public void delItem(Collection<Map<String, Object>> itemList)
	{
		listOrders.removeAll(itemList);	
	}
	
	/**
	 * Holds the row's child views so findViewById runs once per inflated view instead of on every
	 * bind.
	 */
	public final class ViewHolder {
		public TextView tvMatterName;
		public TextView tvPrice;
		public TextView tvOrderman;
		public TextView tvTotal;
		public OrderDetailView vSubOrder;
		public ImageView ivPresentTag;
	}
}
