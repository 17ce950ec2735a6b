/*
 * Flattens sections into list positions, where each section takes one header slot followed by its
 * rows. The final BaseAdapter overrides route every position either to the header methods or to
 * the row methods with a section-relative index, so subclasses only describe sections and rows.
 * Every lookup walks the sections from the start, so one call costs time in proportion to the
 * section count.
 */
package com.cynonex.EvFramework.EvUIKit.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表适配器:把每组的组头和组内各行依次排成列表位置
 * <p>
 * 例:两组各有2行和1行时,列表位置0为组0的组头,1、2为组0的行,3为组1的组头,4为组1的行。
 * 每次取位置都重新调用getCountForSection,所以子类在其中刷新的数据总是最新的。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	/** 列表位置所在的组 */
	public int getSectionForPosition(int position) {
		int start = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			// end is one past the section's last position; the +1 counts the header.
			int end = start + getCountForSection(section) + 1;
			if (position < end) {
				return section;
			}
			start = end;
		}
		// Positions past the last section give -1.
		return -1;
	}

	/** 列表位置在组内的行号;组头返回-1 */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			int end = start + getCountForSection(section) + 1;
			if (position < end) {
				// Example with section sizes 2 and 1: position 4 passes section 0 (end 3) and
				// falls in section 1 with start 3, giving 4-3-1 = 0, while position 3 gives -1,
				// the header.
				return position - start - 1;
			}
			start = end;
		}
		// Also -1 for positions past the end, so isSectionHeader reports those as headers too.
		return -1;
	}

	/** 列表位置是否为组头 */
	public boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}

	@Override
	public final int getCount() {
		int count = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			// Example: sizes 2 and 1 give (2+1)+(1+1) = 5.
			count += getCountForSection(section) + 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return isSectionHeader(position) ? null
				: getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final long getItemId(int position) {
		return isSectionHeader(position) ? 0
				: getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int positionInSection = getPositionInSectionForPosition(position);
		if (positionInSection == -1) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, positionInSection, convertView, parent);
	}

	/** 组头的类型排在行类型之后 */
	@Override
	public final int getItemViewType(int position) {
		int section = getSectionForPosition(position);
		int positionInSection = getPositionInSectionForPosition(position);
		if (positionInSection == -1) {
			// Example: with 2 row types, header type 0 maps to 2, keeping both ranges apart within
			// getViewTypeCount.
			return getItemViewTypeCount() + getSectionHeaderViewType(section);
		}
		return getItemViewType(section, positionInSection);
	}

	@Override
	public final int getViewTypeCount() {
		return getItemViewTypeCount() + getSectionHeaderViewTypeCount();
	}

	/** 行的类型,取值0到getItemViewTypeCount()-1 */
	public int getItemViewType(int section, int position) {
		return 0;
	}

	public int getItemViewTypeCount() {
		return 1;
	}

	/** 组头的类型,取值0到getSectionHeaderViewTypeCount()-1 */
	public int getSectionHeaderViewType(int section) {
		return 0;
	}

	public int getSectionHeaderViewTypeCount() {
		return 1;
	}

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);
}
