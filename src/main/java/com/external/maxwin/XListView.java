/*
 * Adds pull-to-refresh to a ListView through a header whose inner container height follows the
 * finger. onTouchEvent acts only after setPullRefreshEnable. While the list is at the top it grows
 * or shrinks the header, switching between normal and ready as the header passes its content
 * height. On release it either starts refreshing, calling onRefresh and holding the header open at
 * content height, or collapses the header. stopRefresh returns to the normal state and hides the
 * header.
 */
package com.external.maxwin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带下拉刷新的ListView。下拉头作为列表位置0的头部View,初始高度为0。
 */
public class XListView extends ListView {

	/** 下拉头内容高度(dp),下拉超过它松手即刷新 */
	private static final int HEADER_HEIGHT_DP = 60;
	/** 下拉阻力:手指移动距离与下拉头增高的比例 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * NORMAL shows the pull hint and READY the release hint; only REFRESHING shows the progress
	 * bar.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	/** 高度可变的下拉头容器,内容贴底显示 */
	private LinearLayout mHeaderContainer;
	private ProgressBar mProgressBar;
	private TextView mHintView;
	private TextView mTimeView;
	/**
	 * Header content height in pixels. It is both the pull distance that arms a refresh and the
	 * height held open while refreshing.
	 */
	private int mHeaderContentHeight;

	private IXListViewRefreshListener mRefreshListener;
	private int mState = STATE_NORMAL;
	/**
	 * Raw Y of the previous event, or -1 when no gesture is being tracked.
	 */
	private float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	private void initHeader(Context context) {
		// 60 dp rounded to pixels: at density 1.5 that is 90.5, which becomes 90.
		mHeaderContentHeight = (int) (HEADER_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);

		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.GONE);
		mHintView = new TextView(context);
		mHintView.setTextColor(Color.GRAY);
		mTimeView = new TextView(context);
		mTimeView.setTextColor(Color.GRAY);
		mTimeView.setTextSize(12);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		// Left padding is 16 raw pixels, not scaled by density.
		texts.setPadding(16, 0, 0, 0);
		texts.addView(mHintView);
		texts.addView(mTimeView);

		LinearLayout content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		content.addView(mProgressBar);
		content.addView(texts);

		mHeaderContainer = new LinearLayout(context);
		mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
		// Bottom gravity keeps the content at the bottom edge, so a growing header reveals it from
		// below.
		mHeaderContainer.setGravity(Gravity.BOTTOM);
		// The content has a fixed height and is clipped while the container is shorter.
		mHeaderContainer.addView(content, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
		// ListView不按头部View的固定高度0测量,所以可变高度设在内层容器上
		LinearLayout headerView = new LinearLayout(context);
		headerView.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The header has no data and cannot be selected.
		addHeaderView(headerView, null, false);
		// Sets the initial hint text.
		setState(STATE_NORMAL);
	}

	/** 开启下拉刷新,下拉松手后回调listener.onRefresh() */
	public void setPullRefreshEnable(IXListViewRefreshListener listener) {
		mRefreshListener = listener;
	}

	/** 设置下拉头中的上次刷新时间 */
	public void setRefreshTime(String time) {
		mTimeView.setText("最后更新:" + time);
	}

	/** 刷新结束,收起下拉头 */
	public void stopRefresh(String time) {
		setRefreshTime(time);
		setState(STATE_NORMAL);
		setHeaderHeight(0);
	}

	private void setState(int state) {
		mState = state;
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			mHintView.setText("松开刷新数据");
		} else if (state == STATE_REFRESHING) {
			mHintView.setText("正在加载...");
		} else {
			mHintView.setText("下拉刷新");
		}
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
		// Clamped at 0, so pushing up past fully hidden never produces a negative height.
		params.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshListener == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE with no DOWN seen starts tracking here, giving a delta of 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 列表在顶部时,下拉(或下拉头已露出时上推)改变下拉头高度
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// Drag resistance: a 90 px finger move adds 50 px of header.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				if (mState != STATE_REFRESHING) {
					// Dragging does not change the state while refreshing. Otherwise the state is
					// READY only past the content height, for example at 91 px with a 90 px
					// content height.
					setState(getHeaderHeight() > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
				}
				// Keeps the header at the top while it is being dragged.
				setSelection(0);
			}
			break;
		// UP, CANCEL and any other action land here, so a cancelled drag past the threshold also
		// starts a refresh.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mState == STATE_READY) {
					setState(STATE_REFRESHING);
					mRefreshListener.onRefresh();
				}
				// Holds exactly the content height while refreshing; otherwise the header snaps to
				// 0 without animation.
				setHeaderHeight(mState == STATE_REFRESHING ? mHeaderContentHeight : 0);
			}
			break;
		}
		// Every event also goes to ListView's own handling, so normal scrolling and clicks keep
		// working.
		return super.onTouchEvent(ev);
	}
}
