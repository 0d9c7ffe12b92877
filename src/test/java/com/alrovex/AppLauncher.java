package com.alrovex;

import android.app.Activity;

import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.base.activities.ActivityOneTimeLauncher;
import com.alrovex.base.activities.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (README): opens ActivitySplash, follows the screens it starts
 * and prints what each shows, ending on the home screen. Run: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() {
		Activity screen = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		while (!(screen instanceof ActivityAppHome)) {
			print(screen);
			if (screen instanceof ActivityOneTimeLauncher) {
				((ActivityOneTimeLauncher) screen).onContinueButtonClick(null);
			}
			screen = AppDriver.start(AppDriver.nextStarted(screen));
		}
		AppDriver.waitUntil(() -> true);
		print(screen);
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + AppDriver.screenText(screen));
	}
}
