/*
 * Drives the settings screen, the error log screen, the network test and the crash handler through
 * the app, against the server replacement set up by ServerTest. The private helpers build on each
 * other: settings() logs in through logIn() and opens the side menu. The crash test goes through
 * crash(), waitForCrashDialog() and restart() twice, since each crash ends the app. Assertions
 * read toasts, view texts and the intents the app sent outside itself.
 */
package com.cynonex.newktvorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import com.cynonex.newktvorder.activity.AboutActivity;
import com.cynonex.newktvorder.activity.ContactActivity;
import com.cynonex.newktvorder.activity.ConversationActivity;
import com.cynonex.newktvorder.activity.LoginActivity;
import com.cynonex.newktvorder.activity.NetTestActivity;
import com.cynonex.newktvorder.activity.SeeLogActivity;
import com.cynonex.newktvorder.activity.ServerSetActivity;
import com.cynonex.newktvorder.activity.SettingActivity;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.utils.LogManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

/** J38-J41: settings (caches, about, feedback), the error log, the network test and the crash report. */
public class SettingsTest extends ServerTest {

	@Test
	public void settingsClearTheCachesShowAboutAndMailFeedback() throws IOException {
		settings();
		assertEquals("系统设置", app.text(R.id.nav_tv_tittle));
		// A cached server picture is put in both the memory cache and the disk cache, so the clear
		// button has something to remove from each.
		String uri = "http://127.0.0.1:" + server.getPort() + "/pic/material/101_1.png";
		Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ImageLoader images = ImageLoader.getInstance();
		images.getMemoryCache().put(uri, picture);
		images.getDiskCache().save(uri, picture);
		app.click(R.id.system_tv_evaluate);
		assertEquals("缓存清除成功", AppDriver.toast());
		// Both caches must be emptied, not just the one in memory.
		assertNull(images.getMemoryCache().get(uri));
		assertFalse(images.getDiskCache().get(uri).exists());

		app.click(R.id.system_tv_about);
		app.waitForScreen(AboutActivity.class);
		assertEquals("版本号:V1.0.0", app.text(R.id.about_tv_version));
		assertEquals("编译时间:2015-05-04 14:55", app.text(R.id.about_tv_buildtime));
		app.back();

		app.click(R.id.system_tv_feedback);
		app.waitForScreen(ConversationActivity.class);
		app.click(R.id.conversation_btn_send);
		assertEquals("请输入反馈内容!", AppDriver.toast());
		app.type(R.id.conversation_edt_content, "点单界面希望能按拼音搜索");
		app.click(R.id.conversation_btn_send);
		// The last intent sent out of the app carries the mail intent as its EXTRA_INTENT.
		Intent mail = app.outside.get(app.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "crash-report@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("点单界面希望能按拼音搜索", mail.getStringExtra(Intent.EXTRA_TEXT));
		app.click(R.id.conversation_tv_contact);
		app.waitForScreen(ContactActivity.class);
		// The contact text is searched across all views of the window, since no single view id is
		// checked.
		assertTrue(AppDriver.texts(app.top().getWindow().getDecorView()).contains("电子邮件：crash-report@mail.example"));
	}

	@Test
	public void aCrashReportIsMailedOrWrittenToTheLogThatTheLogScreenShowsAndClears() throws IOException {
		logIn();
		// The first crash is answered with the positive button, which mails the report and writes
		// nothing to the error log, as the empty log below shows.
		crash(new IllegalStateException("第一次错误"));
		waitForCrashDialog();
		app.dialogButton(DialogInterface.BUTTON_POSITIVE);
		app.waitFor("the app to end", () -> app.top() == null);
		Intent mail = app.outside.get(app.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("java.lang.IllegalStateException: 第一次错误"));
		assertEquals("", LogManager.readErrorLog(RuntimeEnvironment.getApplication()));

		restart();
		logIn();
		crash(new IllegalStateException("第二次错误"));
		waitForCrashDialog();
		// The second crash is answered with the negative button; its report must then turn up on
		// the log screen.
		app.dialogButton(DialogInterface.BUTTON_NEGATIVE);
		app.waitFor("the app to end", () -> app.top() == null);

		restart();
		settings();
		app.click(R.id.system_tv_log);
		app.waitForScreen(SeeLogActivity.class);
		// The log is loaded after the screen opens, so the test waits for any text before checking
		// it.
		app.waitFor("the log", () -> app.text(R.id.log_textview).length() > 0);
		assertTrue(app.text(R.id.log_textview), app.text(R.id.log_textview).contains("java.lang.IllegalStateException: 第二次错误"));
		// The right navigation button clears both the shown log and the stored one.
		app.click(R.id.nav_btn_right);
		app.waitFor("the log to be cleared", () -> app.text(R.id.log_textview).isEmpty());
		assertEquals("", LogManager.readErrorLog(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void theNetworkTestIsReachedFromTheServerSettings() {
		app.launch();
		app.waitForScreen(LoginActivity.class);
		app.click(R.id.btn_set);
		app.waitForScreen(ServerSetActivity.class);
		app.click(R.id.btn_nettest);
		app.waitForScreen(NetTestActivity.class);
		app.click(R.id.nettest_btn_test);
		assertEquals("请输入服务器IP地址", AppDriver.toast());

		app.type(R.id.nettest_edt_ip, "127.0.0.1");
		app.type(R.id.nettest_edt_size, "1");
		app.click(R.id.nettest_btn_test);
		// The button reads 测试 again once the ping has finished.
		app.waitFor("the ping to end", () -> app.text(R.id.nettest_btn_test).equals("测试"));
		assertTrue(app.text(R.id.nettest_tv_text).startsWith("pinging 127.0.0.1\n"));
		// The summary line comes from the ping output itself, not from the app.
		assertTrue("ping's own summary", app.text(R.id.nettest_tv_text).contains("1 packets transmitted, 1 received"));
		// The latest toast is still the one from the empty-IP click, so the ping raised no error
		// toast.
		assertEquals("no error", "请输入服务器IP地址", AppDriver.toast());

		// a long test stopped: the next one starts at once
		app.type(R.id.nettest_edt_size, "30");
		// A count of 30 keeps the ping running long enough to stop it after its first reply.
		app.click(R.id.nettest_btn_test);
		app.waitFor("the first reply", () -> app.text(R.id.nettest_tv_text).contains("icmp_seq=1"));
		app.click(R.id.nettest_btn_test);
		// Stopping sets the button back at once, and the next test below must start without
		// waiting for the stopped one.
		assertEquals("测试", app.text(R.id.nettest_btn_test));
		app.type(R.id.nettest_edt_size, "1");
		app.click(R.id.nettest_btn_test);
		app.waitFor("the next test", () -> app.text(R.id.nettest_tv_text).contains("1 packets transmitted, 1 received")
				&& app.text(R.id.nettest_btn_test).equals("测试"));

		// A count beyond the range of an int must end in the ping error toast and leave the button
		// ready for another test.
		app.type(R.id.nettest_edt_size, "99999999999");
		app.click(R.id.nettest_btn_test);
		app.waitForToast("ping包出现错误，请重新ping!");
		assertEquals("测试", app.text(R.id.nettest_btn_test));
		// The right navigation button empties the output.
		app.click(R.id.nav_btn_right);
		assertEquals("", app.text(R.id.nettest_tv_text));
	}

	/** Logs in and waits for the room board. */
	private void logIn() {
		login("8001", "123456");
		// The room board is ready once nine rooms are shown.
		app.waitForRooms(9);
	}

	/** Logs in and opens the settings from the side menu. */
	private void settings() {
		logIn();
		app.click(R.id.nav_btn_left);
		app.click(R.id.roommenu_about);
		app.waitForScreen(SettingActivity.class);
	}

	/** Hands an exception to the app's handler of uncaught exceptions, as the runtime would. */
	private static void crash(Throwable e) {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Fails unless the app has installed AppException as the default handler, so the crash
		// really reaches the app's own code.
		assertTrue(handler instanceof AppException);
		handler.uncaughtException(Thread.currentThread(), e);
	}

	private void waitForCrashDialog() {
		app.waitFor("the crash report dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The dialog must show the app's own error message string, not some other alert.
		assertEquals(app.string(R.string.app_error_message), AppDriver.dialogMessage());
	}

	/** Starts the app again after it ended. */
	private void restart() {
		// Clears the shadow's record of the last alert, so the next waitForCrashDialog cannot pass
		// on the dialog of the previous crash.
		ShadowAlertDialog.reset();
		// A new driver starts with no screen shown, so the next login launches the app again.
		app = new AppDriver();
	}
}
