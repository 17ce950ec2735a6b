/*
 * Lists material categories as single text rows whose background and text colour mark the current
 * category. clickPosition starts at 0, so the first category is marked from the outset.
 * setClickPosition moves the mark and clears isMaterSelected, while setMaterSelected switches the
 * marked row between two styles: materialsort_select with white text, or materialsort_hl with dark
 * text. Neither setter refreshes the list, so changes show on the next getView pass.
 */
package com.cynonex.newktvorder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.bean.MaterialSort;

import java.util.List;

/**
 * 物品分类信息适配器
 *
 */
public class MaterialSortAdapter extends BaseAdapter {
	private Context context;
	private List<MaterialSort> listItems;
	private LayoutInflater listContainer;
	private int itemViewResoutce;

	private int clickPosition = 0;
	private Boolean isMaterSelected = false;

	public MaterialSortAdapter(Context context,List<MaterialSort> listItems,int itemViewResoutce) {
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
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResoutce,null);
			viewHolder = new ViewHolder();
			viewHolder.tvMaterialSortName = (TextView) convertView.findViewById(R.id.materialsort_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled row has its text cleared, its gravity centred and a layout pass requested
			// before the new name is set, so a name of a different length is measured afresh.
			viewHolder.tvMaterialSortName.setText(null);
			viewHolder.tvMaterialSortName.setGravity(Gravity.CENTER);
			convertView.requestLayout();
		}
		viewHolder.tvMaterialSortName.setText(listItems.get(position).getMaterialSortName());

		// Only the marked row depends on isMaterSelected: for example, with clickPosition 2 and
		// isMaterSelected true, row 2 gets materialsort_hl and every other row gets
		// materialsort_normal.
		if (clickPosition == position) {
			
			if(isMaterSelected) {
				viewHolder.tvMaterialSortName.setBackgroundResource(R.drawable.materialsort_hl);
				viewHolder.tvMaterialSortName.setTextColor(Color.parseColor("#333333"));
			}
			else {
				viewHolder.tvMaterialSortName.setBackgroundResource(R.drawable.materialsort_select);
				viewHolder.tvMaterialSortName.setTextColor(Color.WHITE);
			}
		} else {
			viewHolder.tvMaterialSortName.setBackgroundResource(R.drawable.materialsort_normal);
			viewHolder.tvMaterialSortName.setTextColor(Color.parseColor("#333333"));
		}

		return convertView;
	}

	// 点击position
	public int getClickPosition() {
		return clickPosition;
	}

	/**
	 * Choosing a category always clears the flag, so setMaterSelected(true) has to follow this
	 * call if the marked row should take the highlighted style.
	 */
	public void setClickPosition(int clickPosition) {
		this.clickPosition = clickPosition;
		this.isMaterSelected = false;
	}
	
	public Boolean isMaterSelected() {
		return isMaterSelected;
	}

	public void setMaterSelected(Boolean isMaterSelected) {
		this.isMaterSelected = isMaterSelected;
	}

	static class ViewHolder {
		public TextView tvMaterialSortName;
	}

}
