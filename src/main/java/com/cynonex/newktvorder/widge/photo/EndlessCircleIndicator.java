/*
 * Shows one dot per photo and maps the endless pager's large virtual page index back to a photo
 * index, taking it modulo the photo count.
 */
package com.cynonex.newktvorder.widge.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.cynonex.newktvorder.widge.EvPageIndicator;

/**
 * 循环图片浏览的圆点指示器，跟随EndlessViewPager当前页（按图片数取模）
 */
public class EndlessCircleIndicator extends EvPageIndicator {

	private int mCount = 1;

	public EndlessCircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCount(int count) {
		// mCount is kept at 1 or more so the modulo never divides by zero; the real count, even 0,
		// still goes to super.
		mCount = count <= 0 ? 1 : count;
		super.setCount(count);
	}

	/** 绑定图片浏览控件 */
	public void setViewPager(EndlessViewPager pager) {
		// Replaces any page listener set on the pager before. For example, page 5000 with 3 photos
		// selects dot 2.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentPosition(position % mCount);
			}
		});
		// Call setCount before this; otherwise mCount is still 1 and the first dot is always 0.
		setCurrentPosition(pager.getCurrentItem() % mCount);
	}
}
