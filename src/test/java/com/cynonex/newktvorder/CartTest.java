/*
 * Exercises the cart screens end to end against the server replacement. Each test logs in and
 * opens a room's order screen, then orders through the OrderScreens helpers. It edits, deletes or
 * submits in the cart and checks the server's bill for the room. Every bill assertion starts with
 * the same two lines, 百威啤酒 x 6 and 芝华士12年 x 1, so each test sees the bill as the server data
 * starts it, and the lines a test submits follow them.
 */
package com.cynonex.newktvorder;

import static com.cynonex.newktvorder.AppDriver.popupText;
import static com.cynonex.newktvorder.AppDriver.popupView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.cynonex.newktvorder.activity.MainActivity;
import com.cynonex.newktvorder.activity.OrderMainActivity;
import com.cynonex.newktvorder.activity.QuickShopCarActivity;
import com.cynonex.newktvorder.activity.ShopCarActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** J23, J24: a room's cart (edit, delete, total, submit, signature) and the quick cart across rooms. */
public class CartTest extends OrderScreens {

	@Test
	public void theCartIsEditedTrimmedAndSubmittedToTheRoomsBill() throws Exception {
		login("8001", "123456");
		app.roomAction("V05", "点单");
		app.waitForScreen(OrderMainActivity.class);
		order("百威啤酒", 2);
		order("芝华士12年", 1);
		ShopCarActivity car = openCart();
		assertEquals("V05· 购物车", app.text(R.id.nav_tv_tittle));
		ListView rows = (ListView) car.findViewById(R.id.shopcar_listview);
		assertEquals("合计:730.0", app.text(R.id.shopcar_tv_total));

		// Tapping a cart row opens the same quantity popup as ordering, with its button relabelled
		// for editing. The number typed replaces the row's quantity instead of adding to it.
		app.clickRow(rows, cartNames(rows).indexOf("百威啤酒"));
		assertEquals("完成修改", popupText(R.id.btn_addtoshopcar));
		((EditText) popupView(R.id.edt_number)).setText("4");
		popupView(R.id.btn_addtoshopcar).performClick();
		// Raising 百威啤酒 from 2 to 4 at 25 each adds 2 × 25 = 50, so the total goes from 730 to 780.
		app.waitFor("the new total", () -> "合计:780.0".equals(app.text(R.id.shopcar_tv_total)));

		// The first tap on the right title button only enters delete mode with no box checked, so
		// delete is refused. The next two taps check every row and then uncheck them.
		app.click(R.id.nav_btn_right);
		app.click(R.id.shopcar_btn_delete);
		assertEquals("请选择需要删除的物品!", AppDriver.toast());
		app.click(R.id.nav_btn_right);
		assertEquals(List.of(true, true), checks(rows));
		app.click(R.id.nav_btn_right);
		assertEquals(List.of(false, false), checks(rows));
		// In delete mode a row tap toggles the row's box instead of opening the popup.
		app.clickRow(rows, cartNames(rows).indexOf("芝华士12年"));
		app.click(R.id.shopcar_btn_delete);
		app.waitFor("the deletion", () -> rows.getAdapter().getCount() == 1);
		assertEquals("删除点单成功", AppDriver.toast());
		// Leaves delete mode.
		app.click(R.id.nav_btn_left);
		// Only the 4 bottles of 百威啤酒 remain: 4 × 25 = 100.
		assertEquals("合计:100.0", app.text(R.id.shopcar_tv_total));

		submitCart();
		assertEquals("落单成功!", AppDriver.toast());
		assertEquals(List.of("百威啤酒 x 6", "芝华士12年 x 1", "百威啤酒 x 4"), bill(105, 5001));
		app.click(R.id.nav_btn_right);
		// Back on the order screen, the cart button finds no rows and only shows a toast.
		assertEquals("包厢购物车中尚未点单!", AppDriver.toast());
	}

