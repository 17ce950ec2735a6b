/*
 * Binds a list of maps to rows that show a check box, the "DownloadName" value and the
 * "DownloadTime" value. Check state is kept in the static mapIsSelected, keyed by row position
 * rather than stored in the views, so getView reapplies it to recycled rows. Other code reads and
 * changes selections through that static field, and selectAll sets every row and redraws.
 */
package com.cynonex.newktvorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cynonex.newktvorder.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线菜单下载列表适配器：每行一个勾选框、名称和上次下载时间
 */
public class DownloadAdapter extends BaseAdapter {

	/** 各行是否选中，按行号保存 */
	public static Map<Integer, Boolean> mapIsSelected = new HashMap<Integer, Boolean>();

	private LayoutInflater listContainer;
	private List<Map<String, String>> listItems;
	private int itemViewResource;

	public DownloadAdapter(Context context, List<Map<String, String>> listItems, int itemViewResource) {
		this.listItems = listItems;
		this.itemViewResource = itemViewResource;
		listContainer = LayoutInflater.from(context);
		// Each new adapter replaces the shared map, dropping any earlier selections and starting
		// every current row unchecked.
		mapIsSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < listItems.size(); i++) {
			mapIsSelected.put(i, false);
		}
	}

	/** 全部选中 */
	public void selectAll() {
		for (int i = 0; i < listItems.size(); i++) {
			mapIsSelected.put(i, true);
		}
		// Redraws so the visible check boxes show the new state.
		notifyDataSetChanged();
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			viewHolder = new ViewHolder();
			viewHolder.cbSelected = (CheckBox) convertView.findViewById(R.id.download_cb_selected);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.download_tv_name);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.download_tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> item = listItems.get(position);
		viewHolder.tvName.setText(item.get("DownloadName"));
		viewHolder.tvTime.setText(item.get("DownloadTime"));
		// Boolean.TRUE.equals shows a row with no map entry, such as one added after construction,
		// as unchecked instead of failing on unboxing null.
		viewHolder.cbSelected.setChecked(Boolean.TRUE.equals(mapIsSelected.get(position)));
		return convertView;
	}

	public static class ViewHolder {
		public CheckBox cbSelected;
		public TextView tvName;
		public TextView tvTime;
	}
}
