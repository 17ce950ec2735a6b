/*
 * Drives the main room board against the test server. It covers loading and refreshing the board,
 * switching between one and three columns, badges, filters, followed rooms, search, switching
 * between the online and offline menus, room calls, the side menu and exit. Changes made by
 * "another device" are simulated with callServer and then picked up by a pull-down refresh, since
 * the board does not poll on its own. The private helpers read the grid and the filter popup
 * through their adapters and the views drawn for the current column count, so the asserted texts
 * follow the current layout mode.
 */
package com.cynonex.newktvorder;

import static com.cynonex.newktvorder.AppDriver.dialogMessage;
import static com.cynonex.newktvorder.AppDriver.popup;
import static com.cynonex.newktvorder.AppDriver.popupView;
import static com.cynonex.newktvorder.AppDriver.rowView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.cynonex.newktvorder.activity.DownLoadActivity;
import com.cynonex.newktvorder.activity.MainActivity;
import com.cynonex.newktvorder.activity.OrderMainActivity;
import com.cynonex.newktvorder.activity.PersonalInformationActivity;
import com.cynonex.newktvorder.activity.RoomFilterActivity;
import com.cynonex.newktvorder.activity.SettingActivity;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.common.AppContext;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J6-J9, J15-J18: the room board, its filters, followed rooms, search, online/offline, room calls, side menu, exit. */
public class RoomBoardTest extends ServerTest {

	@Test
	public void boardLoadsRefreshesAndShowsOneOrThreeColumns() {
		login("8001", "123456");
		app.waitForRooms(9);
		assertEquals("全部包厢", app.text(R.id.room_tv_fiter));
		// In one-column mode a cell shows the room name with its type and minimum charge; in
		// three-column mode it shows the state instead.
		assertEquals(Arrays.asList("V01", "小包 最低消费300元"), cell("V01"));

		app.click(R.id.room_iv_changeroomshow);
		assertEquals(3, app.roomGrid().getNumColumns());
		assertEquals(Arrays.asList("V01", "空房"), cell("V01"));

		// 另一台设备为V01带客, 下拉刷新后看到新状态
		callServer("1303", "StaffID", "1002", "RoomID", "101", "OperationSign", "1");
		app.pullDown(app.view(R.id.room_pull_refresh_grid));
		app.waitFor("V01 taken", () -> cell("V01").contains("带客"));

		app.click(R.id.room_iv_changeroomshow);
		assertEquals(1, app.roomGrid().getNumColumns());
		assertEquals(Arrays.asList("V01", "小包 最低消费300元"), cell("V01"));
	}

	@Test
	public void badgesCountTheRoomsWithACartAndTheFollowedRooms() {
		login("8001", "123456");
		app.waitForRooms(9);
		// A null badge means none is drawn, which holds while no room has a cart and none is
		// followed.
		assertNull(app.badge(R.id.nav_rlyt_root));
		assertNull(app.badge(R.id.room_btn_collection));

		// V05点一瓶酒放进购物车
		app.roomAction("V05", "点单");
		OrderMainActivity order = app.waitForScreen(OrderMainActivity.class);
		ListView goods = ((PullToRefreshListView) order.findViewById(R.id.ordermain_material)).getRefreshableView();
		// The goods list sits inside a HeaderViewListAdapter, so the wait counts the wrapped
		// adapter, and clicking position 1 skips the header.
		app.waitFor("the goods", () -> goods.getAdapter() != null
				&& ((HeaderViewListAdapter) goods.getAdapter()).getWrappedAdapter().getCount() > 0);
		app.clickRow(goods, 1);
		popupView(R.id.btn_addtoshopcar).performClick();
		// Idling lets the add-to-cart popup close before leaving the screen.
		app.idle(100);
		app.back();
		app.waitForScreen(MainActivity.class);
		// The badge counts rooms with a cart: one beer in V05 gives "1".
		assertEquals("1", app.badge(R.id.nav_rlyt_root));

		app.roomAction("V01", "关注");
		app.roomAction("V02", "关注");
		assertEquals("2", app.badge(R.id.room_btn_collection));
	}

