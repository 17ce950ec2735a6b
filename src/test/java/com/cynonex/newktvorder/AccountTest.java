package com.cynonex.newktvorder;

import static com.cynonex.newktvorder.AppDriver.popupView;
import static com.cynonex.newktvorder.AppDriver.rowView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cynonex.newktvorder.activity.ChangeLoginPswActivity;
import com.cynonex.newktvorder.activity.CreateGesturePasswordActivity;
import com.cynonex.newktvorder.activity.GuideGesturePasswordActivity;
import com.cynonex.newktvorder.activity.LoginActivity;
import com.cynonex.newktvorder.activity.MainActivity;
import com.cynonex.newktvorder.activity.PasswordManageActivity;
import com.cynonex.newktvorder.activity.PersonalInformationActivity;
import com.cynonex.newktvorder.activity.TodayOrderListActivity;
import com.cynonex.newktvorder.activity.UnlockGesturePasswordActivity;
import com.cynonex.newktvorder.common.AppContext;
import com.cynonex.newktvorder.common.AppUserData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** J32-J36 and J5: personal information, today's orders, logging out, passwords and the gesture login. */
public class AccountTest extends ServerTest {

	/** The gesture the tests draw: the top row, then down the right column. */
	private static final int[] GESTURE = { 0, 1, 2, 5, 8 };

