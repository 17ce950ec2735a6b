/*
 * Keeps the adapter's item list a whole multiple of the column count by trimming trailing
 * placeholder items and appending new ones from getNullItem. Padding is recomputed when an adapter
 * is set, when the column count changes, and whenever the adapter reports a data change through
 * mObserver. isFilling stops the setItems call made here from re-entering through that observer.
 */
package com.cynonex.newktvorder.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.List;

/**
 * 用空项补齐最后一行的GridView，适配器需实现OptimizeGridAdapter
 */
public class OptimizeGridView extends GridView {

	/** 可补齐空项的适配器 */
	public interface OptimizeGridAdapter<T> {
		List<T> getItems();

		void setItems(List<T> items);

		T getNullItem();

		boolean isNullItem(T item);
	}

	/** 请求的列数，由父类构造时的setNumColumns写入，因此不能有初始值 */
	private int mColumns;
	private OptimizeGridAdapter<Object> mOptimizeAdapter;
	private boolean isFilling;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillNullItems();
		}
	};

	public OptimizeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Detaches the observer from the previous adapter so its changes no longer trigger
		// padding.
		if (mOptimizeAdapter != null) {
			((ListAdapter) mOptimizeAdapter).unregisterDataSetObserver(mObserver);
			mOptimizeAdapter = null;
		}
		if (adapter instanceof OptimizeGridAdapter) {
			mOptimizeAdapter = (OptimizeGridAdapter<Object>) adapter;
			// Padded before super.setAdapter, so the grid already sees whole rows when it first
			// takes the adapter.
			fillNullItems();
			adapter.registerDataSetObserver(mObserver);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		mColumns = numColumns;
		fillNullItems();
	}

	/** 去掉末尾的空项，再补足最后一行 */
	private void fillNullItems() {
		if (mOptimizeAdapter == null || mColumns <= 0 || isFilling) {
			return;
		}
		List<Object> items = mOptimizeAdapter.getItems();
		if (items == null) {
			return;
		}
		int oldSize = items.size();
		int size = oldSize;
		// Trailing placeholders are counted out first, so old padding is not padded again.
		// Placeholders in the middle of the list are kept.
		while (size > 0 && mOptimizeAdapter.isNullItem(items.get(size - 1))) {
			size--;
		}
		// Rounds up to a full row. With 3 columns, 7 real items give 9 and 6 give 6; an empty or
		// all-placeholder list gives 0.
		int fullSize = size == 0 ? 0 : (size + mColumns - 1) / mColumns * mColumns;
		// Without this check, every data change would call setItems again even when nothing needs
		// to change.
		if (fullSize == oldSize) {
			return;
		}
		// The list from getItems is changed in place, so it must be mutable; it is then handed
		// back through setItems.
		while (items.size() > fullSize) {
			items.remove(items.size() - 1);
		}
		while (items.size() < fullSize) {
			items.add(mOptimizeAdapter.getNullItem());
		}
		// If setItems notifies observers synchronously, the nested onChanged returns at once.
		isFilling = true;
		try {
			mOptimizeAdapter.setItems(items);
		} finally {
			isFilling = false;
		}
	}
}
