/*
 * Feeds caption/value pairs into listitem_kminfo rows and picks each row's background from its
 * place in the list, so the rows read as one grouped block with rounded outer corners. getView
 * recycles rows through a ListItemView holder stored in the tag, then sets the background and the
 * two texts.
 */
package com.cynonex.newktvorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.bean.KMInfo;

import java.util.List;

public class KMInfoAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;	//视图容器
	private List<KMInfo> arrInfo;

	/**
	 * The list is kept by reference, and getCount reads it on every call, so the background choice
	 * follows the list's current size.
	 */
	public KMInfoAdapter(Context context,List<KMInfo> infos) {
		this.context = context; //设置适配器所在的Activity
		this.listContainer = LayoutInflater.from(KMInfoAdapter.this.context); //获得自定义布局 
		arrInfo = infos;
	}

	@Override
	public int getCount() {
		return arrInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return arrInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListItemView  listItemView = null;

		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.listitem_kminfo,null);
			listItemView = new ListItemView();

			listItemView.vBackgrountRoot = convertView.findViewById(R.id.kminfo_item_root);
			listItemView.tvTitle = (TextView)convertView.findViewById(R.id.kminfo_title);
			listItemView.tvValue = (TextView)convertView.findViewById(R.id.kminfo_value);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView)convertView.getTag();
		}

		// 设置模块背景
		if(this.getCount() == 1) {
			listItemView.vBackgrountRoot.setBackgroundResource(R.drawable.bg_edt_top_coner_botton_corner_nor);
		}
		else if(this.getCount() == 2) {
			if(position == 0) {
				listItemView.vBackgrountRoot.setBackgroundResource(R.drawable.bg_edt_top_coner_botton_nocorner_nor);
			}else {
				listItemView.vBackgrountRoot.setBackgroundResource(R.drawable.bg_edt_top_noconer_botton_corner_nor);
			}
		}
		else {
			if(position == 0) {
				listItemView.vBackgrountRoot.setBackgroundResource(R.drawable.bg_edt_top_coner_botton_nocorner_nor);
			}else if(position == this.getCount() - 1) {
				listItemView.vBackgrountRoot.setBackgroundResource(R.drawable.bg_edt_top_noconer_botton_corner_nor);
			}else {
				listItemView.vBackgrountRoot.setBackgroundResource(R.drawable.bg_edt_top_noconer_botton_nocorner_nor);
			}
		}
		
		KMInfo info = (KMInfo)this.getItem(position);

		listItemView.tvTitle.setText(info.getKmCaption());
		listItemView.tvValue.setText(info.getKmValue());

		return convertView;
	}

	static class ListItemView {
		public View vBackgrountRoot;
		public TextView tvTitle;//标题
		public TextView tvValue;//值
	}

}