	@Test
	public void filterByStateAreaTypeAndTheme() {
		login("8001", "123456");
		app.waitForRooms(9);
		app.click(R.id.room_btn_filter);
		View filter = popup().getContentView();
		// The state options appear in this fixed order, which pick relies on to find the grid
		// position.
		assertEquals(Arrays.asList("空房", "结账", "预定", "锁定", "后结", "先结", "带客", "故障", "保洁", "测试"),
				options(filter));

		pick(filter, "空房");
		// Only V01 and K01 are free, so the state filter alone leaves those two.
		assertEquals(Arrays.asList("V01", "K01"), app.roomNames());
		filter.findViewById(R.id.room_filter_btn_area).performClick();
		pick(filter, "二楼");
		filter.findViewById(R.id.room_filter_btn_roomtype).performClick();
		pick(filter, "豪华包");
		filter.findViewById(R.id.room_filter_btn_roomsubject).performClick();
		assertEquals(Arrays.asList("商务", "派对"), options(filter));
		pick(filter, "派对");
		// The filters combine, so state, area, type and theme together leave only K01.
		assertEquals(Arrays.asList("K01"), app.roomNames());
		// The label joins each chosen option with "|" in the order they were picked.
		assertEquals("空房|二楼|豪华包|派对", app.text(R.id.room_tv_fiter));

		// The all-rooms button clears every filter and closes the popup, which brings back all
		// nine rooms.
		filter.findViewById(R.id.room_filter_btn_allroom).performClick();
		app.idle(100);
		assertFalse(popup().isShowing());
		assertEquals("全部包厢", app.text(R.id.room_tv_fiter));
		assertEquals(9, app.roomNames().size());
	}

	@Test
	public void followAndUnfollowRoomsAndShowTheFollowedOnes() {
		login("8001", "123456");
		app.waitForRooms(9);
		app.roomAction("V01", "关注");
		app.roomAction("V05", "关注");
		View menu = app.tapRoom("V05");
		assertTrue(AppDriver.texts(menu).contains("已关注"));
		app.press(menu, "取消关注");

		View collection = app.view(R.id.room_btn_collection);
		// The followed-rooms button is driven by a finger drag at its centre rather than a click,
		// and the board then lists only followed rooms.
		app.dragFinger(collection, collection.getWidth() / 2f, collection.getHeight() / 2f);
		assertEquals(Arrays.asList("V01"), app.roomNames());
		assertEquals("1", app.badge(R.id.room_btn_collection));

		// 在搜索页取消最后一个关注, 返回包厢页后标记和角标都消失
		app.click(R.id.room_btn_search);
		app.waitForScreen(RoomFilterActivity.class);
		app.type(R.id.search_edt, "V01");
		app.clickRow((AdapterView<?>) app.view(R.id.search_listview), 0);
		app.press(popup().getContentView(), "取消关注");
		app.click(R.id.search_btn_cancel);
		app.waitForScreen(MainActivity.class);
		// The board is still in followed-only mode, so unfollowing the last room leaves it empty
		// rather than showing every room.
		assertEquals(new ArrayList<String>(), app.roomNames());
		assertNull(app.badge(R.id.room_btn_collection));
	}

	@Test
	public void searchRoomsByNameOrCodeAndActOnAResult() {
		login("8001", "123456");
		app.waitForRooms(9);
		app.click(R.id.room_btn_search);
		app.waitForScreen(RoomFilterActivity.class);
		// "v0" in lower case matches all the V rooms, while "hhb" matches only V06, so search also
		// matches on something other than the displayed name.
		app.type(R.id.search_edt, "v0");
		assertEquals(Arrays.asList("V01", "V02", "V03", "V05", "V06", "V07", "V08", "V09"), searchNames());
		app.type(R.id.search_edt, "hhb");
		assertEquals(Arrays.asList("V06"), searchNames());

		// 结果中的包厢同样有操作菜单; 单个包厢刷新后广播给包厢页
		app.type(R.id.search_edt, "V01");
		AdapterView<?> list = (AdapterView<?>) app.view(R.id.search_listview);
		app.clickRow(list, 0);
		app.press(popup().getContentView(), "带客");
		app.waitForToast("带客成功");
		app.waitFor("the room broadcast", () -> {
			List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
			// Only the most recent broadcast is checked: it must carry the room broadcast action
			// and a Room whose state ID is 7 after taking guests.
			Intent last = sent.isEmpty() ? null : sent.get(sent.size() - 1);
			return last != null && "com.cynonex.newktvorder.roombroadcast".equals(last.getAction())
					&& ((Room) last.getSerializableExtra("Room")).getRoomStateID() == 7;
		});
		app.click(R.id.search_btn_cancel);
		app.waitForScreen(MainActivity.class);
		// The board updates V01 from the broadcast, without any pull-down, so its menu now offers
		// to cancel.
		assertTrue(AppDriver.texts(app.tapRoom("V01")).contains("取消带客"));
	}

	@Test
	public void searchWithNoMatchSaysNoRoomFound() {
		login("8001", "123456");
		app.waitForRooms(9);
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
		app.waitForRooms(9);
		assertEquals("在线菜单", app.text(R.id.nav_tv_title));
		app.click(R.id.nav_title_root);
		assertEquals(app.string(R.string.chg_net_offline), dialogMessage());
		// The negative button keeps the online menu.
		app.dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("在线菜单", app.text(R.id.nav_tv_title));

		app.click(R.id.nav_title_root);
		app.dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("离线菜单", app.text(R.id.nav_tv_title));
		assertTrue(((AppContext) app.top().getApplication()).isLocalOrder());

		// Going back online needs no dialog: one tap on the title switches straight back.
		app.click(R.id.nav_title_root);
		assertEquals("在线菜单", app.text(R.id.nav_tv_title));
		assertFalse(((AppContext) app.top().getApplication()).isLocalOrder());
	}

