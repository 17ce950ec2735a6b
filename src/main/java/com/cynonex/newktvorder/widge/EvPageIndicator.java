/*
 * Draws a horizontal row of dot images that marks one selected page out of a count. setupViews
 * rebuilds one ImageView per page whenever the drawables or the count change, then selects
 * position 0 and sets visibility. setCurrentPosition clamps the index into range and repaints
 * every dot, so previous and next stop at the ends rather than wrap.
 */
package com.cynonex.newktvorder.widge;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynonex.newktvorder.R;

import java.util.ArrayList;
import java.util.List;

public class EvPageIndicator extends LinearLayout {

	private Context mContext;
	
	/**
	 * Right margin in pixels between neighbouring dots, set to 2 in init.
	 */
	private int margin;
	/**
	 * A width or height of zero makes each dot wrap its content instead.
	 */
	private int width;
	private int height;
	private int count;
	private int currentPosition;
	
	private Drawable normalDrawable;
	private Drawable selectedDrawable;
	
	/**
	 * Read only inside setupViews, so a change takes effect at the next rebuild.
	 */
	private boolean isHideWhenOneCount = false; 
	
	/**
	 * Holds one ImageView per page in the same order as the child views; setCurrentPosition
	 * indexes it directly.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();

	public EvPageIndicator(Context context) {
		super(context);
		init(context);
	}
	public EvPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		
		margin = 2;
		width = 0;
		height = 0;
		count = 1;
		// Count is already 1 here, so loading the drawables also builds the first single dot.
		setPointDrable(R.drawable.guide_pageindicate_hl, R.drawable.guide_pageindicate_nor);
	}

	public void setPointDrable(int selectRes, int notSelectRes) {
		normalDrawable = getResources().getDrawable(notSelectRes);
		selectedDrawable = getResources().getDrawable(selectRes);
		setupViews();
	}

	private void setupViews() {
		// Clearing both the list and the children keeps them in step before the rebuild.
		views.clear();
		this.removeAllViews();

		for (int i = 0; i < this.count; i++) {
			ImageView item = new ImageView(this.mContext);
			views.add(item);
			LayoutParams params = new LayoutParams(width==0?LayoutParams.WRAP_CONTENT:width,
					height==0?LayoutParams.WRAP_CONTENT:height);
			// The last dot gets no margin, so a count of 3 gives two 2-pixel gaps.
			if (i != count - 1) {
				params.rightMargin = margin;
			}
			item.setLayoutParams(params);
			item.setBackgroundDrawable(normalDrawable);
			this.addView(item);
		}
		setCurrentPosition(0);
		
		if (isHideWhenOneCount && count == 1) {
			setVisibility(INVISIBLE);
		}else {
			setVisibility(VISIBLE);
		}
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
		// Out-of-range positions are clamped: with count 4, -1 becomes 0 and 7 becomes 3.
		if (this.currentPosition < 0)
			this.currentPosition = 0;
		if (this.currentPosition > count - 1)
			this.currentPosition = count - 1;
		for (int i = 0; i < count; i++) {
			views.get(i).setBackgroundDrawable(normalDrawable);
		}
		views.get(this.currentPosition).setBackgroundDrawable(selectedDrawable);
	}

	public void previous() {
		setCurrentPosition(currentPosition - 1);
	}

	public void next() {
		setCurrentPosition(currentPosition + 1);
	}

	public void setCount(int count) {
		// A count of zero or less becomes 1, so views always has an element for setCurrentPosition
		// to select.
		this.count = count<=0?1:count;
		this.currentPosition = 0;
		this.setupViews();
	}
	
	public boolean isHideWhenOneCount() {
		return isHideWhenOneCount;
	}
	public void setHideWhenOneCount(boolean isHideWhenOneCount) {
		this.isHideWhenOneCount = isHideWhenOneCount;
	}
	
	public void setDotDrawableID(int normalResourceID, int hightlightResourceID){
		
		// Only the drawables are replaced; existing dots keep their backgrounds until
		// setCurrentPosition or setupViews repaints them.
		normalDrawable = getResources().getDrawable(normalResourceID);
		selectedDrawable = getResources().getDrawable(hightlightResourceID);
		
	}
	
}
