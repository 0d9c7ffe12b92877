package com.alrovex.pushnotification;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alrovex.FlyWithUsSharedPreference;
import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Receives the push token: stores it and tells the splash screen, which then subscribes to the
 * offers topic, that push registration is complete.
 */
public class FlyWithUsFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onNewToken(String token) {
		FlyWithUsSharedPreference.setPushRegistrationId(token, getApplicationContext());

		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
	}
}
