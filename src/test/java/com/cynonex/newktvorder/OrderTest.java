/*
 * Walks a room's order screen through the cases of ordering: the taste and quantity popup, and
 * meals that open a gift plan and add its gift lines. It also covers search, presenting on another
 * staff member's allowance, the goods photos, and ordering from the downloaded menu. Most tests
 * order through OrderScreens, read the cart through cartNames and check the server's bill through
 * bill, whose first lines are the room's existing ones. Tests that need other server data restart
 * the server replacement with one data entry changed before logging in.
 */
package com.cynonex.newktvorder;

import static com.cynonex.newktvorder.AppDriver.popup;
import static com.cynonex.newktvorder.AppDriver.popupText;
import static com.cynonex.newktvorder.AppDriver.popupView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.EvFramework.EvUIKit.view.EvButton;
import com.cynonex.newktvorder.activity.DownLoadActivity;
import com.cynonex.newktvorder.activity.MainActivity;
import com.cynonex.newktvorder.activity.MaterialSearchActivity;
import com.cynonex.newktvorder.activity.MatterPhotoActivity;
import com.cynonex.newktvorder.activity.OrderMainActivity;
import com.cynonex.newktvorder.activity.PresentSetActivity;
import com.cynonex.newktvorder.activity.ShopCarActivity;
import com.cynonex.newktvorder.bean.Order;
import com.cynonex.newktvorder.bean.PresentSet;
import com.cynonex.newktvorder.common.AppContext;
import com.cynonex.newktvorder.db.dao.OrderDao;
import com.cynonex.newktvorder.widge.photo.EndlessViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J19-J22, J25: ordering goods for a room (online and from the offline menu), gift plans, search, presenting, photos. */
public class OrderTest extends OrderScreens {

	@Test
	public void goodsAreOrderedIntoTheRoomsCartWithTheirTastes() {
		login("8001", "123456");
		app.roomAction("V05", "点单");
		OrderMainActivity order = app.waitForScreen(OrderMainActivity.class);
		assertEquals("V05·点单", app.text(R.id.nav_tv_tittle));
		ListView sorts = (ListView) order.findViewById(R.id.ordermain_materialsort);
		ListView goods = goods();
		// Waits for all 8 goods. The sort list holds 5 entries, and sort 1 narrows the goods to
		// the three under it.
		app.waitFor("the goods", () -> names(goods).size() == 8);
		assertEquals(5, sorts.getAdapter().getCount());

		app.clickRow(sorts, 1);
		assertEquals(List.of("百威啤酒", "青岛纯生", "欢唱啤酒套餐"), names(goods));

		// Position 1 is 百威啤酒, the first goods after the header. Its popup starts at quantity 1,
		// and reduce does not go below that.
		app.clickRow(goods, 1);
		assertEquals("单价 ￥25/瓶", popupText(R.id.tv_price));
		popupView(R.id.btn_reduce).performClick();
		assertEquals("1", popupText(R.id.edt_number));
		popupView(R.id.btn_add).performClick();
		// After add the quantity is 2 at 25 each: 2 × 25 = 50.0.
		assertEquals("总价 ￥50.0", popupText(R.id.tv_totalmoney));
		popupTextView("冰镇").performClick();
		popupView(R.id.btn_addtoshopcar).performClick();
		app.idle(100);
		assertEquals("点单成功!", AppDriver.toast());
		assertEquals("1", app.badge(R.id.nav_rlyt_root));

		app.clickRow(goods, 1);
		((EditText) popupView(R.id.edt_number)).setText("0");
		popupView(R.id.btn_addtoshopcar).performClick();
		assertEquals("对不起，数量不能为0！", AppDriver.toast());
		((EditText) popupView(R.id.edt_number)).setText("1");
		popupTextView("常温").performClick();
		popupView(R.id.btn_addtoshopcar).performClick();
		app.idle(100);

		// The second portion, with another taste, merged into the same row: 2 + 1 = 3 bottles and
		// 3 × 25 = 75. The row keeps the last taste, 常温.
		ListView rows = (ListView) openCart().findViewById(R.id.shopcar_listview);
		assertEquals(List.of("百威啤酒"), cartNames(rows));
		assertEquals("¥25/瓶 x 3", app.text(R.id.shopcar_orderitem_pricenumber));
		assertEquals("合计:75.0", app.text(R.id.shopcar_tv_total));
		app.clickRow(rows, 0);
		assertTrue(((EvButton) popupTextView("常温")).isChecked());
		assertFalse(((EvButton) popupTextView("冰镇")).isChecked());
	}