	@Test
	public void personalInformationAndTodaysOrdersPerRoom() {
		ListView list = personalInformation("8001", "123456");
		assertEquals(Arrays.asList("张经理", "8001", "营业部", "楼面经理"), AppDriver.texts(rowView(list, 0)));
		assertEquals(Arrays.asList("今日点单", "点单笔数\n点单金额", "3笔\n830元"), AppDriver.texts(rowView(list, 2)));

		footerClick(list, R.id.personalinformation_btn_orderlist);
		app.waitForScreen(TodayOrderListActivity.class);
		app.waitFor("today's orders", () -> app.text(R.id.orderlist_tv_pricecount).length() > 0);
		assertEquals("2", app.text(R.id.orderlist_tv_roomcount));
		assertEquals("830元", app.text(R.id.orderlist_tv_pricecount));
		ViewPager pager = (ViewPager) app.view(R.id.orderlist_viewpager);
		assertEquals("a page per room between two blank ones", 4, pager.getAdapter().getCount());
		assertEquals("V05", app.text(R.id.orderlist_tv_room));
		assertEquals(1, pager.getCurrentItem());

		app.click(R.id.orderlist_iv_room);
		ListView roomList = (ListView) popupView(R.id.popup_lv);
		// the popup lists the rooms other than the one shown
		assertEquals(1, roomList.getAdapter().getCount());
		app.clickRow(roomList, 0);
		assertEquals("V06", app.text(R.id.orderlist_tv_room));
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void loggingOutReturnsToLoginAndReportsTheServersAnswer() {
		ListView list = personalInformation("8001", "123456");
		server.stop();
		footerClick(list, R.id.personalinformation_btn_loginout);
		app.waitForScreen(LoginActivity.class);
		app.waitForToast("网络异常，请求服务器失败");
		assertEquals("", app.text(R.id.edt_username));

		list = personalInformation("DEMOUSER", "123456");
		assertTrue(((AppContext) app.top().getApplication()).isTestModel());
		assertEquals("the demo row", "测试用户", app.text(R.id.personalinformation_tv_staffname));
		logOut(list);
		assertEquals("", app.text(R.id.edt_username));
		assertEquals("", AppUserData.getAppUserData(app.top()).getLoginSuccessLoginName());
		assertFalse(((AppContext) app.top().getApplication()).isTestModel());
	}

	@Test
	public void changingThePasswordChecksTheFieldsAndTheNewOneLogsIn() {
		ListView list = personalInformation("8001", "123456");
		footerClick(list, R.id.personalinformation_btn_changepsw);
		app.waitForScreen(PasswordManageActivity.class);
		app.click(R.id.changepsw_btn_changeloginpsw);
		app.waitForScreen(ChangeLoginPswActivity.class);
		submitPassword("", "", "", "请输入旧密码!");
		submitPassword("123456", "", "", "新密码不允许为空,请输入新密码!");
		submitPassword("123456", "654321", "", "确认密码不允许为空,请重新确认密码!");
		submitPassword("123456", "654321", "654320", "两次输入的新密码不一致,请重新输入!");
		submitPassword("123456", "123456", "123456", "新旧密码一致，无需修改!");
		submitPassword("111111", "654321", "654321", null);
		app.waitForToast("旧密码不正确!");
		submitPassword("123456", "654321", "654321", null);
		app.waitForScreen(PasswordManageActivity.class);
		assertEquals("修改密码成功", AppDriver.toast());

		app.back();
		list = (ListView) app.waitForScreen(PersonalInformationActivity.class).findViewById(R.id.personalinformation_listview);
		logOut(list);
		app.type(R.id.edt_username, "8001");
		app.type(R.id.edt_password, "123456");
		app.click(R.id.btn_login);
		app.waitForToast("用户名或密码错误!");
		app.type(R.id.edt_password, "654321");
		app.click(R.id.btn_login);
		app.waitForScreen(MainActivity.class);
		app.waitForRooms(9);
	}

	@Test
	public void gesturePasswordIsCreatedTwiceAlikeAndSwitchedOnAndOff() {
		ListView list = personalInformation("8001", "123456");
		footerClick(list, R.id.personalinformation_btn_changepsw);
		app.waitForScreen(PasswordManageActivity.class);
		app.click(R.id.changepsw_btn_handpsw);
		assertEquals("请先设置手势密码!", AppDriver.toast());
		assertSwitch(false);

		passwordDialog("111111");
		assertEquals("用户密码不正确!", AppDriver.toast());
		passwordDialog("123456");
		app.waitForScreen(GuideGesturePasswordActivity.class);
		app.click(R.id.guidegesture_btn_create);
		app.waitForScreen(CreateGesturePasswordActivity.class);
		draw(R.id.creategesture_lockview, 0, 1, 2);
		assertEquals("至少连接4个点，请重试", app.text(R.id.creategesture_tv_tip));
		draw(R.id.creategesture_lockview, GESTURE);
		assertEquals("请再次绘制解锁图案", app.text(R.id.creategesture_tv_tip));
		draw(R.id.creategesture_lockview, 0, 3, 6, 7);
		assertEquals("与上次绘制不一致，请重新绘制", app.text(R.id.creategesture_tv_tip));
		draw(R.id.creategesture_lockview, GESTURE);
		draw(R.id.creategesture_lockview, GESTURE);
		app.waitForScreen(PasswordManageActivity.class);
		assertEquals("手势密码设置成功", AppDriver.toast());
		assertSwitch(true);

		app.click(R.id.changepsw_btn_handpsw);
		assertSwitch(false);
		passwordDialog("123456");
		app.waitForScreen(CreateGesturePasswordActivity.class);
		app.back();
		app.click(R.id.changepsw_btn_handpsw);
		assertSwitch(true);
	}

	@Test
	public void theNextStartUnlocksByGestureAfterCountingDownWrongOnes() {
		ListView list = personalInformation("8001", "123456");
		footerClick(list, R.id.personalinformation_btn_changepsw);
		app.waitForScreen(PasswordManageActivity.class);
		passwordDialog("123456");
		app.click(R.id.guidegesture_btn_create);
		draw(R.id.creategesture_lockview, GESTURE);
		draw(R.id.creategesture_lockview, GESTURE);
		app.waitForScreen(PasswordManageActivity.class);

		app.finishAll();
		app = new AppDriver();
		app.launch();
		app.waitForScreen(UnlockGesturePasswordActivity.class);
		assertEquals("请绘制手势密码", app.text(R.id.gesturepwd_unlock_text));
		draw(R.id.gesturepwd_unlock_lockview, 0, 1, 2);
		assertEquals("输入长度不够，请重试", AppDriver.toast());
		for (int left = 4; left > 0; left--) {
			draw(R.id.gesturepwd_unlock_lockview, 0, 3, 6, 7);
			assertEquals("密码错误，还可以再输入" + left + "次", app.text(R.id.gesturepwd_unlock_text));
		}
		draw(R.id.gesturepwd_unlock_lockview, 0, 3, 6, 7);
		assertEquals("您已5次输错密码，请30秒后再试", AppDriver.toast());
		assertFalse(app.view(R.id.gesturepwd_unlock_lockview).isEnabled());
		assertTrue(app.text(R.id.gesturepwd_unlock_text), app.text(R.id.gesturepwd_unlock_text).endsWith("秒后重试"));
		draw(R.id.gesturepwd_unlock_lockview, GESTURE);
		assertTrue(app.top() instanceof UnlockGesturePasswordActivity);

		app.idle(30000);
		assertTrue(app.view(R.id.gesturepwd_unlock_lockview).isEnabled());
		draw(R.id.gesturepwd_unlock_lockview, GESTURE);
		app.waitForScreen(MainActivity.class);
		assertEquals("张经理", app.text(R.id.left_tv_username));
		app.waitForRooms(9);
	}

	/** Logs in and opens the personal information from the side menu of the room board; returns its list. */
	private ListView personalInformation(String name, String password) {
		login(name, password);
		app.waitFor("the rooms", () -> !app.roomNames().isEmpty());
		app.click(R.id.nav_btn_left);
		app.click(R.id.roommenu_userinfo);
		app.waitForScreen(PersonalInformationActivity.class);
		ListView list = (ListView) app.view(R.id.personalinformation_listview);
		app.waitFor("the header and the rows", () -> app.text(R.id.personalinformation_tv_staffname).length() > 0
				&& list.getAdapter().getCount() > 2);
		return list;
	}

	/** Logs out on the personal information and waits on the login screen for the server's answer. */
	private void logOut(ListView list) {
		footerClick(list, R.id.personalinformation_btn_loginout);
		app.waitForScreen(LoginActivity.class);
		app.waitFor("the answer to the logout", () -> pool().getActiveCount() == 0);
		app.idle(100);
		assertTrue(app.top() instanceof LoginActivity);
	}

	/** Clicks a button of the list's footer. */
	private void footerClick(ListView list, int id) {
		rowView(list, list.getAdapter().getCount() - 1).findViewById(id).performClick();
		app.idle(100);
	}

	/** Fills in the change-password form and submits it; checks the toast when one is given. */
	private void submitPassword(String old, String fresh, String again, String toast) {
		app.type(R.id.changeloginpsw_edt_old, old);
		app.type(R.id.changeloginpsw_edt_new, fresh);
		app.type(R.id.changeloginpsw_edt_sure, again);
		app.click(R.id.changeloginpsw_btn_submit);
		if (toast != null) {
			assertEquals(toast, AppDriver.toast());
		}
	}

	/** Opens the password check before (re)setting the gesture and enters the password. */
	private void passwordDialog(String password) {
		app.click(R.id.changepsw_btn_changehandpsw);
		EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.login_edtusername);
		assertEquals("8001", name.getText().toString());
		loginDialog("8001", password);
	}

	private void assertSwitch(boolean on) {
		assertEquals(on ? R.drawable.ic_handpsw_open : R.drawable.ic_handpsw_close,
				shadowOf(app.view(R.id.changepsw_iv_handpsw).getBackground()).getCreatedFromResId());
	}

	/** Draws a pattern with a finger over the dots given by number, 0-8 row by row. */
	private void draw(int id, int... dots) {
		View view = app.view(id);
		float side = Math.min(view.getWidth(), view.getHeight());
		assertTrue("the lock view is laid out", side > 0);
		float[] points = new float[dots.length * 2];
		for (int i = 0; i < dots.length; i++) {
			points[2 * i] = (view.getWidth() - side) / 2 + (dots[i] % 3 + 0.5f) * side / 3;
			points[2 * i + 1] = (view.getHeight() - side) / 2 + (dots[i] / 3 + 0.5f) * side / 3;
		}
		app.dragFinger(view, points);
	}
}
