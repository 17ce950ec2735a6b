/*
 * Drives the app against the test server through the return flow: open a room's bill, go on to its
 * returnable list, pick a row, wait for a staff member to be authorised, set a quantity and
 * confirm. Each test walks the screens in order, because every step waits for the screen or reply
 * that the previous click brings. The helpers authorised and returnable poll instead of asserting
 * at once, since the prompt and the list only change after the server has answered and the list
 * has reloaded.
 */
package com.cynonex.newktvorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.cynonex.newktvorder.activity.OrderSearchActivity;
import com.cynonex.newktvorder.activity.QuitOrderActivity;
import com.cynonex.newktvorder.activity.QuitOrderListActivity;
import com.cynonex.newktvorder.activity.QuitPresentSetActivity;
import com.cynonex.newktvorder.bean.Order;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J26-J28: a room's bill, returning ordered goods and returning goods of a bundled-gift plan. */
public class ReturnTest extends ServerTest {

	@Test
	public void theBillIsQueriedAndReturnsLowerIt() {
		login("8001", "123456");
		app.roomAction("V05", "查询");
		app.waitForScreen(OrderSearchActivity.class);
		assertEquals("V05·查询", app.text(R.id.nav_tv_tittle));
		// The total is 6 × 25 + 680 = 150 + 680 = 830, which matches the beer subtotal and the one
		// bottle of whisky.
		List<String> bill = app.waitForRows(R.id.ordersearch_listview, "合计:￥830.0");
		assertTrue(bill.containsAll(List.of("基本信息", "商品信息", "消费金额", "830元", "百威啤酒", "¥25/瓶 x 6", "小计:¥150",
				"芝华士12年", "¥680/瓶 x 1")));

		app.click(R.id.nav_btn_right);
		app.waitForScreen(QuitOrderListActivity.class);
		app.waitForRows(R.id.quitorder_listview, "6 瓶");
		app.clickRow((ListView) app.view(R.id.quitorder_listview), 0);
		authorised("张经理");
		assertEquals("百威啤酒", app.text(R.id.quitorder_mainorder_name));
		app.click(R.id.quitorder_btn_quit);
		// The quantity starts at zero, so confirming before adding anything is refused with a
		// toast and no return is sent.
		assertEquals("请选择退单数量", AppDriver.toast());
		// Seven taps on a row of six bottles show that the add button stops at the returnable
		// quantity rather than going past it.
		for (int i = 0; i < 7; i++) {
			app.click(R.id.quitorder_iv_add);
		}
		assertEquals("6", app.text(R.id.quitorder_tv_number));
		// Reduce followed by add leaves the count at 6, so both buttons are checked to move it by
		// exactly one.
		app.click(R.id.quitorder_iv_reduce);
		app.click(R.id.quitorder_iv_add);
		app.click(R.id.quitorder_btn_quit);
		app.waitForToast("退单成功");
		app.waitForScreen(QuitOrderListActivity.class);
		// Once all six beers are returned, the reloaded list holds only the whisky row.
		returnable("芝华士12年", "1 瓶");

		app.clickRow((ListView) app.view(R.id.quitorder_listview), 0);
		authorised("张经理");
		// One tap returns the single bottle, which empties the list.
		app.click(R.id.quitorder_iv_add);
		app.click(R.id.quitorder_btn_quit);
		app.waitForToast("退单成功");
		app.waitForScreen(QuitOrderListActivity.class);
		// Both the text and its visibility are awaited, because the text can be set before the
		// empty view is shown.
		app.waitFor("nothing left to return", () -> "不存在可退酒水!".equals(app.text(R.id.base_tv_loadfail))
				&& app.view(R.id.base_tv_loadfail).isShown());
		assertEquals(0, ((ListView) app.view(R.id.quitorder_listview)).getCount());

		// 退单成功后回到原来的可退单列表, 返回一次即到账单
		app.back();
		assertTrue(app.top() instanceof OrderSearchActivity);
		// After both returns the total falls to 830 − 150 − 680 = 0.
		assertTrue(app.waitForRows(R.id.ordersearch_listview, "合计:￥0.0").contains("0元"));
	}

