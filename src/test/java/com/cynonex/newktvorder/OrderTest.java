package com.cynonex.newktvorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cynonex.EvFramework.EvUIKit.view.BadgeView;
import com.cynonex.newktvorder.activity.MainActivity;
import com.cynonex.newktvorder.activity.MaterialSearchActivity;
import com.cynonex.newktvorder.activity.MatterPhotoActivity;
import com.cynonex.newktvorder.activity.OrderMainActivity;
import com.cynonex.newktvorder.activity.PresentSetActivity;
import com.cynonex.newktvorder.activity.QuickShopCarActivity;
import com.cynonex.newktvorder.activity.ShopCarActivity;
import com.cynonex.newktvorder.bean.PresentSet;
import com.cynonex.newktvorder.common.AppConfig;
import com.cynonex.newktvorder.common.AppContext;
import com.cynonex.newktvorder.widge.photo.EndlessViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import ktvserver.KtvServer;

/** J19-J25: ordering goods for a room, gift plans, searching, presenting, the carts and the photos. */
public class OrderTest extends ServerTest {

	@Test
	public void goodsAreOrderedIntoTheRoomsCartWithTheirTastes() {
		login("8001", "123456");
		OrderMainActivity order = openRoomMenu("V05", "101", OrderMainActivity.class);
		assertEquals("V05·点单", app.text(R.id.nav_tv_tittle));
		ListView sorts = (ListView) order.findViewById(R.id.ordermain_materialsort);
		ListView goods = goods();
		app.waitFor("the goods", () -> names(goods).size() == 8);
		assertEquals(5, sorts.getAdapter().getCount());

		clickRow(sorts, 1);
		assertEquals(List.of("百威啤酒", "青岛纯生", "欢唱啤酒套餐"), names(goods));

		clickRow(goods, 1);
		assertEquals("单价 ￥25/瓶", popupText(R.id.tv_price));
		popupView(R.id.btn_reduce).performClick();
		assertEquals("1", popupText(R.id.edt_number));
		popupView(R.id.btn_add).performClick();
		assertEquals("总价 ￥50.0", popupText(R.id.tv_totalmoney));
		popupTextView("冰镇").performClick();
		popupView(R.id.btn_addtoshopcar).performClick();
		app.idle(100);
		assertEquals("点单成功!", AppDriver.toast());
		assertEquals("1", badge());

		clickRow(goods, 1);
		((android.widget.EditText) popupView(R.id.edt_number)).setText("0");
		popupView(R.id.btn_addtoshopcar).performClick();
		assertEquals("对不起，数量不能为0！", AppDriver.toast());
		((android.widget.EditText) popupView(R.id.edt_number)).setText("1");
		popupView(R.id.btn_addtoshopcar).performClick();
		app.idle(100);

		app.click(R.id.nav_btn_right);
		ShopCarActivity car = app.waitForScreen(ShopCarActivity.class);
		ListView rows = (ListView) car.findViewById(R.id.shopcar_listview);
		app.waitFor("the cart", () -> rows.getAdapter().getCount() == 1);
		assertEquals("¥25/瓶 x 3", app.text(R.id.shopcar_orderitem_pricenumber));
		assertEquals("合计:75.0", app.text(R.id.shopcar_tv_total));
	}

