/*
 * Draws a list of orders as text rows, each with the material name on the left and "x quantity
 * unit" right-aligned, between thin divider lines. init derives a scale factor from the screen
 * size against a 480x800 base and scales the text size and horizontal offsets by it. setOrders
 * copies the given list and asks for a new layout and redraw. onMeasure then computes the height
 * from the row count and font height, and onDraw walks the same list with matching spacing. The
 * context passed to any constructor must be an Activity, because init casts it to read the display
 * metrics.
 */
package com.cynonex.newktvorder.widge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.cynonex.newktvorder.bean.Order;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailView extends View {

	private int drawableResourceID;
	private BitmapDrawable drawableSubOrder;

	private int mTextColor;
	private float mTextSize;
	private float mDividerSize;
	private int mDividerColor;
    private Boolean isBottomDividerShow;
    
    /**
     * Both offsets are multiplied by RATIO and rounded in init; offsetName shifts the names to the
     * right.
     */
    private float offsetName = 0f;
    private float offsetPrice = 230f;
	/**
	 * Vertical gap between rows, in unscaled pixels.
	 */
	private final float subOrderDivider = 5f;
	/**
	 * Gap above the first row; measureHeight counts it twice, once above and once below the rows.
	 */
	private float topOffset = 5f;

	private ArrayList<Order> lstOrders;
	/**
	 * Smaller of width/480 and height/800; on a 720x1280 screen that is min(1.5, 1.6) = 1.5,
	 * giving text size 30 and offsetPrice 345.
	 */
	private float RATIO;
	
	public OrderDetailView(Context context) {
		super(context);
		init(context);
	}

	public OrderDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OrderDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		lstOrders = new ArrayList<Order>();

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		float baseWidth = 480f;
		float baseHeight = 800f;
		float ratioX = screenWidth / baseWidth;
		float ratioY = screenHeight / baseHeight;
		RATIO = Math.min(ratioX, ratioY);

		mTextSize = Math.round(20 * RATIO);
		mDividerSize = 1f;
		mDividerColor = Color.argb(80, 193, 184, 174);
		mTextColor = Color.parseColor("#757575");
		isBottomDividerShow = true;

		drawableResourceID = 0;
		drawableSubOrder = null;
		offsetName = Math.round(offsetName * RATIO);
		offsetPrice = Math.round(offsetPrice * RATIO);

	}

	public void setOrders(List<Order> orders) {

		// Copies the caller's list, so later changes to it are not seen until setOrders is called
		// again.
		lstOrders.clear();
		drawableResourceID = 0;
		drawableSubOrder = null;
		lstOrders.addAll(orders);
		if (lstOrders.size() > 0) {
			lstOrders.get(0).getPresentStatus();
			if (drawableResourceID != 0) {
				drawableSubOrder = (BitmapDrawable)getResources().getDrawable(drawableResourceID);
			}
		}
		// Height depends on the number of orders, so a new layout pass is needed as well as a
		// redraw.
		requestLayout();
		invalidate();

	}

    public void setExistsBottomDivider(Boolean isExists) {
        // Skips layout and redraw when the value does not change.
        if(isBottomDividerShow != isExists){
            isBottomDividerShow = isExists;
            requestLayout();
            invalidate();
        }
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// An empty list draws nothing, not even the dividers.
		if (lstOrders.size() == 0)
			return;

		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(mTextColor);
		textPaint.setTextSize(mTextSize);
		textPaint.setAntiAlias(true);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Same formula as getFontHeight, so the drawn rows line up with the measured height.
		float textHeight = (int) (Math.ceil(fm.descent - fm.ascent) + 2);
		float textX = 0;
		float textY = 0;

		Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dividerPaint.setColor(mDividerColor);
		dividerPaint.setStrokeWidth(mDividerSize);
		dividerPaint.setAntiAlias(true);

		canvas.drawLine(0, 0, getWidth() - 1, 0, dividerPaint);

		if (drawableResourceID != 0) {
			Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
			pt.setAntiAlias(true);
			Bitmap bitmap = drawableSubOrder.getBitmap();
			canvas.drawBitmap(bitmap, textX, textY, pt);
		}

		textX = textX + offsetName;
		float fLeftPadding = textX + offsetPrice;


		float drawWidth = getWidth();

		for (int i = 0; i < lstOrders.size(); i++) {
			// Row i has its baseline at topOffset + i*subOrderDivider + (i+1)*(textHeight-2); with
			// textHeight 32, row 0 sits at 35 and row 1 at 70.
			if (i == 0) {
				textY += topOffset;
			} else {
				textY += subOrderDivider;
			}

			Order aOrder = lstOrders.get(i);
			textY += textHeight - 2;
			canvas.drawText(aOrder.getMaterialName(), textX, textY, textPaint);

			// 绘制订单数量及相应的单位
			String content = "x " + aOrder.getOrderNumber() + " " + aOrder.getMaterialUnit();
			// Measuring the text lets it end exactly at the right edge of the view.
			float fWidthOrder = textPaint.measureText(content);
			canvas.drawText(content, drawWidth - fWidthOrder, textY, textPaint);
		}

        if(isBottomDividerShow) {
            // Drawn at height-1 so the line stays inside the view bounds.
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);

		setMeasuredDimension(width, height);
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			int paddingHorizontal = getPaddingLeft() + getPaddingRight();
			// Without an exact size the width is 1000 plus horizontal padding, capped by the spec
			// size under AT_MOST.
			result = 1000 + paddingHorizontal;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureHeight(int measureSpec) {

		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// Example with two orders and font height 32: 5*1 + 2*5 + 32*2 = 79, before padding.
			int textHeight = (int) (subOrderDivider * (lstOrders.size() - 1) + 2 * topOffset + getFontHeight(mTextSize)
					* lstOrders.size());
			int paddingVertical = getPaddingTop() + getPaddingBottom();
			int resourceHeight = 0;
			if (drawableResourceID != 0) {
				resourceHeight = drawableSubOrder.getIntrinsicHeight();
			}
			// The result is never shorter than the sub-order drawable.
			result = Math.max(textHeight + paddingVertical, resourceHeight);
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Adds 2 pixels to the rounded-up ascent-to-descent span as spacing per line.
		return (int) (Math.ceil(fm.descent - fm.ascent) + 2);
	}

}
