/*
 * Clears every stored recent hotel search off the main thread. The listener shows a progress
 * dialog before the delete, hides it afterwards, then receives onTaskCompleted. The callbacks run
 * on the UI thread, and only the delete runs in the background.
 */
package com.alrovex.hotel.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.alrovex.hotel.database.RecentSearchHotelTableHandler;

public class ClearRecentSearchedHotelTask extends AsyncTask<Void, Void, Void>{
    private OnClearHotelSearchTaskCompletedListener listener;
    private RecentSearchHotelTableHandler handlerObj;
    public ClearRecentSearchedHotelTask(Context context, OnClearHotelSearchTaskCompletedListener listener){
        this.listener = listener;

        // The table handler is built here on the calling thread, so doInBackground only has to run
        // the delete.
        handlerObj = new RecentSearchHotelTableHandler(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (listener != null){
            listener.showProgressDialog();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (handlerObj != null){
            handlerObj.delete();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (listener != null){
            listener.hideProgressDialog();
            // Runs after hideProgressDialog, so the dialog is gone before the caller reacts to
            // completion.
            listener.onTaskCompleted();
        }
    }

    public interface OnClearHotelSearchTaskCompletedListener {
        void showProgressDialog();

        void onTaskCompleted();

        void hideProgressDialog();
    }
}
