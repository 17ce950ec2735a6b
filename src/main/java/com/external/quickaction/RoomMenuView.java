/*
 * Builds a room's popup menu of up to eight buttons, two rows of four, choosing which actions
 * appear and their labels from the room's state. It then shows the menu above or below an anchor
 * view with an arrow pointing at it. The constructor inflates the layout and finds every button
 * once through initViews. setCurrentRoom assigns tags, labels and the shared click handler, and
 * show positions and displays the window. A click reports the button's numeric tag to the item
 * listener and, unless the tag is TAG_NONE, sets mDidAction and dismisses the popup, which keeps
 * the dismiss listener silent.
 */
package com.external.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cynonex.EvFramework.EvUIKit.view.EvButton;
import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.common.AppConstants;

import java.util.HashMap;

/**
 * 房间的menu 根据房间状态，显示button
 */
public class RoomMenuView extends PopupWindows implements PopupWindow.OnDismissListener {

	/**
	 * Action codes: each is stored on a button as its decimal string tag, used as the key in
	 * mShowMenuMap, and passed back as the int argument of onItemClick. Clicking a button tagged
	 * TAG_NONE reports it but leaves the popup open.
	 */
	public static final int TAG_ORDER = 101;
	public static final int TAG_PRESENT = 102;
	public static final int TAG_SAVE = 103;
	public static final int TAG_GET = 104;
	public static final int TAG_SEARCH = 105;
	public static final int TAG_NOTICE = 106;
	public static final int TAG_OPENROOM = 107;
	public static final int TAG_EMPTYROOM = 108;
	public static final int TAG_SEE = 109;
	public static final int TAG_NONE = 110;

	/**
	 * Only one arrow is visible at a time; showArrow picks the one on the side facing the anchor.
	 */
	private ImageView mArrowUp;
	private ImageView mArrowDown;
	private LayoutInflater inflater;
	/**
	 * Container holding both button rows; it is scrolled back to its origin on every show and
	 * optionally animated with mTrackAnim.
	 */
	private ViewGroup mTrack;
	private Animation mTrackAnim;

	/**
	 * First row of four buttons; it is used alone when a state has at most four actions.
	 */
	private View vOneRow;
	private EvButton btnOneRowOne;
	private EvButton btnOneRowTwo;
	private EvButton btnOneRowThree;
	private EvButton btnOneRowFour;

	/**
	 * Second row, shown only when more than four actions are needed.
	 */
	private View vTwoRow;
	private EvButton btnTwoRowOne;
	private EvButton btnTwoRowTwo;
	private EvButton btnTwoRowThree;
	private EvButton btnTwoRowFour;

	/**
	 * Status strips outside the button rows, toggled at the end of setCurrentRoom from the room's
	 * flags.
	 */
	private View vNoCheckout;
	private View vRoomCall;
	private View vMyNotice;

	private OnRoomMenuItemClickListener mItemClickListener;
	/**
	 * Notified only when the window closes without a button action; see onDismiss.
	 */
	private OnDismissListener mDismissListener;

	/**
	 * Set when a button click triggers the dismissal and cleared on each show, so onDismiss can
	 * tell a menu action from any other way of closing the popup.
	 */
	private boolean mDidAction;

	/**
	 * One of the ANIM_ constants below; the constructor sets ANIM_ALPHI and setAnimationStyle
	 * reads it on each show.
	 */
	private int mAnimStyle;

	/**
	 * Values for mAnimStyle; any other value leaves the window's current animation style
	 * untouched.
	 */
	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_AUTO = 4;
	public static final int ANIM_NONE = 5;
	public static final int ANIM_ALPHI = 6;
	/**
	 * When true, show also plays mTrackAnim on the button track; the constructor sets it false.
	 */
	private boolean mAnimateTrack;

