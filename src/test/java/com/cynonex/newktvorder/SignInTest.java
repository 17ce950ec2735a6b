/*
 * Checks the sign-in screens against the server replacement. It covers the server settings and
 * device registration, the field checks and the server's answer at login, an HTTP error page from
 * a second local server, and the demo login. Each test starts from the login screen that the
 * launch leads to, because ServerTest has already stored the IP and port and marked the guide as
 * seen.
 */
package com.cynonex.newktvorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynonex.newktvorder.activity.LoginActivity;
import com.cynonex.newktvorder.activity.MainActivity;
import com.cynonex.newktvorder.activity.RegisterActivity;
import com.cynonex.newktvorder.activity.ServerSetActivity;
import com.cynonex.newktvorder.common.AppConfig;
import com.cynonex.newktvorder.common.AppUserData;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** J1, J2, J4: server settings, registering the device, logging in (and the demo login of test mode). */
public class SignInTest extends ServerTest {

	@Test
	public void serverSettingsAreStoredAndTheDeviceIsRegistered() {
		// With the stored port cleared, the settings screen reaches its empty-port check once the
		// IP is typed.
		AppConfig.getAppConfig(RuntimeEnvironment.getApplication()).setPort("");
		app.launch();
		app.waitForScreen(LoginActivity.class);
		app.click(R.id.btn_set);
		app.waitForScreen(ServerSetActivity.class);
		app.type(R.id.edt_ip, "");
		app.click(R.id.btn_next);
		assertEquals(app.string(R.string.setserver_empty_ip), AppDriver.toast());
		app.type(R.id.edt_ip, "127.0.0.1");
		app.click(R.id.btn_next);
		assertEquals(app.string(R.string.setserver_empty_port), AppDriver.toast());
		app.type(R.id.edt_port, String.valueOf(server.getPort()));
		app.click(R.id.btn_next);
		app.waitForScreen(RegisterActivity.class);
		// The port typed on the settings screen must be stored by the time the screen moves on to
		// registering.
		assertEquals(String.valueOf(server.getPort()), AppConfig.getAppConfig(app.top()).getPort());
		// The test environment has no Wi-Fi connection, so the register screen shows its
		// not-connected text.
		assertEquals("未连接WIFI热点!", app.text(R.id.tv_wifiname));

		app.type(R.id.edt_name, "");
		app.click(R.id.btn_register);
		assertEquals(app.string(R.string.register_empty_name), AppDriver.toast());
		app.type(R.id.edt_name, "前台平板");
		app.click(R.id.btn_register);
		app.waitForScreen(LoginActivity.class);
		assertTrue(AppDriver.toast().contains("前台平板"));
		// The registered name is kept in the app's user data.
		assertEquals("前台平板", AppUserData.getAppUserData(app.top()).getRegisterName());
	}

	@Test
	public void loginChecksTheFieldsAndTheServersAnswer() {
		app.launch();
		app.waitForScreen(LoginActivity.class);
		app.click(R.id.btn_login);
		assertEquals(app.string(R.string.login_empty_username), AppDriver.toast());
		app.type(R.id.edt_username, "8001");
		app.click(R.id.btn_login);
		assertEquals(app.string(R.string.login_empty_password), AppDriver.toast());
		app.type(R.id.edt_password, "654321");
		app.click(R.id.btn_login);
		// The refusal comes from the server, so its toast arrives asynchronously and is waited
		// for.
		app.waitFor("the server's refusal", () -> "用户名或密码错误!".equals(AppDriver.toast()));

		app.type(R.id.edt_password, "123456");
		app.click(R.id.btn_login);
		app.waitForScreen(MainActivity.class);
		assertEquals("张经理", app.text(R.id.left_tv_username));
		assertEquals("8001", app.text(R.id.left_tv_staffcode));
		app.waitForRooms(9);
	}

	@Test
	public void anErrorPageOfTheServerIsToldOnEveryTry() throws IOException {
		// Port 0 lets the system pick a free port, which is read back through getAddress below.
		// Every request gets status 503 with an HTML page.
		HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		down.createContext("/", exchange -> {
			byte[] page = "<html>系统维护中</html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(503, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		down.start();
		try {
			AppConfig.getAppConfig(RuntimeEnvironment.getApplication()).setPort(String.valueOf(down.getAddress().getPort()));
			app.launch();
			app.waitForScreen(LoginActivity.class);
			app.type(R.id.edt_username, "8001");
			app.type(R.id.edt_password, "123456");
			for (int i = 0; i < 3; i++) {
				// Clears the last toast, so each try must show the error again rather than pass on
				// the previous one.
				ShadowToast.reset();
				app.click(R.id.btn_login);
				app.waitForToast("网络异常，错误码：503");
			}
		} finally {
			// Stopped even when an assertion fails, so the port does not stay taken.
			down.stop(0);
		}
	}

	@Test
	public void demoUserLogsInToTestModeWithTheDemoRooms() {
		MainActivity main = login("DEMOUSER", "123456");
		// The demo account switches the app to test mode, which shows twelve demo rooms where the
		// normal login shows nine.
		assertTrue(((com.cynonex.newktvorder.common.AppContext) main.getApplication()).isTestModel());
		assertEquals("测试用户", app.text(R.id.left_tv_username));
		app.waitForRooms(12);
	}
}
