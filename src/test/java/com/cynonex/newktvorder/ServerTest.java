package com.cynonex.newktvorder;

import com.cynonex.newktvorder.activity.LoginActivity;
import com.cynonex.newktvorder.activity.MainActivity;
import com.cynonex.newktvorder.common.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import ktvserver.KtvServer;

/**
 * Base of the job tests: a fresh KTV server replacement on 127.0.0.1 for each test, the app's
 * server settings pointing at it as the server-settings screen stores them, and the first-start
 * guide already seen.
 */
public abstract class ServerTest extends AppTest {
	protected KtvServer server;
	protected AppDriver app;

	@Before
	public void startServer() {
		server = KtvServer.start(0, new File("stubs/server/ktv-data.json"));
		AppConfig config = AppConfig.getAppConfig(RuntimeEnvironment.getApplication());
		config.setIP("127.0.0.1");
		config.setPort(String.valueOf(server.getPort()));
		config.setFirstStart(false);
		app = new AppDriver();
	}

	@After
	public void stopServer() {
		app.finishAll();
		server.stop();
	}

	/** Starts the app and logs in on the login screen; returns the room board. */
	protected MainActivity login(String name, String password) {
		app.launch();
		app.waitForScreen(LoginActivity.class);
		app.type(R.id.edt_username, name);
		app.type(R.id.edt_password, password);
		app.click(R.id.btn_login);
		return app.waitForScreen(MainActivity.class);
	}
}
