package com.cynonex.newktvorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cynonex.EvFramework.EvUIKit.view.BadgeView;
import com.cynonex.newktvorder.activity.DownLoadActivity;
import com.cynonex.newktvorder.activity.MainActivity;
import com.cynonex.newktvorder.activity.OrderMainActivity;
import com.cynonex.newktvorder.activity.PersonalInformationActivity;
import com.cynonex.newktvorder.activity.RoomFilterActivity;
import com.cynonex.newktvorder.activity.SettingActivity;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.common.AppContext;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J6-J9, J15-J18: the room board, its filters, followed rooms, search, online/offline, room calls, side menu, exit. */
public class RoomBoardTest extends ServerTest {

	@Test
	public void boardLoadsRefreshesAndShowsOneOrThreeColumns() {
		login("8001", "123456");
		waitForRooms(app, 9);
		assertEquals("全部包厢", app.text(R.id.room_tv_fiter));
		assertEquals(Arrays.asList("V01", "小包 最低消费300元"), cell(app, "V01"));

		app.click(R.id.room_iv_changeroomshow);
		assertEquals(3, grid(app).getNumColumns());
		assertEquals(Arrays.asList("V01", "空房"), cell(app, "V01"));

		// 另一台设备为V01带客, 下拉刷新后看到新状态
		call(server, "1303", "{\"StaffID\":\"1002\",\"RoomID\":\"101\",\"OperationSign\":\"1\"}");
		pullDown(app, app.view(R.id.room_pull_refresh_grid));
		app.waitFor("V01 taken", () -> cell(app, "V01").contains("带客"));

		app.click(R.id.room_iv_changeroomshow);
		assertEquals(1, grid(app).getNumColumns());
		assertEquals(Arrays.asList("V01", "小包 最低消费300元"), cell(app, "V01"));
	}

	@Test
	public void badgesCountTheRoomsWithACartAndTheFollowedRooms() {
		login("8001", "123456");
		waitForRooms(app, 9);
		assertNull(badge(app, R.id.nav_rlyt_root));
		assertNull(badge(app, R.id.room_btn_collection));

		// V05点一瓶酒放进购物车
		press(app, tapRoom(app, "V05"), "点单");
		OrderMainActivity order = app.waitForScreen(OrderMainActivity.class);
		ListView goods = ((PullToRefreshListView) order.findViewById(R.id.ordermain_material)).getRefreshableView();
		app.waitFor("the goods", () -> goods.getAdapter() != null
				&& ((HeaderViewListAdapter) goods.getAdapter()).getWrappedAdapter().getCount() > 0);
		goods.performItemClick(goods.getAdapter().getView(1, null, goods), 1, 1);
		app.idle(100);
		popup().getContentView().findViewById(R.id.btn_addtoshopcar).performClick();
		app.idle(100);
		app.back();
		app.waitForScreen(MainActivity.class);
		assertEquals("1", badge(app, R.id.nav_rlyt_root));

		press(app, tapRoom(app, "V01"), "关注");
		press(app, tapRoom(app, "V02"), "关注");
		assertEquals("2", badge(app, R.id.room_btn_collection));
	}

	@Test
	public void filterByStateAreaTypeAndTheme() {
		login("8001", "123456");
		waitForRooms(app, 9);
		app.click(R.id.room_btn_filter);
		View filter = popup().getContentView();
		assertEquals(Arrays.asList("空房", "结账", "预定", "锁定", "后结", "先结", "带客", "故障", "保洁", "测试"),
				options(filter));

		pick(app, filter, "空房");
		assertEquals(Arrays.asList("V01", "K01"), roomNames(app));
		filter.findViewById(R.id.room_filter_btn_area).performClick();
		pick(app, filter, "二楼");
		filter.findViewById(R.id.room_filter_btn_roomtype).performClick();
		pick(app, filter, "豪华包");
		filter.findViewById(R.id.room_filter_btn_roomsubject).performClick();
		assertEquals(Arrays.asList("商务", "派对"), options(filter));
		pick(app, filter, "派对");
		assertEquals(Arrays.asList("K01"), roomNames(app));
		assertEquals("空房|二楼|豪华包|派对", app.text(R.id.room_tv_fiter));

		filter.findViewById(R.id.room_filter_btn_allroom).performClick();
		app.idle(100);
		assertFalse(popup().isShowing());
		assertEquals("全部包厢", app.text(R.id.room_tv_fiter));
		assertEquals(9, roomNames(app).size());
	}

