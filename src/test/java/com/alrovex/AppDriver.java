package com.alrovex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a user would: lets the main looper and the requests to the replacement server run. */
public final class AppDriver {

	private AppDriver() {
	}

	/** Stores what ActivitySplash stores before the first screen: the language, and the default country and currency. */
	public static void splashPreferences() {
		Context c = RuntimeEnvironment.getApplication();
		FlyWithUsSharedPreference.setLanguage("En", c);
		if (FlyWithUsSharedPreference.getCountryName(c) == null) {
			FlyWithUsSharedPreference.setCountryName("Pakistan", c);
			FlyWithUsSharedPreference.setCountryCode("PK", c);
		}
		if (FlyWithUsSharedPreference.getCurrency(c) == null) {
			FlyWithUsSharedPreference.setCurrency("PKR", c);
			FlyWithUsSharedPreference.setCurrencyName("Pakistani Rupee", c);
		}
	}

	/** Runs the main looper until the condition holds (at most 60 s of real time). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app did not get there in time");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the step where plain http gets nowhere (its proxy port is closed), as on a network that carries no cleartext; https still goes. */
	public static <T> T withoutCleartext(Supplier<T> step) {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			return step.get();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The text a user sees on the activity's screen and on the dialog shown last, one line a view. */
	public static String screenText(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			collect(dialog.getWindow().getDecorView(), text);
		}
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), text);
			}
		}
	}
}
