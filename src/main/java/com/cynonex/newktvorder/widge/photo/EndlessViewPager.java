/*
 * Shows one ImageView page per URL. With two or more photos it reports VIRTUAL_COUNT pages, so
 * swiping seems endless in both directions. setData installs a new PhotoAdapter and jumps to a
 * page near the middle whose index is a multiple of the photo count. Each page is built in
 * instantiateItem from the position modulo the photo count, loaded by the given OnPhotoLoader, and
 * reports clicks with its URL and real index.
 */
package com.cynonex.newktvorder.widge.photo;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.widge.photo.listener.OnPhotoItemClick;
import com.cynonex.newktvorder.widge.photo.listener.OnPhotoLoader;

import java.util.List;

/**
 * 循环翻页的图片浏览控件，每个地址一页，首尾相接
 */
public class EndlessViewPager extends ViewPager {

	/** 多于一张图片时的虚拟页数，从中间开始翻 */
	private static final int VIRTUAL_COUNT = 10000;

	private List<String> mUrls;
	private OnPhotoLoader mLoader;
	private OnPhotoItemClick mClick;

	public EndlessViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置图片数据
	 * @param fm 保留参数，页面直接用ImageView
	 * @param urls 图片地址
	 * @param loader 图片加载器
	 * @param click 图片点击监听
	 */
	public void setData(FragmentManager fm, List<String> urls, OnPhotoLoader loader,
			OnPhotoItemClick click) {
		mUrls = urls;
		mLoader = loader;
		mClick = click;
		setAdapter(new PhotoAdapter());
		int size = getPhotoCount();
		if (size > 1) {
			// With 3 photos: 10000/2/3 = 1666, times 3 is 4998. That page maps to index 0 and has
			// about 5000 pages on either side.
			setCurrentItem(VIRTUAL_COUNT / 2 / size * size, false);
		}
	}

	/** 实际图片数 */
	private int getPhotoCount() {
		return mUrls == null ? 0 : mUrls.size();
	}

	private class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			int size = getPhotoCount();
			// One photo gives a single page; no photos give an empty pager.
			return size > 1 ? VIRTUAL_COUNT : size;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Runs only when getCount is above 0, so the divisor here is never 0.
			final int index = position % getPhotoCount();
			final String url = mUrls.get(index);
			ImageView imageView = new ImageView(getContext());
			imageView.setId(R.id.ui_photo_iv);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// index and url are captured per page, so a click reports the photo shown on that
			// page.
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClick != null) {
						mClick.onItemClick(url, index);
					}
				}
			});
			container.addView(imageView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if (mLoader != null) {
				mLoader.loadImage(imageView, url);
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are not reused; a page that comes back is built and loaded again.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key.
			return view == object;
		}
	}
}
