/*
 * ListView that, when given a SectionedBaseAdapter, draws the current section's header over the
 * top of the list after the rows are drawn. Each frame it finds the section of the first visible
 * row and asks the adapter for a header view, reusing the last one when the header type matches.
 * It then measures, lays out and draws that view by hand, pushed up when the next header reaches
 * it. Other adapters get plain ListView behavior.
 */
package com.cynonex.EvFramework.EvUIKit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 配合SectionedBaseAdapter使用的列表:当前组的组头固定画在列表顶部,
 * 下一组的组头上来时把它推出顶部。固定组头只用于显示,触摸仍由下面的行处理。
 */
public class EvPinnedHeaderListView extends ListView {

	private SectionedBaseAdapter mAdapter;
	/** 当前固定显示的组头 */
	private View mPinnedHeader;
	private int mPinnedHeaderType = -1;

	public EvPinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = (adapter instanceof SectionedBaseAdapter) ? (SectionedBaseAdapter) adapter : null;
		// A new adapter drops the cached header, so a view from the old adapter is never passed
		// back as convertView.
		mPinnedHeader = null;
		mPinnedHeaderType = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the pinned header ends up above them.
		super.dispatchDraw(canvas);
		if (mAdapter == null || getChildCount() == 0) {
			return;
		}
		// Subtracts the list's header views so the index matches adapter positions.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (first < 0 || first >= mAdapter.getCount()) {
			return;
		}
		// 第一行就是组头且完整可见时不需要固定组头
		if (mAdapter.isSectionHeader(first) && getChildAt(0).getTop() >= getPaddingTop()) {
			return;
		}
		int section = mAdapter.getSectionForPosition(first);
		int type = mAdapter.getSectionHeaderViewType(section);
		mPinnedHeader = mAdapter.getSectionHeaderView(section,
				type == mPinnedHeaderType ? mPinnedHeader : null, this);
		mPinnedHeaderType = type;

		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		ViewGroup.LayoutParams params = mPinnedHeader.getLayoutParams();
		// Only a fixed positive height is honoured; otherwise the header measures to its own
		// content.
		if (params != null && params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		}
		mPinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		int height = mPinnedHeader.getMeasuredHeight();
		mPinnedHeader.layout(0, 0, width, height);

		// 下一行是组头且已顶到固定组头时,把固定组头往上推
		int top = getPaddingTop();
		if (getChildCount() > 1 && first + 1 < mAdapter.getCount() && mAdapter.isSectionHeader(first + 1)) {
			int nextTop = getChildAt(1).getTop();
			if (nextTop < top + height) {
				// Example: header height 40, padding 0 and next header top 25 give top = -15, so
				// the pinned header slides up in step with the incoming one.
				top = nextTop - height;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		canvas.clipRect(0, 0, width, height);
		mPinnedHeader.draw(canvas);
		canvas.restore();
	}
}
