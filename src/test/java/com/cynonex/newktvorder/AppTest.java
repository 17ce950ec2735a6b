/*
 * Resets the app's static state between Robolectric tests. newProcess runs after every test: it
 * first waits on the shared pool that pool() reaches by reflection, then clears the two singleton
 * fields and empties the activity stack, all by reflection.
 */
package com.cynonex.newktvorder;

import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Base of the tests that start the Application. Robolectric runs the next test in the same class
 * loader, so after each test the app's singletons that hold its application are dropped, as a new
 * process would start without them. That waits for the app's network tasks to end, because a task
 * still running would make the singletons again for the old application, and the next test's app
 * would read the old settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@After
	public void newProcess() throws InterruptedException {
		// Waits at most 20 seconds. After that the reset goes ahead even if tasks are still
		// active.
		long end = System.currentTimeMillis() + 20000;
		while (pool().getActiveCount() > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		try {
			for (String[] field : new String[][] { { "com.cynonex.newktvorder.common.AppConfig", "appConfig" },
					{ "com.cynonex.newktvorder.common.AppUserData", "appUserData" } }) {
				Field singleton = Class.forName(field[0]).getDeclaredField(field[1]);
				singleton.setAccessible(true);
				// For a static field the target object is null, so set(null, null) clears the
				// class-wide instance.
				singleton.set(null, null);
			}
			Field stack = Class.forName("com.cynonex.newktvorder.common.AppManager").getDeclaredField("activityStack");
			stack.setAccessible(true);
			((List<?>) stack.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field fails the test here instead of leaving old state behind
			// for the next test.
			throw new AssertionError(e);
		}
	}

	/** The app's shared thread pool, whose tasks do the network work. */
	protected static ThreadPoolExecutor pool() {
		try {
			Field executor = ThreadPoolUtil.class.getDeclaredField("sExecutor");
			executor.setAccessible(true);
			return (ThreadPoolExecutor) executor.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
