// Stand-in for FirebaseMessagingService: a Service whose onNewToken(String) hook receives the push token.
// No push service issues tokens here; a test calls onNewToken on the app's subclass.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
