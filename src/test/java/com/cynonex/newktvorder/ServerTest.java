package com.cynonex.newktvorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.cynonex.newktvorder.activity.LoginActivity;
import com.cynonex.newktvorder.activity.MainActivity;
import com.cynonex.newktvorder.common.AppConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ktvserver.KtvServer;

/**
 * Base of the job tests: a fresh KTV server replacement on 127.0.0.1 for each test, the app's
 * server settings pointing at it as the server-settings screen stores them, and the first-start
 * guide already seen.
 */
public abstract class ServerTest extends AppTest {
	/**
	 * Starting data of every server. restartServerWith only ever writes a temporary copy, so this
	 * file stays unchanged between tests.
	 */
	private static final File DATA = new File("stubs/server/ktv-data.json");
	protected KtvServer server;
	protected AppDriver app;

	@Before
	public void startServer() {
		// The port is read back from the server below rather than fixed, so the config always
		// follows the instance that is actually running.
		server = KtvServer.start(0, DATA);
		AppConfig config = AppConfig.getAppConfig(RuntimeEnvironment.getApplication());
		config.setIP("127.0.0.1");
		config.setPort(String.valueOf(server.getPort()));
		// Skips the first-start guide, which only StartTest, built on AppTest alone, goes through.
		config.setFirstStart(false);
		app = new AppDriver();
	}

	@After
	public void stopServer() {
		app.finishAll();
		server.stop();
	}

	/** Restarts the server replacement on a copy of its starting data with one text replaced. */
	protected void restartServerWith(String text, String replacement) throws IOException {
		String data = new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8);
		// Fails at once when the text is no longer in the data, instead of running the test on
		// unchanged data. The replace below swaps every occurrence, not just the first.
		assertTrue(data.contains(text));
		File copy = File.createTempFile("ktv-data", ".json");
		copy.deleteOnExit();
		Files.write(copy.toPath(), data.replace(text, replacement).getBytes(StandardCharsets.UTF_8));
		// Only the port is moved to the new instance; the stored IP stays 127.0.0.1.
		server.stop();
		server = KtvServer.start(0, copy);
		AppConfig.getAppConfig(RuntimeEnvironment.getApplication()).setPort(String.valueOf(server.getPort()));
	}

	/** Sends a request to the server replacement directly, as another terminal would; returns its answer. */
	protected JSONObject callServer(String sn, Object... keyValues) {
		try {
			JSONObject info = new JSONObject();
			// keyValues alternates keys and values, e.g. ("a", 1) gives RequestInfo {"a":1}. An
			// odd count or a non-String key throws, and that ends up as the AssertionError below.
			for (int i = 0; i < keyValues.length; i += 2) {
				info.put((String) keyValues[i], keyValues[i + 1]);
			}
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/")
					.openConnection();
			// Writing a body turns the request into a POST.
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(new JSONObject().put("SN", sn).put("RequestInfo", info).toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = connection.getInputStream()) {
				JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				// An answer whose ErrorCode is not "0" fails the test, with the whole answer as
				// the message.
				assertEquals(reply.toString(), "0", reply.getString("ErrorCode"));
				return reply;
			}
		} catch (Exception e) {
			// Connection failures also fail the test here, and so do HTTP error statuses, for
			// which getInputStream throws.
			throw new AssertionError(e);
		}
	}

	/** Starts the app unless a screen is shown, and logs in on the login screen; returns the room board. */
	protected MainActivity login(String name, String password) {
		// A screen already shown is reused instead of launching the app a second time.
		if (app.top() == null) {
			app.launch();
		}
		app.waitForScreen(LoginActivity.class);
		app.type(R.id.edt_username, name);
		app.type(R.id.edt_password, password);
		app.click(R.id.btn_login);
		return app.waitForScreen(MainActivity.class);
	}

	/** Types into the login dialog shown last and presses its login button. */
	protected void loginDialog(String name, String password) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.login_edtusername)).setText(name);
		((EditText) dialog.findViewById(R.id.login_edtpsw)).setText(password);
		dialog.findViewById(R.id.login_btn_login).performClick();
		// Gives the login started by the click time to run before the caller checks its outcome.
		app.idle(100);
	}
}
