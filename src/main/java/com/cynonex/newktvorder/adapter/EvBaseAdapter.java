/*
 * Base for list adapters that splits getView into three subclass steps: createCellView builds a
 * cell, createCellHolder caches its child views, and bindData fills the cell for a position. A new
 * cell is built and tagged with its holder only when no recycled view is offered. A recycled view
 * reuses the holder in its tag, so a subclass's holder must be the type its bindData casts to.
 */
package com.cynonex.newktvorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器基类：子类创建单元格视图与holder，并绑定数据
 */
@SuppressWarnings("rawtypes")
public abstract class EvBaseAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected ArrayList dataList;

	public EvBaseAdapter(Context context, ArrayList dataList) {
		this.mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
	}

	/** 创建单元格holder */
	protected abstract EvCellHolder createCellHolder(View cellView);

	/** 绑定数据 */
	protected abstract View bindData(int position, View cellView, ViewGroup parent, EvCellHolder holder);

	/** 创建单元格视图 */
	public abstract View createCellView();

	@Override
	public int getCount() {
		return dataList.size();
	}

	/** 位置不在列表内(如-1表示未选中)时返回null */
	@Override
	public Object getItem(int position) {
		if (position < 0 || position >= dataList.size()) {
			return null;
		}
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EvCellHolder holder;
		if (convertView == null) {
			convertView = createCellView();
			holder = createCellHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (EvCellHolder) convertView.getTag();
		}
		// Whatever bindData returns is what the list displays, so subclasses normally return the
		// cellView they were given.
		return bindData(position, convertView, parent, holder);
	}

	/** 单元格holder基类 */
	public static class EvCellHolder {
	}
}