	@Test
	public void theCartIsEditedTrimmedAndSubmittedToTheRoomsBill() throws Exception {
		login("8001", "123456");
		openRoomMenu("V05", "101", OrderMainActivity.class);
		order("百威啤酒", 2);
		order("芝华士12年", 1);
		ShopCarActivity car = openCart();
		assertEquals("V05· 购物车", app.text(R.id.nav_tv_tittle));
		ListView rows = (ListView) car.findViewById(R.id.shopcar_listview);
		assertEquals("合计:730.0", app.text(R.id.shopcar_tv_total));

		clickRow(rows, cartNames(rows).indexOf("百威啤酒"));
		assertEquals("完成修改", popupText(R.id.btn_addtoshopcar));
		((android.widget.EditText) popupView(R.id.edt_number)).setText("4");
		popupView(R.id.btn_addtoshopcar).performClick();
		app.waitFor("the new total", () -> "合计:780.0".equals(app.text(R.id.shopcar_tv_total)));

		app.click(R.id.nav_btn_right);
		app.click(R.id.shopcar_btn_delete);
		assertEquals("请选择需要删除的物品!", AppDriver.toast());
		app.click(R.id.nav_btn_right);
		assertEquals(List.of(true, true), checks(rows));
		app.click(R.id.nav_btn_right);
		assertEquals(List.of(false, false), checks(rows));
		clickRow(rows, cartNames(rows).indexOf("芝华士12年"));
		app.click(R.id.shopcar_btn_delete);
		app.waitFor("the deletion", () -> rows.getAdapter().getCount() == 1);
		assertEquals("删除点单成功", AppDriver.toast());
		app.click(R.id.nav_btn_left);
		assertEquals("合计:100.0", app.text(R.id.shopcar_tv_total));

		app.click(R.id.shopcar_btn_submit);
		app.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		app.waitForScreen(OrderMainActivity.class);
		assertEquals("落单成功!", AppDriver.toast());
		assertEquals(List.of("百威啤酒 x 6", "芝华士12年 x 1", "百威啤酒 x 4"), bill(105, 5001));
		app.click(R.id.nav_btn_right);
		assertEquals("包厢购物车中尚未点单!", AppDriver.toast());
	}

	@Test
	public void aMealAsksForItsGiftPlanWhoseGroupsMustBeFull() throws Exception {
		login("8001", "123456");
		openRoomMenu("V05", "101", OrderMainActivity.class);
		order("欢唱啤酒套餐", 1);
		PresentSetActivity plan = app.waitForScreen(PresentSetActivity.class);
		assertEquals("欢唱啤酒套餐", app.text(R.id.nav_tv_tittle));
		assertEquals("￥298/套*1", app.text(R.id.presentset_tv_pricenum));
		ListView plans = (ListView) plan.findViewById(R.id.presentset_winepresentset);
		assertEquals("欢唱套餐方案", ((PresentSet) plans.getAdapter().getItem(0)).getWinePresentSetName());
		ListView groups = (ListView) plan.findViewById(R.id.presentset_group);
		app.idle(100);
		assertEquals(List.of("套餐内容", "百威啤酒", "6 瓶", "爆米花", "1 份", "任选果盘", "可选择", "1", "个",
				"缤纷水果拼盘", "0", "盘", "美味小吃拼盘", "0", "盘"), AppDriver.texts(groups));

		app.click(R.id.presentset_btn_submit);
		assertEquals("[任选果盘]还需选择[1]个!", AppDriver.toast());
		row(groups, "缤纷水果拼盘").findViewById(R.id.group_iv_add).performClick();
		app.idle(100);
		row(groups, "美味小吃拼盘").findViewById(R.id.group_iv_add).performClick();
		app.idle(100);
		assertTrue(AppDriver.texts(groups).contains("数量满足"));
		assertEquals("0", ((android.widget.TextView) row(groups, "美味小吃拼盘").findViewById(R.id.group_edt_num)).getText().toString());
		app.click(R.id.presentset_btn_submit);
		app.waitForScreen(OrderMainActivity.class);
		assertEquals("点单成功!", AppDriver.toast());

		ListView rows = (ListView) openCart().findViewById(R.id.shopcar_listview);
		assertEquals(List.of("欢唱啤酒套餐"), cartNames(rows));
		app.click(R.id.shopcar_btn_submit);
		app.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		app.waitForScreen(OrderMainActivity.class);
		JSONArray lines = server("1502", "RoomID", 105, "OpenBarCheckOutID", 5001).getJSONArray("ResponseParams");
		assertEquals(List.of("百威啤酒 x 6", "芝华士12年 x 1", "欢唱啤酒套餐 x 1", "百威啤酒 x 6", "爆米花 x 1", "缤纷水果拼盘 x 1"),
				bill(105, 5001));
		int main = lines.getJSONObject(2).getInt("WinelistDetailID");
		for (int i = 3; i < 6; i++) {
			assertEquals(main, lines.getJSONObject(i).getInt("ParentWineListDetailID"));
			assertEquals("0", lines.getJSONObject(i).getString("SellPrice"));
		}
	}

