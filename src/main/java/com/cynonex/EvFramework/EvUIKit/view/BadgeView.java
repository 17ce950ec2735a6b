/*
 * Overlays a small counter label on a corner of another view by wrapping that view in a new
 * FrameLayout at runtime. The constructor does the wrapping at once, so the target must already
 * sit inside a parent ViewGroup. The FrameLayout takes over the target's index, layout params and
 * id, the target fills it, and the badge is added last. setBadgePosition rewrites the gravity of
 * the params set in attachTo, and show and hide toggle visibility with an optional fade.
 */
package com.cynonex.EvFramework.EvUIKit.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.common_staticlibrary.R;

/**
 * 角标:显示在目标View某个角上的数字标记
 * <p>
 * 创建时把目标View放进一个FrameLayout,该FrameLayout接替目标在父布局中的位置、布局参数和id,
 * 角标作为它的第二个子View叠在目标上面。
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	/** 显示、隐藏动画时长(毫秒) */
	private static final int ANIM_DURATION = 200;

	public BadgeView(Context context, View target) {
		super(context);
		setBackgroundResource(R.drawable.widget_count_bg);
		// Starts GONE so the badge stays out of view until show() is called, and so show() passes
		// its visibility check the first time.
		setVisibility(View.GONE);
		attachTo(target);
	}

	private void attachTo(View target) {
		FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		badgeParams.gravity = Gravity.TOP | Gravity.RIGHT;
		setLayoutParams(badgeParams);

		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		// The target must leave its old parent before it can be added to the container, since a
		// view can have only one parent.
		parent.removeViewAt(index);
		FrameLayout container = new FrameLayout(getContext());
		// 同id让RelativeLayout中以目标id定位的兄弟View仍能找到锚点
		container.setId(target.getId());
		parent.addView(container, index, targetParams);
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Added after the target, so it is drawn on top of it.
		container.addView(this);
	}

	/** 设置角标位置(1左上,2右上,3左下,4右下,5居中) */
	public void setBadgePosition(int position) {
		// The cast holds because attachTo gave the badge FrameLayout params and placed it in a
		// FrameLayout.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		switch (position) {
		case POSITION_TOP_LEFT:
			params.gravity = Gravity.TOP | Gravity.LEFT;
			break;
		case POSITION_BOTTOM_LEFT:
			params.gravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
		case POSITION_BOTTOM_RIGHT:
			params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			break;
		case POSITION_CENTER:
			params.gravity = Gravity.CENTER;
			break;
		// POSITION_TOP_RIGHT and any unknown value land here, matching the default set in
		// attachTo.
		default:
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			break;
		}
		setLayoutParams(params);
	}

	/** 显示角标 */
	public void show(boolean animate) {
		// INVISIBLE also counts as hidden here, and an already visible badge does not restart the
		// fade.
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
			if (animate) {
				startAnimation(fade(0f, 1f));
			}
		}
	}

	/** 隐藏角标 */
	public void hide(boolean animate) {
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
			if (animate) {
				startAnimation(fade(1f, 0f));
			}
		}
	}

	private Animation fade(float from, float to) {
		Animation anim = new AlphaAnimation(from, to);
		anim.setDuration(ANIM_DURATION);
		return anim;
	}
}