	/**
	 * Maps each shown action's tag string to the button now carrying it. setCurrentRoom clears and
	 * rebuilds it, so lookups for actions absent from the current state return null.
	 */
	private HashMap<String, EvButton> mShowMenuMap = new HashMap<>();
	private Room mCurRoom;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Context
	 */
	public RoomMenuView(Context context) {
		super(context);

		// The inflater must exist before initViews, which uses it.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Finds all view references once; setCurrentRoom and show rely on these being set.
		initViews(R.layout.ppw_room_button_menu);

		mTrackAnim = AnimationUtils.loadAnimation(context, R.anim.rail);

		// This interpolator only has an effect when mAnimateTrack is true.
		mTrackAnim.setInterpolator(new Interpolator() {
			public float getInterpolation(float t) {
				// Pushes past the target area, then snaps back into place.
				// Equation for graphing: 1.2-((x*1.55)-1.1)^2
				final float inner = (t * 1.55f) - 1.1f;

				// Traced: t=0 gives -0.01, the peak of 1.2 falls near t≈0.71, and t=1 gives
				// 1.2-0.2025=0.9975, so the track ends just short of 1 after overshooting.
				return 1.2f - inner * inner;
			}
		});

		// Defaults are the alpha window animation and no track animation; setAnimStyle and
		// mAnimateTrack override them.
		mAnimStyle = ANIM_ALPHI;
		mAnimateTrack = false;
	}

	/**
	 * Initialize views
	 */
	public void initViews(int layoutId) {

		// Inflating with a null parent drops the root's XML layout params, so full width and
		// wrap-content height are set here. Calling this again replaces every view reference, and
		// mShowMenuMap keeps the old buttons until setCurrentRoom runs.
		mRootView = (ViewGroup) inflater.inflate(layoutId, null);
		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mArrowUp = (ImageView) mRootView.findViewById(R.id.iv_arrow_up);
		mArrowDown = (ImageView) mRootView.findViewById(R.id.iv_arrow_down);

		mTrack = (ViewGroup) mRootView.findViewById(R.id.tracks);

		// Buttons are looked up inside their own row container, so each button id must sit within
		// its row in the layout.
		vOneRow = mTrack.findViewById(R.id.llyt_one_row);
		btnOneRowOne = (EvButton) vOneRow.findViewById(R.id.one_row_one);
		btnOneRowTwo = (EvButton) vOneRow.findViewById(R.id.one_row_two);
		btnOneRowThree = (EvButton) vOneRow.findViewById(R.id.one_row_three);
		btnOneRowFour = (EvButton) vOneRow.findViewById(R.id.one_row_four);

		vTwoRow = mTrack.findViewById(R.id.llyt_two_row);
		btnTwoRowOne = (EvButton) vTwoRow.findViewById(R.id.two_row_one);
		btnTwoRowTwo = (EvButton) vTwoRow.findViewById(R.id.two_row_two);
		btnTwoRowThree = (EvButton) vTwoRow.findViewById(R.id.two_row_three);
		btnTwoRowFour = (EvButton) vTwoRow.findViewById(R.id.two_row_four);

		vNoCheckout = mRootView.findViewById(R.id.ppw_two_statu_nocheckout);
		vRoomCall = mRootView.findViewById(R.id.ppw_two_statu_roomcall);
		vMyNotice = mRootView.findViewById(R.id.ppw_two_statu_notice);

		setContentView(mRootView);
	}

	/**
	 * The key is the action's tag in decimal, e.g. String.valueOf(TAG_SAVE). It returns null for
	 * actions that the current room state did not add.
	 */
	public EvButton getRoomMenuItem(String tagString) {
		return mShowMenuMap.get(tagString);
	}

	public Room getRoomInfo() {
		return mCurRoom;
	}

