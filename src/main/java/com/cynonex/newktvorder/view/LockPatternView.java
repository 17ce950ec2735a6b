/*
 * Draws a 3x3 grid of dots centred in a square and records the order in which a finger passes over
 * them. Touch events feed addCellAt, which hit-tests the point, fills in a skipped middle dot and
 * appends to mPattern, while mSelected blocks repeats. Listeners receive copies of the pattern on
 * each added dot and when the finger lifts. onDraw reads the same state to paint connecting lines,
 * a trailing line to the finger, and the dots, in the colour chosen by setDisplayMode.
 * clearPattern resets all of this.
 */
package com.cynonex.newktvorder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 手势密码九宫格控件：3x3 的圆点，手指划过的点依次连成图案
 */
public class LockPatternView extends View {

	/** 判定命中圆点的半径占格子边长的比例 */
	private static final float HIT_FACTOR = 0.35f;
	private static final int COLOR_DOT = Color.parseColor("#CCCCCC");
	private static final int COLOR_CORRECT = Color.parseColor("#3399ff");
	private static final int COLOR_WRONG = Color.RED;

	/** 九宫格中的一个点 */
	public static class Cell {
		final int row;
		final int column;

		Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/** 手势密码按此文本保存和比较 */
		@Override
		public String toString() {
			// For example, the top-right dot prints "(row=0,clmn=2)". Changing this text would
			// stop patterns saved in this form from matching.
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/** 显示模式 */
	public enum DisplayMode {
		Correct, Wrong
	}

	/** 图案绘制监听 */
	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * Cells are created once in the constructor, so every pattern refers to these nine instances.
	 */
	private final Cell[][] mCells = new Cell[3][3];
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>();
	/**
	 * Mirrors mPattern by row and column, giving a direct check for dots already used.
	 */
	private final boolean[][] mSelected = new boolean[3][3];
	private OnPatternListener mOnPatternListener;
	private DisplayMode mDisplayMode = DisplayMode.Correct;
	private boolean mTactileFeedbackEnabled = false;
	/**
	 * True from the first hit until the finger lifts; onDraw draws the trailing line only while it
	 * is set.
	 */
	private boolean mInProgress = false;
	/**
	 * Last touch position; the trailing line ends here.
	 */
	private float mInProgressX;
	private float mInProgressY;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mCells[i][j] = new Cell(i, j);
			}
		}
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
		mTactileFeedbackEnabled = tactileFeedbackEnabled;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mDisplayMode = displayMode;
		invalidate();
	}

	/** 清除图案，回到正常显示 */
	public void clearPattern() {
		resetPattern();
		mDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	/**
	 * Does not touch mDisplayMode and does not redraw; callers do both.
	 */
	private void resetPattern() {
		mPattern.clear();
		for (boolean[] row : mSelected) {
			Arrays.fill(row, false);
		}
		mInProgress = false;
	}

	/** 九宫格边长：居中的正方形 */
	private float getSide() {
		// For a 600x400 view the side is 400, and the square starts 100 px from the left.
		return Math.min(getWidth(), getHeight());
	}

	private float getCenterX(int column) {
		// With width 600 and height 400, column 0 is centred at 100 + 0.5*400/3 ≈ 166.7 and column
		// 2 at ≈ 433.3.
		return (getWidth() - getSide()) / 2 + (column + 0.5f) * getSide() / 3;
	}

	private float getCenterY(int row) {
		return (getHeight() - getSide()) / 2 + (row + 0.5f) * getSide() / 3;
	}

	/** 找到坐标命中的点，没有命中返回null */
	private Cell detectCell(float x, float y) {
		// With side 400, each cell is 133.3 px and the hit radius is about 46.7 px. Two radii stay
		// below a cell size, so hit circles never overlap.
		float radius = getSide() / 3 * HIT_FACTOR;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float dx = x - getCenterX(j);
				float dy = y - getCenterY(i);
				if (dx * dx + dy * dy <= radius * radius) {
					return mCells[i][j];
				}
			}
		}
		return null;
	}

	/** 把命中的点加入图案，跨过的中间点一并加入 */
	private void addCellAt(float x, float y) {
		Cell cell = detectCell(x, y);
		// A touch between dots, or on a dot already in the pattern, adds nothing.
		if (cell == null || mSelected[cell.row][cell.column]) {
			return;
		}
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			// Both differences are even only when the new dot is two steps away in a straight or
			// diagonal line, such as (0,0) to (0,2) or (2,2). The halfway dot, (0,1) or (1,1), is
			// added first. A jump like (0,0) to (1,2) has an odd difference and adds nothing
			// between.
			if (dRow % 2 == 0 && dColumn % 2 == 0) {
				Cell middle = mCells[last.row + dRow / 2][last.column + dColumn / 2];
				// A middle dot already used is not added again; the line just passes over it.
				if (!mSelected[middle.row][middle.column]) {
					addCell(middle);
				}
			}
		} else {
			// First dot of a new pattern: enters the in-progress state and resets the colour
			// before the listener hears onPatternStart.
			mInProgress = true;
			mDisplayMode = DisplayMode.Correct;
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternStart();
			}
		}
		addCell(cell);
	}

	private void addCell(Cell cell) {
		mSelected[cell.row][cell.column] = true;
		mPattern.add(cell);
		// FLAG_IGNORE_VIEW_SETTING makes the feedback happen even if haptic feedback is switched
		// off on the view itself.
		if (mTactileFeedbackEnabled) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
		}
		if (mOnPatternListener != null) {
			// Listeners get a copy, so keeping or changing it does not affect the view's own list.
			mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view neither reacts to touches nor consumes them.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every press starts a fresh pattern, discarding any earlier one, even one still shown
			// as wrong.
			resetPattern();
			mDisplayMode = DisplayMode.Correct;
			addCellAt(event.getX(), event.getY());
			// A press that hits no dot is reported as onPatternCleared.
			if (mPattern.isEmpty() && mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Batched historical points are hit-tested too, so a fast swipe still catches every
			// dot it crossed between events.
			for (int i = 0; i < event.getHistorySize(); i++) {
				addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			addCellAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			// A lift with no dots reports nothing.
			if (!mPattern.isEmpty()) {
				// mPattern and mSelected are kept, so the finished pattern stays drawn until the
				// next press or clearPattern.
				mInProgress = false;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			resetPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			break;
		default:
			// Other actions are not consumed and do not redraw.
			return false;
		}
		// Stored for every handled action, so the trailing line follows the finger.
		mInProgressX = event.getX();
		mInProgressY = event.getY();
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellSize = getSide() / 3;
		// Lines and selected dots share one colour; unselected dots are always grey.
		int color = mDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		// 连线
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(color);
		// Widths scale with the cell: a 133.3 px cell gives lines about 8 px wide.
		mPaint.setStrokeWidth(cellSize * 0.06f);
		for (int i = 1; i < mPattern.size(); i++) {
			Cell from = mPattern.get(i - 1);
			Cell to = mPattern.get(i);
			canvas.drawLine(getCenterX(from.column), getCenterY(from.row),
					getCenterX(to.column), getCenterY(to.row), mPaint);
		}
		// The segment to the finger is drawn only while the finger is down.
		if (mInProgress && !mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(getCenterX(last.column), getCenterY(last.row),
					mInProgressX, mInProgressY, mPaint);
		}
		// 圆点
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float cx = getCenterX(j);
				float cy = getCenterY(i);
				// A selected dot is a ring of radius 0.3 cell around a filled centre of 0.1 cell;
				// an unselected dot is only the centre.
				if (mSelected[i][j]) {
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setColor(color);
					mPaint.setStrokeWidth(cellSize * 0.03f);
					canvas.drawCircle(cx, cy, cellSize * 0.3f, mPaint);
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(cx, cy, cellSize * 0.1f, mPaint);
				} else {
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setColor(COLOR_DOT);
					canvas.drawCircle(cx, cy, cellSize * 0.1f, mPaint);
				}
			}
		}
	}
}