	@Test
	public void followAndUnfollowRoomsAndShowTheFollowedOnes() {
		login("8001", "123456");
		waitForRooms(app, 9);
		press(app, tapRoom(app, "V01"), "关注");
		press(app, tapRoom(app, "V05"), "关注");
		View menu = tapRoom(app, "V05");
		assertTrue(AppDriver.texts(menu).contains("已关注"));
		press(app, menu, "取消关注");

		touch(app, app.view(R.id.room_btn_collection));
		assertEquals(Arrays.asList("V01"), roomNames(app));
		assertEquals("1", badge(app, R.id.room_btn_collection));
		press(app, tapRoom(app, "V01"), "取消关注");
		assertEquals(new ArrayList<String>(), roomNames(app));
	}

	@Test
	public void searchRoomsByNameOrCodeAndActOnAResult() {
		login("8001", "123456");
		waitForRooms(app, 9);
		app.click(R.id.room_btn_search);
		app.waitForScreen(RoomFilterActivity.class);
		app.type(R.id.search_edt, "v0");
		assertEquals(Arrays.asList("V01", "V02", "V03", "V05", "V06", "V07", "V08", "V09"), searchNames(app));
		app.type(R.id.search_edt, "hhb");
		assertEquals(Arrays.asList("V06"), searchNames(app));

		// 结果中的包厢同样有操作菜单; 单个包厢刷新后广播给包厢页
		app.type(R.id.search_edt, "V01");
		AdapterView<?> list = (AdapterView<?>) app.view(R.id.search_listview);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		app.idle(100);
		press(app, popup().getContentView(), "带客");
		app.waitForToast("带客成功");
		app.waitFor("the room broadcast", () -> {
			List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
			Intent last = sent.isEmpty() ? null : sent.get(sent.size() - 1);
			return last != null && "com.cynonex.newktvorder.roombroadcast".equals(last.getAction())
					&& ((Room) last.getSerializableExtra("Room")).getRoomStateID() == 7;
		});
		app.click(R.id.search_btn_cancel);
		app.waitForScreen(MainActivity.class);
		assertTrue(AppDriver.texts(tapRoom(app, "V01")).contains("取消带客"));
	}

	@Test
	public void searchWithNoMatchSaysNoRoomFound() {
		login("8001", "123456");
		waitForRooms(app, 9);
		app.click(R.id.room_btn_search);
		app.waitForScreen(RoomFilterActivity.class);
		app.type(R.id.search_edt, "X9");
		assertEquals(View.GONE, app.view(R.id.search_listview).getVisibility());
		assertEquals(View.VISIBLE, app.view(R.id.search_empty).getVisibility());
		assertEquals("未查询到包厢信息", app.text(R.id.search_empty));
	}

