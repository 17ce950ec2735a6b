/*
 * Runs a fresh app from its very first start: the guide is paged to its fourth page, whose button
 * leads to login, and a second launch then skips the guide.
 */
package com.cynonex.newktvorder;

import android.support.v4.view.ViewPager;

import com.cynonex.EvFramework.EvUIKit.view.EvButton;
import com.cynonex.newktvorder.activity.GuideActivity;
import com.cynonex.newktvorder.activity.LoginActivity;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void firstStartShowsTheGuideThenLoginAndLaterStartsGoStraightToLogin() {
		AppDriver app = new AppDriver();
		app.launch();
		GuideActivity guide = app.waitForScreen(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		// Index 3 is the fourth page; the idle lets the pager settle before the button is searched
		// for.
		pager.setCurrentItem(3);
		app.idle(500);
		AppDriver.find(pager, v -> v instanceof EvButton).performClick();
		app.waitForScreen(LoginActivity.class);
		app.finishAll();

		app.launch();
		app.waitForScreen(LoginActivity.class);
	}
}
