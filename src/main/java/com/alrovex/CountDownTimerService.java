/*
 * Counts down 1200000 ms (20 minutes) once the service is started, broadcasting the remaining
 * milliseconds under the "countdown" extra every 1000 ms to receivers of
 * COUNTDOWN_BROADCAST_RECEIVER. When time runs out it sets the static isSessionTimeRemaining to
 * false and broadcasts once more; onDestroy cancels the timer.
 */
package com.alrovex;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

/**
 * Service that broadcasts the countdown time after every 1 second.
 */
public class CountDownTimerService extends Service {

    public static boolean isSessionTimeRemaining = true;
    /**
     * One intent is reused by every broadcast, so the finish broadcast still carries the last
     * tick's countdown extra.
     */
    private Intent sessionTimeReceiverIntent = new Intent(COUNTDOWN_BROADCAST_RECEIVER);

    CountDownTimer countDownTimer = null;
    public static final String COUNTDOWN_BROADCAST_RECEIVER = "com.pk.flywithus.countdown_br";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        countDownTimer = new CountDownTimer(1200000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sessionTimeReceiverIntent.putExtra("countdown", millisUntilFinished);
                sendBroadcast(sessionTimeReceiverIntent);
            }

            @Override
            public void onFinish() {
                // Set before the final broadcast so a receiver that reads the flag on that
                // broadcast sees false.
                isSessionTimeRemaining = false;
                sendBroadcast(sessionTimeReceiverIntent);
            }
        };
        countDownTimer.start();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }
}