	@Test
	public void aMealOfAFixedPlanOrderedAgainReplacesItsGiftLines() throws Exception {
		// Restarts the server replacement with the plan's group data changed. The meal then goes
		// to the cart without the plan screen, as the toasts below show.
		restartServerWith("\"GroupNumber\": 0},\n\t\t\t\t{\"GroupID\": 1, \"GroupName\": \"任选果盘\", \"GroupNumber\": 1}",
				"\"GroupNumber\": 0}");
		login("8001", "123456");
		app.roomAction("V05", "点单");
		app.waitForScreen(OrderMainActivity.class);
		order("欢唱啤酒套餐", 1);
		app.waitForToast("点单成功!");
		// Resets the toasts so that each wait sees the toast of this order, not the one before.
		ShadowToast.reset();
		order("欢唱啤酒套餐", 2);
		app.waitForToast("点单成功!");
		ShadowToast.reset();
		app.click(R.id.nav_iv_search);
		ListView found = (ListView) app.waitForScreen(MaterialSearchActivity.class).findViewById(R.id.search_listview);
		app.idle(200);
		// hcpj finds the meal by the initials of its name, for a third order of it.
		app.type(R.id.search_edt, "hcpj");
		app.clickRow(found, 0);
		popupView(R.id.btn_addtoshopcar).performClick();
		app.waitForToast("点单成功!");
		OrderDao cart = new OrderDao(app.top());
		try {
			// Every stored row of the room's cart, gift lines included, keeps PresentID -1.
			for (Order row : cart.selectOrders("1001", 105, 0, 1)) {
				assertEquals(row.getMaterialName(), "-1", row.getPresentID());
			}
		} finally {
			cart.close();
		}
		app.click(R.id.search_btn_cancel);
		app.waitForScreen(OrderMainActivity.class);
		ListView rows = (ListView) openCart().findViewById(R.id.shopcar_listview);
		app.clickRow(rows, 0);
		((EditText) popupView(R.id.edt_number)).setText("3");
		popupView(R.id.btn_addtoshopcar).performClick();
		// The three orders leave one meal row. Setting it to 3 gives 3 × 298 = 894, so its gift
		// lines were replaced, not added to.
		app.waitFor("the edited meal", () -> "合计:894.0".equals(app.text(R.id.shopcar_tv_total)));
		assertEquals(List.of("欢唱啤酒套餐"), cartNames(rows));

		// Enters delete mode, checks every row, then deletes them all.
		app.click(R.id.nav_btn_right);
		app.click(R.id.nav_btn_right);
		app.click(R.id.shopcar_btn_delete);
		app.waitFor("the empty cart", () -> app.view(R.id.base_tv_loadfail).isShown()
				&& "包厢不存在点单!".equals(app.text(R.id.base_tv_loadfail)));
		app.click(R.id.nav_btn_left);
		app.waitForScreen(OrderMainActivity.class);
		app.click(R.id.nav_btn_left);
		app.waitForScreen(MainActivity.class);
		// With no cart left in any room, the room board shows no badge.
		assertNull("no room has a cart left", app.badge(R.id.nav_rlyt_root));
	}

	@Test
	public void aMealWithoutAPlanIsSavedWhenItsAnswerComesWhileTheScreenIsAway() throws Exception {
		// Restarts with the plan's material ID changed, so the meal finds no plan and is added
		// straight away.
		restartServerWith("{\"WinePresentSetID\": 1, \"MaterialID\": 401", "{\"WinePresentSetID\": 1, \"MaterialID\": 499");
		login("8001", "123456");
		app.roomAction("V05", "点单");
		app.waitForScreen(OrderMainActivity.class);
		ListView goods = goods();
		app.waitFor("the goods", () -> names(goods).contains("欢唱啤酒套餐"));
		app.clickRow(goods, names(goods).indexOf("欢唱啤酒套餐") + 1);
		popupView(R.id.btn_addtoshopcar).performClick();
		// Pauses the screen before the answer arrives. The toast, and then the badge after resume,
		// show that the answer was still stored.
		app.pause();
		app.waitForToast("点单成功!");
		app.resume();
		assertEquals("1", app.badge(R.id.nav_rlyt_root));
	}

