/*
 * Lists room names while leaving out the one at currentPosition. getCount drops a row when
 * currentPosition is a valid index, and toIndex moves every row at or after it up by one, so
 * getItem and getView read the right name. With -1 or any out-of-range value the whole list is
 * shown. A caller that changes currentPosition must notify the adapter to refresh the row count.
 */
package com.cynonex.newktvorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynonex.newktvorder.R;

import java.util.List;

/**
 * 弹出的房间列表适配器，列出当前房间以外的房间(调用方按此把行号换算为房间下标)
 */
public class PopupAdapter extends BaseAdapter {

	/** 当前选中的房间下标，不在列表中显示 */
	public int currentPosition = -1;

	private LayoutInflater listContainer;
	private List<String> listItems;

	public PopupAdapter(Context context, List<String> listItems) {
		this.listItems = listItems;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return isCurrentListed() ? listItems.size() - 1 : listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(toIndex(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvName;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.listitem_popup, null);
			tvName = (TextView) convertView.findViewById(R.id.popup_tv_name);
			// The tag holds the TextView itself, since a row has only one view to cache.
			convertView.setTag(tvName);
		} else {
			tvName = (TextView) convertView.getTag();
		}

		tvName.setText(listItems.get(toIndex(position)));
		return convertView;
	}

	/** 当前房间是否在列表范围内(需跳过) */
	private boolean isCurrentListed() {
		return currentPosition >= 0 && currentPosition < listItems.size();
	}

	/** 行号换算为房间下标：当前房间及之后的行后移一位 */
	private int toIndex(int position) {
		// With currentPosition 2 and five names, rows 0, 1, 2 and 3 map to indexes 0, 1, 3 and 4.
		return isCurrentListed() && position >= currentPosition ? position + 1 : position;
	}
}
