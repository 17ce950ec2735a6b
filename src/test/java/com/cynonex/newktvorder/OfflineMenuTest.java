package com.cynonex.newktvorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonex.newktvorder.activity.DownLoadActivity;
import com.cynonex.newktvorder.activity.MainActivity;
import com.cynonex.newktvorder.activity.OrderMainActivity;
import com.cynonex.newktvorder.activity.PresentSetActivity;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.common.AppContext;
import com.cynonex.newktvorder.common.AppUserData;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J37: downloading the offline menu into the local tables, then ordering from it with the server gone (J19 offline). */
public class OfflineMenuTest extends ServerTest {

	@Test
	public void theDownloadedMenuOrdersOffline() {
		login("8001", "123456");
		switchNet();
		assertTrue(((AppContext) app.top().getApplication()).isLocalOrder());
		order("V05");
		assertEquals("离线菜单不完整,请先更新离线菜单!", AppDriver.toast());
		app.click(R.id.nav_btn_left);
		app.click(R.id.roommenu_download);
		assertEquals("离线菜单不支持下载菜单!", AppDriver.toast());
		app.back();
		switchNet();

		app.click(R.id.nav_btn_left);
		app.click(R.id.roommenu_download);
		app.waitForScreen(DownLoadActivity.class);
		ListView list = (ListView) app.view(R.id.download_listview);
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertTrue(((CheckBox) row(list, i).findViewById(R.id.download_cb_selected)).isChecked());
			assertEquals("", time(list, i));
		}
		app.click(R.id.download_start);
		app.waitForToast("下载成功！");
		AppUserData userData = AppUserData.getAppUserData(app.top());
		assertTrue(userData.isDownLoadMenuComplete());
		for (int i = 0; i < 3; i++) {
			assertEquals(userData.getDownloadTime(i), time(list, i));
		}
		app.back();

		app.waitForScreen(MainActivity.class);
		server.stop();
		switchNet();
		order("V05");
		app.waitForScreen(OrderMainActivity.class);
		ListView goods = ((PullToRefreshListView) app.view(R.id.ordermain_material)).getRefreshableView();
		app.waitFor("the offline goods", () -> goods.getAdapter() != null && goods.getAdapter().getCount() > 2);
		assertEquals("the server's 8 goods", 8,
				goods.getAdapter().getCount() - goods.getHeaderViewsCount() - goods.getFooterViewsCount());
		List<String> texts = AppDriver.texts(app.top().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("全部商品", "啤酒", "套餐", "百威啤酒", "¥25/瓶")));
		addToCart(goods, "百威啤酒");
		assertEquals("点单成功!", AppDriver.toast());
		addToCart(goods, "欢唱啤酒套餐");
		app.waitForScreen(PresentSetActivity.class);
		texts = AppDriver.texts(app.top().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("欢唱套餐方案", "任选果盘", "缤纷水果拼盘")));
	}

	@Test
	public void theDemoUserCannotDownload() {
		login("DEMOUSER", "123456");
		rooms();
		app.click(R.id.nav_btn_left);
		app.click(R.id.roommenu_download);
		app.waitForScreen(DownLoadActivity.class);
		app.click(R.id.download_start);
		assertEquals("测试用户无法下载离线数据!", AppDriver.toast());
		assertFalse(AppUserData.getAppUserData(app.top()).isDownLoadMenuComplete());
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The last download time a row of the download list shows. */
	private static String time(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.download_tv_time)).getText().toString();
	}

	/** Taps the goods of that name and adds one to the room's cart in the popup that opens. */
	private void addToCart(ListView goods, String name) {
		for (int i = 0; i < goods.getAdapter().getCount(); i++) {
			if (AppDriver.texts(goods.getAdapter().getView(i, null, goods)).contains(name)) {
				goods.performItemClick(goods.getChildAt(i - goods.getFirstVisiblePosition()), i, i);
				app.idle(100);
				PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				popup.getContentView().findViewById(R.id.btn_addtoshopcar).performClick();
				app.idle(100);
				return;
			}
		}
		throw new AssertionError("no goods " + name);
	}

	/** Taps the title of the room board, which switches between the server and the offline menu. */
	private void switchNet() {
		boolean local = ((AppContext) app.top().getApplication()).isLocalOrder();
		app.click(R.id.nav_title_root);
		if (!local) {
			app.dialogButton(DialogInterface.BUTTON_POSITIVE);
		}
	}

	/** The grid of the room board, once it shows the rooms. */
	private GridView rooms() {
		GridView rooms = ((PullToRefreshGridView) app.view(R.id.room_pull_refresh_grid)).getRefreshableView();
		app.waitFor("the rooms", () -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 0);
		return rooms;
	}

	/** Taps a room on the board and 点单 in its menu. */
	private void order(String roomName) {
		GridView rooms = rooms();
		for (int i = 0; i < rooms.getAdapter().getCount(); i++) {
			if (((Room) rooms.getAdapter().getItem(i)).getRoomName().equals(roomName)) {
				rooms.performItemClick(rooms.getChildAt(i - rooms.getFirstVisiblePosition()), i, i);
				app.idle(100);
				PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				menu.getContentView().findViewWithTag("101").performClick();
				app.idle(100);
				return;
			}
		}
		throw new AssertionError("no room " + roomName);
	}
}
