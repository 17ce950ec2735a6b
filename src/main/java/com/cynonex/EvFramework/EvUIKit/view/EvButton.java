/*
 * Button that can hold a checked state and can draw an icon beside its text, with icon and text
 * centered together. setChecked refreshes the drawable state, and onCreateDrawableState adds
 * state_checked so selector backgrounds react. A click either toggles the state itself or, when
 * the button belongs to an EvTabButtonGroup, hands the choice to the group.
 */
package com.cynonex.EvFramework.EvUIKit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 可带图标、可选中的按钮;选中时drawable状态带android:state_checked
 */
public class EvButton extends Button {

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	/** 图标与文字的间距(dp) */
	private static final int ICON_PADDING_DP = 4;

	private Drawable mIcon;
	private boolean mCheckable = false;
	private boolean mChecked = false;

	/** 所属的按钮组,由EvTabButtonGroup设置 */
	EvTabButtonGroup mGroup;

	public EvButton(Context context) {
		super(context);
	}

	public EvButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置图标,与文字一起居中显示在文字左侧 */
	public void setIcon(Drawable icon) {
		mIcon = icon;
		invalidate();
	}

	public void setCheckable(boolean checkable) {
		mCheckable = checkable;
	}

	public boolean isCheckable() {
		return mCheckable;
	}

	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			refreshDrawableState();
		}
	}

	public boolean isChecked() {
		return mChecked;
	}

	/** 可选中时点击切换选中状态;在按钮组中则由按钮组选中 */
	@Override
	public boolean performClick() {
		if (mGroup != null) {
			mGroup.onButtonClick(this);
		} else if (mCheckable) {
			setChecked(!mChecked);
		}
		// Runs after the state change, so click listeners already see the new checked value.
		return super.performClick();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved for state_checked, which mergeDrawableStates writes into.
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (mChecked) {
			mergeDrawableStates(state, CHECKED_STATE_SET);
		}
		return state;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mIcon == null) {
			super.onDraw(canvas);
			return;
		}
		// 图标按原尺寸绘制,超出可用高度时等比缩小
		int availHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		int iconW = mIcon.getIntrinsicWidth();
		int iconH = mIcon.getIntrinsicHeight();
		// Example: a 48x32 icon with 24 px of height becomes 36x24 (48*24/32). A zero or negative
		// height, as before layout, leaves the icon unscaled.
		if (iconH > availHeight && availHeight > 0) {
			iconW = iconW * availHeight / iconH;
			iconH = availHeight;
		}
		CharSequence text = getText();
		float textWidth = TextUtils.isEmpty(text) ? 0 : getPaint().measureText(text.toString());
		float gap = textWidth > 0 ? ICON_PADDING_DP * getResources().getDisplayMetrics().density : 0;
		// Example: width 200, icon 40, gap 8 (4 dp at density 2) and text 60 give left =
		// (200-40-8-60)/2 = 46, so the icon ends at 86.
		int left = (int) ((getWidth() - iconW - gap - textWidth) / 2);
		int top = (getHeight() - iconH) / 2;
		mIcon.setBounds(left, top, left + iconW, top + iconH);
		mIcon.setState(getDrawableState());
		mIcon.draw(canvas);
		// 文字按gravity居中,右移半个图标宽度后与图标一起居中
		canvas.save();
		// Continuing the example, text centered at 70 moves right by (40+8)/2 = 24 to 94, leaving
		// exactly the 8 px gap after the icon.
		canvas.translate((iconW + gap) / 2, 0);
		super.onDraw(canvas);
		canvas.restore();
	}
}