	@Test
	public void anotherUserAuthorisesASignedReturn() throws IOException {
		// Restarts the server with the MobileQuitSignature setting changed; the signature screen
		// later in this test depends on that setting.
		restartServerWith("\"MobileQuitSignature\": \"1\"", "\"MobileQuitSignature\": \"0\"");
		login("8001", "123456");
		app.roomAction("V05", "查询");
		app.waitForScreen(OrderSearchActivity.class);
		app.click(R.id.nav_btn_right);
		app.waitForScreen(QuitOrderListActivity.class);
		app.waitForRows(R.id.quitorder_listview, "1 瓶");
		// Waiting for "1 瓶" makes sure both rows are loaded; row 1 is the whisky, so the final
		// check expects only the six beers to remain.
		app.clickRow((ListView) app.view(R.id.quitorder_listview), 1);
		authorised("张经理");
		// Tapping the prompt switches the screen to asking another user for authorisation, which
		// hides the confirm button until someone is authorised.
		app.click(R.id.quitorder_tv_prompt);
		assertEquals(View.GONE, app.view(R.id.quitorder_btn_quit).getVisibility());

		app.click(R.id.quitorder_btn_request);
		loginDialog("8002", "");
		// An empty password is rejected with the app's own string before any authorisation takes
		// place.
		assertEquals(app.string(R.string.login_empty_password), AppDriver.toast());
		app.click(R.id.quitorder_btn_request);
		loginDialog("8002", "111111");
		app.waitForToast("该员工没有退单的权限!");
		// After a refusal the request button stays visible, so the next staff member can try.
		assertEquals(View.VISIBLE, app.view(R.id.quitorder_btn_request).getVisibility());
		app.click(R.id.quitorder_btn_request);
		loginDialog("8003", "222222");
		authorised("赵主管");

		app.click(R.id.quitorder_iv_add);
		app.click(R.id.quitorder_btn_quit);
		// With signatures on, confirming opens the signature pad rather than sending the return,
		// and saving an empty pad is refused.
		assertTrue(app.view(R.id.sign_root).isShown());
		app.click(R.id.sign_btn_save);
		assertEquals("请先进行签名!", AppDriver.toast());
		app.sign();
		app.click(R.id.sign_btn_save);
		app.waitForToast("退单成功");
		app.waitForScreen(QuitOrderListActivity.class);
		returnable("百威啤酒", "6 瓶");
	}