	@Test
	public void goodsAreFoundByPinyinOrNameAndOrderedFromTheSearch() {
		login("8001", "123456");
		openRoomMenu("V05", "101", OrderMainActivity.class);
		ListView goods = goods();
		app.waitFor("the goods", () -> names(goods).size() == 8);
		app.click(R.id.nav_iv_search);
		MaterialSearchActivity search = app.waitForScreen(MaterialSearchActivity.class);
		ListView found = (ListView) search.findViewById(R.id.search_listview);
		app.idle(200);
		app.type(R.id.search_edt, "bw");
		assertEquals(List.of("百威啤酒"), names(found, 0));
		app.type(R.id.search_edt, "拼盘");
		assertEquals(List.of("缤纷水果拼盘", "美味小吃拼盘"), names(found, 0));
		app.type(R.id.search_edt, "xyz");
		assertEquals(View.VISIBLE, app.view(R.id.search_empty).getVisibility());
		assertEquals("未查询到酒水信息", app.text(R.id.search_empty));

		app.type(R.id.search_edt, "qdcs");
		clickRow(found, 0);
		((android.widget.EditText) popupView(R.id.edt_number)).setText("2");
		popupView(R.id.btn_addtoshopcar).performClick();
		app.idle(100);
		assertEquals("点单成功!", AppDriver.toast());
		app.click(R.id.search_btn_cancel);
		app.waitForScreen(OrderMainActivity.class);
		assertEquals("1", badge());
		ListView rows = (ListView) openCart().findViewById(R.id.shopcar_listview);
		assertEquals(List.of("青岛纯生"), cartNames(rows));
		assertEquals("¥20/瓶 x 2", app.text(R.id.shopcar_orderitem_pricenumber));
	}

	@Test
	public void goodsArePresentedOnAnotherStaffMembersAllowance() throws Exception {
		login("8001", "123456");
		openRoomMenu("V05", "102", OrderMainActivity.class);
		assertEquals("V05·赠送", app.text(R.id.nav_tv_tittle));
		app.waitFor("the allowance", () -> "可赠送金额:￥2000".equals(app.text(R.id.ordermain_tv_presentmoney)));
		assertEquals("赠送人:张经理", app.text(R.id.ordermain_tv_presentname));

		presenterLogin("8002", "111111");
		app.waitFor("the refusal", () -> "该员工没有赠送的权限!".equals(AppDriver.toast()));
		presenterLogin("8003", "222222");
		app.waitFor("the new presenter", () -> "赠送人:赵主管".equals(app.text(R.id.ordermain_tv_presentname)));
		assertEquals("可赠送金额:￥500", app.text(R.id.ordermain_tv_presentmoney));
		assertEquals(View.VISIBLE, app.view(R.id.ordermain_btn_cancel).getVisibility());
		assertEquals(View.GONE, app.view(R.id.ordermain_btn_present).getVisibility());

		order("青岛纯生", 2);
		openCart();
		assertEquals("点单人:张经理 赠送人:赵主管", app.text(R.id.shopcar_orderitem_man));
		assertEquals("合计:0.0", app.text(R.id.shopcar_tv_total));
		app.click(R.id.shopcar_btn_submit);
		app.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		app.waitForScreen(OrderMainActivity.class);
		assertEquals("落单成功!", AppDriver.toast());
		JSONArray allowance = server("1105", "PresentStaffID", "1003", "RoomID", 105).getJSONArray("ResponseParams");
		assertEquals("￥460", allowance.getJSONObject(1).getString("PresentValue"));
		JSONArray lines = server("1502", "RoomID", 105, "OpenBarCheckOutID", 5001).getJSONArray("ResponseParams");
		JSONObject presented = lines.getJSONObject(lines.length() - 1);
		assertEquals("青岛纯生", presented.getString("MaterialName"));
		assertEquals(1, presented.getInt("PresentSign"));
		assertEquals("赵主管", presented.getString("OrderName"));

		app.click(R.id.nav_btn_left);
		app.waitForScreen(MainActivity.class);
		assertEquals("1001", ((AppContext) app.top().getApplication()).P_PresentID);
	}

