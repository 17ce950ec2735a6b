package com.cynonex.newktvorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cynonex.newktvorder.activity.OrderSearchActivity;
import com.cynonex.newktvorder.activity.QuitOrderActivity;
import com.cynonex.newktvorder.activity.QuitOrderListActivity;
import com.cynonex.newktvorder.activity.QuitPresentSetActivity;
import com.cynonex.newktvorder.bean.Order;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.common.AppConfig;
import com.cynonex.newktvorder.widge.SignatureView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ktvserver.KtvServer;

/** J26-J28: a room's bill, returning ordered goods and returning goods of a bundled-gift plan. */
public class ReturnTest extends ServerTest {

	@Test
	public void theBillIsQueriedAndReturnsLowerIt() {
		login("8001", "123456");
		roomMenu(app, "V05", 105);
		app.waitForScreen(OrderSearchActivity.class);
		assertEquals("V05·查询", app.text(R.id.nav_tv_tittle));
		List<String> bill = waitForRows(app, R.id.ordersearch_listview, "合计:￥830.0");
		assertTrue(bill.containsAll(List.of("基本信息", "商品信息", "消费金额", "830元", "百威啤酒", "¥25/瓶 x 6", "小计:¥150",
				"芝华士12年", "¥680/瓶 x 1")));

		app.click(R.id.nav_btn_right);
		app.waitForScreen(QuitOrderListActivity.class);
		waitForRows(app, R.id.quitorder_listview, "6 瓶");
		clickRow(app, R.id.quitorder_listview, 0);
		authorised("张经理");
		assertEquals("百威啤酒", app.text(R.id.quitorder_mainorder_name));
		app.click(R.id.quitorder_btn_quit);
		assertEquals("请选择退单数量", AppDriver.toast());
		for (int i = 0; i < 7; i++) {
			app.click(R.id.quitorder_iv_add);
		}
		assertEquals("6", app.text(R.id.quitorder_tv_number));
		app.click(R.id.quitorder_iv_reduce);
		app.click(R.id.quitorder_iv_add);
		app.click(R.id.quitorder_btn_quit);
		app.waitForToast("退单成功");
		app.waitForScreen(QuitOrderListActivity.class);
		assertEquals(List.of("芝华士12年", "1 瓶"), waitForRows(app, R.id.quitorder_listview, "1 瓶"));

		clickRow(app, R.id.quitorder_listview, 0);
		authorised("张经理");
		app.click(R.id.quitorder_iv_add);
		app.click(R.id.quitorder_btn_quit);
		app.waitForToast("退单成功");
		app.waitForScreen(QuitOrderListActivity.class);
		app.waitFor("nothing left to return", () -> "不存在可退酒水!".equals(app.text(R.id.base_tv_loadfail))
				&& app.view(R.id.base_tv_loadfail).isShown());

		while (!(app.top() instanceof OrderSearchActivity)) {
			app.back();
		}
		assertTrue(waitForRows(app, R.id.ordersearch_listview, "合计:￥0.0").contains("0元"));
	}

