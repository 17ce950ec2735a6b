/*
 * Single-choice logic over EvButtons. addButton links each button back to the group, a click on
 * one calls onButtonClick, and setCheckedButton checks that index, unchecks the rest and reports
 * the new and old index to the listener.
 */
package com.cynonex.EvFramework.EvUIKit.view;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组EvButton的单选逻辑:点击某个按钮即选中它并通知监听者
 */
public class EvTabButtonGroup {

	private List<EvButton> mButtons = new ArrayList<EvButton>();
	/**
	 * -1 until something is checked, so the first report carries oldIndex -1.
	 */
	private int mCheckedIndex = -1;
	private OnCheckChangeListener mListener;

	/** 加入按钮组,按加入顺序编号(从0开始) */
	public void addButton(EvButton button) {
		button.setCheckable(true);
		button.mGroup = this;
		mButtons.add(button);
	}

	/**
	 * 选中第index个按钮,其余取消选中
	 * 
	 * @param notify 是否通知监听者
	 */
	public void setCheckedButton(int index, boolean notify) {
		int oldIndex = mCheckedIndex;
		for (int i = 0; i < mButtons.size(); i++) {
			// An index outside the list, such as -1, unchecks every button.
			mButtons.get(i).setChecked(i == index);
		}
		mCheckedIndex = index;
		if (notify && mListener != null) {
			mListener.onCheckChange(index, oldIndex);
		}
	}

	public void setOnCheckChangeListener(OnCheckChangeListener l) {
		mListener = l;
	}

	/** 按钮被点击时由EvButton调用;重复点击已选中的按钮也会通知 */
	void onButtonClick(EvButton button) {
		setCheckedButton(mButtons.indexOf(button), true);
	}

	public interface OnCheckChangeListener {
		void onCheckChange(int newIndex, int oldIndex);
	}
}