	@Test
	public void anOrderIsSignedOnThePadWhenTheServerAsksForSignatures() throws Exception {
		startServerWith("MobileOrderSignature", "0");
		login("8001", "123456");
		openRoomMenu("V05", "101", OrderMainActivity.class);
		order("百威啤酒", 1);
		ShopCarActivity car = openCart();
		app.click(R.id.shopcar_btn_submit);
		assertEquals("V05· 落单签名", app.text(R.id.nav_tv_tittle));
		assertEquals(View.VISIBLE, app.view(R.id.sign_root).getVisibility());
		app.click(R.id.sign_btn_save);
		assertEquals("请先进行签名!", AppDriver.toast());

		sign(car.findViewById(R.id.sign_signature));
		assertEquals("保\t\t存", app.text(R.id.sign_btn_cancel));
		app.click(R.id.sign_btn_cancel);
		assertEquals(View.GONE, app.view(R.id.sign_root).getVisibility());
		app.click(R.id.shopcar_btn_submit);
		assertEquals("保\t\t存", app.text(R.id.sign_btn_cancel));
		app.click(R.id.sign_btn_save);
		app.waitForScreen(OrderMainActivity.class);
		assertEquals("落单成功!", AppDriver.toast());
		assertEquals(List.of("百威啤酒 x 6", "芝华士12年 x 1", "百威啤酒 x 1"), bill(105, 5001));
	}

	@Test
	public void theQuickCartSubmitsEachRoomInTurn() throws Exception {
		login("8001", "123456");
		openRoomMenu("V05", "101", OrderMainActivity.class);
		order("百威啤酒", 2);
		app.click(R.id.nav_btn_left);
		openRoomMenu("V06", "101", OrderMainActivity.class);
		order("芝华士12年", 1);
		app.click(R.id.nav_btn_left);
		app.waitForScreen(MainActivity.class);

		app.click(R.id.nav_btn_right);
		QuickShopCarActivity car = app.waitForScreen(QuickShopCarActivity.class);
		ListView rows = (ListView) car.findViewById(R.id.quickshopcar_listview);
		app.waitFor("the first room", () -> rows.getAdapter().getCount() == 1);
		assertEquals("V05", app.text(R.id.quickshopcar_tv_room));
		assertEquals("合计:50.0", app.text(R.id.quickshopcar_tv_total));
		app.click(R.id.quickshopcar_iv_room);
		ListView rooms = (ListView) popupView(R.id.popup_lv);
		assertEquals(List.of("V06"), List.of(rooms.getAdapter().getItem(0)));
		assertEquals(1, rooms.getAdapter().getCount());
		clickRow(rooms, 0);
		app.waitFor("the second room", () -> cartNames(rows).equals(List.of("芝华士12年")));
		assertEquals("V06", app.text(R.id.quickshopcar_tv_room));
		assertEquals("合计:780.0", app.text(R.id.quickshopcar_tv_total));

		app.click(R.id.quickshopcar_btn_submit);
		app.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		app.waitFor("the next room", () -> cartNames(rows).equals(List.of("百威啤酒")));
		assertEquals("落单成功!", AppDriver.toast());
		assertEquals("V05", app.text(R.id.quickshopcar_tv_room));
		app.click(R.id.quickshopcar_btn_submit);
		app.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		app.waitForScreen(MainActivity.class);
		assertEquals(List.of("百威啤酒 x 6", "芝华士12年 x 1", "百威啤酒 x 2"), bill(105, 5001));
		assertTrue(bill(106, 5002).contains("芝华士12年 x 1"));

		app.click(R.id.nav_btn_right);
		app.waitForScreen(QuickShopCarActivity.class);
		app.waitFor("the empty cart", () -> "不存在点单包厢!".equals(app.text(R.id.base_tv_loadfail)));
		app.click(R.id.quickshopcar_btn_submit);
		assertEquals("不存在未落单的包厢", AppDriver.toast());
	}

