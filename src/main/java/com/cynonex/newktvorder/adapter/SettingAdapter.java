/*
 * Lists plain strings, one per row, in the layout passed to the constructor, which must contain a
 * TextView with id setting_listitem. Rows are recycled, and that TextView is cached in a
 * ViewHolder on the view's tag.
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

public class SettingAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	private List<String> listItems;
	private int itemViewResoutce;

	public SettingAdapter(Context context, List<String> listItems,
			int itemViewResoutce) {
		super();
		this.context = context;
		this.listItems = listItems;

		listContainer = LayoutInflater.from(this.context);
		this.itemViewResoutce = itemViewResoutce;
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
		ViewHolder viewHolder = null;
		if (null == convertView) {
			convertView = listContainer.inflate(this.itemViewResoutce, null);
			viewHolder = new ViewHolder();
			viewHolder.tvAreaName = (TextView) convertView
					.findViewById(R.id.setting_listitem);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The text is set on every bind, so a recycled row always shows the string for its current
		// position.
		viewHolder.tvAreaName.setText(listItems.get(position));

		return convertView;
	}

	/**
	 * Caches the single TextView so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		public TextView tvAreaName;
	}
}
