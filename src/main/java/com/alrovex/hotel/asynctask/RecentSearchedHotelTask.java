/*
 * Loads recent hotel searches from the database in the background and hands them to the listener,
 * newest first. resultCount picks the query: 1 or 2 read every stored search, 3 reads only the row
 * matching the current search, and any other value yields null. With 2, the listener is also asked
 * to save the current search after it has received the list.
 */
package com.alrovex.hotel.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alrovex.hotel.database.RecentSearchHotelTableHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class RecentSearchedHotelTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>>{

    private OnTaskCompletedListener listener;
    private RecentSearchHotelTableHandler handlerObj;
    /**
     * Passed back unchanged in onTaskCompleted, so the listener knows which query produced the
     * list.
     */
    private int resultCount;

    public RecentSearchedHotelTask(Context context, OnTaskCompletedListener listener, int resultShownCount){
        this.listener = listener;
        this.resultCount = resultShownCount;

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
    protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
        ArrayList<HashMap<String, String>> finalArrayList = null;
        if (resultCount == 1 || resultCount == 2){
            finalArrayList = handlerObj.getAllPreviouslySearchedHotel();
        } else if (resultCount == 3){
            finalArrayList = handlerObj.getCurrentlySearchedHotel();
        }

        if (finalArrayList != null){
            return finalArrayList;
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<HashMap<String, String>> dataSet) {
        Log.d("RecentSearchHotel.","" + ">>>>>>>>"+dataSet);
        ArrayList<HashMap<String, String>> finalResult = null;

        // Newest entries first
        if (dataSet != null){
            finalResult = new ArrayList<>();
            // Rows come back in the order the query yields them, and reading from the end flips
            // that order. For example, stored A, B, C is delivered as C, B, A.
            for (int i= (dataSet.size()-1); i>=0; i--){
                finalResult.add(dataSet.get(i));
            }
        }

        if (listener != null){
            listener.hideProgressDialog();
            listener.onTaskCompleted(finalResult, resultCount);

            // Runs after onTaskCompleted, so the list already delivered was read before this save
            // call.
            if (resultCount == 2)
                listener.saveCurrentlySearchedHotelToDatabase();
        }
    }

    public interface OnTaskCompletedListener {
        void showProgressDialog();

        void onTaskCompleted(ArrayList<HashMap<String, String>> dataSet, int resultCount);

        void saveCurrentlySearchedHotelToDatabase();

        void hideProgressDialog();
    }
}
