package com.cynonex.newktvorder;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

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
		pager.setCurrentItem(3);
		app.idle(500);
		startButton(pager).performClick();
		app.waitForScreen(LoginActivity.class);
		app.finishAll();

		app.launch();
		app.waitForScreen(LoginActivity.class);
	}

	static View startButton(View view) {
		if (view instanceof EvButton) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = startButton(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
