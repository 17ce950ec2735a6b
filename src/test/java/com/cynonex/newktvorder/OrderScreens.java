package com.cynonex.newktvorder;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.newktvorder.activity.MainActivity;
import com.cynonex.newktvorder.activity.OrderMainActivity;
import com.cynonex.newktvorder.activity.ShopCarActivity;
import com.cynonex.newktvorder.bean.Material;
import com.cynonex.newktvorder.bean.Order;
import com.cynonex.newktvorder.bean.Room;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Steps of the ordering jobs as a user takes them (the room menu, the goods list, the taste popup,
 * the cart), and the server replacement's view of a room's bill, for OrderTest and CartTest.
 */
public abstract class OrderScreens extends ServerTest {

	/** Taps the room on the board and the room menu's button with the given tag. */
	protected <T extends Activity> T openRoomMenu(String roomName, String tag, Class<T> screen) {
		MainActivity main = (MainActivity) app.top();
		GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.room_pull_refresh_grid)).getRefreshableView();
		app.waitFor("the rooms", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		int position = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (roomName.equals(((Room) grid.getAdapter().getItem(i)).getRoomName())) {
				position = i;
			}
		}
		clickRow(grid, position);
		View button = findInWindows(v -> tag.equals(v.getTag()) && v.getVisibility() == View.VISIBLE);
		button.performClick();
		app.idle(100);
		return app.waitForScreen(screen);
	}

	/** Orders a count of the goods from the all-goods list of the order screen. */
	protected void order(String name, int count) {
		ListView goods = goods();
		app.waitFor("the goods", () -> names(goods).contains(name));
		clickRow(goods, names(goods).indexOf(name) + 1);
		((EditText) popupView(R.id.edt_number)).setText(String.valueOf(count));
		popupView(R.id.btn_addtoshopcar).performClick();
		app.idle(100);
	}

	/** Opens the room's cart from the order screen's title bar and waits for its rows. */
	protected ShopCarActivity openCart() {
		app.click(R.id.nav_btn_right);
		ShopCarActivity car = app.waitForScreen(ShopCarActivity.class);
		ListView rows = (ListView) car.findViewById(R.id.shopcar_listview);
		app.waitFor("the cart", () -> rows.getAdapter().getCount() > 0);
		app.idle(100);
		return car;
	}

	/** Submits the cart on the confirmation dialog and waits for the order screen. */
	protected void submitCart() {
		app.click(R.id.shopcar_btn_submit);
		app.dialogButton(DialogInterface.BUTTON_POSITIVE);
		app.waitForScreen(OrderMainActivity.class);
	}

	/** Names of the cart's main rows. */
	@SuppressWarnings("unchecked")
	protected static List<String> cartNames(ListView rows) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Map<String, Object> row = (Map<String, Object>) rows.getAdapter().getItem(i);
			out.add(((Order) row.get("MainOrder")).getMaterialName());
		}
		return out;
	}

	protected ListView goods() {
		return ((PullToRefreshListView) app.top().findViewById(R.id.ordermain_material)).getRefreshableView();
	}

	/** Names of the goods shown (the order screen's list starts with the pull-to-refresh header). */
	protected static List<String> names(ListView goods) {
		return names(goods, 1);
	}

	protected static List<String> names(ListView goods, int first) {
		List<String> out = new ArrayList<>();
		for (int i = first; i < goods.getAdapter().getCount(); i++) {
			Object item = goods.getAdapter().getItem(i);
			if (item instanceof Material) {
				out.add(((Material) item).getMaterialName());
			}
		}
		return out;
	}

	/** The row of a list that shows the given text. */
	protected static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Draws a stroke on the signature pad with the finger. */
	protected void sign(View pad) {
		app.idle(100);
		long time = SystemClock.uptimeMillis();
		float[][] points = { { 20, 20 }, { 60, 40 }, { 100, 30 }, { 100, 30 } };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < points.length; i++) {
			pad.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, actions[i], points[i][0], points[i][1], 0));
		}
		app.idle(100);
	}

	/** Taps a row of a list as a finger does: the row's view if it is on screen. */
	protected void clickRow(AdapterView<?> list, int position) {
		app.idle(50);
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			app.idle(100);
		}
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		app.idle(100);
	}

	protected View popupView(int id) {
		return findInWindows(v -> v.getId() == id);
	}

	protected String popupText(int id) {
		return ((TextView) popupView(id)).getText().toString();
	}

	/** The first view matching in the windows shown, the newest window first (popups, dialogs). */
	protected static View findInWindows(Predicate<View> match) {
		List<View> roots = windowRoots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View found = find(roots.get(i), match);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no such view in the windows shown");
	}

	protected static View find(View view, Predicate<View> match) {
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

	@SuppressWarnings("unchecked")
	private static List<View> windowRoots() {
		try {
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			Field views = global.getDeclaredField("mViews");
			views.setAccessible(true);
			return new ArrayList<>((List<View>) views.get(instance));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Asks the server replacement directly, as another terminal would. */
	protected JSONObject server(String sn, Object... keyValues) throws Exception {
		JSONObject info = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			info.put((String) keyValues[i], keyValues[i + 1]);
		}
		JSONObject request = new JSONObject().put("SN", sn).put("RequestInfo", info);
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/")
				.openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(request.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The room's bill on the server: "name x count" per line. */
	protected List<String> bill(int roomID, int checkOutID) throws Exception {
		JSONArray lines = server("1502", "RoomID", roomID, "OpenBarCheckOutID", checkOutID).getJSONArray("ResponseParams");
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lines.length(); i++) {
			out.add(lines.getJSONObject(i).getString("MaterialName") + " x " + lines.getJSONObject(i).getInt("OrderNum"));
		}
		return out;
	}
}
