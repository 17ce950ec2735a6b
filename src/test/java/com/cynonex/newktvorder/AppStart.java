/*
 * Drives the app from a cold start to its login screen against a local server replacement, and
 * saves a PNG of every screen it reaches. The test points the app's stored IP and port at the
 * server before anything launches. AppDriver then waits on each screen class in turn, and show
 * renders the screen and saves it. show numbers its files through the shot counter, so the files
 * sort in the order the screens appeared.
 */
package com.cynonex.newktvorder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cynonex.EvFramework.EvUIKit.view.EvButton;
import com.cynonex.newktvorder.activity.GuideActivity;
import com.cynonex.newktvorder.activity.LoginActivity;
import com.cynonex.newktvorder.common.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ktvserver.KtvServer;

/**
 * Starts the app under Robolectric, the host here: the KTV server replacement on 127.0.0.1 (port
 * from -Dktv.port, any free port by default), the app pointed at it through its server settings,
 * then the launcher screen of the manifest, through the welcome animation and the database set-up,
 * to the guide and on to the login screen. Each screen reached is written to target/screens/ and
 * its texts are printed. Run: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {
	/**
	 * Count of screens saved so far. show increments it before use, so the first file is named
	 * 01-..., the next 02-..., and so on.
	 */
	private int shot;

	@Test
	public void start() throws IOException {
		// When ktv.port is unset the port is 0, which lets the server take any free port; that is
		// why the port is read back from the server below.
		KtvServer server = KtvServer.start(Integer.getInteger("ktv.port", 0), new File("stubs/server/ktv-data.json"));
		System.out.println("KTV server replacement: http://127.0.0.1:" + server.getPort() + "/");
		AppConfig config = AppConfig.getAppConfig(RuntimeEnvironment.getApplication());
		// Set before launch, so the app's first request already goes to the replacement.
		config.setIP("127.0.0.1");
		config.setPort(String.valueOf(server.getPort()));
		try {
			AppDriver app = new AppDriver();
			show(app.launch());
			GuideActivity guide = app.waitForScreen(GuideActivity.class);
			ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
			for (int page = 0; page < pager.getAdapter().getCount(); page++) {
				pager.setCurrentItem(page);
				// Gives the page change half a second of idle time to settle before the page is
				// drawn.
				app.idle(500);
				show(guide);
			}
			// Taps the first EvButton found under the pager's last child, which leads on from the
			// guide to the login screen.
			AppDriver.find(pager.getChildAt(pager.getChildCount() - 1), v -> v instanceof EvButton).performClick();
			show(app.waitForScreen(LoginActivity.class));
		} finally {
			// Runs even when a wait or an assertion fails, so the server is always stopped.
			server.stop();
		}
	}

	private void show(Activity screen) throws IOException {
		View root = screen.getWindow().getDecorView();
		// 720 by 1280 pixels is the configured 360dp by 640dp at xhdpi's factor of 2. The explicit
		// measure and layout size the whole window to that before it is drawn into the bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shot, screen.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(screen.getClass().getSimpleName() + " -> " + file + "\n  " + AppDriver.texts(root));
	}
}