	/**
	 * 根据房间状态设置房间menu的显示
	 * 
	 * @param aRoom
	 *            当前房间
	 */
	public void setCurrentRoom(Room aRoom) {
		// aRoom must not be null: getRoomStateID below would throw after the map has already been
		// cleared.
		this.mCurRoom = aRoom;
		// Clearing first stops entries from a previous room from pointing at buttons that now
		// carry other actions.
		mShowMenuMap.clear();
		// Number of slots filled, in order from row one left to right, then row two; it drives the
		// visibility block below.
		int numberOfButtonWillShow = 0;
		switch (aRoom.getRoomStateID()) {
		case AppConstants.ROOM_STATU_EMPTY:
			// 开房，带客，关注
			numberOfButtonWillShow = 3;
			// Each case rebinds listener, tag and label on every button it uses. Buttons it skips
			// keep settings from an earlier room, but the visibility block hides them.
			btnOneRowOne.setOnClickListener(buttonClickListener);
			btnOneRowOne.setTag(String.valueOf(TAG_OPENROOM));
			btnOneRowOne.setText("开房");
			mShowMenuMap.put(String.valueOf(TAG_OPENROOM), btnOneRowOne);

			btnOneRowTwo.setOnClickListener(buttonClickListener);
			btnOneRowTwo.setTag(String.valueOf(TAG_SEE));
			btnOneRowTwo.setText("带客");
			mShowMenuMap.put(String.valueOf(TAG_SEE), btnOneRowTwo);

			btnOneRowThree.setOnClickListener(buttonClickListener);
			btnOneRowThree.setTag(String.valueOf(TAG_NOTICE));
			// The label reflects the room's current watch flag, so the same TAG_NOTICE code stands
			// for both watching and un-watching.
			if (aRoom.isNotice()) {
				btnOneRowThree.setText("取消关注");
			} else {
				btnOneRowThree.setText("关注");
			}
			mShowMenuMap.put(String.valueOf(TAG_NOTICE), btnOneRowThree);

			break;
		case AppConstants.ROOM_STATU_CHECKOUT:
			// 空置，寄存，关注
			numberOfButtonWillShow = 3;
			btnOneRowOne.setOnClickListener(buttonClickListener);
			btnOneRowOne.setTag(String.valueOf(TAG_EMPTYROOM));
			btnOneRowOne.setText("空置");
			mShowMenuMap.put(String.valueOf(TAG_EMPTYROOM), btnOneRowOne);

			btnOneRowTwo.setOnClickListener(buttonClickListener);
			btnOneRowTwo.setTag(String.valueOf(TAG_SAVE));
			btnOneRowTwo.setText("寄存");
			mShowMenuMap.put(String.valueOf(TAG_SAVE), btnOneRowTwo);

			btnOneRowThree.setOnClickListener(buttonClickListener);
			btnOneRowThree.setTag(String.valueOf(TAG_NOTICE));
			if (aRoom.isNotice()) {
				btnOneRowThree.setText("取消关注");
			} else {
				btnOneRowThree.setText("关注");
			}
			mShowMenuMap.put(String.valueOf(TAG_NOTICE), btnOneRowThree);

			break;
		case AppConstants.ROOM_STATU_BOOK:
			// 开房，带客，关注
			numberOfButtonWillShow = 3;
			btnOneRowOne.setOnClickListener(buttonClickListener);
			btnOneRowOne.setTag(String.valueOf(TAG_OPENROOM));
			btnOneRowOne.setText("开房");
			mShowMenuMap.put(String.valueOf(TAG_OPENROOM), btnOneRowOne);

			btnOneRowTwo.setOnClickListener(buttonClickListener);
			btnOneRowTwo.setTag(String.valueOf(TAG_SEE));
			btnOneRowTwo.setText("带客");
			mShowMenuMap.put(String.valueOf(TAG_SEE), btnOneRowTwo);

			btnOneRowThree.setOnClickListener(buttonClickListener);
			btnOneRowThree.setTag(String.valueOf(TAG_NOTICE));
			if (aRoom.isNotice()) {
				btnOneRowThree.setText("取消关注");
			} else {
				btnOneRowThree.setText("关注");
			}
			mShowMenuMap.put(String.valueOf(TAG_NOTICE), btnOneRowThree);

			break;
		case AppConstants.ROOM_STATU_LOCK:
			// 查询，关注
			numberOfButtonWillShow = 2;
			btnOneRowOne.setOnClickListener(buttonClickListener);
			btnOneRowOne.setTag(String.valueOf(TAG_SEARCH));
			btnOneRowOne.setText("查询");
			mShowMenuMap.put(String.valueOf(TAG_SEARCH), btnOneRowOne);

			btnOneRowTwo.setOnClickListener(buttonClickListener);
			btnOneRowTwo.setTag(String.valueOf(TAG_NOTICE));
			if (aRoom.isNotice()) {
				btnOneRowTwo.setText("取消关注");
			} else {
				btnOneRowTwo.setText("关注");
			}
			mShowMenuMap.put(String.valueOf(TAG_NOTICE), btnOneRowTwo);

			break;
		// Six actions fill all four first-row slots plus the first two of row two; their six map
		// keys are all distinct.
		case AppConstants.ROOM_STATU_AFTER:
			// 点单，赠送，寄存，支取，查询，关注
			numberOfButtonWillShow = 6;
			btnOneRowOne.setOnClickListener(buttonClickListener);
			btnOneRowOne.setTag(String.valueOf(TAG_ORDER));
			btnOneRowOne.setText("点单");
			mShowMenuMap.put(String.valueOf(TAG_ORDER), btnOneRowOne);

			btnOneRowTwo.setOnClickListener(buttonClickListener);
			btnOneRowTwo.setTag(String.valueOf(TAG_PRESENT));
			btnOneRowTwo.setText("赠送");
			mShowMenuMap.put(String.valueOf(TAG_PRESENT), btnOneRowTwo);

			btnOneRowThree.setOnClickListener(buttonClickListener);
			btnOneRowThree.setTag(String.valueOf(TAG_SAVE));
			btnOneRowThree.setText("寄存");
			mShowMenuMap.put(String.valueOf(TAG_SAVE), btnOneRowThree);

			btnOneRowFour.setOnClickListener(buttonClickListener);
			btnOneRowFour.setTag(String.valueOf(TAG_GET));
			btnOneRowFour.setText("支取");
			mShowMenuMap.put(String.valueOf(TAG_GET), btnOneRowFour);

			btnTwoRowOne.setOnClickListener(buttonClickListener);
			btnTwoRowOne.setTag(String.valueOf(TAG_SEARCH));
			btnTwoRowOne.setText("查询");
			mShowMenuMap.put(String.valueOf(TAG_SEARCH), btnTwoRowOne);

			btnTwoRowTwo.setOnClickListener(buttonClickListener);
			btnTwoRowTwo.setTag(String.valueOf(TAG_NOTICE));
			if (aRoom.isNotice()) {
				btnTwoRowTwo.setText("取消关注");
			} else {
				btnTwoRowTwo.setText("关注");
			}
			mShowMenuMap.put(String.valueOf(TAG_NOTICE), btnTwoRowTwo);
			break;
		case AppConstants.ROOM_STATU_BEFORE:
			// 点单，赠送，寄存，支取，查询，关注
			numberOfButtonWillShow = 6;
			btnOneRowOne.setOnClickListener(buttonClickListener);
			btnOneRowOne.setTag(String.valueOf(TAG_ORDER));
			btnOneRowOne.setText("点单");
			mShowMenuMap.put(String.valueOf(TAG_ORDER), btnOneRowOne);

			btnOneRowTwo.setOnClickListener(buttonClickListener);
			btnOneRowTwo.setTag(String.valueOf(TAG_PRESENT));
			btnOneRowTwo.setText("赠送");
			mShowMenuMap.put(String.valueOf(TAG_PRESENT), btnOneRowTwo);

			btnOneRowThree.setOnClickListener(buttonClickListener);
			btnOneRowThree.setTag(String.valueOf(TAG_SAVE));
			btnOneRowThree.setText("寄存");
			mShowMenuMap.put(String.valueOf(TAG_SAVE), btnOneRowThree);

			btnOneRowFour.setOnClickListener(buttonClickListener);
			btnOneRowFour.setTag(String.valueOf(TAG_GET));
			btnOneRowFour.setText("支取");
			mShowMenuMap.put(String.valueOf(TAG_GET), btnOneRowFour);

			btnTwoRowOne.setOnClickListener(buttonClickListener);
			btnTwoRowOne.setTag(String.valueOf(TAG_SEARCH));
			btnTwoRowOne.setText("查询");
			mShowMenuMap.put(String.valueOf(TAG_SEARCH), btnTwoRowOne);

			btnTwoRowTwo.setOnClickListener(buttonClickListener);
			btnTwoRowTwo.setTag(String.valueOf(TAG_NOTICE));
			if (aRoom.isNotice()) {
				btnTwoRowTwo.setText("取消关注");
			} else {
				btnTwoRowTwo.setText("关注");
			}
			mShowMenuMap.put(String.valueOf(TAG_NOTICE), btnTwoRowTwo);
			break;
		// Same slots as the empty state, but the second button's label reads as cancelling, still
		// under TAG_SEE.
		case AppConstants.ROOM_STATU_SEE:
			// 开房，取消带客，关注
			numberOfButtonWillShow = 3;
			btnOneRowOne.setOnClickListener(buttonClickListener);
			btnOneRowOne.setTag(String.valueOf(TAG_OPENROOM));
			btnOneRowOne.setText("开房");
			mShowMenuMap.put(String.valueOf(TAG_OPENROOM), btnOneRowOne);

			btnOneRowTwo.setOnClickListener(buttonClickListener);
			btnOneRowTwo.setTag(String.valueOf(TAG_SEE));
			btnOneRowTwo.setText("取消带客");
			mShowMenuMap.put(String.valueOf(TAG_SEE), btnOneRowTwo);

			btnOneRowThree.setOnClickListener(buttonClickListener);
			btnOneRowThree.setTag(String.valueOf(TAG_NOTICE));
			if (aRoom.isNotice()) {
				btnOneRowThree.setText("取消关注");
			} else {
				btnOneRowThree.setText("关注");
			}
			mShowMenuMap.put(String.valueOf(TAG_NOTICE), btnOneRowThree);

			break;
		case AppConstants.ROOM_STATU_BUG:
			// 关注
			numberOfButtonWillShow = 1;
			btnOneRowOne.setOnClickListener(buttonClickListener);
			btnOneRowOne.setTag(String.valueOf(TAG_NOTICE));
			if (aRoom.isNotice()) {
				btnOneRowOne.setText("取消关注");
			} else {
				btnOneRowOne.setText("关注");
			}
			mShowMenuMap.put(String.valueOf(TAG_NOTICE), btnOneRowOne);
			break;
		case AppConstants.ROOM_STATU_TEST:
			// 关注
			numberOfButtonWillShow = 1;
			btnOneRowOne.setOnClickListener(buttonClickListener);
			btnOneRowOne.setTag(String.valueOf(TAG_NOTICE));
			if (aRoom.isNotice()) {
				btnOneRowOne.setText("取消关注");
			} else {
				btnOneRowOne.setText("关注");
			}
			mShowMenuMap.put(String.valueOf(TAG_NOTICE), btnOneRowOne);
			break;
		case AppConstants.ROOM_STATU_WASH:
			// 空置，寄存，关注
			numberOfButtonWillShow = 3;
			btnOneRowOne.setOnClickListener(buttonClickListener);
			btnOneRowOne.setTag(String.valueOf(TAG_EMPTYROOM));
			btnOneRowOne.setText("空置");
			mShowMenuMap.put(String.valueOf(TAG_EMPTYROOM), btnOneRowOne);

			btnOneRowTwo.setOnClickListener(buttonClickListener);
			btnOneRowTwo.setTag(String.valueOf(TAG_SAVE));
			btnOneRowTwo.setText("寄存");
			mShowMenuMap.put(String.valueOf(TAG_SAVE), btnOneRowTwo);

			btnOneRowThree.setOnClickListener(buttonClickListener);
			btnOneRowThree.setTag(String.valueOf(TAG_NOTICE));
			if (aRoom.isNotice()) {
				btnOneRowThree.setText("取消关注");
			} else {
				btnOneRowThree.setText("关注");
			}
			mShowMenuMap.put(String.valueOf(TAG_NOTICE), btnOneRowThree);

			break;
		// Any unlisted state code gets only the watch toggle.
		default:
			// 其他关注
			numberOfButtonWillShow = 1;
			btnOneRowOne.setOnClickListener(buttonClickListener);
			btnOneRowOne.setTag(String.valueOf(TAG_NOTICE));
			if (aRoom.isNotice()) {
				btnOneRowOne.setText("取消关注");
			} else {
				btnOneRowOne.setText("关注");
			}
			mShowMenuMap.put(String.valueOf(TAG_NOTICE), btnOneRowOne);
			break;
		}

		// 设置显示一二排
		if (numberOfButtonWillShow <= 0) {
			vOneRow.setVisibility(View.GONE);
			vOneRow.setVisibility(View.GONE);
		} else if (numberOfButtonWillShow <= 4) {
			vOneRow.setVisibility(View.VISIBLE);
			vTwoRow.setVisibility(View.GONE);
			if (numberOfButtonWillShow == 1) {
				btnOneRowOne.setVisibility(View.VISIBLE);
				btnOneRowTwo.setVisibility(View.INVISIBLE);
				btnOneRowThree.setVisibility(View.INVISIBLE);
				btnOneRowFour.setVisibility(View.INVISIBLE);
			} else if (numberOfButtonWillShow == 2) {
				btnOneRowOne.setVisibility(View.VISIBLE);
				btnOneRowTwo.setVisibility(View.VISIBLE);
				btnOneRowThree.setVisibility(View.INVISIBLE);
				btnOneRowFour.setVisibility(View.INVISIBLE);
			} else if (numberOfButtonWillShow == 3) {
				btnOneRowOne.setVisibility(View.VISIBLE);
				btnOneRowTwo.setVisibility(View.VISIBLE);
				btnOneRowThree.setVisibility(View.VISIBLE);
				btnOneRowFour.setVisibility(View.INVISIBLE);
			} else if (numberOfButtonWillShow == 4) {
				btnOneRowOne.setVisibility(View.VISIBLE);
				btnOneRowTwo.setVisibility(View.VISIBLE);
				btnOneRowThree.setVisibility(View.VISIBLE);
				btnOneRowFour.setVisibility(View.VISIBLE);
			}
		} else {
			// Above four, the first row is full and the second row shows the count minus four. The
			// six-action states therefore show two buttons in row two.
			vOneRow.setVisibility(View.VISIBLE);
			btnOneRowOne.setVisibility(View.VISIBLE);
			btnOneRowTwo.setVisibility(View.VISIBLE);
			btnOneRowThree.setVisibility(View.VISIBLE);
			btnOneRowFour.setVisibility(View.VISIBLE);

			vTwoRow.setVisibility(View.VISIBLE);
			if (numberOfButtonWillShow == 5) {
				btnTwoRowOne.setVisibility(View.VISIBLE);
				btnTwoRowTwo.setVisibility(View.INVISIBLE);
				btnTwoRowThree.setVisibility(View.INVISIBLE);
				btnTwoRowFour.setVisibility(View.INVISIBLE);
			} else if (numberOfButtonWillShow == 6) {
				btnTwoRowOne.setVisibility(View.VISIBLE);
				btnTwoRowTwo.setVisibility(View.VISIBLE);
				btnTwoRowThree.setVisibility(View.INVISIBLE);
				btnTwoRowFour.setVisibility(View.INVISIBLE);
			} else if (numberOfButtonWillShow == 7) {
				btnTwoRowOne.setVisibility(View.VISIBLE);
				btnTwoRowTwo.setVisibility(View.VISIBLE);
				btnTwoRowThree.setVisibility(View.VISIBLE);
				btnTwoRowFour.setVisibility(View.INVISIBLE);
			} else if (numberOfButtonWillShow == 8) {
				btnTwoRowOne.setVisibility(View.VISIBLE);
				btnTwoRowTwo.setVisibility(View.VISIBLE);
				btnTwoRowThree.setVisibility(View.VISIBLE);
				btnTwoRowFour.setVisibility(View.VISIBLE);
			}
		}

		// These strips depend only on the room's flags, not on which buttons were chosen.
		if (aRoom.isAfterCheckout()) {
			vNoCheckout.setVisibility(View.VISIBLE);
		} else {
			vNoCheckout.setVisibility(View.GONE);
		}

		if (aRoom.isExistsRoomCall()) {
			vRoomCall.setVisibility(View.VISIBLE);
		} else {
			vRoomCall.setVisibility(View.GONE);
		}

		if (aRoom.isNotice()) {
			vMyNotice.setVisibility(View.VISIBLE);
		} else {
			vMyNotice.setVisibility(View.GONE);
		}

	}

