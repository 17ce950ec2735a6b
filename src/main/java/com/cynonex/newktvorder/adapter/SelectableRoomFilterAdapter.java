/*
 * Grid adapter for filter entries, each an Item with display text and a resource id, with at most
 * one cell highlighted. selectIndex records the highlighted position. setSeclection moves it and
 * redraws, and bindData shows the marker view and highlight colour only at that position.
 * NULL_ITEM is the null item reported to OptimizeGridView and can never be selected.
 */
package com.cynonex.newktvorder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.view.OptimizeGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter of filter entries. Only one entry is highlighted at a time.
 */
public class SelectableRoomFilterAdapter extends EvBaseAdapter implements OptimizeGridView.OptimizeGridAdapter<SelectableRoomFilterAdapter.Item>{

	/**
	 * Sentinel item compared by identity. Another Item with the same fields does not count as the
	 * null item.
	 */
	public static Item NULL_ITEM = new Item();
	
	public SelectableRoomFilterAdapter(Context c, ArrayList dataList) {
		// dataList should hold Item objects, because bindData and setSeclection cast each entry to
		// Item.
		super(c, dataList);
	}

	@Override
	protected EvBaseAdapter.EvCellHolder createCellHolder(View cellView) {
		FilterCellHolder holder = new FilterCellHolder();
		holder.tvName = (TextView) cellView.findViewById(R.id.roomfilter_item_name);
		holder.vSelectedTag = cellView.findViewById(R.id.roomfilter_item_tag);
		return holder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent,
			EvCellHolder h) {
		Item item = (Item)getItem(position);
		FilterCellHolder hodel = (FilterCellHolder)h;
		hodel.tvName.setText(item.text);
		// Both branches set the tag and the colour, because reused cells would otherwise keep the
		// previous highlight.
		if (selectIndex == position) {
			hodel.vSelectedTag.setVisibility(View.VISIBLE);
			hodel.tvName.setTextColor(Color.parseColor("#3399ff"));
		}
		else {
			hodel.vSelectedTag.setVisibility(View.INVISIBLE);
			hodel.tvName.setTextColor(Color.parseColor("#333333"));
		}
		return cellView;
	}

	@Override
	public View createCellView() {
		return mInflater.inflate(R.layout.listitem_roomfilter, null);
	}

	@Override
	public List<Item> getItems() {
		// Returns the adapter's own list, not a copy, so changes made through it appear after the
		// next notifyDataSetChanged.
		return dataList;
	}

	@Override
	public void setItems(List<Item> items) {
		notifyDataSetChanged();
	}

	@Override
	public Item getNullItem() {
		return NULL_ITEM;
	}

	@Override
	public boolean isNullItem(Item item) {
		return item == NULL_ITEM;
	}
	
	public static class Item {
		public String text;
		public int resId;
	}
	
	/**
	 * -1 means no entry is selected.
	 */
	private int selectIndex = -1;
	
	/**
	 * Returns true only when the selection moves to a different, non-null item, and only then
	 * redraws. Selecting the null item or the current one returns false.
	 */
	public boolean setSeclection(int position) {
		// With selectIndex 3, setSeclection(3) returns false and does not redraw, while
		// setSeclection(5) on an ordinary item sets selectIndex to 5, redraws and returns true.
		boolean result = true;
		if (isNullItem((Item)getItem(position))) {
			result = false;
		}
		else {
			if (selectIndex != position) {
				selectIndex = position;
				this.notifyDataSetChanged();
			}
			else {
				result = false;
			}
		}
		return result;
	}
	
	public class FilterCellHolder extends EvCellHolder {
		TextView tvName;
		View vSelectedTag;
	}

}
