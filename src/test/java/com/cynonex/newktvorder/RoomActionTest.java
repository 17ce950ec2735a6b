/*
 * Checks the popup menu that each room shows in each state, and what happens when its actions are
 * run. The cases are refusals for a user without the permissions, refusals in offline menu mode,
 * and the state changes after opening, emptying and taking guests. Each test logs in, waits for
 * the board to load its rooms and then calls roomAction. Results come back as toasts, and menu()
 * reads the room's popup again, opening and closing it each time, until the refreshed state
 * appears.
 */
package com.cynonex.newktvorder;

import static com.cynonex.newktvorder.AppDriver.popup;
import static com.cynonex.newktvorder.AppDriver.rowView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.cynonex.newktvorder.activity.KMInfoActivity;
import com.cynonex.newktvorder.activity.MainActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** J10-J14: the room menu of each state, its refusals, opening (also with K米), emptying and taking guests. */
public class RoomActionTest extends ServerTest {

	@Test
	public void roomMenuOffersTheActionsOfEachState() {
		MainActivity main = login("8001", "123456");
		app.waitForRooms(9);
		// V05 and V06 are expected to show "呼叫中", so the call list is awaited before any menu is
		// read.
		app.waitFor("the calls", () -> AppDriver.texts(main.findViewById(R.id.left_lv_notice)).contains("V06"));
		// Each row gives the room name followed by its menu entries in display order.
		String[][] menus = {
				{ "V01", "开房", "带客", "关注" },
				{ "V02", "空置", "寄存", "关注" },
				{ "V03", "开房", "带客", "关注" },
				{ "V05", "未结账", "呼叫中", "点单", "赠送", "寄存", "支取", "查询", "关注" },
				{ "V06", "未结账", "呼叫中", "点单", "赠送", "寄存", "支取", "查询", "关注" },
				{ "V07", "开房", "取消带客", "关注" },
				{ "V08", "关注" },
				{ "V09", "空置", "寄存", "关注" } };
		for (String[] menu : menus) {
			// subList(1, length) drops the room name, so for V01 the expected menu is [开房, 带客,
			// 关注].
			assertEquals(Arrays.asList(menu).subList(1, menu.length), menu(menu[0]));
		}
	}

	@Test
	public void actionsAreRefusedWithoutThePermission() {
		// Staff 8002 lacks these permissions, and every refusal toast names the action that was
		// refused.
		login("8002", "111111");
		app.waitForRooms(9);
		app.roomAction("V01", "开房");
		assertEquals("您没有开房的权限!", AppDriver.toast());
		app.roomAction("V02", "空置");
		assertEquals("您没有空置的权限!", AppDriver.toast());
		for (String action : new String[] { "赠送", "寄存", "支取" }) {
			app.roomAction("V05", action);
			assertEquals("您没有" + action + "的权限!", AppDriver.toast());
		}
	}

	@Test
	public void theOfflineMenuRefusesWhatNeedsTheServer() {
		login("8001", "123456");
		app.waitForRooms(9);
		app.click(R.id.nav_title_root);
		// Confirming the title dialog switches the app to the offline menu.
		app.dialogButton(DialogInterface.BUTTON_POSITIVE);
		for (String action : new String[] { "赠送", "寄存", "支取", "查询" }) {
			app.roomAction("V05", action);
			assertEquals("离线菜单不支持" + action + "功能!", AppDriver.toast());
		}
		// Ordering is refused for a different reason than the other actions: the offline menu is
		// incomplete, not unsupported.
		app.roomAction("V05", "点单");
		assertEquals("离线菜单不完整,请先更新离线菜单!", AppDriver.toast());
		app.roomAction("V01", "开房");
		assertEquals("离线菜单不支持开房功能!", AppDriver.toast());
		app.roomAction("V01", "带客");
		assertEquals("离线菜单不支持带客相关功能!", AppDriver.toast());
		app.roomAction("V02", "空置");
		assertEquals("离线菜单不支持空置功能!", AppDriver.toast());
		app.click(R.id.roommenu_download);
		assertEquals("离线菜单不支持下载菜单!", AppDriver.toast());
		// 关注在离线菜单下照常
		app.roomAction("V01", "关注");
		// Following a room still works offline, and the menu then offers to unfollow it.
		assertTrue(menu("V01").contains("取消关注"));
	}

	@Test
	public void openARoom() {
		login("8001", "123456");
		app.waitForRooms(9);
		app.roomAction("V03", "开房");
		app.waitForToast("开房成功");
		// The menu is read again until the room's own refresh has turned it into an opened room.
		app.waitFor("V03 refreshed", () -> menu("V03").contains("点单"));
	}