	@Test
	public void aMealAsksForItsGiftPlanWhoseGroupsMustBeFull() throws Exception {
		login("8001", "123456");
		app.roomAction("V05", "点单");
		app.waitForScreen(OrderMainActivity.class);
		order("欢唱啤酒套餐", 1);
		PresentSetActivity plan = app.waitForScreen(PresentSetActivity.class);
		assertEquals("欢唱啤酒套餐", app.text(R.id.nav_tv_tittle));
		assertEquals("￥298/套*1", app.text(R.id.presentset_tv_pricenum));
		ListView plans = (ListView) plan.findViewById(R.id.presentset_winepresentset);
		assertEquals("欢唱套餐方案", ((PresentSet) plans.getAdapter().getItem(0)).getWinePresentSetName());
		ListView groups = (ListView) plan.findViewById(R.id.presentset_group);
		app.idle(100);
		// Fixed content of 6 bottles and 1 popcorn per meal, then the optional group needing 1 of
		// two platters, both at 0.
		assertEquals(List.of("套餐内容", "百威啤酒", "6 瓶", "爆米花", "1 份", "任选果盘", "可选择", "1", "个",
				"缤纷水果拼盘", "0", "盘", "美味小吃拼盘", "0", "盘"), AppDriver.texts(groups));

		app.click(R.id.presentset_btn_submit);
		// Submitting with the group short is refused, naming the group and the count still needed.
		assertEquals("[任选果盘]还需选择[1]个!", AppDriver.toast());
		app.row(groups, "缤纷水果拼盘").findViewById(R.id.group_iv_add).performClick();
		app.idle(100);
		// The fruit platter already fills the group of 1, so this tap is refused and the snack
		// platter stays at 0.
		app.row(groups, "美味小吃拼盘").findViewById(R.id.group_iv_add).performClick();
		app.idle(100);
		assertTrue(AppDriver.texts(groups).contains("数量满足"));
		assertEquals("0", ((TextView) app.row(groups, "美味小吃拼盘").findViewById(R.id.group_edt_num)).getText().toString());
		app.click(R.id.presentset_btn_submit);
		app.waitForScreen(OrderMainActivity.class);
		assertEquals("点单成功!", AppDriver.toast());
		order("百威啤酒", 1);

		ListView rows = (ListView) openCart().findViewById(R.id.shopcar_listview);
		assertEquals(List.of("欢唱啤酒套餐", "百威啤酒"), cartNames(rows));
		// 298 for the meal plus 25 for the bottle gives 323.
		assertEquals("合计:323.0", app.text(R.id.shopcar_tv_total));
		app.clickRow(rows, 0);
		((EditText) popupView(R.id.edt_number)).setText("2");
		popupView(R.id.btn_addtoshopcar).performClick();
		// Raising the meal to 2 reopens its plan with the amounts doubled: 12 bottles and 2 to
		// choose.
		groups = (ListView) app.waitForScreen(PresentSetActivity.class).findViewById(R.id.presentset_group);
		app.idle(100);
		assertTrue(AppDriver.texts(groups).containsAll(List.of("12 瓶", "可选择", "2")));
		app.row(groups, "美味小吃拼盘").findViewById(R.id.group_iv_add).performClick();
		app.idle(100);
		// Two snack platters fill the group of 2.
		app.row(groups, "美味小吃拼盘").findViewById(R.id.group_iv_add).performClick();
		app.click(R.id.presentset_btn_submit);
		app.waitForScreen(ShopCarActivity.class);
		// 2 × 298 + 25 = 621. The edited meal goes back in after the bottle, so the row order
		// flips.
		app.waitFor("the new plan", () -> "合计:621.0".equals(app.text(R.id.shopcar_tv_total)));
		assertEquals(List.of("百威啤酒", "欢唱啤酒套餐"), cartNames(rows));

		submitCart();
		JSONArray lines = callServer("1502", "RoomID", 105, "OpenBarCheckOutID", 5001).getJSONArray("ResponseParams");
		assertEquals(List.of("百威啤酒 x 6", "芝华士12年 x 1", "百威啤酒 x 1", "欢唱啤酒套餐 x 2", "百威啤酒 x 12", "爆米花 x 2",
				"美味小吃拼盘 x 2"), bill(105, 5001));
		int main = lines.getJSONObject(3).getInt("WinelistDetailID");
		for (int i = 4; i < 7; i++) {
			assertEquals(main, lines.getJSONObject(i).getInt("ParentWineListDetailID"));
			assertEquals("0", lines.getJSONObject(i).getString("SellPrice"));
		}
	}