	@Test
	public void switchToTheOfflineMenuAndBack() {
		login("8001", "123456");
		waitForRooms(app, 9);
		assertEquals("在线菜单", app.text(R.id.nav_tv_title));
		app.click(R.id.nav_title_root);
		assertEquals(string(R.string.chg_net_offline), dialogMessage());
		answer(app, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("在线菜单", app.text(R.id.nav_tv_title));

		app.click(R.id.nav_title_root);
		answer(app, DialogInterface.BUTTON_POSITIVE);
		assertEquals("离线菜单", app.text(R.id.nav_tv_title));
		assertTrue(((AppContext) app.top().getApplication()).isLocalOrder());

		app.click(R.id.nav_title_root);
		assertEquals("在线菜单", app.text(R.id.nav_tv_title));
		assertFalse(((AppContext) app.top().getApplication()).isLocalOrder());
	}

	@Test
	public void repeatedHeartbeatFailuresOfferTheOfflineMenu() {
		login("8001", "123456");
		waitForRooms(app, 9);
		server.stop();
		// 心跳每15秒一次, 连续3次失败后提示切换
		long end = System.currentTimeMillis() + 60000;
		while (ShadowAlertDialog.getLatestAlertDialog() == null) {
			assertTrue("no offer after the heartbeat failed", System.currentTimeMillis() < end);
			app.idle(50);
			SystemClock.sleep(200);
		}
		assertEquals(string(R.string.chg_net_offline), dialogMessage());
		answer(app, DialogInterface.BUTTON_POSITIVE);
		assertEquals("离线菜单", app.text(R.id.nav_tv_title));
	}

	@Test
	public void roomCallsAreListedMarkedAndAnswered() {
		MainActivity main = login("8001", "123456");
		waitForRooms(app, 9);
		View calls = main.findViewById(R.id.left_lv_notice);
		app.waitFor("the calls", () -> AppDriver.texts(calls).containsAll(Arrays.asList("V05", "呼叫服务", "V06", "需要冰块")));
		assertEquals(View.VISIBLE, cellView(app, "V05").findViewById(R.id.two_statu_call).getVisibility());
		assertEquals(View.GONE, cellView(app, "V01").findViewById(R.id.two_statu_call).getVisibility());
		View menu = tapRoom(app, "V05");
		assertTrue(AppDriver.texts(menu).contains("呼叫中"));
		popup().dismiss();

		app.click(R.id.nav_btn_left);
		AdapterView<?> list = (AdapterView<?>) calls;
		// 第0行是下拉头
		list.getAdapter().getView(1, null, list).findViewById(R.id.notice_iv_response).performClick();
		app.waitForToast("包厢响应成功");
		assertFalse(AppDriver.texts(calls).contains("V05"));
		assertEquals(View.GONE, cellView(app, "V05").findViewById(R.id.two_statu_call).getVisibility());

		// 另一台设备响应了V06, 下拉刷新后列表为空
		call(server, "1204", "{\"StaffID\":\"1002\",\"MessageID\":\"2\"}");
		pullDown(app, calls);
		app.waitFor("the reload", () -> !AppDriver.texts(calls).contains("V06"));
		assertEquals(View.GONE, cellView(app, "V06").findViewById(R.id.two_statu_call).getVisibility());
	}

	@Test
	public void sideMenuShowsTheStaffAndLeadsOn() {
		MainActivity main = login("8001", "123456");
		waitForRooms(app, 9);
		app.click(R.id.nav_btn_left);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		assertEquals("张经理", app.text(R.id.left_tv_username));
		assertEquals("8001", app.text(R.id.left_tv_staffcode));

		app.click(R.id.roommenu_userinfo);
		app.waitForScreen(PersonalInformationActivity.class);
		app.back();
		app.waitForScreen(MainActivity.class);
		app.click(R.id.roommenu_download);
		app.waitForScreen(DownLoadActivity.class);
		app.back();
		app.waitForScreen(MainActivity.class);
		app.click(R.id.roommenu_about);
		app.waitForScreen(SettingActivity.class);
		app.back();
		app.waitForScreen(MainActivity.class);

		app.click(R.id.roommenu_allroom);
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void backAsksToExitAndExitClosesEveryScreen() {
		MainActivity main = login("8001", "123456");
		waitForRooms(app, 9);
		app.click(R.id.nav_btn_left);
		app.back();
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		app.back();
		assertEquals(string(R.string.app_menu_surelogout), dialogMessage());
		answer(app, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());

		app.back();
		answer(app, DialogInterface.BUTTON_POSITIVE);
		assertNull(app.top());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/*------------------------------ 帮助方法(RoomActionTest共用) ------------------------------*/

	static GridView grid(AppDriver app) {
		return ((PullToRefreshGridView) app.view(R.id.room_pull_refresh_grid)).getRefreshableView();
	}

	static void waitForRooms(AppDriver app, int count) {
		app.waitFor(count + " rooms", () -> grid(app).getAdapter() != null && grid(app).getAdapter().getCount() == count);
	}

	static List<String> roomNames(AppDriver app) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = grid(app).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((Room) adapter.getItem(i)).getRoomName());
		}
		return names;
	}