	@Test
	public void anotherUserAuthorisesASignedReturn() throws IOException {
		server = serverWith(server, "\"MobileQuitSignature\": \"1\"", "\"MobileQuitSignature\": \"0\"");
		login("8001", "123456");
		roomMenu(app, "V05", 105);
		app.waitForScreen(OrderSearchActivity.class);
		app.click(R.id.nav_btn_right);
		app.waitForScreen(QuitOrderListActivity.class);
		waitForRows(app, R.id.quitorder_listview, "1 瓶");
		clickRow(app, R.id.quitorder_listview, 1);
		authorised("张经理");
		app.click(R.id.quitorder_tv_prompt);
		assertEquals(View.GONE, app.view(R.id.quitorder_btn_quit).getVisibility());

		app.click(R.id.quitorder_btn_request);
		loginDialog("8002", "");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_empty_password), AppDriver.toast());
		app.click(R.id.quitorder_btn_request);
		loginDialog("8002", "111111");
		app.waitForToast("该员工没有退单的权限!");
		assertEquals(View.VISIBLE, app.view(R.id.quitorder_btn_request).getVisibility());
		app.click(R.id.quitorder_btn_request);
		loginDialog("8003", "222222");
		authorised("赵主管");

		app.click(R.id.quitorder_iv_add);
		app.click(R.id.quitorder_btn_quit);
		assertTrue(app.view(R.id.sign_root).isShown());
		app.click(R.id.sign_btn_save);
		assertEquals("请先进行签名!", AppDriver.toast());
		sign(app);
		app.waitForToast("退单成功");
		app.waitForScreen(QuitOrderListActivity.class);
		assertEquals(List.of("百威啤酒", "6 瓶"), waitForRows(app, R.id.quitorder_listview, "6 瓶"));
	}

	@Test
	public void aPlanIsReturnedWithItsGroupsFilled() {
		login("8001", "123456");
		roomMenu(app, "V06", 105);
		app.waitForScreen(OrderSearchActivity.class);
		waitForRows(app, R.id.ordersearch_listview, "合计:￥358.0");
		app.click(R.id.nav_btn_right);
		QuitOrderListActivity list = app.waitForScreen(QuitOrderListActivity.class);
		waitForRows(app, R.id.quitorder_listview, "欢唱啤酒套餐");
		ListView rows = (ListView) list.findViewById(R.id.quitorder_listview);
		assertEquals(2, rows.getCount());
		List<String> plan = new ArrayList<>();
		for (Object sub : (List<?>) ((Map<?, ?>) rows.getAdapter().getItem(0)).get("SubOrder")) {
			plan.add(((Order) sub).getMaterialName());
		}
		assertEquals(List.of("百威啤酒", "爆米花", "缤纷水果拼盘"), plan);

		clickRow(app, R.id.quitorder_listview, 0);
		authorised("张经理");
		app.click(R.id.quitorder_iv_add);
		app.click(R.id.quitorder_btn_quit);
		app.waitForScreen(QuitPresentSetActivity.class);
		List<String> groups = waitForRows(app, R.id.quitpresentset_listview, "任选果盘");
		assertTrue(groups.containsAll(List.of("百威啤酒", "6/瓶", "爆米花", "还需选择", "1", "缤纷水果拼盘")));
		app.click(R.id.quitpresentset_btn_quit);
		assertEquals("[任选果盘]还需选择[1]个!", AppDriver.toast());
		View fruit = row(app, R.id.quitpresentset_listview, "缤纷水果拼盘");
		fruit.findViewById(R.id.quit_present_iv_add).performClick();
		fruit.findViewById(R.id.quit_present_iv_add).performClick();
		assertTrue(waitForRows(app, R.id.quitpresentset_listview, "数量满足").contains("1"));
		app.click(R.id.quitpresentset_btn_quit);
		app.waitForToast("退单成功");
		app.waitForScreen(QuitOrderListActivity.class);
		assertEquals(List.of("美味小吃拼盘", "1 盘"), waitForRows(app, R.id.quitorder_listview, "1 盘"));

		while (!(app.top() instanceof OrderSearchActivity)) {
			app.back();
		}
		List<String> bill = waitForRows(app, R.id.ordersearch_listview, "合计:￥0.0");
		assertTrue(bill.contains("美味小吃拼盘") && !bill.contains("欢唱啤酒套餐"));
	}

	@Test
	public void returnsNeedThePermission() {
		login("8002", "111111");
		roomMenu(app, "V05", 105);
		app.waitForScreen(OrderSearchActivity.class);
		waitForRows(app, R.id.ordersearch_listview, "合计:￥830.0");
		app.click(R.id.nav_btn_right);
		assertEquals("您没有退单操作的权限!", AppDriver.toast());
		assertTrue(app.top() instanceof OrderSearchActivity);
	}

	@Test
	public void testModeShowsTheDemoBillAndRefusesReturns() {
		login("DEMOUSER", "123456");
		roomMenu(app, "101", 105);
		app.waitForScreen(OrderSearchActivity.class);
		List<String> bill = waitForRows(app, R.id.ordersearch_listview, "合计:￥492.0");
		assertTrue(bill.containsAll(List.of("包厢费", "600元", "猕猴桃大杂烩", "蓝带", "奇多牛排90g")));
		app.click(R.id.nav_btn_right);
		assertEquals("测试模式不支持退单!", AppDriver.toast());
		assertTrue(app.top() instanceof OrderSearchActivity);
	}

	/** Waits until the return screen has authorised the user (1101 with VerifyValue 4). */
	private void authorised(String name) {
		app.waitForScreen(QuitOrderActivity.class);
		app.waitFor("the authorisation of " + name, () -> app.text(R.id.quitorder_tv_prompt).contains("(" + name + ")")
				&& app.view(R.id.quitorder_btn_quit).getVisibility() == View.VISIBLE);
	}

	/** Types into the LoginDialog shown last and presses its login button. */
	private void loginDialog(String name, String password) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.login_edtusername)).setText(name);
		((EditText) dialog.findViewById(R.id.login_edtpsw)).setText(password);
		dialog.findViewById(R.id.login_btn_login).performClick();
		app.idle(100);
	}

	/** Waits until a row of the list shows the text; returns the texts of all its rows. */
	static List<String> waitForRows(AppDriver app, int list, String text) {
		app.waitFor(text, () -> rows(app, list).contains(text));
		return rows(app, list);
	}

	static void clickRow(AppDriver app, int list, int position) {
		ListView rows = (ListView) app.view(list);
		rows.performItemClick(rows.getChildAt(position - rows.getFirstVisiblePosition()), position,
				rows.getItemIdAtPosition(position));
		app.idle(100);
	}

	/** The first row of the list that shows the text, scrolled onto the screen. */
	static View row(AppDriver app, int list, String text) {
		ListView rows = (ListView) app.view(list);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (AppDriver.texts(rows.getAdapter().getView(i, null, rows)).contains(text)) {
				rows.setSelection(i);
				app.idle(100);
				return rows.getChildAt(i - rows.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The texts of every row of a list, drawn or not. */
	static List<String> rows(AppDriver app, int list) {
		ListView rows = (ListView) app.view(list);
		List<String> texts = new ArrayList<>();
		for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
			texts.addAll(AppDriver.texts(rows.getAdapter().getView(i, null, rows)));
		}
		return texts;
	}

	/** Taps the room on the room board, then the button of the room menu with the tag. */
	static void roomMenu(AppDriver app, String roomName, int tag) {
		GridView grid = ((PullToRefreshGridView) app.view(R.id.room_pull_refresh_grid)).getRefreshableView();
		app.waitFor("room " + roomName, () -> position(grid, roomName) >= 0 && grid.getChildCount() > 0);
		int position = position(grid, roomName);
		grid.setSelection(position);
		app.idle(100);
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position,
				grid.getItemIdAtPosition(position));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewWithTag(String.valueOf(tag)).performClick();
		app.idle(100);
	}

	private static int position(GridView grid, String roomName) {
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			if (roomName.equals(((Room) grid.getAdapter().getItem(i)).getRoomName())) {
				return i;
			}
		}
		return -1;
	}

	/** Draws a stroke on the signature pad and saves it. */
	static void sign(AppDriver app) {
		SignatureView pad = (SignatureView) app.view(R.id.sign_signature);
		app.waitFor("the signature pad", () -> pad.getWidth() > 0);
		long now = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 90, 80, 0));
		app.click(R.id.sign_btn_save);
	}

	/** Restarts the server replacement on a copy of its data with one text replaced. */
	static KtvServer serverWith(KtvServer old, String from, String to) throws IOException {
		String data = new String(Files.readAllBytes(new File("stubs/server/ktv-data.json").toPath()), StandardCharsets.UTF_8);
		assertTrue(data.contains(from));
		File copy = File.createTempFile("ktv-data", ".json");
		copy.deleteOnExit();
		Files.write(copy.toPath(), data.replace(from, to).getBytes(StandardCharsets.UTF_8));
		old.stop();
		KtvServer server = KtvServer.start(0, copy);
		AppConfig.getAppConfig(RuntimeEnvironment.getApplication()).setPort(String.valueOf(server.getPort()));
		return server;
	}
}
