/*
 * Shows a list of top hotels loaded from a remote text file that holds JSON. onCreate wires a
 * TopHotelsAdapter into a ShimmerRecyclerView, shows the shimmer placeholder, and starts a worker
 * thread. That thread calls getJSONObjectFromURL, parses the result with TopHotelsResponse and
 * posts the list back to the UI thread. The placeholder is replaced only when a non-empty list
 * arrives; on a network or parse error the stack trace is printed and the placeholder stays. Item
 * clicks reach onItemClick, which does nothing with them.
 */
package com.alrovex.hotel.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.alrovex.hotel.adapter.TopHotelsAdapter;
import com.alrovex.hotel.dto.TopHotelsResponse;
import com.alrovex.hotel.interfaces.TopHotelItemClickListener;
import com.pk.flywithus.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTopHotels extends AppCompatActivity implements TopHotelItemClickListener {
    private TopHotelsAdapter mAdapter;
    /**
     * Written on the worker thread and read in the runnable posted to the UI thread.
     */
    private ArrayList <HashMap<String, String>> hotelList;
    private ShimmerRecyclerView shimmerRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_hotels);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        shimmerRecycler = (ShimmerRecyclerView)findViewById(R.id.shimmer_recycler_view);
        mAdapter = new TopHotelsAdapter(this);
        mAdapter.setClickListener(this);
        shimmerRecycler.setLayoutManager(linearLayoutManager);
        shimmerRecycler.setAdapter(mAdapter);
        shimmerRecycler.showShimmerAdapter();

        // The request runs off the main thread, because Android rejects network access there with
        // NetworkOnMainThreadException.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jObj;
                try {
                    jObj = getJSONObjectFromURL();
                    // The parsed object is turned back into text for fromJson; a malformed body
                    // has already failed in getJSONObjectFromURL.
                    TopHotelsResponse topHotelsResponse = new TopHotelsResponse().fromJson(jObj.toString());
                    if (topHotelsResponse != null) {
                        hotelList = topHotelsResponse.getHotelList();
                        // Adapter and shimmer changes are posted to the UI thread because views
                        // may only be touched there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (hotelList != null && hotelList.size() > 0) {
                                    mAdapter.setTopHotelList(hotelList);
                                    shimmerRecycler.hideShimmerAdapter();
                                }
                            }
                        });
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reads the whole body with a GET, keeping the line breaks, and parses it as a single JSON
     * object. The connection waits up to 15 s and each read up to 10 s. Timeouts and HTTP error
     * statuses surface as IOException from getInputStream, and a body that is not a JSON object
     * throws JSONException.
     */
    public static JSONObject getJSONObjectFromURL() throws IOException, JSONException {

        URL url = new URL("https://travel-portal.example/Online/Javascript/HTS/TopDestination.txt");
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setRequestMethod("GET"); // Set Request Method
        httpURLConnection.setReadTimeout(10000);
        httpURLConnection.setConnectTimeout(15000);
        httpURLConnection.setDoOutput(false);
        httpURLConnection.connect();

        BufferedReader br=new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream())); // Load the results into a StringBuilder
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        br.close();
        httpURLConnection.disconnect();
        String jsonString = sb.toString();
        System.out.println("JSON: " + jsonString);
        return new JSONObject(jsonString);
    }

    @Override
    public void onItemClick(int position) {

    }

    public void onBackArrowClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        this.finish ();
        // Called right after finish so the exit uses these animations instead of the default one.
        overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
    }

}