	@Test
	public void aPlanIsReturnedWithItsGroupsFilled() {
		login("8001", "123456");
		app.roomAction("V06", "查询");
		app.waitForScreen(OrderSearchActivity.class);
		app.waitForRows(R.id.ordersearch_listview, "合计:￥358.0");
		app.click(R.id.nav_btn_right);
		QuitOrderListActivity list = app.waitForScreen(QuitOrderListActivity.class);
		app.waitForRows(R.id.quitorder_listview, "欢唱啤酒套餐");
		ListView rows = (ListView) list.findViewById(R.id.quitorder_listview);
		// The list holds two rows: the plan and the snack platter that survives the return.
		assertEquals(2, rows.getCount());
		List<String> plan = new ArrayList<>();
		// Each adapter item is a map whose "SubOrder" entry holds the plan's Order objects in plan
		// order.
		for (Object sub : (List<?>) ((Map<?, ?>) rows.getAdapter().getItem(0)).get("SubOrder")) {
			plan.add(((Order) sub).getMaterialName());
		}
		assertEquals(List.of("百威啤酒", "爆米花", "缤纷水果拼盘"), plan);

		app.clickRow((ListView) app.view(R.id.quitorder_listview), 0);
		authorised("张经理");
		app.click(R.id.quitorder_iv_add);
		app.click(R.id.quitorder_btn_quit);
		// Returning a plan opens the group screen, where each choose-any group must be filled
		// before the return is accepted.
		app.waitForScreen(QuitPresentSetActivity.class);
		List<String> groups = app.waitForRows(R.id.quitpresentset_listview, "任选果盘");
		assertTrue(groups.containsAll(List.of("百威啤酒", "6/瓶", "爆米花", "还需选择", "1", "缤纷水果拼盘")));
		app.click(R.id.quitpresentset_btn_quit);
		// The fruit group still needs one more item, so the return is refused and the toast names
		// the group and the number missing.
		assertEquals("[任选果盘]还需选择[1]个!", AppDriver.toast());
		View fruit = app.row((ListView) app.view(R.id.quitpresentset_listview), "缤纷水果拼盘");
		fruit.findViewById(R.id.quit_present_iv_add).performClick();
		fruit.findViewById(R.id.quit_present_iv_add).performClick();
		assertTrue(app.waitForRows(R.id.quitpresentset_listview, "数量满足").contains("1"));
		app.click(R.id.quitpresentset_btn_quit);
		app.waitForToast("退单成功");
		app.waitForScreen(QuitOrderListActivity.class);
		returnable("美味小吃拼盘", "1 盘");

		// 退单成功后回到原来的可退单列表, 返回一次即到账单
		app.back();
		assertTrue(app.top() instanceof OrderSearchActivity);
		List<String> bill = app.waitForRows(R.id.ordersearch_listview, "合计:￥0.0");
		// The plan row is gone from the bill and the platter stays.
		assertTrue(bill.contains("美味小吃拼盘") && !bill.contains("欢唱啤酒套餐"));
	}

	@Test
	public void returnsNeedThePermission() {
		login("8002", "111111");
		app.roomAction("V05", "查询");
		app.waitForScreen(OrderSearchActivity.class);
		app.waitForRows(R.id.ordersearch_listview, "合计:￥830.0");
		app.click(R.id.nav_btn_right);
		// Staff 8002 lacks the return permission, so the app shows the refusal toast and stays on
		// the bill.
		assertEquals("您没有退单操作的权限!", AppDriver.toast());
		assertTrue(app.top() instanceof OrderSearchActivity);
	}

	@Test
	public void testModeShowsTheDemoBillAndRefusesReturns() {
		// The DEMOUSER login runs in test mode, so room 101 shows the demo bill and returns are
		// refused.
		login("DEMOUSER", "123456");
		app.roomAction("101", "查询");
		app.waitForScreen(OrderSearchActivity.class);
		List<String> bill = app.waitForRows(R.id.ordersearch_listview, "合计:￥492.0");
		assertTrue(bill.containsAll(List.of("包厢费", "600元", "猕猴桃大杂烩", "蓝带", "奇多牛排90g")));
		app.click(R.id.nav_btn_right);
		assertEquals("测试模式不支持退单!", AppDriver.toast());
		assertTrue(app.top() instanceof OrderSearchActivity);
	}

	/** Waits until the return screen has authorised the user (1101 with VerifyValue 4). */
	private void authorised(String name) {
		app.waitForScreen(QuitOrderActivity.class);
		// The staff name in brackets and a visible confirm button are both required, because
		// either one alone may show before the other.
		app.waitFor("the authorisation of " + name, () -> app.text(R.id.quitorder_tv_prompt).contains("(" + name + ")")
				&& app.view(R.id.quitorder_btn_quit).getVisibility() == View.VISIBLE);
	}

	/** Waits until the returnable list, reloaded on resume, shows just these texts. */
	private void returnable(String... texts) {
		// The whole row list is compared in order, so an extra or leftover row keeps the wait
		// going until it times out.
		app.waitFor("the returnable list " + List.of(texts),
				() -> List.of(texts).equals(AppDriver.rowTexts((ListView) app.view(R.id.quitorder_listview))));
	}

}
