/*
 * Records a handwritten signature by drawing touch strokes straight into a bitmap through mCanvas,
 * and shows that bitmap in onDraw. The bitmap comes from setSignatureInfo or is created blank at
 * the view's size. If the view had no size yet, it is created later in onSizeChanged or on the
 * first touch. isSignatured tracks whether anything has been drawn or loaded. clear, recycle and
 * the public originalBitmap field let callers reset, release or read the result.
 */
package com.cynonex.newktvorder.widge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板：手指轨迹画在originalBitmap上（白底黑字）
 */
public class SignatureView extends View {

	/** 签名图片 */
	public Bitmap originalBitmap;

	private Canvas mCanvas;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mLastX;
	private float mLastY;
	private boolean isSignatured = false;

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		// The stroke is 3 dp; at density 2.0 that is 6 px.
		mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	/** 设置已保存的签名，null为空白签名板 */
	public void setSignatureInfo(Bitmap bm) {
		if (bm == null) {
			originalBitmap = null;
			isSignatured = false;
			// If the view is not laid out yet, originalBitmap stays null and onSizeChanged creates
			// it later.
			createBlankBitmap();
		} else {
			// A Canvas needs a mutable bitmap. An immutable bitmap, or one in another config, is
			// copied to mutable ARGB_8888, and the caller's bitmap is then left unchanged.
			if (!bm.isMutable() || bm.getConfig() != Bitmap.Config.ARGB_8888) {
				bm = bm.copy(Bitmap.Config.ARGB_8888, true);
			}
			originalBitmap = bm;
			// A loaded bitmap keeps its own size and is drawn at the top-left, not scaled to the
			// view.
			mCanvas = new Canvas(originalBitmap);
			isSignatured = true;
		}
		invalidate();
	}

	/** 是否已签名 */
	public boolean isSignatured() {
		return isSignatured;
	}

	/** 清空签名 */
	public void clear() {
		if (originalBitmap != null && !originalBitmap.isRecycled()) {
			// Paints white in place, keeping the same bitmap and canvas.
			originalBitmap.eraseColor(Color.WHITE);
		}
		isSignatured = false;
		invalidate();
	}

	/** 回收签名图片 */
	public void recycle() {
		if (originalBitmap != null) {
			originalBitmap.recycle();
		}
		// The next onSizeChanged or touch sees the recycled bitmap and creates a new blank one.
		mCanvas = null;
	}

	/** 按控件大小创建白底图片，控件未布局时等到onSizeChanged再创建 */
	private void createBlankBitmap() {
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		originalBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		originalBitmap.eraseColor(Color.WHITE);
		mCanvas = new Canvas(originalBitmap);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A bitmap is created only when none is usable, so resizing keeps an existing signature at
		// its old size.
		if (originalBitmap == null || originalBitmap.isRecycled()) {
			createBlankBitmap();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (originalBitmap == null || originalBitmap.isRecycled()) {
			createBlankBitmap();
		}
		if (mCanvas == null) {
			// Still no canvas because the view has zero size: the touch is not consumed.
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press draws a dot, so a plain tap leaves a mark, and it sets the start point for
			// the lines that follow.
			mCanvas.drawPoint(x, y, mPaint);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Historical points give smoother curves for fast strokes.
			for (int i = 0; i < event.getHistorySize(); i++) {
				drawTo(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			drawTo(x, y);
			break;
		default:
			// Other actions, such as CANCEL, are consumed but draw nothing and leave isSignatured
			// as it was.
			return true;
		}
		// Also needed after DOWN, where drawTo did not run, to set the start of the next line.
		mLastX = x;
		mLastY = y;
		isSignatured = true;
		invalidate();
		return true;
	}

	private void drawTo(float x, float y) {
		mCanvas.drawLine(mLastX, mLastY, x, y, mPaint);
		mLastX = x;
		mLastY = y;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (originalBitmap != null && !originalBitmap.isRecycled()) {
			canvas.drawBitmap(originalBitmap, 0, 0, null);
		} else {
			// Until a bitmap exists, the view simply shows white.
			canvas.drawColor(Color.WHITE);
		}
	}
}