	@Test
	public void openAKmRoomWithATypedOrScannedCode() {
		login("8001", "123456");
		app.waitForRooms(9);
		app.roomAction("K01", "开房");
		KMInfoActivity km = app.waitForScreen(KMInfoActivity.class);
		assertEquals("K米信息", app.text(R.id.nav_tv_tittle));
		List<String> info = AppDriver.texts(km.findViewById(R.id.kminfo_list));
		// The list itself is used as the failure message, so a mismatch shows what the screen
		// actually held.
		assertTrue(info.toString(), info.containsAll(Arrays.asList("场包名称", "K米欢唱3小时", "场包价格", "688元")));

		app.click(R.id.kminfo_btn_save);
		assertEquals("请输入验证码!", AppDriver.toast());
		app.type(R.id.kminfo_edt_code, "KM0000");
		app.click(R.id.kminfo_btn_save);
		app.waitForToast("K米验证码错误!");
		// A wrong code leaves the user on the K米 screen so that another code can be entered.
		assertTrue(app.top() instanceof KMInfoActivity);

		app.click(R.id.kminfo_btn_qrcode);
		// The scan result brings the screen back with the code already filled into the field.
		app.scan("KM8888");
		app.waitForScreen(KMInfoActivity.class);
		assertEquals("KM8888", app.text(R.id.kminfo_edt_code));
		app.click(R.id.kminfo_btn_save);
		app.waitForToast("开房成功");
		app.waitForScreen(MainActivity.class);

		// 包厢页不自动刷新, 下拉后K01为已开房
		app.pullDown(app.view(R.id.room_pull_refresh_grid));
		app.waitFor("K01 opened", () -> menu("K01").contains("点单"));
	}

	@Test
	public void emptyARoomAndTakeAGuestInAndOut() {
		login("8001", "123456");
		app.waitForRooms(9);
		app.roomAction("V02", "空置");
		app.waitForToast("空置成功");
		app.waitFor("V02 refreshed", () -> menu("V02").contains("带客"));

		app.roomAction("V02", "带客");
		app.waitForToast("带客成功");
		app.waitFor("V02 taken", () -> menu("V02").contains("取消带客"));
		app.roomAction("V02", "取消带客");
		app.waitForToast("取消带客成功");
		app.waitFor("V02 free", () -> menu("V02").contains("带客"));
	}

	@Test
	public void inTestModeRoomActionsRefreshTheRoomAndCallsAreAnswered() {
		MainActivity main = login("DEMOUSER", "123456");
		// The demo data has twelve rooms, not the server's nine.
		app.waitForRooms(12);
		// 演示数据的包厢列表都带"未结账"; 单个包厢刷新后的105不带
		assertTrue(menu("105").contains("未结账"));
		app.roomAction("105", "空置");
		app.waitForToast("空置成功");
		app.waitFor("105 refreshed", () -> !menu("105").contains("未结账"));

		app.roomAction("106", "取消带客");
		app.waitForToast("取消带客成功");
		app.waitFor("106 refreshed", () -> !menu("106").contains("未结账"));
		// The refresh of 106 leaves the success toast as the latest toast.
		assertEquals("取消带客成功", AppDriver.toast());

		// 演示数据的两条呼叫
		AdapterView<?> calls = (AdapterView<?>) main.findViewById(R.id.left_lv_notice);
		app.waitFor("the calls", () -> AppDriver.texts(calls).containsAll(Arrays.asList("102", "故障", "105", "呼叫")));
		assertTrue(menu("102").contains("呼叫中"));
		app.click(R.id.nav_btn_left);
		// Row 0 is the pull-down header, so row 1 is the first call, the one from 102.
		rowView(calls, 1).findViewById(R.id.notice_iv_response).performClick();
		app.waitForToast("包厢响应成功");
		assertFalse(AppDriver.texts(calls).contains("102"));
		assertFalse(menu("102").contains("呼叫中"));
	}

	/** 包厢菜单中显示的状态与按钮, 看后关闭 */
	private List<String> menu(String room) {
		View menu = app.tapRoom(room);
		// The texts are read before the popup is dismissed, because they come from its view.
		List<String> texts = AppDriver.texts(menu);
		popup().dismiss();
		// Idling lets the dismissal run, and the check that follows makes sure the next tapRoom
		// opens a fresh popup.
		app.idle(100);
		assertFalse(popup().isShowing());
		return texts;
	}
}
