package com.cynonex.newktvorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonex.EvFramework.EvUIKit.view.BadgeView;
import com.cynonex.newktvorder.bean.Room;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zbar.lib.CaptureActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Runs the app as Android would under Robolectric: the launcher activity from the manifest, then
 * every activity the app starts, on one back stack, with results handed back to their callers.
 * The main looper's clock moves on in small steps while background threads do the network work.
 */
public class AppDriver {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<ShadowActivity.IntentForResult> starts = new ArrayList<>();
	/** The screen each screen started for a result was started from, its intent and request code. */
	private final Map<Activity, Object[]> caller = new HashMap<>();
	/** Any screen ever shown: the starts of all screens are read through it. */
	private Activity last;
	/** Intents the app started that are not its own screens (mail chooser, camera...). */
	public final List<Intent> outside = new ArrayList<>();

	/** Starts the app from the launcher entry of the manifest. */
	public Activity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		starts.add(new ShadowActivity.IntentForResult(intent, -1));
		return settle();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Moves the main looper on by ms and handles what the app started or finished meanwhile. */
	public Activity idle(long ms) {
		for (long done = 0; done < ms; done += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			settle();
		}
		return top();
	}

	/** Lets the app run (network threads included) until the condition holds, or fails after 20 s. */
	public Activity waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "; screen: "
						+ (top() == null ? "none" : top().getClass().getSimpleName()) + ", toast: " + toast());
			}
			idle(50);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return top();
	}

	/** Waits until the top screen is of the given class. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T waitForScreen(Class<T> screen) {
		return (T) waitFor(screen.getSimpleName(), () -> screen.isInstance(top()));
	}

	/** Waits for a toast with the given text. */
	public void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public View view(int id) {
		View view = top().findViewById(id);
		if (view == null) {
			throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " on "
					+ top().getClass().getSimpleName());
		}
		return view;
	}

	public Activity click(int id) {
		view(id).performClick();
		return idle(100);
	}

	public void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	public String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Presses a button of the dialog shown last. */
	public Activity dialogButton(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		return idle(100);
	}

	/** The message of the dialog shown last. */
	public static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	public String string(int id) {
		return app.getString(id);
	}

	/** The popup window shown last. */
	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	public static View popupView(int id) {
		View view = popup().getContentView().findViewById(id);
		if (view == null) {
			throw new AssertionError("no view " + id + " in the popup");
		}
		return view;
	}

	public static String popupText(int id) {
		return ((TextView) popupView(id)).getText().toString();
	}

	/** The number the badge on the view shows, null while it shows none. */
	public String badge(int id) {
		ViewGroup container = (ViewGroup) view(id);
		View badge = container.getChildAt(container.getChildCount() - 1);
		if (!(badge instanceof BadgeView)) {
			throw new AssertionError("no badge on " + app.getResources().getResourceEntryName(id));
		}
		return badge.isShown() ? ((BadgeView) badge).getText().toString() : null;
	}

	/** Taps a row of a list as a finger does: the row's view, scrolled onto the screen. */
	public void clickRow(AdapterView<?> list, int position) {
		idle(50);
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			idle(100);
		}
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		idle(100);
	}

	/** The first row of the list that shows the text, scrolled onto the screen. */
	public View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(rowView(list, i)).contains(text)) {
				list.setSelection(i);
				idle(100);
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** A row of a list, header and footer included, as the list would draw it. */
	public static View rowView(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The texts of every row of a list, drawn or not. */
	public static List<String> rowTexts(AdapterView<?> list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.addAll(texts(rowView(list, i)));
		}
		return out;
	}

	/** Waits until a row of the list shows the text; returns the texts of all its rows. */
	public List<String> waitForRows(int listId, String text) {
		waitFor(text, () -> rowTexts((AdapterView<?>) view(listId)).contains(text));
		return rowTexts((AdapterView<?>) view(listId));
	}

	public GridView roomGrid() {
		return ((PullToRefreshGridView) view(R.id.room_pull_refresh_grid)).getRefreshableView();
	}

	/** Names of the rooms the board shows. */
	public List<String> roomNames() {
		ListAdapter rooms = roomGrid().getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; rooms != null && i < rooms.getCount(); i++) {
			names.add(((Room) rooms.getItem(i)).getRoomName());
		}
		return names;
	}

	public void waitForRooms(int count) {
		waitFor(count + " rooms", () -> roomNames().size() == count);
	}

	/** Taps the room's cell as the board draws it, the board's scroll kept; returns the room menu that opens. */
	public View tapRoom(String roomName) {
		GridView grid = roomGrid();
		waitFor("room " + roomName, () -> roomNames().contains(roomName));
		int position = roomNames().indexOf(roomName);
		grid.performItemClick(rowView(grid, position), position, grid.getItemIdAtPosition(position));
		idle(100);
		if (popup() == null || !popup().isShowing()) {
			throw new AssertionError("no menu for room " + roomName);
		}
		return popup().getContentView();
	}

	/** Presses the button of the room menu that shows the text. */
	public void press(View roomMenu, String text) {
		for (int id : new int[] { R.id.one_row_one, R.id.one_row_two, R.id.one_row_three, R.id.one_row_four,
				R.id.two_row_one, R.id.two_row_two, R.id.two_row_three, R.id.two_row_four }) {
			View button = roomMenu.findViewById(id);
			if (button.isShown() && texts(button).contains(text)) {
				button.performClick();
				idle(100);
				return;
			}
		}
		throw new AssertionError("no button " + text + " in " + texts(roomMenu));
	}

	/** Taps the room on the board and the button of its menu that shows the action. */
	public void roomAction(String roomName, String action) {
		press(tapRoom(roomName), action);
	}

	/** Moves a finger over the view through the points (x, y pairs): down on the first, up on the last. */
	public void dragFinger(View view, float... points) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= points.length; i += 2) {
			int at = Math.min(i, points.length - 2);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i < points.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, points[at], points[at + 1], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		idle(100);
	}

	/** Pulls the view down from its top with the finger and lets go, as to refresh it. */
	public void pullDown(View view) {
		float[] points = new float[62];
		for (int i = 0; i < points.length; i += 2) {
			points[i] = 50;
			points[i + 1] = 10 + i * 10;
		}
		dragFinger(view, points);
		idle(400);
	}

	/** Draws a stroke on the signature pad of the screen shown. */
	public void sign() {
		View pad = view(R.id.sign_signature);
		waitFor("the signature pad", () -> pad.getWidth() > 0);
		dragFinger(pad, 20, 20, 60, 40, 100, 30);
	}

	/** Reads a code on the scanner screen, where the person types what the camera would read. */
	public void scan(String code) {
		Activity scanner = waitForScreen(CaptureActivity.class);
		ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(code);
		form.getChildAt(1).performClick();
		idle(100);
	}

	/** The first view of the tree, the root included, that matches. */
	public static View find(View view, Predicate<View> match) {
		if (match.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Leaves the screen shown for a moment, as the home key or the screen turning off does. */
	public void pause() {
		stack.get(stack.size() - 1).pause();
	}

	/** Comes back to the screen left by pause. */
	public Activity resume() {
		stack.get(stack.size() - 1).resume();
		return idle(100);
	}

	/** Makes the screen shown anew from its saved state, as when the system ended it meanwhile. */
	public Activity recreate() {
		last = stack.get(stack.size() - 1).recreate().get();
		return idle(100);
	}

	public Activity back() {
		top().onBackPressed();
		return idle(100);
	}

	/** Ends every screen still open, as leaving the app does. */
	public void finishAll() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			stack.get(i).get().finish();
		}
		settle();
	}

	/** Visible texts of a view tree, in drawing order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Handles the starts and finishes that are pending, until nothing changes. */
	public Activity settle() {
		boolean changed = true;
		while (changed) {
			changed = false;
			ShadowActivity.IntentForResult next;
			while (last != null && (next = shadowOf(last).getNextStartedActivityForResult()) != null) {
				starts.add(next);
			}
			if (!starts.isEmpty()) {
				open(starts.remove(0));
				changed = true;
				continue;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					close(i);
					changed = true;
					break;
				}
			}
		}
		return top();
	}

	private void open(ShadowActivity.IntentForResult start) {
		Intent intent = start.intent;
		if (Intent.ACTION_CHOOSER.equals(intent.getAction()) || intent.getComponent() == null
				|| !intent.getComponent().getPackageName().equals(app.getPackageName())) {
			outside.add(intent);
			return;
		}
		try {
			ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
			if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
				for (int i = 0; i < stack.size(); i++) {
					if (stack.get(i).get().getClass().getName().equals(info.name)) {
						for (int j = stack.size() - 1; j > i; j--) {
							stack.get(j).get().finish();
							close(j);
						}
						stack.get(i).newIntent(intent).resume();
						return;
					}
				}
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(info.name);
			Activity below = top();
			if (below != null && !below.isFinishing()) {
				stack.get(stack.size() - 1).pause();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, copy(intent));
			if (start.requestCode >= 0 && below != null) {
				caller.put(controller.get(), new Object[] { below, intent, start.requestCode });
			}
			stack.add(controller);
			last = controller.get();
			controller.setup();
			if (below != null && !below.isFinishing()) {
				findController(below).stop();
			}
		} catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
			throw new AssertionError("not a screen of the app: " + intent, e);
		}
	}

	private ActivityController<? extends Activity> findController(Activity activity) {
		for (ActivityController<? extends Activity> controller : stack) {
			if (controller.get() == activity) {
				return controller;
			}
		}
		return null;
	}

	/** Extras cross to another screen as a copy, as they do through the system. */
	private static Intent copy(Intent intent) {
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	private void close(int index) {
		ActivityController<? extends Activity> controller = stack.remove(index);
		Activity activity = controller.get();
		boolean wasTop = index == stack.size();
		controller.pause().stop().destroy();
		Object[] from = caller.remove(activity);
		if (from != null) {
			ShadowActivity shadow = shadowOf(activity);
			shadowOf((Activity) from[0]).receiveResult((Intent) from[1], shadow.getResultCode(),
					shadow.getResultIntent() == null ? null : copy(shadow.getResultIntent()));
		}
		if (wasTop && !stack.isEmpty() && !top().isFinishing()) {
			stack.get(stack.size() - 1).restart().resume();
		}
	}
}
