/*
 * Lets the user pick a hotel destination city, either from a recently searched list kept on the
 * application object or from live search results. Typing three or more characters schedules a
 * delayed FindCityRequest. Its CityListResponse is handled in onServiceResponse, stored on the
 * application object and passed through HotelFilter, whose publishResults swaps the recent-search
 * section for result rows. Tapping any row goes through setSelectedSearchedCity, which merges the
 * choice into the shared recent list, records the current index, returns RESULT_OK with the source
 * and position, and finishes. Back resets the index to 0 and returns RESULT_CANCELED.
 */
package com.alrovex.hotel.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrovex.EventType;
import com.alrovex.FlyWithUsApplication;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.dto.CityListResponse;
import com.alrovex.base.webservices.FindCityRequest;
import com.alrovex.hotel.models.CityListItem;
import com.alrovex.utils.GlobalUtil;
import com.pk.flywithus.R;

import java.util.ArrayList;
import java.util.Locale;

public class ActivityHotelSelectCity extends HotelBaseMainActivity {

    private EditText mSearchEditText;
    private ImageView mSearchImageView, mCrossImageView;
    private LinearLayout mRecentSearchCityLayout, mCurrentSearchCityLayout;
    private FlyWithUsApplication globalVariable;
    private String langCode;
    /**
     * Null until the first search reply arrives; result-row clicks index into it by position, so
     * it must stay the list those rows were built from.
     */
    private ArrayList<CityListItem> searchedCityList = null;
    /**
     * Set by the cross button so that the empty-text callback it triggers also hides the keyboard;
     * cleared there once used.
     */
    private Boolean isCrossButtonClick = false;
    /**
     * Anchor view passed to showProgress while a city search runs.
     */
    private View rootLayoutView;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only "Ar" selects the Arabic layout; any other stored language falls back to the default
        // layout.
        langCode = FlyWithUsSharedPreference.getLanguage(this);
        if (langCode.equals("Ar")) {
            setContentView(R.layout.activity_hotel_select_city_ar);
        } else {
            setContentView(R.layout.activity_hotel_select_city);
        }
        globalVariable = (FlyWithUsApplication) getApplicationContext();
        // Must run after setContentView and before loadRecentlySearchedCity, which adds rows to
        // mRecentSearchCityLayout.
        initialize();
        loadRecentlySearchedCity();
        findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                onBackPressed();
            }
        });
        // One handler shared by every text change, so removeCallbacksAndMessages(null) can drop
        // searches posted by earlier keystrokes.
        final Handler handler = new Handler();

        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() >= 3) {
                    mCrossImageView.setVisibility(View.VISIBLE);
                    mSearchImageView.setVisibility(View.GONE);
                    mCrossImageView.setClickable(true);
                    // Each qualifying keystroke posts another runnable; the first one to fire
                    // searches with the field's text at that moment and removes the rest. Example:
                    // "Par" at 0 ms and "Pari" at 200 ms give one search, for "Pari", at 600 ms.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            findCityList(mSearchEditText.getText().toString().trim());
                            handler.removeCallbacksAndMessages(null);
                        }
                    }, 600);
                } else {
                    // Fewer than three characters drop a search still pending for longer text.
                    handler.removeCallbacksAndMessages(null);
                    // Only a fully empty field restores the search icon and clears results; one or
                    // two characters leave the current rows shown.
                    if (s.toString().length() == 0) {
                        if (isCrossButtonClick) {
                            hideKeyboard();
                            isCrossButtonClick = false;
                        }
                        mCrossImageView.setVisibility(View.GONE);
                        mSearchImageView.setVisibility(View.VISIBLE);
                        if (mCurrentSearchCityLayout.getVisibility() == View.VISIBLE) {
                            mCurrentSearchCityLayout.removeAllViews();
                            findViewById(R.id.currentSearchCityLayout).setVisibility(View.GONE);
                            // adjustViewVisibility calls setText(null), which re-enters
                            // onTextChanged with empty text; the results layout is already GONE by
                            // then, so this branch is not taken again.
                            adjustViewVisibility();
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView1);
        scrollView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false leaves the touch to the scroll view, so scrolling still works
                // after the keyboard is hidden.
                return false;
            }
        });
    }

    /**
     * Filter.filter works asynchronously; nothing is filtered or shown when there is no result
     * list yet or it is empty.
     */
    protected void loadCurrentlySearchedCity(String searchText) {
        if (searchedCityList != null) {
            if (searchedCityList.size() > 0) {
                HotelFilter mHotelFilter = new HotelFilter();
                mHotelFilter.filter(searchText);
            }
        }
    }

    /**
     * Shows the current city first, then the rest in their old order, and stores that new order.
     * Example: list [A, B, C] with current index 1 shows and stores [B, A, C].
     */
    private void loadRecentlySearchedCity() {
        ArrayList<CityListItem> cityList = globalVariable.getRecentSearchCityList();
        int currentCityIndex = globalVariable.getCurrentCityIndex();
        if (cityList != null) {
            if (cityList.size() > 0) {
                findViewById(R.id.textView1).setVisibility(View.VISIBLE);
                findViewById(R.id.view1).setVisibility(View.VISIBLE);
                mRecentSearchCityLayout.setVisibility(View.VISIBLE);
                ArrayList<CityListItem> list = new ArrayList<CityListItem>();
                // The current index is read before removal and must lie inside the list, otherwise
                // get throws.
                showRecentlySearchedCity(0, cityList.get(currentCityIndex), mRecentSearchCityLayout);
                list.add(cityList.get(currentCityIndex));
                // remove(Object) drops the first element equal to the current city, leaving the
                // remaining cities for the loop below.
                cityList.remove(cityList.get(currentCityIndex));
                cityList.trimToSize();

                if (cityList.size() > 0) {
                    for (int i = 0; i < cityList.size(); i++) {
                        list.add(cityList.get(i));
                        showRecentlySearchedCity((i + 1), cityList.get(i), mRecentSearchCityLayout);
                    }
                }
                // The stored order matches the row indexes, so OnRecentSearchedCitySelectListener
                // positions line up with the global list.
                globalVariable.setRecentSearchCityList(list);
            }
        }
    }

    /**
     * index is the row's position in the reordered recent list and is handed back when the row is
     * clicked.
     */
    private void showRecentlySearchedCity(int index, CityListItem cityListItem, LinearLayout parentLayout) {
        LayoutInflater mInflater = getLayoutInflater();
        View view = mInflater.inflate(R.layout.hotel_selecct_location_row, null);
        TextView mCityNameTextView, mAirportNameTextView;
        mCityNameTextView = (TextView) view.findViewById(R.id.textViewCityName);
        mAirportNameTextView = (TextView) view.findViewById(R.id.textViewAirportName);
        // Arabic rows put the separator before the country name; other languages put a comma after
        // the city name.
        if (langCode.equals("Ar")) {
            mCityNameTextView.setText(cityListItem.getCityName());
            mAirportNameTextView.setText(String.format(" \u060C  %s", cityListItem.getCountryName()));
        } else {
            mCityNameTextView.setText(String.format("%s ,  ", cityListItem.getCityName()));
            mAirportNameTextView.setText(cityListItem.getCountryName());
        }
        view.setOnClickListener(new OnRecentSearchedCitySelectListener(index));
        parentLayout.addView(view);
    }

    /**
     * mPosition indexes the recent list as reordered by loadRecentlySearchedCity.
     */
    private class OnRecentSearchedCitySelectListener implements OnClickListener {

        private int mPosition;

        OnRecentSearchedCitySelectListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (in != null) {
                in.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
            }
            // The global list is read at click time, so it reflects the reordering done when the
            // screen loaded.
            setSelectedSearchedCity(globalVariable.getRecentSearchCityList(), mPosition, "recentSearch");
        }
    }

    /**
     * Rows are rebuilt from scratch; row i maps to searchedCityList index i because HotelFilter
     * copies items in the same order.
     */
    private void showCurrentlySearchedCity(ArrayList<CityListItem> currentCityList, LinearLayout parentLayout) {

        parentLayout.removeAllViews();

        for (int i = 0; i < currentCityList.size(); i++) {
            LayoutInflater mInflater = getLayoutInflater();
            View view = mInflater.inflate(R.layout.hotel_selecct_location_row, null);
            TextView mCityNameTextView, mAirportNameTextView;
            mCityNameTextView = (TextView) view.findViewById(R.id.textViewCityName);
            mAirportNameTextView = (TextView) view.findViewById(R.id.textViewAirportName);
            if (langCode.equals("Ar")) {
                mCityNameTextView.setText(String.format("%s \u060C  ", currentCityList.get(i).getCityName()));
                mAirportNameTextView.setText(currentCityList.get(i).getCountryName());
            } else {
                mCityNameTextView.setText(String.format("%s ,  ", currentCityList.get(i).getCityName()));
                mAirportNameTextView.setText(currentCityList.get(i).getCountryName());
            }
            view.setOnClickListener(new OnCurrentSearchedCitySelectListener(i));
            parentLayout.addView(view);
        }
    }

    private class OnCurrentSearchedCitySelectListener implements OnClickListener {

        private int mPosition;

        OnCurrentSearchedCitySelectListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (in != null) {
                in.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
            }

            setSelectedSearchedCity(searchedCityList, mPosition, "currentSearch");
        }
    }

    public void onCrossButtonClick(View view) {
        // Set before clearing the text so the resulting empty-text callback hides the keyboard.
        isCrossButtonClick = true;
        adjustViewVisibility();
    }

    /**
     * Clears the search field and restores the search icon; the recent-search section is shown
     * again only when the shared recent list is non-empty.
     */
    private void adjustViewVisibility() {
        ArrayList<CityListItem> cityList = globalVariable.getRecentSearchCityList();
        mSearchEditText.setText(null);
        mCrossImageView.setVisibility(View.GONE);
        mSearchImageView.setVisibility(View.VISIBLE);
        mCrossImageView.setClickable(false);
        if (cityList != null) {
            if (cityList.size() > 0) {
                findViewById(R.id.recentSearchLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.view1).setVisibility(View.VISIBLE);
                findViewById(R.id.textView1).setVisibility(View.VISIBLE);
            }
        }
    }

    private void initialize() {
        Typeface tf;
        if (langCode.equals("Ar")) {
            // Arabic uses the Kufi font asset, every other language the Sans asset; only the
            // search field gets it.
            tf = Typeface.createFromAsset(getResources().getAssets(),
                    "fonts/DroidKufi-Regular.ttf");
        } else {
            tf = Typeface.createFromAsset(getResources().getAssets(),
                    "fonts/DroidSans-Regular.ttf");
        }
        mSearchEditText = (EditText) findViewById(R.id.editTextSearchCity);
        mSearchEditText.setTypeface(tf);
        mCrossImageView = (ImageView) findViewById(R.id.imageViewCross);
        mSearchImageView = (ImageView) findViewById(R.id.imageViewSearch);
        mRecentSearchCityLayout = (LinearLayout) findViewById(R.id.recentSearchLayout);
        mCurrentSearchCityLayout = (LinearLayout) findViewById(R.id.currentSearchCityLayout);
        rootLayoutView = findViewById(R.id.rootParentLayout);
    }

    /**
     * For "recentSearch" the list is kept and only the index changes. For "currentSearch" the city
     * is appended unless a recent entry has the same code, ignoring case, then the index is set to
     * its position. Example: recent [A, B] and picking new C gives [A, B, C], index 2; picking B
     * gives index 1. With no recent list the selection becomes the only entry at index 0. A null
     * search list skips the global updates, but a result is still returned.
     */
    public void setSelectedSearchedCity(ArrayList<CityListItem> searchCityList, int position, String fromWhere) {
        if (searchCityList != null) {

            ArrayList<CityListItem> list = new ArrayList<CityListItem>();
            ArrayList<CityListItem> recentList = globalVariable.getRecentSearchCityList();
            if (recentList != null) {
                list.addAll(recentList);
                if (fromWhere.equals("recentSearch")) {
                    globalVariable.setCurrentCityIndex(position);
                } else if (fromWhere.equals("currentSearch")) {


                    String cityCode = searchCityList.get(position).getCityCode();
                    // Add the selected city only if it is not already in the recent list
                    boolean alreadyInList = false;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getCityCode().equalsIgnoreCase(cityCode)) {
                            alreadyInList = true;
                            break;
                        }
                    }
                    if (!alreadyInList) {
                        list.add(searchCityList.get(position));
                    }

                    //Search position of selected City in list and set index of list
                    for (int i = 0; i < list.size(); i++) {
                        cityCode = list.get(i).getCityCode();
                        if (cityCode.equalsIgnoreCase(searchCityList.get(position).getCityCode())) {
                            globalVariable.setCurrentCityIndex(i);
                        }
                    }
                }
            } else {
                list.add(searchCityList.get(position));
                globalVariable.setCurrentCityIndex(0);
            }
            globalVariable.setRecentSearchCityList(list);
        }
        // The launching intent is reused as the result, carrying the source ("FromWhere") and the
        // clicked position ("index").
        Intent i = getIntent();
        i.putExtra("FromWhere", fromWhere);
        i.putExtra("index", position);
        setResult(RESULT_OK, i);
        finish();
        // The exit animation is set right after finish so it applies to this activity's close.
        overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
    }

    public void findCityList(String searchText) {
        // Offline, the keyboard is hidden and an error dialog shown; only "En" and "Ar" get a
        // message, other language codes get none.
        if (!GlobalUtil.isNetworkAvailable(this)) {
            hideKeyboard();
            if (langCode.equals("En")) {
                if (!isFinishing()) {
                    showDialog(getResources().getString(R.string.network_text_error));
                }
            } else if (langCode.equals("Ar")) {
                if (!isFinishing()) {
                    showDialog(getResources().getString(R.string.network_text_error_ar));
                }
            }
        } else {
            if (langCode.equals("En")) {
                showProgress(rootLayoutView, EventType.FIND_CITY_LIST, getResources().getString(R.string.searching_city_message), langCode);
            } else if (langCode.equals("Ar")) {
                showProgress(rootLayoutView, EventType.FIND_CITY_LIST, getResources().getString(R.string.searching_city_message_ar), langCode);
            }
            // The request runs on its own after start(); its CityListResponse comes back as a
            // Message handled in onServiceResponse.
            new FindCityRequest(this, "GetCity", "http://hotelapi.example/e4thotelservice/service.asmx",
                    mNetworkHandler, searchText, "").start();
        }
    }

    @Override
    public void onServiceResponse(Message message) {
        switch (message.arg1) {
            // Only arg1 == FIND_CITY_LIST is handled. Any other value is ignored.
            case EventType.FIND_CITY_LIST:
                if (message.obj != null) {
                    if (message.obj instanceof CityListResponse) {
                        CityListResponse mResponse = (CityListResponse) message.obj;
                        // The response is stored globally first, and the list is then read back
                        // from the stored copy.
                        globalVariable.setCityRespone(mResponse);
                        searchedCityList = new ArrayList<CityListItem>();
                        searchedCityList = globalVariable.getCityRespone().getCityList();
                        // The filter uses the field's current text, which may have changed since
                        // the request was sent.
                        loadCurrentlySearchedCity(mSearchEditText.getText().toString().trim());
                    }
                } else {
                    // A null payload means no cities: the results section is hidden and a
                    // localized no-result dialog shown.
                    findViewById(R.id.currentSearchCityLayout).setVisibility(View.GONE);
                    if (langCode.equals("En")) {
                        if (!isFinishing()) {
                            showDialog(getResources().getString(R.string.search_text_error));
                        }
                    } else if (langCode.equals("Ar")) {
                        if (!isFinishing()) {
                            showDialog(getResources().getString(R.string.search_text_error_ar));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetworkErrorResponse(String messag, int code) {
        if (!isFinishing()) {
            // The message is shown as received, with no language selection; skipped while the
            // activity is finishing.
            showDialog(messag);
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside touches; only the OK text dismisses it.
     */
    public void showDialog(String message) {
        final Dialog mDialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // Dims the screen behind the dialog to 75 percent.
        mDialog.getWindow().getAttributes().dimAmount = 0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog);
        mDialog.show();

        // Views are looked up after setContentView, since the dialog layout provides tvSubText and
        // tvOk.
        TextView messageTextView = (TextView) mDialog.findViewById(R.id.tvSubText);
        TextView okTextView = (TextView) mDialog.findViewById(R.id.tvOk);
        messageTextView.setText(message);
        okTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        // A cancelled pick resets the shared current-city index to 0 before returning
        // RESULT_CANCELED.
        globalVariable.setCurrentCityIndex(0);
        Intent intent = getIntent();
        setResult(RESULT_CANCELED, intent);
        finish();
        overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
    }

    /**
     * Per Filter's contract, performFiltering runs on a worker thread and publishResults on the UI
     * thread. A non-empty constraint copies every search result in order; an empty one leaves
     * values null.
     */
    private class HotelFilter extends Filter {

        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {
            final String filterString = constraint.toString().toLowerCase(Locale.US);
            final FilterResults filterResults = new FilterResults();
            ArrayList<CityListItem> tempArrayList = new ArrayList<CityListItem>();
            if (filterString.length() > 0) {
                int count = searchedCityList.size();

                for (int i = 0; i < count; i++) {
                    tempArrayList.add(searchedCityList.get(i));
                }
                filterResults.count = tempArrayList.size();
                filterResults.values = tempArrayList;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(final CharSequence constraint,
                                      final FilterResults results) {
            // The recent-search section and its header and divider are always hidden before
            // results are shown.
            findViewById(R.id.textView1).setVisibility(View.GONE);
            findViewById(R.id.recentSearchLayout).setVisibility(View.GONE);
            findViewById(R.id.view1).setVisibility(View.GONE);
            findViewById(R.id.currentSearchCityLayout).setVisibility(View.VISIBLE);
            ArrayList<CityListItem> mArrayList = (ArrayList<CityListItem>) results.values;
            // Null values (empty constraint) and an empty list both fall to the no-result branch,
            // which hides the results again and shows a localized dialog.
            if (mArrayList != null && mArrayList.size() > 0) {
                showCurrentlySearchedCity(mArrayList, mCurrentSearchCityLayout);
            } else {
                findViewById(R.id.currentSearchCityLayout).setVisibility(View.GONE);
                if (langCode.equals("En")) {
                    if (!isFinishing()) {
                        showDialog(getResources().getString(R.string.search_text_error));
                    }
                } else if (langCode.equals("Ar")) {
                    if (!isFinishing()) {
                        showDialog(getResources().getString(R.string.search_text_error_ar));
                    }
                }
            }
        }
    }
}
