/*
 * Lists the user's recent hotel searches and hands the chosen one back to the activity that
 * started this screen. onCreate starts a RecentSearchedHotelTask with request type 1. Its
 * onTaskCompleted(list, type) callback stores or merges the rows into allRecentlySearchedHotelList
 * and then calls showRecentSearchedHotels. That method moves the row matching the application's
 * current search to the top, binds a fresh adapter, rewrites the table when the order changed, and
 * installs the click handler. The clear button runs a ClearRecentSearchedHotelTask, whose
 * no-argument onTaskCompleted empties the list, the view and the application's stored search.
 */
package com.alrovex.hotel.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.alrovex.FlyWithUsApplication;
import com.alrovex.hotel.adapter.RecentSearchHotelListAdapter;
import com.alrovex.hotel.asynctask.ClearRecentSearchedHotelTask;
import com.alrovex.hotel.asynctask.RecentSearchedHotelTask;
import com.alrovex.hotel.database.RecentSearchHotelTableHandler;
import com.pk.flywithus.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityRecentSearchHotels extends AppCompatActivity implements RecentSearchedHotelTask.OnTaskCompletedListener, ClearRecentSearchedHotelTask.OnClearHotelSearchTaskCompletedListener
{

    /**
     * Looked up only in showRecentSearchedHotels, so it stays null until the first load callback
     * arrives.
     */
    protected ListView recentHotelSearchListView;

    protected RecentSearchHotelListAdapter         recentHotelSearchAdapter;
    /**
     * Kept in displayed order after each redraw, so a clicked position indexes straight into it;
     * null before the first load and after clearing.
     */
    protected ArrayList<HashMap<String, String>> allRecentlySearchedHotelList;

    /**
     * Created lazily, only when a reordered list has to be written back to the table.
     */
    private RecentSearchHotelTableHandler handlerObj = null;
    private Dialog progressDialog;

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            setContentView(R.layout.hotel_home_menu);

        getRecentSearchedHotel();
    }

    @Override
    public void saveCurrentlySearchedHotelToDatabase()  {
    }


    /**
     * Builds a new adapter on every call instead of updating the old one;
     * recentHotelSearchListView must already have been looked up.
     */
    protected void populateRecentlySearchedHotel(ArrayList<HashMap<String, String>> AllRecentlySearchedHotelList)
    {
        recentHotelSearchAdapter = new RecentSearchHotelListAdapter(ActivityRecentSearchHotels.this, AllRecentlySearchedHotelList);
        recentHotelSearchAdapter.notifyDataSetChanged();
        recentHotelSearchListView.setAdapter(recentHotelSearchAdapter);
    }

    /**
     * With a null list nothing is bound, but the click handler is still installed.
     */
    private void showRecentSearchedHotels()
    {
        recentHotelSearchListView = (ListView) findViewById(R.id.recent_hotel_search_listview);

        if(allRecentlySearchedHotelList != null){
            ArrayList<HashMap<String, String>> reOrderedAllRecentlySearchedHotelList =  new ArrayList<>();

            FlyWithUsApplication flyWithUsApplication = (FlyWithUsApplication) getApplicationContext();
            HashMap<String, String> recentHotelSearchDetail = flyWithUsApplication.getRecentHotelSearchDetail();
            boolean isReplacementDone = false;
            if(recentHotelSearchDetail != null){
                // The scan starts at index 1, so a match already at the top is left alone and no
                // rewrite happens. Only the first match moves: with rows [A, B, C] and the active
                // search equal to C on CityCode, Currency, CheckInDate and PaxDetails, the result
                // is [C, A, B].
                for(int i=0; i< allRecentlySearchedHotelList.size(); i++){
                    if(i!=0) {
                        if((recentHotelSearchDetail.get("CityCode").equals(allRecentlySearchedHotelList.get(i).get("CityCode")))
                                && (recentHotelSearchDetail.get("Currency").equals(allRecentlySearchedHotelList.get(i).get("Currency")))
                                && (recentHotelSearchDetail.get("CheckInDate").equals(allRecentlySearchedHotelList.get(i).get("CheckInDate")))
                                && (recentHotelSearchDetail.get("PaxDetails").equals(allRecentlySearchedHotelList.get(i).get("PaxDetails")))){

                            reOrderedAllRecentlySearchedHotelList.add(allRecentlySearchedHotelList.get(i));
                            // Removed here so the addAll below does not copy the matched row a
                            // second time.
                            allRecentlySearchedHotelList.remove(i);
                            allRecentlySearchedHotelList.trimToSize();
                            isReplacementDone = true;
                            break;
                        }
                    }
                }
            }
            reOrderedAllRecentlySearchedHotelList.addAll(allRecentlySearchedHotelList);
            populateRecentlySearchedHotel(reOrderedAllRecentlySearchedHotelList);

            // The stored list is refilled in displayed order so that the positions reported by
            // clicks match the rows handed back.
            allRecentlySearchedHotelList.clear();
            allRecentlySearchedHotelList.addAll(reOrderedAllRecentlySearchedHotelList);

            if(isReplacementDone){
                //overwrite last search replaced by any match active search data
                if (handlerObj == null)
                    handlerObj = new RecentSearchHotelTableHandler(ActivityRecentSearchHotels.this);
                // The table is emptied and refilled in reverse, so the last row is inserted first
                // and the new top row last.
                handlerObj.delete();
                handlerObj.openDatabaseToWrite();
                for (int i = (allRecentlySearchedHotelList.size() -1) ;i>=0 ;i--){
                    handlerObj.insert(allRecentlySearchedHotelList.get(i));
                }
            }
        }
        recentHotelSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                view.setSelected(true);
                Intent intent = getIntent();
                // The index is sent as a String alongside the whole reordered list, and the screen
                // closes with RESULT_OK.
                intent.putExtra("SearchItemIndex",""+position);
                intent.putExtra("RecentlySearchedHotelList",allRecentlySearchedHotelList);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    public void onBackArrowClick(View view)
    {
        onBackPressed();
    }

    public void getRecentSearchedHotel(){
        // onTaskCompleted handles request type 1 by replacing the stored list outright.
        new RecentSearchedHotelTask(ActivityRecentSearchHotels.this, ActivityRecentSearchHotels.this, 1).execute();
    }

    @Override
    public void onTaskCompleted(ArrayList<HashMap<String, String>> searchDataList, int requestType) {

        // Types 1 and 2 replace the list. Type 3 prepends the new rows, so an existing [A, B] plus
        // a new [C] becomes [C, A, B], and a null existing list is simply replaced. Any other type
        // keeps the list but still redraws.
        if(requestType == 2) {
            allRecentlySearchedHotelList = searchDataList;

        } else if (requestType == 3) {
            if (allRecentlySearchedHotelList != null){
                ArrayList<HashMap<String, String>> searChedHotelDataList = new ArrayList<>();
                if (searchDataList != null){
                    searChedHotelDataList.addAll(searchDataList);
                }
                searChedHotelDataList.addAll(allRecentlySearchedHotelList);
                allRecentlySearchedHotelList.clear();
                allRecentlySearchedHotelList.addAll(searChedHotelDataList);
            } else {
                allRecentlySearchedHotelList = searchDataList;
            }
        }else if(requestType == 1) {

            allRecentlySearchedHotelList = searchDataList;
        }

        ActivityRecentSearchHotels.this.showRecentSearchedHotels();

    }

    public void onClearButtonClick(View view)
    {
        new ClearRecentSearchedHotelTask(ActivityRecentSearchHotels.this, ActivityRecentSearchHotels.this).execute();
    }

    @Override
    public void onTaskCompleted()
    {
        // Clearing the application's active search means a later reload has no row to move to the
        // top.
        FlyWithUsApplication flyWithUsApplication  = (FlyWithUsApplication)getApplicationContext();
        flyWithUsApplication.setRecentHotelSearchDetail(null);
        allRecentlySearchedHotelList = null;
        // Detaching the adapter empties the visible list at once.
        recentHotelSearchListView.setAdapter(null);
        if(recentHotelSearchAdapter != null){
            recentHotelSearchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showProgressDialog()
    {
        // No dialog is shown on a finishing activity. Only one dialog exists at a time, so a
        // second call while one is held does nothing.
        if (!isFinishing())
        {
            if (progressDialog == null)
            {
                progressDialog = new Dialog(ActivityRecentSearchHotels.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.dialog_progress_layout);
                TextView textView = (TextView) progressDialog.findViewById(R.id.progressdialog_textview);
                textView.setText("Please Wait...");
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }
    }

    @Override
    public void hideProgressDialog()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        // Always dropped, so the next show builds a new dialog.
        progressDialog = null;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cache cleanup starts only when this activity is the root of its task.
        if (this.isTaskRoot())
            AQUtility.cleanCacheAsync(ActivityRecentSearchHotels.this, 3000000, 2000000);
    }

    @Override
    public void onBackPressed()
    {
        // Both back and the back arrow lead here; the launching intent is reused as the result
        // data and marked RESULT_CANCELED.
        super.onBackPressed();
        Intent intent = getIntent();
        setResult(RESULT_CANCELED,intent);
        finish();
    }
}
