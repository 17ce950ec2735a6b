/*
 * Gives the ordering tests shared steps built on AppDriver and on ServerTest's server calls. order
 * finds a row in the goods list, fills the quantity popup and confirms it. openCart and submitCart
 * move between the order screen and the cart. cartNames and names read adapter items rather than
 * views, so rows off screen count too. bill asks the server for a room's lines.
 */
package com.cynonex.newktvorder;

import static com.cynonex.newktvorder.AppDriver.popupView;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.cynonex.newktvorder.activity.OrderMainActivity;
import com.cynonex.newktvorder.activity.ShopCarActivity;
import com.cynonex.newktvorder.bean.Material;
import com.cynonex.newktvorder.bean.Order;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Steps of the ordering jobs as a user takes them (the goods list, the taste popup, the cart), and
 * the server replacement's view of a room's bill, for OrderTest, CartTest and OfflineMenuTest.
 */
public abstract class OrderScreens extends ServerTest {

	/** Orders a count of the goods from the all-goods list of the order screen. */
	protected void order(String name, int count) {
		ListView goods = goods();
		app.waitFor("the goods", () -> names(goods).contains(name));
		// Adds 1 to the index from names, which skips the header at adapter position 0: the first
		// goods sits at position 1.
		app.clickRow(goods, names(goods).indexOf(name) + 1);
		((EditText) popupView(R.id.edt_number)).setText(String.valueOf(count));
		popupView(R.id.btn_addtoshopcar).performClick();
		// A short idle lets the confirmation be handled before the next step.
		app.idle(100);
	}

	/** Opens the room's cart from the order screen's title bar and waits for its rows. */
	protected ShopCarActivity openCart() {
		app.click(R.id.nav_btn_right);
		ShopCarActivity car = app.waitForScreen(ShopCarActivity.class);
		ListView rows = (ListView) car.findViewById(R.id.shopcar_listview);
		// Waits until the cart has at least one row.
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
			// Each cart row is a map, and its MainOrder entry holds the main line; no other entry
			// is read.
			Map<String, Object> row = (Map<String, Object>) rows.getAdapter().getItem(i);
			out.add(((Order) row.get("MainOrder")).getMaterialName());
		}
		return out;
	}

	protected ListView goods() {
		return ((PullToRefreshListView) app.view(R.id.ordermain_material)).getRefreshableView();
	}

	/** Names of the goods shown (the order screen's list starts with the pull-to-refresh header). */
	protected static List<String> names(ListView goods) {
		return names(goods, 1);
	}

	protected static List<String> names(ListView goods, int first) {
		List<String> out = new ArrayList<>();
		// first is 1 for the order screen's list and 0 for the search list, which has no header.
		// Items that are not Material are skipped.
		for (int i = first; i < goods.getAdapter().getCount(); i++) {
			Object item = goods.getAdapter().getItem(i);
			if (item instanceof Material) {
				out.add(((Material) item).getMaterialName());
			}
		}
		return out;
	}

	/** The room's bill on the server: "name x count" per line. */
	protected List<String> bill(int roomID, int checkOutID) throws Exception {
		// Request 1502 takes the room and its checkout ID, and returns the bill lines in
		// ResponseParams.
		JSONArray lines = callServer("1502", "RoomID", roomID, "OpenBarCheckOutID", checkOutID).getJSONArray("ResponseParams");
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lines.length(); i++) {
			out.add(lines.getJSONObject(i).getString("MaterialName") + " x " + lines.getJSONObject(i).getInt("OrderNum"));
		}
		return out;
	}
}
