/*
 * Shows cart rows, each a map holding an Order under "MainOrder" and an optional list of Order
 * objects under "SubOrder" that fills an OrderDetailView. getView reuses row views through
 * ViewHolder, writes the price, staff and subtotal text, and binds each checkbox to isSelected, a
 * per-position flag map that setUnSelected fills. isDelete shows or hides the checkboxes. delItem
 * removes rows from the caller's own list, since the adapter keeps that reference rather than a
 * copy.
 */
package com.cynonex.newktvorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.bean.Order;
import com.cynonex.newktvorder.widge.OrderDetailView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车的适配器
 */
public class ShopCarAdapter extends BaseAdapter{
	private Context context;  
    /**
     * Holds the checked state for each row position and is written by each row's checkbox
     * listener; getView unboxes the value, so every position it shows must have an entry here.
     */
    public Map<Integer, Boolean> isSelected;  
    private int itemViewResoutce;  
    /**
     * Read on every bind, so a change appears once rows are redrawn; it only shows or hides
     * checkboxes and never clears isSelected.
     */
    public Boolean isDelete;
	private List<Map<String, Object>> listOrders;
	private LayoutInflater listContainer;
	public ShopCarAdapter(Context context,  
            List<Map<String, Object>> Orders, int resource,Boolean isDelete) {  
        this.context = context;  
        this.listOrders = Orders;  
        itemViewResoutce = resource;  
        this.isDelete = isDelete;
        listContainer = LayoutInflater.from(this.context);
        isSelected = new HashMap<Integer, Boolean>();  
        setUnSelected();  
    }
	
	@Override
	public int getCount() {
		return listOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return listOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    ViewHolder viewHolder=null;
	    if(convertView == null){   
            convertView = listContainer.inflate(this.itemViewResoutce, null);     
            viewHolder=new ViewHolder();  
            viewHolder.tvMatterName = (TextView) convertView.findViewById(R.id.shopcar_orderitem_matter_name);
            viewHolder.tvPriceNum = (TextView) convertView.findViewById(R.id.shopcar_orderitem_pricenumber);
            viewHolder.tvOrderman = (TextView) convertView.findViewById(R.id.shopcar_orderitem_man);
            viewHolder.tvTotal = (TextView) convertView.findViewById(R.id.shopcar_orderitem_total);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.shopcar_orderitem_checkbox);
            viewHolder.vSubOrder = (OrderDetailView) convertView.findViewById(R.id.shopcar_suborder_detail);
            convertView.setTag(viewHolder);  
        }else{   
            viewHolder=(ViewHolder) convertView.getTag();   
        } 
		Order aOrder = (Order) listOrders.get(position).get("MainOrder");
		ArrayList<Order> arrSubOrder = (ArrayList<Order>) listOrders.get(position).get("SubOrder");
	    viewHolder.tvMatterName.setText(aOrder.getMaterialName());
	    // SellPrice is shown as the raw string: price "12.5", unit 瓶 and 3 ordered give ¥12.5/瓶 x
	    // 3.
	    viewHolder.tvPriceNum.setText("¥"
				+ aOrder.getSellPrice() + "/"
				+ aOrder.getMaterialUnit() + " x "
				+ aOrder.getOrderNumber());
	    // A PresentSign of 1 adds the giver's name; any other value shows only the staff who
	    // ordered.
	    if (aOrder.getPresentSign() == 1) {
			viewHolder.tvOrderman.setText("点单人:"
					+ aOrder.getStaffName() + " 赠送人:"
					+ aOrder.getPresentName());
		} else {
			viewHolder.tvOrderman.setText("点单人:"
					+ aOrder.getStaffName());
		}
	    // Multiplication binds tighter than +, so the count times the parsed price is computed
	    // first and then appended: 3 × 12.5 gives 小计:¥37.5.
	    viewHolder.tvTotal.setText("小计:¥"
				+ aOrder.getOrderNumber()
				* (StringUtil
						.toFloat(aOrder
								.getSellPrice())));
		// Visibility is set in both branches so that a recycled row never keeps another order's
		// sub-order block.
		if (arrSubOrder != null && arrSubOrder.size() > 0) {				
			viewHolder.vSubOrder.setOrders(arrSubOrder);
			viewHolder.vSubOrder.setVisibility(View.VISIBLE);
		} else {
			viewHolder.vSubOrder.setVisibility(View.GONE);
		}	
		if (isDelete) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkBox.setVisibility(View.GONE);
		}
		// Detach the recycled view's listener so setChecked doesn't write to the old position
		viewHolder.checkBox.setOnCheckedChangeListener(null);
		viewHolder.checkBox.setChecked(isSelected.get(position));  
	    // The listener captures this bind's position, so a tap updates only the flag of the order
	    // this row now shows.
	    viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){       
			@Override
			public void onCheckedChanged(CompoundButton buttonView,  
	                    boolean isChecked) {  
	                isSelected.put(position, isChecked);  
	            } 
		 });  
	    return convertView;
	}
	
	/**
	 * Caches a row's child views in its tag, so findViewById runs only when the row is first
	 * inflated.
	 */
	public final class ViewHolder{
		public TextView tvOrderNum;
		public TextView tvMatterName;
		public TextView tvPriceNum;
		public TextView tvOrderman;
		public TextView tvTotal;	
		public CheckBox checkBox;
		public OrderDetailView vSubOrder;
	}	
	/**
	 * Rebuilds the flags from scratch by clearing the map and then marking keys 0 to size-1
	 * unchecked; an empty list leaves the map empty.
	 */
	public void setUnSelected() {  
	    isSelected.clear();  
	    for (int i = 0; i < listOrders.size(); i++) {  
	        isSelected.put(i, false);  
	    }  
	} 
	/**
	 * Removes every row that equals one in the given collection; only listOrders changes here, and
	 * isSelected keeps its position keys as they were.
	 */
	public void delItem(Collection<Map<String, Object>> arylist){		
		listOrders.removeAll(arylist);		
	}
}
