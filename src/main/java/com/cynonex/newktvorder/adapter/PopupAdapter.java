package com.cynonex.newktvorder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynonex.newktvorder.R;

import java.util.List;

/**
 * 弹出的房间列表适配器，高亮当前选中的房间
 */
public class PopupAdapter extends BaseAdapter {

	/** 当前选中的行 */
	public int currentPosition = -1;

	private LayoutInflater listContainer;
	private List<String> listItems;

	public PopupAdapter(Context context, List<String> listItems) {
		this.listItems = listItems;
		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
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
			convertView.setTag(tvName);
		} else {
			tvName = (TextView) convertView.getTag();
		}

		tvName.setText(listItems.get(position));
		if (position == currentPosition) {
			tvName.setTextColor(Color.parseColor("#3399ff"));
		} else {
			tvName.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}
}
