/*
 * Base for background requests: starting the thread calls run(), which delegates to the subclass's
 * runRequest() on that thread, with getContext() and getHandler() for reaching the caller. Status
 * constants 11 to 16 name request outcomes.
 */
package com.alrovex;

import android.content.Context;
import android.os.Handler;

public abstract class ThreadedRequest extends Thread implements Runnable {

    /* Status types */
    public static final int SUCCESS = 11;
    public static final int EXCEPTION = 12;
    public static final int ERROR = 13;
    public static final int END_REQUEST = 14;
    public static final int CONNECTION_ERROR = 15;
    public static final int SUCCESS_UPDATE = 16;

    private Context mContext;
    private Handler mHandler;

    public ThreadedRequest(Context context, Handler handler) {

        mContext = context;
        if (handler != null) {
            mHandler = handler;
        } else {
            // new Handler() binds to the constructing thread's Looper, so a null handler needs
            // construction on a thread that has one.
            mHandler = new Handler();
        }
    }

    @Override
    public void run() {
        runRequest();
    }

    protected abstract void runRequest();

    protected Handler getHandler() {
        return mHandler;
    }

    protected Context getContext() {
        return mContext;
    }
}