	@Test
	public void goodsAreFoundByPinyinOrNameAndOrderedFromTheSearch() {
		login("8001", "123456");
		app.roomAction("V05", "点单");
		app.waitForScreen(OrderMainActivity.class);
		ListView goods = goods();
		app.waitFor("the goods", () -> names(goods).size() == 8);
		app.click(R.id.nav_iv_search);
		MaterialSearchActivity search = app.waitForScreen(MaterialSearchActivity.class);
		ListView found = (ListView) search.findViewById(R.id.search_listview);
		app.idle(200);
		// Search matches the initials of a name (bw) as well as part of the name itself (拼盘). The
		// search list has no header, so names starts at 0.
		app.type(R.id.search_edt, "bw");
		assertEquals(List.of("百威啤酒"), names(found, 0));
		app.type(R.id.search_edt, "拼盘");
		assertEquals(List.of("缤纷水果拼盘", "美味小吃拼盘"), names(found, 0));
		app.type(R.id.search_edt, "xyz");
		assertEquals(View.VISIBLE, app.view(R.id.search_empty).getVisibility());
		assertEquals("未查询到酒水信息", app.text(R.id.search_empty));

		// qdcs finds only 青岛纯生, which is ordered 2 at 20 each, so the cart shows ¥20/瓶 x 2.
		app.type(R.id.search_edt, "qdcs");
		app.clickRow(found, 0);
		((EditText) popupView(R.id.edt_number)).setText("2");
		popupView(R.id.btn_addtoshopcar).performClick();
		app.idle(100);
		assertEquals("点单成功!", AppDriver.toast());
		app.click(R.id.search_btn_cancel);
		app.waitForScreen(OrderMainActivity.class);
		assertEquals("1", app.badge(R.id.nav_rlyt_root));
		ListView rows = (ListView) openCart().findViewById(R.id.shopcar_listview);
		assertEquals(List.of("青岛纯生"), cartNames(rows));
		assertEquals("¥20/瓶 x 2", app.text(R.id.shopcar_orderitem_pricenumber));
	}

	@Test
	public void goodsArePresentedOnAnotherStaffMembersAllowance() throws Exception {
		login("8001", "123456");
		app.roomAction("V05", "赠送");
		app.waitForScreen(OrderMainActivity.class);
		assertEquals("V05·赠送", app.text(R.id.nav_tv_tittle));
		// The allowance and the presenter first come from the logged-in staff member.
		app.waitFor("the allowance", () -> "可赠送金额:￥2000".equals(app.text(R.id.ordermain_tv_presentmoney)));
		assertEquals("赠送人:张经理", app.text(R.id.ordermain_tv_presentname));

		app.click(R.id.ordermain_btn_present);
		// 8002 has no right to present and is refused. 8003 then takes over as presenter with a
		// 500 allowance, and the present button gives way to cancel.
		loginDialog("8002", "111111");
		app.waitFor("the refusal", () -> "该员工没有赠送的权限!".equals(AppDriver.toast()));
		app.click(R.id.ordermain_btn_present);
		loginDialog("8003", "222222");
		app.waitFor("the new presenter", () -> "赠送人:赵主管".equals(app.text(R.id.ordermain_tv_presentname)));
		assertEquals("可赠送金额:￥500", app.text(R.id.ordermain_tv_presentmoney));
		assertEquals(View.VISIBLE, app.view(R.id.ordermain_btn_cancel).getVisibility());
		assertEquals(View.GONE, app.view(R.id.ordermain_btn_present).getVisibility());

		order("青岛纯生", 2);
		openCart();
		assertEquals("点单人:张经理 赠送人:赵主管", app.text(R.id.shopcar_orderitem_man));
		// Presented goods cost the room nothing, so the total is 0.0.
		assertEquals("合计:0.0", app.text(R.id.shopcar_tv_total));
		submitCart();
		assertEquals("落单成功!", AppDriver.toast());
		JSONArray allowance = callServer("1105", "PresentStaffID", "1003", "RoomID", 105).getJSONArray("ResponseParams");
		// Two 青岛纯生 at 20 came off the allowance: 500 − 2 × 20 = 460.
		assertEquals("￥460", allowance.getJSONObject(1).getString("PresentValue"));
		JSONArray lines = callServer("1502", "RoomID", 105, "OpenBarCheckOutID", 5001).getJSONArray("ResponseParams");
		// The presented line is the last in the bill. It is marked with PresentSign 1 and names
		// the presenter as its orderer.
		JSONObject presented = lines.getJSONObject(lines.length() - 1);
		assertEquals("青岛纯生", presented.getString("MaterialName"));
		assertEquals(1, presented.getInt("PresentSign"));
		assertEquals("赵主管", presented.getString("OrderName"));

		app.click(R.id.nav_btn_left);
		app.waitForScreen(MainActivity.class);
		// Leaving the order screen sets the presenter back to staff 1001, the logged-in user's
		// staff ID.
		assertEquals("1001", ((AppContext) app.top().getApplication()).P_PresentID);
	}

