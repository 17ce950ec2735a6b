/*
 * Activity base whose actual window content is a SlidingMenu. After onCreate, setContentView(int)
 * and setBehindContentView fill the menu's content and menu layers instead of the window.
 */
package com.cynonex.newktvorder.activity;

import android.os.Bundle;

import com.external.slidingmenu.SlidingMenu;

/**
 * 带侧滑菜单的Activity基类:整个界面是一个SlidingMenu,
 * setBehindContentView的布局放在菜单层,setContentView的布局放在内容层
 */
public class BaseSlidingFragmentActivity extends BaseFragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		// Installs the SlidingMenu as the window content; the layout methods below rely on it
		// being there.
		super.setContentView(mSlidingMenu);
	}

	/** 设置菜单(后层)布局 */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	/** 内容布局放入侧滑菜单的内容层 */
	@Override
	public void setContentView(int layoutResID) {
		// Must follow onCreate, since mSlidingMenu is null until then.
		mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/** 收起菜单,显示内容 */
	public void showContent() {
		mSlidingMenu.showContent();
	}

	/** 打开菜单 */
	public void showMenu() {
		mSlidingMenu.showMenu(true);
	}
}