	@Test
	public void repeatedHeartbeatFailuresOfferTheOfflineMenu() {
		login("8001", "123456");
		app.waitForRooms(9);
		// With the server stopped, the loop runs the looper and lets real time pass, for at most
		// 60 s, which is more than the 3 × 15 s that the heartbeat needs.
		server.stop();
		// 心跳每15秒一次, 连续3次失败后提示切换
		long end = System.currentTimeMillis() + 60000;
		while (ShadowAlertDialog.getLatestAlertDialog() == null) {
			assertTrue("no offer after the heartbeat failed", System.currentTimeMillis() < end);
			app.idle(50);
			SystemClock.sleep(200);
		}
		assertEquals(app.string(R.string.chg_net_offline), dialogMessage());
		app.dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("离线菜单", app.text(R.id.nav_tv_title));
	}

	@Test
	public void roomCallsAreListedMarkedAndAnswered() {
		MainActivity main = login("8001", "123456");
		app.waitForRooms(9);
		View calls = main.findViewById(R.id.left_lv_notice);
		app.waitFor("the calls", () -> AppDriver.texts(calls).containsAll(Arrays.asList("V05", "呼叫服务", "V06", "需要冰块")));
		// The call marker shows only on cells of rooms with an open call.
		assertEquals(View.VISIBLE, cellView("V05").findViewById(R.id.two_statu_call).getVisibility());
		assertEquals(View.GONE, cellView("V01").findViewById(R.id.two_statu_call).getVisibility());
		View menu = app.tapRoom("V05");
		assertTrue(AppDriver.texts(menu).contains("呼叫中"));
		popup().dismiss();

		app.click(R.id.nav_btn_left);
		AdapterView<?> list = (AdapterView<?>) calls;
		// 第0行是下拉头
		rowView(list, 1).findViewById(R.id.notice_iv_response).performClick();
		app.waitForToast("包厢响应成功");
		assertFalse(AppDriver.texts(calls).contains("V05"));
		assertEquals(View.GONE, cellView("V05").findViewById(R.id.two_statu_call).getVisibility());

		// 另一台设备响应了V06, 下拉刷新后列表为空
		callServer("1204", "StaffID", "1002", "MessageID", "2");
		app.pullDown(calls);
		app.waitFor("the reload", () -> !AppDriver.texts(calls).contains("V06"));
		assertEquals(View.GONE, cellView("V06").findViewById(R.id.two_statu_call).getVisibility());
	}

	@Test
	public void sideMenuShowsTheStaffAndLeadsOn() {
		MainActivity main = login("8001", "123456");
		app.waitForRooms(9);
		app.click(R.id.nav_btn_left);
		// The left navigation button opens the sliding menu, which shows the logged-in staff
		// member's name and code.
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

		// The all-rooms entry closes the sliding menu.
		app.click(R.id.roommenu_allroom);
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void backAsksToExitAndExitClosesEveryScreen() {
		MainActivity main = login("8001", "123456");
		app.waitForRooms(9);
		app.click(R.id.nav_btn_left);
		// The first back only closes the side menu; no exit dialog appears.
		app.back();
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		app.back();
		// The second back asks for confirmation, and the negative button keeps the main screen
		// open.
		assertEquals(app.string(R.string.app_menu_surelogout), dialogMessage());
		app.dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());

		app.back();
		app.dialogButton(DialogInterface.BUTTON_POSITIVE);
		// Confirming exit finishes every screen and kills the process.
		assertNull(app.top());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** 包厢格子: 按当前列数画出的视图 */
	private View cellView(String name) {
		// The position comes from the adapter's room names, so rowView draws the cell for the
		// current column count; a missing room fails here instead of drawing the wrong cell.
		int position = app.roomNames().indexOf(name);
		assertTrue("no room " + name, position >= 0);
		return rowView(app.roomGrid(), position);
	}

	private List<String> cell(String name) {
		return AppDriver.texts(cellView(name));
	}

	/**
	 * Reads the option texts from the filter popup's grid; pick uses the same list, so an index
	 * here is also a grid position.
	 */
	private static List<String> options(View filter) {
		// 末行用空项补齐
		return AppDriver.rowTexts((AdapterView<?>) filter.findViewById(R.id.room_filter_gridview));
	}

	private void pick(View filter, String option) {
		app.clickRow((AdapterView<?>) filter.findViewById(R.id.room_filter_gridview), options(filter).indexOf(option));
	}

	private List<String> searchNames() {
		AdapterView<?> list = (AdapterView<?>) app.view(R.id.search_listview);
		List<String> names = new ArrayList<String>();
		// Reads the Room beans from the adapter, not the drawn views, so rows that are off screen
		// still count.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Room) list.getAdapter().getItem(i)).getRoomName());
		}
		return names;
	}
}
