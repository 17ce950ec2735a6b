package com.cynonex.newktvorder;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Base of the tests that start the Application. Robolectric runs the next test in the same class
 * loader, so after each test the app's singletons that hold its application are dropped, as a new
 * process would start without them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@After
	public void newProcess() {
		try {
			for (String[] field : new String[][] { { "com.cynonex.newktvorder.common.AppConfig", "appConfig" },
					{ "com.cynonex.newktvorder.common.AppUserData", "appUserData" } }) {
				Field singleton = Class.forName(field[0]).getDeclaredField(field[1]);
				singleton.setAccessible(true);
				singleton.set(null, null);
			}
			Field stack = Class.forName("com.cynonex.newktvorder.common.AppManager").getDeclaredField("activityStack");
			stack.setAccessible(true);
			((List<?>) stack.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
