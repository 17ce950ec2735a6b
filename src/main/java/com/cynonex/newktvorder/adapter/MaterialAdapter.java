/*
 * Shows materials for ordering: each row has an optional picture, a name, remarks and a price line
 * built as "¥" + price + "/" + unit. getView reuses rows through a ListItemView holder in the
 * view's tag. When the adapter is built with pictures enabled, each row loads the material's first
 * photo through Universal Image Loader, and a tap on it opens all of that material's photos in a
 * large view. The caller marks one row as chosen with setClickPosition, and getView gives that row
 * the selected background and light text colours. A fade-in listener animates each image URI only
 * on its first display.
 */
package com.cynonex.newktvorder.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.bean.Material;
import com.cynonex.newktvorder.bean.Photo;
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

/**
 * 物品列表适配器
 *
 */
public class MaterialAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;	//视图容器
	private int itemViewResoutce;	//自定义项视图源  
	private List<Material> listMaterials;//数据集合  

	/**
	 * -1 matches no position, so no row starts highlighted; because getView reads this on each
	 * bind, a change made with setClickPosition shows only after notifyDataSetChanged.
	 */
	private int clickPosition = -1;
	/**
	 * Fixed at construction; when false, every row's image view is hidden and no image is loaded.
	 */
	private Boolean isHasPicture = false;
	private String serverURL;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * One listener for all rows, whose static list of shown URIs is shared by every instance of
	 * this adapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public MaterialAdapter(Context context,List<Material> listMaterials,
			int itemViewResoutce,Boolean isHasPic,String url) {
		this.context = context; //设置适配器所在的Activity
		MaterialAdapter.this.listContainer = LayoutInflater.from(MaterialAdapter.this.context); //获得自定义布局 
		this.itemViewResoutce = itemViewResoutce;
		this.listMaterials = listMaterials;
		this.isHasPicture = isHasPic;
		this.serverURL = url;
		
		
		imageLoader=ImageLoader.getInstance();
		// The same placeholder covers loading, empty URI and failure; RGB_565 saves memory by
		// dropping alpha, and corners are rounded by 5 pixels.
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
	/**
	 * 获取列表数量
	 */
	@Override
	public int getCount() {
		return listMaterials.size();
	}
	/**
	 * 获取指定物品
	 */
	@Override
	public Object getItem(int position) {
		return listMaterials.get(position);
	}
	/**
	 * 获取物品ID
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	/**
	 * 	ListView Item设置
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        ListItemView  listItemView = null;
        
		if (convertView == null) {
			
			// Inflating with a null parent drops the layout root's params, and the list applies
			// its defaults.
			convertView = listContainer.inflate(this.itemViewResoutce, null);
			
			listItemView = new ListItemView();
			
			listItemView.llyRoot = (LinearLayout)convertView.findViewById(R.id.material_root);
			listItemView.ivMaterialImg  = (ImageView)convertView.findViewById(R.id.material_img);
			listItemView.tvMaterialName = (TextView)convertView.findViewById(R.id.material_name);
			listItemView.tvMaterialRemark = (TextView)convertView.findViewById(R.id.material_remark);
			listItemView.tvPrice = (TextView)convertView.findViewById(R.id.material_price);
			
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView)convertView.getTag();
		}
		
		final Material aMatter = listMaterials.get(position);
		
		// Visibility is set in both branches because a recycled row keeps whatever state its
		// previous bind left.
		if ( isHasPicture ) {
			
			listItemView.ivMaterialImg.setVisibility(View.VISIBLE);
			//图片按钮点击事件
			listItemView.ivMaterialImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The URL list is built at tap time from every photo of the captured material,
					// in list order, each as serverURL joined with its path; with no photos,
					// nothing opens.
					ArrayList<String> photoes = new ArrayList<String>();
					for(int i = 0; i<aMatter.getPhotos().size();i++)
					{
						Photo aPhoto = aMatter.getPhotos().get(i);
						photoes.add(serverURL+aPhoto.getPicURL());
					}
					if (photoes.size() > 0) {
						UIHelper.showMatterPhoto(context,photoes,aMatter.getMaterialName());
					}
				}

			});
			//设置图片
			if( aMatter.getPhotos().size() > 0 ) {
				// Only the first photo serves as the thumbnail: with three photos, the row shows
				// photo 0 while a tap shows all three.
				Photo aPhoto = aMatter.getPhotos().get(0);
				String picPath = aPhoto.getPicURL();
				
				imageLoader.displayImage(serverURL+picPath,
						listItemView.ivMaterialImg, options, animateFirstListener);
			}
			else {
				// A null URI makes the loader show the empty-URI placeholder, which also replaces
				// any image that the recycled view held for another material.
				imageLoader.displayImage(null,
						listItemView.ivMaterialImg, options, animateFirstListener);
			}
		} else {
			listItemView.ivMaterialImg.setVisibility(View.GONE);
		}
		
		// Colours and background are set in both branches, so a recycled row that was highlighted
		// does not keep its white text.
		if(clickPosition == position) {
			listItemView.llyRoot.setBackgroundResource(R.drawable.material_select);
			listItemView.tvMaterialName.setTextColor(Color.parseColor("#ffffff"));
			listItemView.tvMaterialRemark.setTextColor(Color.parseColor("#ffffff"));
			listItemView.tvPrice.setTextColor(Color.parseColor("#fffc00"));
		}
		else {
			listItemView.llyRoot.setBackgroundResource(R.drawable.material_normal);
			listItemView.tvMaterialName.setTextColor(Color.parseColor("#000000"));
			listItemView.tvMaterialRemark.setTextColor(Color.parseColor("#757575"));
			listItemView.tvPrice.setTextColor(Color.parseColor("#ee4e24"));
		}
		listItemView.tvMaterialName.setText(aMatter.getMaterialName());
		listItemView.tvMaterialRemark.setText(aMatter.getRemarks());
		// Price and unit are joined as text; for example, a price of 12.5 with unit "bottle" gives
		// "¥12.5/bottle".
		listItemView.tvPrice.setText("¥"+aMatter.getPrice()+"/"+aMatter.getMaterialUnit());
		
		return convertView;
	}

	//点击position
	public int getClickPosition() {
		return clickPosition;
	}
	public void setClickPosition(int clickPosition) {
		this.clickPosition = clickPosition;
	}

	/**
	 * 	自定义单个Item
	 */
	static class ListItemView {
		public LinearLayout llyRoot;
		public ImageView ivMaterialImg;//图片
		public TextView tvMaterialName;//物品名称
		public TextView tvMaterialRemark;//物品备注
		public TextView tvPrice;//物品单价
	}
    
	/**
	 * Fades an image in over 100 ms on the first successful load of each URI; repeat loads of a
	 * URI already in the static list show at once.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap leaves the URI unrecorded, so a later successful load still fades in.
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
