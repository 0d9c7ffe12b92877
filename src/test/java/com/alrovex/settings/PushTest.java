/*
 * Checks that starting the splash clears any posted notification and does not yet subscribe to the
 * offers topic. A new token given to the messaging service is then stored, and the splash, still
 * alive, reacts by subscribing to that one topic.
 */
package com.alrovex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alrovex.AppDriver;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.activities.ActivitySplash;
import com.alrovex.pushnotification.FlyWithUsFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J29 push: the token is stored, the splash hears "registrationComplete" and subscribes to the offers topic. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void tokenIsStoredAndTheResumedSplashSubscribesToOffersAndClearsNotifications() {
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification posted before the splash starts makes it possible to see that the splash
		// clears it.
		notifications.notify(7, new Notification());
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		assertEquals(0, shadowOf(notifications).size());
		assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("offer_hobeda"));

		// The service is created and its token callback called directly; the subscription comes
		// later, so it is waited for.
		Robolectric.buildService(FlyWithUsFirebaseMessagingService.class).create().get().onNewToken("token-29");
		assertEquals("token-29", FlyWithUsSharedPreference.getPushRegistrationId(splash));
		AppDriver.waitUntil(() -> FirebaseMessaging.getInstance().getSubscribedTopics().contains("offer_hobeda"));
		// Exactly one topic confirms that the subscription is made once and to nothing else.
		assertEquals(1, FirebaseMessaging.getInstance().getSubscribedTopics().size());
	}
}