	/** Draws natively, as the start command does, so the saved signature is read back by the real decoder. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anOrderIsSignedOnThePadWhenTheServerAsksForSignatures() throws Exception {
		// Restarts the server replacement with its signature setting changed, so that submitting
		// shows the signature pad instead of the confirmation dialog.
		restartServerWith("\"MobileOrderSignature\": \"1\"", "\"MobileOrderSignature\": \"0\"");
		login("8001", "123456");
		app.roomAction("V05", "点单");
		app.waitForScreen(OrderMainActivity.class);
		order("百威啤酒", 1);
		openCart();
		app.click(R.id.shopcar_btn_submit);
		assertEquals("V05· 落单签名", app.text(R.id.nav_tv_tittle));
		assertEquals(View.VISIBLE, app.view(R.id.sign_root).getVisibility());
		// Saving an empty pad is refused.
		app.click(R.id.sign_btn_save);
		assertEquals("请先进行签名!", AppDriver.toast());

		app.sign();
		// Once something is signed, the cancel button reads save. Tapping it hides the pad, and
		// submitting again shows the pad still in that state, ready to be saved.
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
		app.roomAction("V05", "点单");
		app.waitForScreen(OrderMainActivity.class);
		order("百威啤酒", 2);
		app.click(R.id.nav_btn_left);
		app.roomAction("V06", "点单");
		app.waitForScreen(OrderMainActivity.class);
		order("芝华士12年", 1);
		app.click(R.id.nav_btn_left);
		app.waitForScreen(MainActivity.class);

		// From the room board, the right title button opens the quick cart. It shows one room at a
		// time and starts with V05.
		app.click(R.id.nav_btn_right);
		QuickShopCarActivity car = app.waitForScreen(QuickShopCarActivity.class);
		ListView rows = (ListView) car.findViewById(R.id.quickshopcar_listview);
		app.waitFor("the first room", () -> rows.getAdapter().getCount() == 1);
		assertEquals("V05", app.text(R.id.quickshopcar_tv_room));
		assertEquals("合计:50.0", app.text(R.id.quickshopcar_tv_total));
		// The room picker lists only the other rooms that have a cart, here just V06.
		app.click(R.id.quickshopcar_iv_room);
		ListView rooms = (ListView) popupView(R.id.popup_lv);
		assertEquals(List.of("V06"), List.of(rooms.getAdapter().getItem(0)));
		assertEquals(1, rooms.getAdapter().getCount());
		app.clickRow(rooms, 0);
		app.waitFor("the second room", () -> cartNames(rows).equals(List.of("芝华士12年")));
		assertEquals("V06", app.text(R.id.quickshopcar_tv_room));
		assertEquals("合计:780.0", app.text(R.id.quickshopcar_tv_total));

		app.click(R.id.quickshopcar_btn_submit);
		// Each submission is confirmed in a dialog. After V06 is sent the screen moves on to the
		// room still left, V05, and after the last room it returns to the room board.
		app.dialogButton(DialogInterface.BUTTON_POSITIVE);
		app.waitFor("the next room", () -> cartNames(rows).equals(List.of("百威啤酒")));
		assertEquals("落单成功!", AppDriver.toast());
		assertEquals("V05", app.text(R.id.quickshopcar_tv_room));
		app.click(R.id.quickshopcar_btn_submit);
		app.dialogButton(DialogInterface.BUTTON_POSITIVE);
		app.waitForScreen(MainActivity.class);
		assertEquals(List.of("百威啤酒 x 6", "芝华士12年 x 1", "百威啤酒 x 2"), bill(105, 5001));
		// Room 106's bill under checkout 5002 is only checked for the new line.
		assertTrue(bill(106, 5002).contains("芝华士12年 x 1"));

		app.click(R.id.nav_btn_right);
		app.waitForScreen(QuickShopCarActivity.class);
		// With no room left, the quick cart shows its load-failure text and submit only shows a
		// toast.
		app.waitFor("the empty cart", () -> "不存在点单包厢!".equals(app.text(R.id.base_tv_loadfail)));
		app.click(R.id.quickshopcar_btn_submit);
		assertEquals("不存在未落单的包厢", AppDriver.toast());
	}

	@Test
	public void theDemoUserOrdersAndSignsFromTheDemoMenu() {
		// The demo user orders from the demo rooms and menu: 3 of 蓝带 give a total of 45.
		// Submitting goes straight to the signature pad, with no confirmation dialog.
		login("DEMOUSER", "123456");
		app.roomAction("101", "点单");
		app.waitForScreen(OrderMainActivity.class);
		order("蓝带", 3);
		ListView rows = (ListView) openCart().findViewById(R.id.shopcar_listview);
		assertEquals(List.of("蓝带"), cartNames(rows));
		assertEquals("合计:45.0", app.text(R.id.shopcar_tv_total));
		app.click(R.id.shopcar_btn_submit);
		assertEquals("101· 落单签名", app.text(R.id.nav_tv_tittle));
		app.sign();
		app.click(R.id.sign_btn_save);
		app.waitForScreen(OrderMainActivity.class);
		assertEquals("落单成功!", AppDriver.toast());
	}

	/** The delete boxes of the cart rows on screen. */
	private static List<Boolean> checks(ListView rows) {
		// Reads only the row views the ListView has created, so rows scrolled out of view would be
		// missing; both rows are on screen here.
		List<Boolean> out = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			out.add(((CheckBox) rows.getChildAt(i).findViewById(R.id.shopcar_orderitem_checkbox)).isChecked());
		}
		return out;
	}
}
