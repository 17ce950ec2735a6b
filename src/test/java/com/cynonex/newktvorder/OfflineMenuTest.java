/*
 * Runs the offline menu path on screen. The title of the room board toggles between server
 * ordering and local ordering. The download screen fills the local tables, and a room is then
 * ordered from them after the server is stopped. switchNet reads the current mode first, because
 * only the switch to offline asks for confirmation.
 */
package com.cynonex.newktvorder;

import static com.cynonex.newktvorder.AppDriver.rowView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.newktvorder.activity.DownLoadActivity;
import com.cynonex.newktvorder.activity.MainActivity;
import com.cynonex.newktvorder.activity.OrderMainActivity;
import com.cynonex.newktvorder.activity.PresentSetActivity;
import com.cynonex.newktvorder.common.AppContext;
import com.cynonex.newktvorder.common.AppUserData;

import org.junit.Test;

import java.util.List;

/** J37: downloading the offline menu into the local tables, then ordering from it with the server gone (J19 offline). */
public class OfflineMenuTest extends OrderScreens {

	@Test
	public void theDownloadedMenuOrdersOffline() {
		login("8001", "123456");
		// Offline before any download, ordering is refused because the menu is incomplete, and the
		// download screen is refused too. So the test switches back online first.
		switchNet();
		assertTrue(((AppContext) app.top().getApplication()).isLocalOrder());
		app.roomAction("V05", "点单");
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
		// Three download rows, all checked and never downloaded, so each time is empty.
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertTrue(((CheckBox) rowView(list, i).findViewById(R.id.download_cb_selected)).isChecked());
			assertEquals("", time(list, i));
		}
		app.click(R.id.download_start);
		app.waitForToast("下载成功！");
		AppUserData userData = AppUserData.getAppUserData(app.top());
		assertTrue(userData.isDownLoadMenuComplete());
		for (int i = 0; i < 3; i++) {
			// Each row's time now matches the time stored in the user data at its index.
			assertEquals(userData.getDownloadTime(i), time(list, i));
		}
		app.back();

		app.waitForScreen(MainActivity.class);
		// With the server stopped, the goods below can only come from the local tables.
		server.stop();
		switchNet();
		app.roomAction("V05", "点单");
		app.waitForScreen(OrderMainActivity.class);
		ListView goods = goods();
		app.waitFor("the offline goods", () -> goods.getAdapter() != null && goods.getAdapter().getCount() > 2);
		// The adapter count includes the pull-to-refresh header and any footers; taking them off
		// leaves the 8 goods.
		assertEquals("the server's 8 goods", 8,
				goods.getAdapter().getCount() - goods.getHeaderViewsCount() - goods.getFooterViewsCount());
		List<String> texts = AppDriver.texts(app.top().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("全部商品", "啤酒", "套餐", "百威啤酒", "¥25/瓶")));
		order("百威啤酒", 1);
		assertEquals("点单成功!", AppDriver.toast());
		order("欢唱啤酒套餐", 1);
		// Ordering a meal offline still opens its gift plan, read from the local tables.
		app.waitForScreen(PresentSetActivity.class);
		texts = AppDriver.texts(app.top().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("欢唱套餐方案", "任选果盘", "缤纷水果拼盘")));
	}

	@Test
	public void theDemoUserCannotDownload() {
		login("DEMOUSER", "123456");
		// Waits for the 12 demo rooms before opening the room menu.
		app.waitForRooms(12);
		app.click(R.id.nav_btn_left);
		app.click(R.id.roommenu_download);
		app.waitForScreen(DownLoadActivity.class);
		app.click(R.id.download_start);
		assertEquals("测试用户无法下载离线数据!", AppDriver.toast());
		assertFalse(AppUserData.getAppUserData(app.top()).isDownLoadMenuComplete());
	}

	/** The last download time a row of the download list shows. */
	private static String time(ListView list, int position) {
		return ((TextView) rowView(list, position).findViewById(R.id.download_tv_time)).getText().toString();
	}

	/** Taps the title of the room board, which switches between the server and the offline menu. */
	private void switchNet() {
		boolean local = ((AppContext) app.top().getApplication()).isLocalOrder();
		app.click(R.id.nav_title_root);
		// Only going from online to offline asks for confirmation; going back needs just the tap.
		if (!local) {
			app.dialogButton(DialogInterface.BUTTON_POSITIVE);
		}
	}
}