	@Test
	public void theGoodsPhotosAreShownFromTheServer() {
		login("8001", "123456");
		openRoomMenu("V05", "101", OrderMainActivity.class);
		ListView goods = goods();
		app.waitFor("the goods", () -> names(goods).size() == 8);
		app.idle(100);
		row(goods, "百威啤酒").findViewById(R.id.material_img).performClick();
		app.idle(100);
		app.waitForScreen(MatterPhotoActivity.class);
		assertEquals("百威啤酒", app.text(R.id.nav_tv_tittle));
		EndlessViewPager pager = (EndlessViewPager) app.view(R.id.ui_photo_fixed_viewpager);
		assertEquals(10000, pager.getAdapter().getCount());
		ImageView photo = (ImageView) pager.getChildAt(0);
		app.waitFor("the photo", () -> photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		app.click(R.id.nav_btn_left);
		app.waitForScreen(OrderMainActivity.class);
	}

	@Test
	public void theDemoUserOrdersAndSignsFromTheDemoMenu() {
		login("DEMOUSER", "123456");
		openRoomMenu("101", "101", OrderMainActivity.class);
		order("蓝带", 3);
		ListView rows = (ListView) openCart().findViewById(R.id.shopcar_listview);
		assertEquals(List.of("蓝带"), cartNames(rows));
		assertEquals("合计:45.0", app.text(R.id.shopcar_tv_total));
		app.click(R.id.shopcar_btn_submit);
		assertEquals("101· 落单签名", app.text(R.id.nav_tv_tittle));
		sign(app.view(R.id.sign_signature));
		app.click(R.id.sign_btn_save);
		app.waitForScreen(OrderMainActivity.class);
		assertEquals("落单成功!", AppDriver.toast());
	}

	/* ------------------------------------------------------------------ */

	/** Taps the room on the board and the room menu's button with the given tag. */
	private <T extends android.app.Activity> T openRoomMenu(String roomName, String tag, Class<T> screen) {
		MainActivity main = (MainActivity) app.top();
		GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.room_pull_refresh_grid)).getRefreshableView();
		app.waitFor("the rooms", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		int position = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (roomName.equals(((com.cynonex.newktvorder.bean.Room) grid.getAdapter().getItem(i)).getRoomName())) {
				position = i;
			}
		}
		clickRow(grid, position);
		View button = findInWindows(v -> tag.equals(v.getTag()) && v.getVisibility() == View.VISIBLE);
		button.performClick();
		app.idle(100);
		return app.waitForScreen(screen);
	}

	/** Restarts the server replacement on its starting data with one parameter changed. */
	private void startServerWith(String parameter, String value) throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/ktv-data.json")),
				StandardCharsets.UTF_8));
		data.getJSONObject("Parameters").put(parameter, value);
		File file = File.createTempFile("ktv-data", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		server.stop();
		server = KtvServer.start(0, file);
		AppConfig.getAppConfig(RuntimeEnvironment.getApplication()).setPort(String.valueOf(server.getPort()));
	}

	/** Draws a stroke on the signature pad with the finger. */
	private void sign(View pad) {
		app.idle(100);
		long time = SystemClock.uptimeMillis();
		float[][] points = { { 20, 20 }, { 60, 40 }, { 100, 30 }, { 100, 30 } };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < points.length; i++) {
			pad.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, actions[i], points[i][0], points[i][1], 0));
		}
		app.idle(100);
	}

	/** Logs a presenter in through the order screen's login dialog. */
	private void presenterLogin(String name, String password) {
		app.click(R.id.ordermain_btn_present);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((android.widget.EditText) dialog.findViewById(R.id.login_edtusername)).setText(name);
		((android.widget.EditText) dialog.findViewById(R.id.login_edtpsw)).setText(password);
		dialog.findViewById(R.id.login_btn_login).performClick();
		app.idle(100);
	}

	/** The cart badge on the order screen's title bar. */
	private String badge() {
		View badge = find(app.top().getWindow().getDecorView(), v -> v instanceof BadgeView);
		return badge.getVisibility() == View.VISIBLE ? ((BadgeView) badge).getText().toString() : "";
	}

	/** The row of a list that shows the given text. */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Orders a count of the goods from the all-goods list of the order screen. */
	private void order(String name, int count) {
		ListView goods = goods();
		app.waitFor("the goods", () -> names(goods).contains(name));
		clickRow(goods, names(goods).indexOf(name) + 1);
		((android.widget.EditText) popupView(R.id.edt_number)).setText(String.valueOf(count));
		popupView(R.id.btn_addtoshopcar).performClick();
		app.idle(100);
	}

	private ShopCarActivity openCart() {
		app.click(R.id.nav_btn_right);
		ShopCarActivity car = app.waitForScreen(ShopCarActivity.class);
		ListView rows = (ListView) car.findViewById(R.id.shopcar_listview);
		app.waitFor("the cart", () -> rows.getAdapter().getCount() > 0);
		app.idle(100);
		return car;
	}

	/** Names of the cart's main rows. */
	@SuppressWarnings("unchecked")
	private static List<String> cartNames(ListView rows) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			java.util.Map<String, Object> row = (java.util.Map<String, Object>) rows.getAdapter().getItem(i);
			out.add(((com.cynonex.newktvorder.bean.Order) row.get("MainOrder")).getMaterialName());
		}
		return out;
	}

	/** The delete boxes of the cart rows on screen. */
	private static List<Boolean> checks(ListView rows) {
		List<Boolean> out = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			out.add(((android.widget.CheckBox) rows.getChildAt(i).findViewById(R.id.shopcar_orderitem_checkbox)).isChecked());
		}
		return out;
	}

	private ListView goods() {
		return ((PullToRefreshListView) app.top().findViewById(R.id.ordermain_material)).getRefreshableView();
	}

	/** Names of the goods shown (the order screen's list starts with the pull-to-refresh header). */
	private static List<String> names(ListView goods) {
		return names(goods, 1);
	}

	private static List<String> names(ListView goods, int first) {
		List<String> out = new ArrayList<>();
		for (int i = first; i < goods.getAdapter().getCount(); i++) {
			Object item = goods.getAdapter().getItem(i);
			if (item instanceof com.cynonex.newktvorder.bean.Material) {
				out.add(((com.cynonex.newktvorder.bean.Material) item).getMaterialName());
			}
		}
		return out;
	}

	/** Taps a row of a list as a finger does: the row's view if it is on screen. */
	private void clickRow(AdapterView<?> list, int position) {
		app.idle(50);
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			app.idle(100);
		}
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		app.idle(100);
	}

	private View popupView(int id) {
		return findInWindows(v -> v.getId() == id);
	}

	private String popupText(int id) {
		return ((android.widget.TextView) popupView(id)).getText().toString();
	}

	private View popupTextView(String text) {
		return findInWindows(v -> v instanceof android.widget.TextView && v.isShown()
				&& text.equals(((android.widget.TextView) v).getText().toString()));
	}

	/** The first view matching in the windows shown, the newest window first (popups, dialogs). */
	private static View findInWindows(java.util.function.Predicate<View> match) {
		List<View> roots = windowRoots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View found = find(roots.get(i), match);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no such view in the windows shown");
	}

	private static View find(View view, java.util.function.Predicate<View> match) {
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
	private JSONObject server(String sn, Object... keyValues) throws Exception {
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
	private List<String> bill(int roomID, int checkOutID) throws Exception {
		JSONArray lines = server("1502", "RoomID", roomID, "OpenBarCheckOutID", checkOutID).getJSONArray("ResponseParams");
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lines.length(); i++) {
			out.add(lines.getJSONObject(i).getString("MaterialName") + " x " + lines.getJSONObject(i).getInt("OrderNum"));
		}
		return out;
	}
}