	@Test
	public void theGoodsPhotosAreShownFromTheServer() {
		login("8001", "123456");
		app.roomAction("V05", "点单");
		app.waitForScreen(OrderMainActivity.class);
		ListView goods = goods();
		app.waitFor("the goods", () -> names(goods).size() == 8);
		app.idle(100);
		// Tapping the image of a goods row opens its photo screen.
		app.row(goods, "百威啤酒").findViewById(R.id.material_img).performClick();
		app.idle(100);
		app.waitForScreen(MatterPhotoActivity.class);
		assertEquals("百威啤酒", app.text(R.id.nav_tv_tittle));
		EndlessViewPager pager = (EndlessViewPager) app.view(R.id.ui_photo_fixed_viewpager);
		assertEquals(10000, pager.getAdapter().getCount());
		ImageView photo = (ImageView) pager.getChildAt(0);
		// The photo comes from the server, so the wait ends only once the first page holds a
		// decoded bitmap.
		app.waitFor("the photo", () -> photo.getDrawable() instanceof BitmapDrawable);
		app.click(R.id.nav_btn_left);
		app.waitForScreen(OrderMainActivity.class);
	}

	@Test
	public void theOfflineMenuOrdersFromTheDownloadedGoods() throws Exception {
		login("8001", "123456");
		// Downloads the menu while online, then switches the room board to local ordering.
		app.click(R.id.roommenu_download);
		app.waitForScreen(DownLoadActivity.class);
		app.click(R.id.download_start);
		app.waitFor("the download", () -> "下载成功！".equals(AppDriver.toast()));
		app.click(R.id.nav_btn_left);
		app.waitForScreen(MainActivity.class);
		app.click(R.id.nav_title_root);
		app.dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(((AppContext) app.top().getApplication()).isLocalOrder());

		app.roomAction("V06", "点单");
		app.waitForScreen(OrderMainActivity.class);
		ListView goods = goods();
		app.waitFor("the offline goods", () -> names(goods).size() == 8);
		order("皇家礼炮21年", 1);
		order("欢唱啤酒套餐", 1);
		ListView groups = (ListView) app.waitForScreen(PresentSetActivity.class).findViewById(R.id.presentset_group);
		app.idle(100);
		// One snack platter fills the optional group of 1.
		app.row(groups, "美味小吃拼盘").findViewById(R.id.group_iv_add).performClick();
		app.click(R.id.presentset_btn_submit);
		app.waitForScreen(OrderMainActivity.class);
		ListView rows = (ListView) openCart().findViewById(R.id.shopcar_listview);
		assertEquals(List.of("皇家礼炮21年", "欢唱啤酒套餐"), cartNames(rows));
		// The total covers 皇家礼炮21年 and the 298 meal; the gift lines add nothing.
		assertEquals("合计:2238.0", app.text(R.id.shopcar_tv_total));
		// Submitting from the local menu still reaches the server: the last five lines of room
		// 106's bill are this order and the meal's gifts.
		submitCart();
		assertEquals("落单成功!", AppDriver.toast());
		List<String> bill = bill(106, 5002);
		assertEquals(List.of("皇家礼炮21年 x 1", "欢唱啤酒套餐 x 1", "百威啤酒 x 6", "爆米花 x 1", "美味小吃拼盘 x 1"),
				bill.subList(bill.size() - 5, bill.size()));
	}

	private View popupTextView(String text) {
		// Matches only shown TextViews, so hidden views with the same text in the popup are
		// skipped.
		return AppDriver.find(popup().getContentView(), v -> v instanceof TextView && v.isShown()
				&& text.equals(((TextView) v).getText().toString()));
	}
}
