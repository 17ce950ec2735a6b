/*
 * Supplies rows for a list of consignment records: each row shows voucher, material name, sort
 * name, consigned quantity and unit as text, plus a picture loaded through Universal Image Loader
 * from the server URL joined with the record's picture path. getView reuses recycled rows through
 * a ListItemView holder kept in the view's tag, so inflation and findViewById run only for new
 * rows. Tapping the picture opens a large-photo view through UIHelper when the record has a
 * picture path. Finished image loads go to a listener that fades in a URI only the first time it
 * is shown.
 */
package com.cynonex.newktvorder.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.bean.Consign;
import com.cynonex.newktvorder.common.UIHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ConsignHistoryAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;	//视图容器
	private int itemViewResoutce;	//自定义项视图源  
	private List<Consign> listConsigns;//数据集合  
	/**
	 * Prefix joined to each picture path by plain concatenation with no separator added, both for
	 * the row image and for the large-photo view.
	 */
	private String serverURL;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * One listener shared by all rows; its record of shown URIs is a static field, so it is shared
	 * by every instance of this adapter too.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public ConsignHistoryAdapter(Context context,List<Consign> listConsigns,
			int itemViewResoutce,String url) {
		this.context = context; //设置适配器所在的Activity
		ConsignHistoryAdapter.this.listContainer = LayoutInflater.from(ConsignHistoryAdapter.this.context); //获得自定义布局 
		this.itemViewResoutce = itemViewResoutce;
		this.listConsigns = listConsigns;
		this.serverURL = url;
		
		// The loader is the library's process-wide singleton, so its memory and disc caches are
		// shared with any other code that uses it.
		imageLoader=ImageLoader.getInstance();
		// The same placeholder is shown while loading, for an empty URI and on failure; RGB_565
		// stores bitmaps without alpha in half the memory of ARGB_8888, and corners are rounded by
		// 5 pixels.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.bg_photo_mater) //默认图片
			.showImageForEmptyUri(R.drawable.bg_photo_mater) //url为空时显示该图片
			.showImageOnFail(R.drawable.bg_photo_mater)  //加载失败图
			.cacheInMemory(true) //缓存至内存
			.cacheOnDisc(true) //缓存至sd卡  
			.bitmapConfig(Bitmap.Config.RGB_565) 
			.displayer(new RoundedBitmapDisplayer(5))//圆角显示  
			.build();
	}
	
	@Override
	public int getCount() {
		// The list is held by reference, not copied, so the count follows changes to the caller's
		// list once notifyDataSetChanged is called.
		return listConsigns.size();
	}

	@Override
	public Object getItem(int position) {
		return listConsigns.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when records are reordered.
		return position;
	}

	/**
	 * 	ListView Item设置
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        ListItemView  listItemView = null;
        
		// Only a fresh row pays for inflation and six view lookups; a recycled row gets its holder
		// back from the tag set when it was created.
		if (convertView == null) {
			
			// Inflating with a null parent drops the layout root's own layout params, and the list
			// applies its defaults.
			convertView = listContainer.inflate(this.itemViewResoutce, null);
			
			listItemView = new ListItemView();
			
			listItemView.tvVoucher = (TextView)convertView.findViewById(R.id.consignhistory_voucher);
			listItemView.ivImg  = (ImageView)convertView.findViewById(R.id.consignhistory_img);
			listItemView.tvName = (TextView)convertView.findViewById(R.id.consignhistory_name);
			listItemView.tvSortName = (TextView)convertView.findViewById(R.id.consignhistory_sortname);
			listItemView.tvConsignNum = (TextView)convertView.findViewById(R.id.consignhistory_consignnum);
			listItemView.tvConsignUnit = (TextView)convertView.findViewById(R.id.consignhistory_unit);
			
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView)convertView.getTag();
		}
		
		// Declared final so the click listener below can capture this row's record.
		final Consign consign = listConsigns.get(position);
		
		//设置订单号
		listItemView.tvVoucher.setText(consign.getVoucher());
		//设置物品名
		listItemView.tvName.setText(consign.getMaterialName());
		//设置物品分类名
		listItemView.tvSortName.setText(consign.getMaterialSortName());
		//设置寄售数量
		listItemView.tvConsignNum.setText(consign.getConsignNum());
		//设置寄售数量单位
		listItemView.tvConsignUnit.setText(consign.getMaterialUnit());
		
		imageLoader.displayImage(this.serverURL+consign.getPicture(),
				listItemView.ivImg, options, animateFirstListener);
		
		// A new listener is set on every bind, so a recycled ImageView opens the photo of the
		// record it now shows, not the one it was created for.
		listItemView.ivImg.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// 显示大图
				if(!StringUtil.isEmpty(consign.getPicture()))
				{
					// The photo view takes a list of URLs; here it holds just this record's single
					// picture.
					ArrayList<String> photoes = new ArrayList<String>();
					photoes.add(serverURL+consign.getPicture());
					UIHelper.showMatterPhoto(context,photoes,consign.getMaterialName());
				}
			}});
		
		return convertView;
	}

	/**
	 * 	自定义单个Item
	 */
	class ListItemView {
		public TextView tvVoucher;//订单号
		public ImageView ivImg;//图片
		public TextView tvName;//物品名
		public TextView tvSortName;//分类
		public TextView tvConsignNum;//寄售量
		public TextView tvConsignUnit;//寄售量单位
	}
	
	/**
	 * Fades an image in over 100 ms the first time a given URI finishes loading with a bitmap;
	 * later loads of the same URI, such as when a row scrolls back into view, appear without
	 * animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Wrapped with Collections.synchronizedList so that each single contains or add call is
         * atomic; contains scans the list from the start.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap leaves the URI unrecorded, so a later successful load of it still
            // fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 100);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