	/** 包厢格子: 按当前列数画出的视图 */
	static View cellView(AppDriver app, String name) {
		GridView grid = grid(app);
		int position = roomNames(app).indexOf(name);
		assertTrue("no room " + name, position >= 0);
		return grid.getAdapter().getView(position, null, grid);
	}

	static List<String> cell(AppDriver app, String name) {
		return AppDriver.texts(cellView(app, name));
	}

	/** 点击包厢, 返回弹出的包厢菜单 */
	static View tapRoom(AppDriver app, String name) {
		GridView grid = grid(app);
		int position = roomNames(app).indexOf(name);
		grid.performItemClick(cellView(app, name), position, position);
		app.idle(100);
		assertTrue(popup().isShowing());
		return popup().getContentView();
	}

	/** 点击菜单中显示该文字的按钮 */
	static void press(AppDriver app, View menu, String text) {
		for (int id : new int[] { R.id.one_row_one, R.id.one_row_two, R.id.one_row_three, R.id.one_row_four,
				R.id.two_row_one, R.id.two_row_two, R.id.two_row_three, R.id.two_row_four }) {
			View button = menu.findViewById(id);
			if (button.isShown() && AppDriver.texts(button).contains(text)) {
				button.performClick();
				app.idle(100);
				return;
			}
		}
		throw new AssertionError("no button " + text + " in " + AppDriver.texts(menu));
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** 手指在视图上从顶部下拉后松开 */
	static void pullDown(AppDriver app, View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 30; y <= 610; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 620, MotionEvent.ACTION_UP, 50, 610, 0));
		app.idle(500);
	}

	/** 角标数字, 未显示时为null */
	static String badge(AppDriver app, int id) {
		ViewGroup container = (ViewGroup) app.view(id);
		View badge = container.getChildAt(container.getChildCount() - 1);
		assertTrue(badge instanceof BadgeView);
		return badge.isShown() ? ((BadgeView) badge).getText().toString() : null;
	}

	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** 按下最近的提示框的按钮(进度框不算) */
	static void answer(AppDriver app, int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		app.idle(100);
	}

	/** 手指点一下视图中央 */
	static void touch(AppDriver app, View view) {
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		app.idle(100);
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** 另一台设备直接向服务端发送一个请求, 返回应答 */
	static JSONObject call(ktvserver.KtvServer server, String sn, String requestInfo) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/").openConnection();
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(("{\"SN\":\"" + sn + "\",\"RequestInfo\":" + requestInfo + "}").getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = connection.getInputStream()) {
				JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				assertEquals(reply.toString(), "0", reply.getString("ErrorCode"));
				return reply;
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static List<String> options(View filter) {
		AdapterView<?> options = (AdapterView<?>) filter.findViewById(R.id.room_filter_gridview);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			// 末行用空项补齐
			texts.addAll(AppDriver.texts(options.getAdapter().getView(i, null, options)));
		}
		return texts;
	}

	private static void pick(AppDriver app, View filter, String option) {
		AdapterView<?> options = (AdapterView<?>) filter.findViewById(R.id.room_filter_gridview);
		int position = options(filter).indexOf(option);
		options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
		app.idle(100);
	}

	private static List<String> searchNames(AppDriver app) {
		AdapterView<?> list = (AdapterView<?>) app.view(R.id.search_listview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Room) list.getAdapter().getItem(i)).getRoomName());
		}
		return names;
	}
}
