/*
 * Shows a four-page swipeable guide whose last page holds a button that opens the login screen and
 * closes the guide. init builds all four page views once into pageViews. The adapter only adds and
 * removes those same views, and a page-change listener moves the EvPageIndicator to the selected
 * page. findViews must set the layout before init looks up the indicator and the pager, and init
 * must run before setListeners, which uses vpgGuide.
 */
package com.cynonex.newktvorder.activity;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cynonex.EvFramework.EvUIKit.view.EvButton;
import com.cynonex.EvFramework.util.ui.ScreenUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.common.UIHelper;
import com.cynonex.newktvorder.widge.EvPageIndicator;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {
	/**
	 * 页面导航指示器
	 */
	private EvPageIndicator pageIndicator;
	
	private ViewPager vpgGuide;//ViewPager
	/**
	 * Holds the four prebuilt pages in display order; the adapter's count and the indexes it is
	 * given both refer to this list.
	 */
	private ArrayList<View> pageViews;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For back the method returns before calling super.onKeyDown, so the superclass's back
		// handling is skipped on the guide.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void findViews() {
		setContentView(R.layout.activity_guide);
	}

	@Override
	protected void init() {
		pageViews = new ArrayList<View>();
		
		//第1页
		LinearLayout llytGuide1 = new LinearLayout(this);
		ImageView ivGuide1 = new ImageView(this);
		ivGuide1.setBackgroundDrawable(getResources().getDrawable(R.drawable.gd_1));
		llytGuide1.addView(ivGuide1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		pageViews.add(llytGuide1);
		
		//第2页
		LinearLayout llytGuide2 = new LinearLayout(this);
		ImageView ivGuide2 = new ImageView(this);
		ivGuide2.setBackgroundDrawable(getResources().getDrawable(R.drawable.gd_2));
		llytGuide2.addView(ivGuide2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		pageViews.add(llytGuide2);
		
		//第3页
		LinearLayout llytGuide3 = new LinearLayout(this);
		ImageView ivGuide3 = new ImageView(this);
		ivGuide3.setBackgroundDrawable(getResources().getDrawable(R.drawable.gd_3));
		llytGuide3.addView(ivGuide3, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		pageViews.add(llytGuide3);

		//第4页
		RelativeLayout rlytGuid4 = new RelativeLayout(this);
		
		ImageView ivGuide4 = new ImageView(this);
		ivGuide4.setBackgroundDrawable(getResources().getDrawable(R.drawable.gd_4));
		rlytGuid4.addView(ivGuide4, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		EvButton btnStart = new EvButton(this);
		Drawable drawableNormal = getResources().getDrawable(R.drawable.guide_btn_start);
		// Both entries cover an unchecked, enabled button, pressed or not, with the same image, so
		// pressing causes no visual change; a state that matches neither entry gets no drawable.
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_enabled,
				-android.R.attr.state_pressed,}, drawableNormal);
		sld.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_enabled,
				android.R.attr.state_pressed,}, drawableNormal);
		btnStart.setBackgroundDrawable(sld);
		btnStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.showLogin(GuideActivity.this);
				finish();
			}
		});
		// The button is 178 by 56 dp, converted to pixels for this screen, and is centred
		// horizontally 40 dp above the bottom of the last page.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ScreenUtils.dip2px(GuideActivity.this, 178),
				ScreenUtils.dip2px(GuideActivity.this, 56));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		layoutParams.bottomMargin = ScreenUtils.dip2px(GuideActivity.this, 40);
		rlytGuid4.addView(btnStart, layoutParams);
		pageViews.add(rlytGuid4);

		pageIndicator = (EvPageIndicator) findViewById(R.id.guide_pageindicator);
		pageIndicator.setPointDrable(R.drawable.guide_pageindicate_hl1,R.drawable.guide_pageindicate_nor1);
		// Must equal the number of pages in pageViews, which is four, so the selected positions
		// passed to setCurrentPosition run from 0 to 3.
		pageIndicator.setCount(4);

		MyViewPagerAdapter adapterViewPager = new MyViewPagerAdapter();
		vpgGuide = (ViewPager) findViewById(R.id.guide_viewpager);
		vpgGuide.setAdapter(adapterViewPager);
	}

	@Override
	protected void setListeners() {
		vpgGuide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				pageIndicator.setCurrentPosition(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}

	// 填充ViewPager的数据适配器
	class MyViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every page as no longer present, so on a data-set change the pager drops and
			// re-adds all pages.
			return POSITION_NONE;
		}

		/**
		 * Removes the view at index arg1 from the pager but keeps it in pageViews, so
		 * instantiateItem can add the same object back later.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			// The view itself is returned as the page key, which is why isViewFromObject is a
			// plain reference comparison.
			return pageViews.get(arg1);
		}
	}
}
