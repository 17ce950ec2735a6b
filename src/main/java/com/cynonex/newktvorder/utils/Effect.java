/*
 * Picks a pair of screen transition animations for opening a screen and another pair for closing
 * it, from a fixed table indexed by type. newInstance clamps the type, and the constructor splits
 * the chosen row into the current and next AnimRes. AnimRes is Serializable, so it can be put into
 * an Intent or Bundle extra.
 */
package com.cynonex.newktvorder.utils;

import com.example.common_staticlibrary.R;

import java.io.Serializable;

/**
 * 界面切换动画：当前动画用于打开新界面，下一组动画由新界面关闭时使用
 */
public class Effect {

	/** 每种类型的动画：打开进入、打开退出、关闭进入、关闭退出 */
	private static final int[][] ANIMS = {
			{ R.anim.in_alpha, R.anim.out_alpha, R.anim.in_alpha, R.anim.out_alpha },
			{ R.anim.in_rightleft, R.anim.out_rightleft, R.anim.in_leftright, R.anim.out_leftright },
			{ R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out },
			{ R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit } };

	private AnimRes currAnimRes;
	private AnimRes nextAnimRes;

	private Effect(int[] anims) {
		// Columns 0 and 1 of a row are the opening enter and exit animations; columns 2 and 3 are
		// the closing ones.
		currAnimRes = new AnimRes(anims[0], anims[1]);
		nextAnimRes = new AnimRes(anims[2], anims[3]);
	}

	/** 按类型创建，0渐变 1平移 2推入 3滑动，其他类型使用渐变 */
	public static Effect newInstance(int type) {
		// Out-of-range types such as -1 or 4 fall back to row 0, the fade.
		if (type < 0 || type >= ANIMS.length) {
			type = 0;
		}
		return new Effect(ANIMS[type]);
	}

	/** 新界面关闭时使用的动画 */
	public AnimRes getNextAnimRes() {
		return nextAnimRes;
	}

	/** 打开新界面时使用的动画 */
	public AnimRes getCurrAnimRes() {
		return currAnimRes;
	}

	/** 一组进入、退出动画 */
	public static class AnimRes implements Serializable {
		private static final long serialVersionUID = 1L;

		private int enterAnim;
		private int exitAnim;

		public AnimRes(int enterAnim, int exitAnim) {
			this.enterAnim = enterAnim;
			this.exitAnim = exitAnim;
		}

		public int getEnterAnim() {
			return enterAnim;
		}

		public int getExitAnim() {
			return exitAnim;
		}
	}
}