	/**
	 * Undoes any scroll of the track left over from an earlier showing.
	 */
	private void scrollToLeft() {
		if (mTrack != null) {
			mTrack.scrollTo(0, 0);
		}
	}

	/**
	 * Enables or disables the track animation played at the end of show.
	 */
	public void mAnimateTrack(boolean mAnimateTrack) {
		this.mAnimateTrack = mAnimateTrack;
	}

	public void setAnimStyle(int animStyle) {
		this.mAnimStyle = animStyle;
	}

	public void setOnActionItemClickListener(OnRoomMenuItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * Show popup window. Popup is automatically positioned, on top or bottom of
	 * anchor view.
	 */
	public void show(View anchor, int width, int height) {
		preShow();
		scrollToLeft();
		// Reset so that dismissing this showing is reported unless a button is clicked during it.
		mDidAction = false;

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		// Measures the content so that its height, and the arrows' measured widths used later, are
		// known before positioning.
		mRootView.measure(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = mRootView.getMeasuredHeight();

		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

		// The window is centred horizontally regardless of the anchor: a screen width of 1080 and
		// a width of 900 give xPos 90. Below the anchor, the window overlaps it by 8 pixels.
		int xPos = (screenWidth - width) / 2;
		int yPos = anchorRect.bottom - 8;

		boolean onTop = false;

		// The popup flips above the anchor when the space below it, minus the popup height, is
		// less than the popup height. E.g. screen 1920, anchor bottom 1500, popup 300: 120 < 300,
		// so yPos becomes anchor top minus 292.
		if (rootHeight > (screenHeight - anchorRect.bottom - rootHeight)) {
			EvLog.i("位于顶部");
			yPos = anchorRect.top - rootHeight + 8;
			onTop = true;
		}

		// Above the anchor the lower arrow is shown, and below it the upper one, so the arrow sits
		// on the side facing the anchor at its horizontal centre.
		showArrow(((onTop) ? R.id.arrow_down : R.id.arrow_up),
				anchorRect.centerX());

		setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

		// The window width is the caller's value; the measured width is not used.
		mWindow.setWidth(width);
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

		if (mAnimateTrack) {
			mTrack.startAnimation(mTrackAnim);
		}
	}

	/**
	 * Set animation style
	 * 
	 * @param screenWidth
	 *            screen width
	 * @param requestedX
	 *            distance from left edge
	 * @param onTop
	 *            flag to indicate where the popup should be displayed. Set TRUE
	 *            if displayed on top of anchor view and vice versa
	 */
	private void setAnimationStyle(int screenWidth, int requestedX,
			boolean onTop) {
		// Left edge the arrow would have if centred on requestedX; only ANIM_AUTO uses it.
		int arrowPos = requestedX - mArrowUp.getMeasuredWidth() / 2;

		switch (mAnimStyle) {
		case ANIM_ALPHI:
			mWindow.setAnimationStyle(R.style.RoomMenuPopupWindow);
			break;
		case ANIM_GROW_FROM_LEFT:
			mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
					: R.style.Animations_PopDownMenu_Left);
			break;

		case ANIM_GROW_FROM_RIGHT:
			mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
					: R.style.Animations_PopDownMenu_Right);
			break;

		case ANIM_GROW_FROM_CENTER:
			mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
					: R.style.Animations_PopDownMenu_Center);
			break;

		case ANIM_AUTO:
			// Splits the screen into quarters by arrow position; for width 1080, up to 270 is
			// left, 271 to 809 is centre, 810 and beyond is right.
			if (arrowPos <= screenWidth / 4) {
				mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
						: R.style.Animations_PopDownMenu_Left);
			} else if (arrowPos > screenWidth / 4
					&& arrowPos < 3 * (screenWidth / 4)) {
				mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
						: R.style.Animations_PopDownMenu_Center);
			} else {
				mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
						: R.style.Animations_PopDownMenu_Right);
			}

			break;
		case ANIM_NONE:
			// Zero asks the window for no animation.
			mWindow.setAnimationStyle(0);
			break;
		// Unknown style values leave the previously set animation in place.
		default:

		}
	}

	/**
	 * Show arrow
	 * 
	 * @param whichArrow
	 *            arrow type resource id
	 * @param requestedX
	 *            distance from left screen
	 */
	private void showArrow(int whichArrow, int requestedX) {
		// Only R.id.arrow_up selects the upper arrow; any other id selects the lower one.
		final View showArrow = (whichArrow == R.id.arrow_up) ? mArrowUp
				: mArrowDown;
		final View hideArrow = (whichArrow == R.id.arrow_up) ? mArrowDown
				: mArrowUp;

		// Both arrows are offset by the upper arrow's measured width, which is set only after the
		// measure in show.
		final int arrowWidth = mArrowUp.getMeasuredWidth();

		showArrow.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow
				.getLayoutParams();

		// Centres the arrow on the anchor: an anchor centre of 540 and an arrow width of 40 give a
		// left margin of 520.
		param.leftMargin = requestedX - arrowWidth / 2;

		// INVISIBLE rather than GONE keeps the hidden arrow's space in the layout.
		hideArrow.setVisibility(View.INVISIBLE);
	}

	/**
	 * Set listener on window dismissed.
	 * 
	 * @param listener
	 *            listener notified when the window is dismissed without an action
	 */
	public void setOnDismissListener(RoomMenuView.OnDismissListener listener) {
		// Passes this object to the overload taking a PopupWindow.OnDismissListener. Window
		// dismissals can then go through onDismiss below, which filters them before they reach the
		// caller's listener.
		setOnDismissListener(this);

		mDismissListener = listener;
	}

	@Override
	public void onDismiss() {
		// A dismissal caused by a button click is not reported; any other dismissal is.
		if (!mDidAction && mDismissListener != null) {
			mDismissListener.onDismiss();
		}
	}

	/**
	 * Listener for item click
	 * 
	 */
	public interface OnRoomMenuItemClickListener {
		/**
		 * pos receives the clicked button's TAG_ action code, not its position in the menu.
		 */
		void onItemClick(RoomMenuView source, int pos);
	}

	/**
	 * Listener for window dismiss
	 * 
	 */
	public interface OnDismissListener {
		public abstract void onDismiss();
	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag must be a decimal string, as set in setCurrentRoom; any other tag makes
			// parseInt throw.
			int clickTag = Integer.parseInt((String) v.getTag());
			if (mItemClickListener != null) {
				// The listener hears the action before the window closes, so it can still call
				// getRoomInfo or getRoomMenuItem.
				mItemClickListener.onItemClick(RoomMenuView.this,clickTag);
			}
			if (clickTag != TAG_NONE) {
				// Flagged before the dismissal so onDismiss suppresses the dismiss listener.
				// Posting defers dismiss until this click has finished being handled.
				mDidAction = true;
				v.post(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				});
			}

		}
	};
}
