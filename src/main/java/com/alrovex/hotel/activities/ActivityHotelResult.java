/*
 * Shows the hotels found for a stay. It reads the search details from the launching intent and
 * from stored preferences, sends a hotel search request on a background thread, and fills a
 * RecyclerView once onServiceResponse gets the parsed response. The user can narrow the list by
 * hotel name (HotelFilter) or by star ratings in the side menu (onApplyFilterButtonClick, then
 * filterHotelByRating), and can reorder it by price or stars from a popup. Each sort runs on a new
 * thread and empties the list it is given while building a sorted copy. It writes that copy into
 * hotelList, lastSearchedHotelList or lastFilteredSearchedHotelList, chosen by isHotelSearched and
 * isSearchedHotelFiltered, then copies it into mHotelList, the adapter's list, on the UI thread.
 * Several paths rebuild the full list by parsing again the response read from internal memory
 * under "pk_hotel_search_response".
 */
package com.alrovex.hotel.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrovex.EventType;
import com.alrovex.FlyWithUsApplication;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.hotel.adapter.HotelResultAdapter;
import com.alrovex.hotel.dto.HotelResultResponse;
import com.alrovex.hotel.interfaces.HotelItemClickListener;
import com.alrovex.hotel.menu.ActivityHotelResultMenu;
import com.alrovex.hotel.models.CityListItem;
import com.alrovex.hotel.models.HotelRatingFilterListItem;
import com.alrovex.hotel.models.HotelResultListItem;
import com.alrovex.hotel.ui.widget.HotelMenuLayout;
import com.alrovex.hotel.webservices.HotelResultRequest;
import com.alrovex.utils.GlobalUtil;
import com.pk.flywithus.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class ActivityHotelResult extends ActivityHotelResultMenu implements HotelItemClickListener {
    /**
     * Static, so the chosen star direction ("1-5" or "5-1") is shared by every instance of this
     * screen. Only the sort popup sets it, and the rating sortList reads it to decide whether the
     * lowest or the highest star is taken first.
     */
    private static String selectedHotelRating;
    private FlyWithUsApplication globalVariable;
    private View activityView,rootLayoutView;

    private int noOfRooms,noOfPassenger;
    /**
     * checkInDate and checkOutDate keep the intent extras that onItemClick passes to the details
     * screen. The header shows dates from a stored file instead, through locals of the same names
     * in initializeMenuHeader.
     */
    private String mHotelLocation,checkInDate , checkOutDate , nationality,mPromoCode
            ,nationalityCode,searchedHotelRating;
    private TextView txtCheckInDate,txtCheckOutDate,txtNoOfNights,
            txtHotelLocation,txtNoOfRooms,txtNoOfPassenger,txtNoOfHotels;
    /**
     * hotelList holds the full result set in its current order and is the list the name search
     * scans. mHotelList is the list the adapter draws, and only refreshListView refills it.
     */
    private ArrayList<HotelResultListItem> hotelList, mHotelList;
    private RecyclerView mRecyclerView;
    private HotelResultAdapter hotelResultAdapter;
    private int adultCount;
    private int nights;
    /**
     * errorMessageType is read when the message dialog's OK is pressed: "hide_and_dismiss" also
     * finishes the screen, and any other value, including the initial one, only closes the dialog.
     */
    private String langCode , errorMessageType = "hide_only";
    private EditText myFilter;
    private ImageView mCrossImageView;
    /**
     * isHotelSearched is true while a name search has matches, and isSearchedHotelFiltered is true
     * when a rating filter sits on top of that search; together they choose which list a sort
     * writes into. isAlreadyFiltered records that the last applied rating filter kept fewer
     * ratings than there are rows, and gates onResetButtonClick.
     */
    private boolean isHotelSearched , isSearchedHotelFiltered , isAlreadyFiltered;
    /**
     * lastSearchedHotelList is null while no name search is active, and several methods test it
     * for that. lastFilteredSearchedHotelList holds the rating-filtered part of the search and is
     * nulled or cleared when that filter goes.
     */
    private ArrayList<HotelResultListItem> lastSearchedHotelList , lastFilteredSearchedHotelList;
    /**
     * Holds either one of the four literal labels or, for the price orders, a string resource
     * value. The popup and the re-sorts after filtering compare against both forms, so a new order
     * needs a matching branch in each of those places.
     */
    private String selectedSortingItem = "Low to high price";
    private RelativeLayout sortLayout,transparentLayout;
    /**
     * Star ratings, as strings, that the applied rating filter keeps. onApplyFilterButtonClick
     * builds it from checked rows, and publishResults, filterHotelByRating and onResetButtonClick
     * rebuild it.
     */
    private ArrayList<String> checkedHotelRatingsArray;

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The screen's own layout is inflated into this container from the base class's content
        // and added to it at the end of onCreate.
        FrameLayout appBody = (FrameLayout) findViewById(R.id.activity_main_content_fragment);
        LayoutInflater layoutInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only "En" and "Ar" pick a layout, and each later language switch in this class handles
        // just these two codes.
        langCode = FlyWithUsSharedPreference.getLanguage(this);
        if(langCode.equals("En")) {
            if (layoutInflater != null)
                activityView = layoutInflater.inflate(R.layout.activity_hotel_result, null);
        }else if(langCode.equals("Ar")){
            if (layoutInflater != null)
                activityView = layoutInflater.inflate(R.layout.activity_hotel_result_ar, null);
        }

        // Created empty so that the name filter and the sorts have a list before the search reply
        // arrives; onServiceResponse fills it.
        hotelList = new ArrayList<>();
        // The application object carries the chosen city and the room, adult, child and child-age
        // lists used to build the search request.
        globalVariable = (FlyWithUsApplication) getApplicationContext();
        Intent intent = getIntent();
        if (intent != null) {
            noOfRooms = intent.getIntExtra("no_of_rooms", 0);
            noOfPassenger = intent.getIntExtra("no_of_pax", 0);
            adultCount = intent.getIntExtra("AdultCount", 0);
            // The night count comes from the stored duration, not from the intent; parseInt throws
            // if that stored text is not a whole number. Every HotelResultResponse parse below
            // receives this value.
            nights = Integer.parseInt(FlyWithUsSharedPreference.getDuration(this));
            mHotelLocation = intent.getStringExtra("hotel_location");
            searchedHotelRating = intent.getStringExtra("HotelRating");
            nationality = intent.getStringExtra("Nationality");
            nationalityCode = intent.getStringExtra("Nationality_Code");
            checkInDate = intent.getStringExtra("CheckInDate");
            checkOutDate = intent.getStringExtra("CheckOutDate");
            mPromoCode = intent.getStringExtra("PromoCode");
        }

        // initializeViews binds myFilter and the header TextViews, so it must run before
        // initializeMenuHeader writes into them and before the listeners below are attached.
        initializeViews();
        initializeMenuHeader();

        // Starts the network search for the city kept on the application object; the list is only
        // filled later, when the reply is handled.
        findHotelList(globalVariable.getCityListItem());
        transparentLayout = (RelativeLayout) activityView.findViewById(R.id.transparentLayout);
        // The overlay only consumes touches while the side menu is shown. It then closes the menu
        // and calls resetFilters to drop unapplied filter choices; returning false otherwise lets
        // the touch pass on.
        transparentLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mainLayout.getMenuState() == HotelMenuLayout.MenuState.SHOWN) {
                    transparentLayout.setVisibility(View.GONE);
                    hideKeyboard();
                    toggleMenu(v);
                    resetFilters();
                    return true;
                }
                return false;
            }
        });

        RelativeLayout filterLayout = (RelativeLayout) activityView.findViewById(R.id.fliterRelativeLayout);
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onFilterMenuButtonClick reads the menu state before toggleMenu changes it, so
                // the overlay ends up visible exactly when the menu is being opened.
                onFilterMenuButtonClick();
                toggleMenu(v);
                resetFilters();
            }
        });

        myFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String text = charSequence.toString();
                // The clear button appears once three characters are typed; shorter text does not
                // hide it again, only onCrossButtonClick does.
                if(text.length() >= 3){
                    mCrossImageView.setVisibility(View.VISIBLE);
                    mCrossImageView.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        myFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // On the keyboard's search action, a trimmed query of three or more characters
                // runs the name filter; shorter queries do nothing, yet returning true still marks
                // the action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String myString = myFilter.getText().toString().trim();
                    if(myString.length() > 2) {
                        hideKeyboard();
                        filterHotels(myString);
                    }
                    return true;
                }
                return false;
            }
        });

        // The inflated screen is attached last, after all its views are bound and listeners set.
        appBody.addView(activityView);
    }

    /**
     * Binds the views inside activityView, so onCreate must have inflated it first. The font file
     * follows the language code, and any code other than "Ar" gets the DroidSans font.
     */
    private void initializeViews(){
        Typeface typeface;
        if(langCode.equals("Ar")){
            typeface =
                    Typeface.createFromAsset(getResources().getAssets(), "fonts/DroidKufi-Regular.ttf");
        }else{
            typeface =
                    Typeface.createFromAsset(getResources().getAssets(), "fonts/DroidSans-Regular.ttf");
        }
        myFilter = (EditText) activityView.findViewById(R.id.editTextSearch);
        myFilter.setTypeface(typeface);

        mCrossImageView = (ImageView) activityView.findViewById(R.id.imageViewCross);
        sortLayout = (RelativeLayout) activityView.findViewById(R.id.sortRelativeLayout);

        txtHotelLocation = (TextView) activityView.findViewById(R.id.txtHotelLocation);
        txtHotelLocation.setTypeface(typeface);

        txtCheckInDate = (TextView) activityView.findViewById(R.id.txtCheckInDay);
        txtCheckInDate.setTypeface(typeface);

        txtCheckOutDate = (TextView) activityView.findViewById(R.id.txtCheckOutDate);
        txtCheckOutDate.setTypeface(typeface);

        txtNoOfNights = (TextView) activityView.findViewById(R.id.noOfNight);
        txtNoOfNights.setTypeface(typeface);

        txtNoOfRooms = (TextView) activityView.findViewById(R.id.txtTotalRoom);
        txtNoOfPassenger = (TextView) activityView.findViewById(R.id.txtTotalPassenger);

        rootLayoutView = activityView.findViewById(R.id.rootParentLayout);

        mRecyclerView = (RecyclerView) activityView.findViewById(R.id.recycleView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        txtNoOfHotels = (TextView)activityView.findViewById(R.id.txtNoOfHotels);
    }

    /**
     * Resets the name search: the empty constraint sends HotelFilter down its restore branch,
     * which shows every rating row again and clears the search state.
     */
    public void onCrossButtonClick(View view){
        mCrossImageView.setVisibility(View.GONE);
        mCrossImageView.setClickable(false);
        myFilter.setText(null);
        hideKeyboard();
        filterHotels("");
    }


    /**
     * Fills the header from the intent, the stored date file and the stored duration. The room and
     * passenger counts are read again from the same intent extras as in onCreate, so they hold the
     * same values.
     */
    public void initializeMenuHeader(){
        Intent intent = getIntent();
        if (intent != null) {
            noOfRooms = intent.getIntExtra("no_of_rooms", 0);
            noOfPassenger = intent.getIntExtra("no_of_pax",0);
            mHotelLocation = intent.getStringExtra("hotel_location");
        }
        if(mHotelLocation != null){
            // Only the part before the first comma is shown, e.g. "Paris, France" becomes "Paris".
            txtHotelLocation.setText(mHotelLocation.split(",")[0]);
        }

        String duration  = FlyWithUsSharedPreference.getDuration(this);
        String nightsText,checkInMessage ,checkOutMessage;

        // The stored text must hold the check-in and check-out parts joined by "//", and each part
        // at least four "/"-separated pieces. Piece 0 is shown whole, and the first three
        // characters of pieces 1 and 3 are used; a missing half or too few pieces makes the
        // indexing throw.
        String date = GlobalUtil.readDateFromFile(this,"pk_hotel_calendar_date");
        // These locals shadow the checkInDate and checkOutDate fields, which keep their intent
        // values for onItemClick.
        String checkInDate = date.split("//")[0];
        String checkOutDate = date.split("//")[1];

        // String.split does not yield null elements, so both values are non-null whenever the
        // lines above have succeeded.
        if(checkInDate !=null && checkOutDate != null) {
            String[] checkInDatesSplit = checkInDate.split("/");
            String[] checkOutDatesSplit = checkOutDate.split("/");

            if (langCode.equals("En")) {
                // English example: pieces "12", "Abcdef", "x", "Ghijkl" give "Ghi, 12 Abc - ". The
                // trailing dash joins the check-in text to the check-out text shown after it.
                checkInMessage = String.format("%s, %s %s - ",
                        checkInDatesSplit[3].substring(0, 3),
                        checkInDatesSplit[0], checkInDatesSplit[1].substring(0, 3));

                checkOutMessage = String.format("%s, %s %s",
                        checkOutDatesSplit[3].substring(0, 3),
                        checkOutDatesSplit[0], checkOutDatesSplit[1].substring(0, 3));
                txtCheckInDate.setText(checkInMessage);
                txtCheckOutDate.setText(checkOutMessage);
            } else if (langCode.equals("Ar")) {
                // Arabic uses the Arabic comma U+060C and passes the three-letter pieces through
                // GlobalUtil's Arabic day and month helpers; no dash is added between the two
                // dates.
                checkInMessage = String.format("%s\u060C %s %s",
                        GlobalUtil.getSortDayInArabic(checkInDatesSplit[3].substring(0, 3)),
                        checkInDatesSplit[0],
                        GlobalUtil.getSortMonthInArabic(checkInDatesSplit[1].substring(0, 3)));

                checkOutMessage = String.format("%s\u060C %s %s",
                        GlobalUtil.getSortDayInArabic(checkOutDatesSplit[3].substring(0,3)),
                        checkOutDatesSplit[0],
                        GlobalUtil.getSortMonthInArabic(checkOutDatesSplit[1].substring(0,3)));
                txtCheckInDate.setText(checkInMessage);
                txtCheckOutDate.setText(checkOutMessage);
            }

        }

        // A duration of "1" gives " / 1 night" and any other value the plural, e.g. "3" gives " /
        // 3 nights"; language codes other than "En" and "Ar" leave the text unset.
        if(duration !=null) {
            if (langCode.equals("En")) {
                if (duration.equals("1")) {
                    nightsText = String.format(" / %s night",duration);
                } else {
                    nightsText = String.format(" / %s nights",duration);
                }
                txtNoOfNights.setText(nightsText);
            } else if (langCode.equals("Ar")) {
                if (duration.equals("1")) {
                    nightsText = String.format(" / %s ليلة",duration);
                } else {
                    nightsText = String.format(" / %s الليالي",duration);
                }
                txtNoOfNights.setText(nightsText);
            }
        }

        if(noOfRooms == 1){
            txtNoOfRooms.setText(String.valueOf(noOfRooms));
        }else{
            txtNoOfRooms.setText(String.valueOf(noOfRooms));
        }

        txtNoOfPassenger.setText(String.valueOf(noOfPassenger));
    }

    /**
     * Shows the sort popup. The menu resource is picked by matching selectedSortingItem against
     * four literal labels, then the language; when no pair matches, resourceID stays 0, nothing is
     * inflated and the popup has no items.
     */
    public void OnSortingLayoutClick(View view){
        PopupMenu popup = new PopupMenu(this,sortLayout);
        int resourceID = 0;
        switch(selectedSortingItem){
            case "Low to high price":
                if(langCode.equals("En")){
                    resourceID = R.menu.hotel_sort_by_l_t_h_popup_menu;
                }else if(langCode.equals("Ar")){
                    resourceID = R.menu.hotel_sort_by_l_t_h_popup_menu_ar;
                }
                break;
            case "High to low price":
                if(langCode.equals("En")){
                    resourceID = R.menu.hotel_sort_by_h_t_l_popup_menu;
                }else if(langCode.equals("Ar")){
                    resourceID = R.menu.hotel_sort_by_h_t_l_popup_menu_ar;
                }
                break;
            case "One to five star":
                if(langCode.equals("En")){
                    resourceID = R.menu.hotel_sort_by_one_to_five_rating_popup_menu;
                }else if(langCode.equals("Ar")){
                    resourceID = R.menu.hotel_sort_by_one_to_five_rating_popup_menu_ar;
                }
                break;
            case "Five to one star":
                if(langCode.equals("En")){
                    resourceID = R.menu.hotel_sort_by_five_to_one_rating_popup_menu;
                }else if(langCode.equals("Ar")){
                    resourceID = R.menu.hotel_sort_by_five_to_one_rating_popup_menu_ar;
                }
                break;
        }
        if(resourceID != 0){
            popup.getMenuInflater().inflate(resourceID,popup.getMenu());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // A click on the item that is already checked is ignored. Otherwise the list to
                // re-sort is the rating-filtered search list if it has items, else the name-search
                // list if it has items, else hotelList; sortList empties that list and writes the
                // sorted copy back to one of these fields.
                switch (menuItem.getItemId()) {
                    case R.id.one:
                        if (!menuItem.isChecked()) {
                            selectedSortingItem = "One to five star";
                            // Set before the sort thread starts, because the rating sortList reads
                            // this static field to choose ascending stars.
                            selectedHotelRating = "1-5";
                            if(lastSearchedHotelList != null && lastSearchedHotelList.size()>0){
                                if(lastFilteredSearchedHotelList !=null && lastFilteredSearchedHotelList.size()>0){
                                    sortHotelListByRating(lastFilteredSearchedHotelList);
                                }else{
                                    sortHotelListByRating(lastSearchedHotelList);
                                }
                            }else{
                                sortHotelListByRating(hotelList);
                            }
                        }
                        break;
                    case R.id.two:
                        if (!menuItem.isChecked()) {
                            selectedSortingItem = "Five to one star";
                            selectedHotelRating = "5-1";
                            if(lastSearchedHotelList != null &&lastSearchedHotelList.size()>0){
                                if(lastFilteredSearchedHotelList !=null && lastFilteredSearchedHotelList.size()>0){
                                    sortHotelListByRating(lastFilteredSearchedHotelList);
                                }else{
                                    sortHotelListByRating(lastSearchedHotelList);
                                }
                            }else{
                                sortHotelListByRating(hotelList);
                            }
                        }
                        break;
                    case R.id.three:
                        if (!menuItem.isChecked()) {
                            // Price choices store the string resource rather than a literal, so
                            // the resource comparisons in filterHotelByRating and publishResults
                            // match them.
                            selectedSortingItem = getResources().getString(R.string.high_to_low_price);
                            if(lastSearchedHotelList != null && lastSearchedHotelList.size()>0){
                                if(lastFilteredSearchedHotelList !=null && lastFilteredSearchedHotelList.size()>0){
                                    sortHotelListByHighToLowPrice(lastFilteredSearchedHotelList);
                                }else{
                                    sortHotelListByHighToLowPrice(lastSearchedHotelList);
                                }
                            }else{
                                sortHotelListByHighToLowPrice(hotelList);
                            }
                        }
                        break;
                    case R.id.four:
                        if (!menuItem.isChecked()) {
                            selectedSortingItem = getResources().getString(R.string.low_to_high_price);
                            if(lastSearchedHotelList != null && lastSearchedHotelList.size()>0){
                                if(lastFilteredSearchedHotelList !=null && lastFilteredSearchedHotelList.size()>0){
                                    sortHotelListByLowToHighPrice(lastFilteredSearchedHotelList);
                                }else{
                                    sortHotelListByLowToHighPrice(lastSearchedHotelList);
                                }
                            }else {
                                sortHotelListByLowToHighPrice(hotelList);
                            }
                        }
                        break;
                }
                // Every click is reported as handled, re-selections of the checked item included.
                return true;
            }
        });
        popup.show();
    }

    /**
     * toggleMenu runs after this, so a shown menu is about to close and loses the overlay, while a
     * hidden one is about to open and gets the overlay over the list to catch taps outside the
     * menu.
     */
    @Override
    public void onFilterMenuButtonClick(){
        if(mainLayout.getMenuState() == HotelMenuLayout.MenuState.SHOWN){
            transparentLayout.setVisibility(View.GONE);
        }
        if(mainLayout.getMenuState() == HotelMenuLayout.MenuState.HIDDEN) {
            transparentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sorts by star on a new thread. sortList empties localHotelList, so callers must not rely on
     * its contents afterwards; the result reaches the screen through refreshListView.
     */
    private void sortHotelListByRating(final ArrayList<HotelResultListItem> localHotelList){
        new Thread(){
            @Override
            public void run(){
                sortList(localHotelList);
            }
        }.start();
    }

    // sortBy 1 sorts prices from high to low
    private void sortHotelListByHighToLowPrice(final ArrayList<HotelResultListItem> localHotelList){
        new Thread(){
            @Override
            public void run(){
                sortList(localHotelList,1);
            }
        }.start();
    }

    // sortBy 2 sorts prices from low to high
    private void sortHotelListByLowToHighPrice(final ArrayList<HotelResultListItem> localHotelList){
        new Thread(){
            @Override
            public void run(){
                sortList(localHotelList,2);
            }
        }.start();
    }

    /**
     * Groups the hotels by integer star value: the distinct stars go into a TreeSet and are taken
     * lowest first for "1-5" or highest first for "5-1", and each group's hotels move from
     * hotelList to the sorted list in their existing order. Example with "5-1" and ratings A=3,
     * B=5, C=3: the set is {3, 5}, star 5 moves B, then 3 moves A and C, giving B, A, C and an
     * empty input.
     */
    private void sortList(ArrayList<HotelResultListItem> hotelList){
        TreeSet<Integer> hotelStarSet = new TreeSet<>();
        for(int i =0;i<hotelList.size();i++){
            String hotelStarString = hotelList.get(i).getHotelRating();
            // A rating that is not an integer string makes parseInt throw on the sorting thread,
            // and then neither the stored lists nor the screen are updated.
            Integer hotelStar = Integer.parseInt(hotelStarString);
            hotelStarSet.add(hotelStar);
        }
        int starsAvailable = hotelStarSet.size();
        int sizeOfList = hotelList.size();
        ArrayList<HotelResultListItem> sortedHotelList = new ArrayList<>();
        for(int i = 0;i<starsAvailable;i++){
            int hotelStar = 0;
            // Any other value of selectedHotelRating leaves hotelStar at 0 on every pass, so only
            // hotels rated 0 are moved.
            if(selectedHotelRating.equals("5-1")){
                hotelStar = hotelStarSet.pollLast();
            }else if(selectedHotelRating.equals("1-5")){
                hotelStar = hotelStarSet.pollFirst();
            }
            for(int j = 0;j<sizeOfList;j++){
                String hotelStarString = hotelList.get(j).getHotelRating();
                Integer localHotelStar = Integer.parseInt(hotelStarString);
                if(localHotelStar == hotelStar){
                    sortedHotelList.add(hotelList.get(j));
                    // After removing a match, stepping j back keeps the scan on the item that slid
                    // into slot j, and sizeOfList is refreshed so the bound follows the shrinking
                    // list.
                    hotelList.remove(j);
                    hotelList.trimToSize();
                    sizeOfList = hotelList.size();
                    j--;
                }
            }
        }
        // The sorted copy replaces the list that fits the current search and filter state, so
        // later sorts and filters start from it. When the input was that same list, the loop above
        // emptied it and it is refilled here.
        if(isHotelSearched){
            if(isSearchedHotelFiltered){
                lastFilteredSearchedHotelList.clear();
                lastFilteredSearchedHotelList.addAll(sortedHotelList);
            }else{
                lastSearchedHotelList.clear();
                lastSearchedHotelList.addAll(sortedHotelList);
            }
        }else {
            this.hotelList.clear();
            this.hotelList.addAll(sortedHotelList);
        }
        refreshListView(sortedHotelList);
    }

    /**
     * Copies the given list into mHotelList on the UI thread and tells the adapter; with twelve
     * entries the count line reads "Showing available hotels [ 12 ]". mHotelList is created in
     * onServiceResponse, so this relies on the reply having been handled.
     */
    private void refreshListView(final ArrayList<HotelResultListItem> local_hotelList){
        try {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mHotelList.clear();
                    mHotelList.addAll(local_hotelList);
                    hotelResultAdapter.notifyDataSetChanged();
                    txtNoOfHotels.setText("");
                    txtNoOfHotels.setText(String.format("Showing available hotels [ %s ]",
                            String.valueOf(mHotelList.size())));
                }
            });
        }catch(Exception ex){
            Log.i("---","Exception in thread");
        }
    }

    /**
     * Uses the same grouping as the rating sort, keyed on the minimum price cut to its whole part:
     * "120.75" and "120.10" both fall in group 120 and keep their input order, and "99" is group
     * 99. sortBy 1 takes the highest group first and 2 the lowest; any other value leaves the key
     * at 0, so only hotels whose whole part is 0 move.
     */
    private void sortList(ArrayList<HotelResultListItem> hotelList,int sortBy){

        TreeSet<Integer> hotelPriceSet = new TreeSet<>();
        Integer hotelPrice;
        for(int i =0;i<hotelList.size();i++){
            String price = hotelList.get(i).getHotelMinPrice();
            // Only the text before the first dot is parsed, so there is no rounding. Text that is
            // not a plain integer, or a value outside int range, makes parseInt throw on the
            // sorting thread.
            if(price.contains(".")){
                int dotIndex = price.indexOf('.');
                String priceString = price.substring(0,dotIndex);
                hotelPrice = Integer.parseInt(priceString);
            }else{
                hotelPrice = Integer.parseInt(price);
            }
            hotelPriceSet.add(hotelPrice);
        }
        int pricesAvailable = hotelPriceSet.size();
        int sizeOfList = hotelList.size();
        ArrayList<HotelResultListItem> sortedHotelList = new ArrayList<>();
        for(int i = 0;i<pricesAvailable;i++){
            int hotelValue = 0;
            if(sortBy == 1){
                hotelValue = hotelPriceSet.pollLast();
            }else if(sortBy == 2){
                hotelValue = hotelPriceSet.pollFirst();
            }
            for(int j = 0;j<sizeOfList;j++){
                Integer hotelLocalPrice;
                String localPrice = hotelList.get(j).getHotelMinPrice();
                if(localPrice.contains(".")){
                    int dotIndex = localPrice.indexOf('.');
                    String priceString = localPrice.substring(0,dotIndex);
                    hotelLocalPrice = Integer.parseInt(priceString);
                }else {
                    hotelLocalPrice = Integer.parseInt(localPrice);
                }

                if(hotelLocalPrice == hotelValue){
                    sortedHotelList.add(hotelList.get(j));
                    hotelList.remove(j);
                    hotelList.trimToSize();
                    sizeOfList = hotelList.size();
                    j--;
                }
            }
        }
        if(isHotelSearched){
            if(isSearchedHotelFiltered){
                lastFilteredSearchedHotelList.clear();
                lastFilteredSearchedHotelList.addAll(sortedHotelList);
            }else{
                lastSearchedHotelList.clear();
                lastSearchedHotelList.addAll(sortedHotelList);
            }
        }else {
            this.hotelList.clear();
            this.hotelList.addAll(sortedHotelList);
        }
        refreshListView(sortedHotelList);
    }

    /**
     * Goes through onBackPressed, so the back arrow also closes an open side menu before leaving.
     */
    public void onBackArrowClick(View view){
        onBackPressed();
    }


    /**
     * Each call uses a new HotelFilter. Filter.filter runs performFiltering on a worker thread and
     * publishResults on the UI thread, so the list changes after this method returns.
     */
    @Override
    public void filterHotels(String value){
        HotelFilter filter = new HotelFilter();
        filter.filter(value);
    }

    /**
     * Records a pending checkbox change keyed by row position, overwriting any earlier change for
     * the same row. It records only while no name search is active, and onApplyFilterButtonClick
     * copies the changes into hotelRatingList.
     */
    @Override
    public void onHotelRatingCheckBoxClick(final int position,boolean bChecked){
        if(lastSearchedHotelList == null) {
            HotelRatingFilterListItem hotelRatingFilterListItem =
                    new HotelRatingFilterListItem("" +
                            sortedHotelRatingList.get(position), bChecked);
            hotelRatingMap.put(String.valueOf(position), hotelRatingFilterListItem);
        }
    }

    /**
     * Applies the rating filter. Pending checkbox changes go into hotelRatingList on a new thread,
     * the ratings of the visible checked rows are read from their RatingBars, and
     * filterHotelByRating builds and sorts the matching list.
     */
    @Override
    public void onApplyFilterButtonClick(){
        if(lastSearchedHotelList == null){
            if(hotelRatingMap.size()>0) {
                // This thread is not waited for; filterHotelByRating does not read
                // hotelRatingList, and publishResults reads it later.
                Thread filterThread = new Thread() {
                    @Override
                    public void run() {

                        for (Map.Entry<String, HotelRatingFilterListItem> entry : hotelRatingMap.entrySet()) {
                            int position = Integer.parseInt(entry.getKey());
                            hotelRatingList.set(position, entry.getValue());
                        }

                    }
                };

                filterThread.start();
            }
        }

        checkedHotelRatingsArray = new ArrayList<>();
        String hotelRatingStar = null;
        // Rows hidden by a name search are skipped even if checked. The RatingBar value is cut to
        // an int, so 3.5 counts as 3.
        for (View rowView : hotelRatingsFilterView) {
            CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkBox);
            if(rowView.getVisibility() == View.VISIBLE) {
                if(checkBox.isChecked()){
                    RatingBar ratingBar = (RatingBar) rowView.findViewById(R.id.hotelRatingBar);
                    // Only ratings 0 to 5 set hotelRatingStar; a value outside that range reuses
                    // the previous row's string, or null for the first row.
                    if((int)ratingBar.getRating() == 0){
                        hotelRatingStar = "0";
                    }else if((int)ratingBar.getRating() == 1){
                        hotelRatingStar = "1";
                    }else if((int)ratingBar.getRating() == 2){
                        hotelRatingStar = "2";
                    }else if((int)ratingBar.getRating() == 3){
                        hotelRatingStar = "3";
                    }else if((int)ratingBar.getRating() == 4){
                        hotelRatingStar = "4";
                    }else if((int)ratingBar.getRating() == 5){
                        hotelRatingStar = "5";
                    }
                    checkedHotelRatingsArray.add(hotelRatingStar);
                }
            }
        }

        // True when fewer ratings are kept than there are rows, e.g. 3 of 5 checked. Rows hidden
        // by a name search also count as not kept, so a narrowed search sets it too.
        isAlreadyFiltered = checkedHotelRatingsArray.size() != hotelRatingsFilterView.length;
        filterHotelByRating();
    }

    /**
     * Chooses the source list: the name-search matches when there are any, else a fresh parse of
     * the stored response. A rating filter without a search therefore starts from every hotel, not
     * from hotelList.
     */
    private void filterHotelByRating(){
        ArrayList<HotelResultListItem> searchedHotels;
        if(lastSearchedHotelList != null && lastSearchedHotelList.size()>0){
            searchedHotels = lastSearchedHotelList;
        }else {
            HotelResultResponse hotelResultResponse = new
                    HotelResultResponse().fromJson(
                    GlobalUtil.readResponseFromInternalMemory("pk_hotel_search_response", this),
                    this,nights);
            searchedHotels = hotelResultResponse.getHotelResultList();
        }

        // Each hotel is compared with the first six chosen ratings and added once per equal entry,
        // so distinct entries add it at most once and entries after the sixth are ignored. An
        // empty match list leaves the screen and the stored lists as they were.
        if(checkedHotelRatingsArray != null && checkedHotelRatingsArray.size()>0) {
            ArrayList<HotelResultListItem> hotelResultListItems = new ArrayList<>();

            for (int i = 0; i < searchedHotels.size(); i++) {
                if(checkedHotelRatingsArray.size() >= 1) {
                    if (Integer.parseInt(searchedHotels.get(i).getHotelRating().trim())
                            == Integer.parseInt(checkedHotelRatingsArray.get(0))) {
                        hotelResultListItems.add(searchedHotels.get(i));
                    }
                }

                if(checkedHotelRatingsArray.size() >= 2) {
                    if (Integer.parseInt(searchedHotels.get(i).getHotelRating().trim())
                            == Integer.parseInt(checkedHotelRatingsArray.get(1))) {
                        hotelResultListItems.add(searchedHotels.get(i));
                    }
                }
                if(checkedHotelRatingsArray.size() >= 3) {
                    if (Integer.parseInt(searchedHotels.get(i).getHotelRating().trim())
                            == Integer.parseInt(checkedHotelRatingsArray.get(2))) {
                        hotelResultListItems.add(searchedHotels.get(i));
                    }
                }
                if(checkedHotelRatingsArray.size() >= 4) {
                    if (Integer.parseInt(searchedHotels.get(i).getHotelRating().trim())
                            == Integer.parseInt(checkedHotelRatingsArray.get(3))) {
                        hotelResultListItems.add(searchedHotels.get(i));
                    }
                }

                if(checkedHotelRatingsArray.size() >= 5) {
                    if (Integer.parseInt(searchedHotels.get(i).getHotelRating().trim())
                            == Integer.parseInt(checkedHotelRatingsArray.get(4))) {
                        hotelResultListItems.add(searchedHotels.get(i));
                    }
                }

                if(checkedHotelRatingsArray.size() >= 6) {
                    if (Integer.parseInt(searchedHotels.get(i).getHotelRating().trim())
                            == Integer.parseInt(checkedHotelRatingsArray.get(5))) {
                        hotelResultListItems.add(searchedHotels.get(i));
                    }
                }

            }

            if(hotelResultListItems.size() > 0){
                // Only a name search records the filtered part. The sort below then writes to
                // lastFilteredSearchedHotelList because isSearchedHotelFiltered is now true;
                // without a search it writes to hotelList.
                if(lastSearchedHotelList != null){
                    isSearchedHotelFiltered = true;
                    lastFilteredSearchedHotelList = new ArrayList<>();
                    lastFilteredSearchedHotelList.addAll(hotelResultListItems);
                }

                // Re-sorts with the current order. Both star labels call the same method, which
                // takes its direction from selectedHotelRating.
                if(selectedSortingItem.equals(getResources().getString(R.string.low_to_high_price))){
                    sortHotelListByLowToHighPrice(hotelResultListItems);
                }else if(selectedSortingItem.equals(getResources().getString(R.string.high_to_low_price))){
                    sortHotelListByHighToLowPrice(hotelResultListItems);
                }else if(selectedSortingItem.equals("One to five star")){
                    sortHotelListByRating(hotelResultListItems);
                }else if(selectedSortingItem.equals("Five to one star")){
                    sortHotelListByRating(hotelResultListItems);
                }

            }
        }else{
            // With no rating chosen during a search, every visible row is ticked again and its
            // rating recorded, the menu closes, the list is hidden, and dialog 1 brings back the
            // search matches.
            if(lastSearchedHotelList != null && lastSearchedHotelList.size()>0){
                isSearchedHotelFiltered = false;
                if(lastFilteredSearchedHotelList != null){
                    lastFilteredSearchedHotelList = null;
                }
                // Ratings are taken from sortedHotelRatingList by row index, so the rows and that
                // list must be in the same order.
                for(int i = 0 ; i < hotelRatingsFilterView.length ;i++){
                    if(hotelRatingsFilterView[i].getVisibility() ==View.VISIBLE) {
                        CheckBox checkBox = (CheckBox) hotelRatingsFilterView[i].findViewById(R.id.checkBox);
                        checkBox.setChecked(true);
                        if(i<checkedHotelRatingsArray.size()){
                            checkedHotelRatingsArray.add(i,""+sortedHotelRatingList.get(i));
                        }else{
                            checkedHotelRatingsArray.add(""+sortedHotelRatingList.get(i));
                        }
                    }
                }
                if (mainLayout.isMenuShown()){
                    mainLayout.toggleMenu();
                }
                mRecyclerView.setVisibility(View.INVISIBLE);
                showNoHotelFoundDialogBox(1);
            }else{
                // Without a search every row is ticked and the ratings "1" up to the row count are
                // recorded, which takes row i to stand for rating i + 1; dialog 2 then reloads the
                // stored response.
                for(int i = 0 ; i < hotelRatingsFilterView.length ;i++){
                    CheckBox checkBox = (CheckBox) hotelRatingsFilterView[i].findViewById(R.id.checkBox);
                    checkBox.setChecked(true);
                    checkedHotelRatingsArray.add(String.valueOf(i + 1));
                }
                if (mainLayout.isMenuShown()){
                    mainLayout.toggleMenu();
                }
                mRecyclerView.setVisibility(View.INVISIBLE);
                showNoHotelFoundDialogBox(2);
            }
        }

    }

    // value 1: restore the searched list, value 2: restore the full stored search response
    private void showNoHotelFoundDialogBox(final int value){
        // The dialog cannot be cancelled, so the list the caller hid only comes back through OK.
        // Only "En" and "Ar" set the texts; any other code gets an empty button label.
        String message;
        String okMessage = "";
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        if(langCode.equals("En")){
            okMessage = getResources().getString(R.string.ok_message);
            message = getResources().getString(R.string.no_hotel_found_filter);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setTitle(getResources().getString(R.string.no_hotel_found_message));
        }else if(langCode.equals("Ar")){
            okMessage = getResources().getString(R.string.ok_message_ar);
            message = getResources().getString(R.string.no_hotel_found_filter_ar);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setTitle(getResources().getString(R.string.no_hotel_found_message_ar));
        }
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
        alertDialogBuilder.setPositiveButton(okMessage,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Both choices reset the order to low-to-high price. Value 1 re-sorts the
                        // name-search matches into lastSearchedHotelList; value 2 parses the
                        // stored response again and, with no search active, the sort writes it to
                        // hotelList. Any other value leaves the list hidden.
                        if(value == 1){
                            selectedSortingItem = getResources().getString(R.string.low_to_high_price);
                            sortHotelListByLowToHighPrice(lastSearchedHotelList);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }else if(value == 2){

                            selectedSortingItem = getResources().getString(R.string.low_to_high_price);
                            HotelResultResponse hotelResultResponse = new
                                    HotelResultResponse().fromJson(
                                    GlobalUtil.readResponseFromInternalMemory("pk_hotel_search_response", ActivityHotelResult.this),
                                    ActivityHotelResult.this,nights);

                            sortHotelListByLowToHighPrice(hotelResultResponse.getHotelResultList());
                            mRecyclerView.setVisibility(View.VISIBLE);

                        }
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Acts only after a filter that kept fewer ratings than rows. It drops the name search and the
     * filtered part, rebuilds checkedHotelRatingsArray from every row's RatingBar whatever its
     * visibility, and re-sorts a fresh parse of the stored response by low-to-high price.
     */
    @Override
    public void onResetButtonClick(){
        if(isAlreadyFiltered)
        {

            selectedSortingItem = getResources().getString(R.string.low_to_high_price);
            HotelResultResponse hotelResultResponse = new
                    HotelResultResponse().fromJson(
                    GlobalUtil.readResponseFromInternalMemory("pk_hotel_search_response", this),
                    this,nights);
            ArrayList<HotelResultListItem> hotelResultLists = hotelResultResponse.getHotelResultList();


            // Setting this to null also lets onHotelRatingCheckBoxClick record changes again and
            // onApplyFilterButtonClick copy them into hotelRatingList.
            if(lastSearchedHotelList != null){
                lastSearchedHotelList = null;
            }
            if(lastFilteredSearchedHotelList != null){
                lastFilteredSearchedHotelList.clear();
            }
            if(checkedHotelRatingsArray != null){
                checkedHotelRatingsArray.clear();
                String hotelRatingStar = null;
                for (View rowView : hotelRatingsFilterView) {
                    RatingBar ratingBar = (RatingBar) rowView.findViewById(R.id.hotelRatingBar);
                    if((int)ratingBar.getRating() == 0){
                        hotelRatingStar = "0";
                    }else if((int)ratingBar.getRating() == 1){
                        hotelRatingStar = "1";
                    }else if((int)ratingBar.getRating() == 2){
                        hotelRatingStar = "2";
                    }else if((int)ratingBar.getRating() == 3){
                        hotelRatingStar = "3";
                    }else if((int)ratingBar.getRating() == 4){
                        hotelRatingStar = "4";
                    }else if((int)ratingBar.getRating() == 5){
                        hotelRatingStar = "5";
                    }
                    checkedHotelRatingsArray.add(hotelRatingStar);
                }
            }
            isHotelSearched = false;
            isSearchedHotelFiltered = false;
            // Started after the flags are cleared, so the sorted list goes to hotelList.
            sortHotelListByLowToHighPrice(hotelResultLists);
        }
    }

    /**
     * With no network it shows a message whose OK closes the screen. Otherwise it shows a progress
     * overlay tagged FIND_HOTEL_LIST, which onServiceResponse checks for in arg1, and starts
     * HotelResultRequest as its own thread with mNetworkHandler.
     */
    private void findHotelList(CityListItem cityListItem){

        if (!GlobalUtil.isNetworkAvailable(this)) {
            errorMessageType = "hide_and_dismiss";
            if(langCode.equals("En")) {
                if(!isFinishing())
                    showDialog(getResources().getString(R.string.network_text_error));
            }else if(langCode.equals("Ar")){
                if(!isFinishing())
                    showDialog(getResources().getString(R.string.network_text_error_ar));
            }

        } else {
            // isFinishing checks keep the progress overlay and dialogs from being shown on a
            // screen that is closing.
            if(!isFinishing()){
                if(langCode.equals("Ar")){
                    showProgress(rootLayoutView,EventType.FIND_HOTEL_LIST ,getResources().getString(R.string.result_search_message_ar),langCode);
                }else{
                    showProgress(rootLayoutView,EventType.FIND_HOTEL_LIST ,"Please wait !!\nWe are searching best and cheapest price hotels",langCode);
                }
            }


            // The request combines the application's room, adult, child and child-age lists, the
            // stored check-in, check-out, duration and currency, the value from
            // GlobalUtil.getGuid, the intent's rating, nationality and promo code, and the night
            // count.
            String currency = FlyWithUsSharedPreference.getCurrency(this);
            HotelResultRequest requestThread = new HotelResultRequest(this, "Hotel_Search" , mNetworkHandler,
                    HotelResultRequest.createFindHotelRequestString(cityListItem,
                            globalVariable.getRoomCount(),
                            globalVariable.getAdultList(),
                            globalVariable.getChildList(),
                            globalVariable.getChildAgeList(),
                            FlyWithUsSharedPreference.getFinalCheckIn(this),
                            FlyWithUsSharedPreference.getFinalCheckOut(this),
                            FlyWithUsSharedPreference.getDuration(this),
                            GlobalUtil.getGuid(), "",searchedHotelRating,
                            nationality, nationalityCode,currency,mPromoCode),
                    nights);
            requestThread.start();
        }

    }

    @Override
    public void onServiceResponse(Message message){
        // Only replies with arg1 == FIND_HOTEL_LIST are handled. A null payload means no hotels were found; the
        // dialog then closes this screen, and the stored calendar date is overwritten with "null".
        if(message.arg1 == EventType.FIND_HOTEL_LIST) {
            hideProgress();
            if(message.obj != null) {
                // A payload of any other type is ignored once the progress overlay is hidden.
                if (message.obj instanceof HotelResultResponse) {
                    final HotelResultResponse hotelResultResponse = (HotelResultResponse) message.obj;
                    // A response without a list leaves the header, search bar and list hidden, but
                    // the rating rows are still built from the response below.
                    if(hotelResultResponse.getHotelResultList()!=null) {
                        View headerView = activityView.findViewById(R.id.sortByRelativeLayout);
                        headerView.setVisibility(View.VISIBLE);
                        View searchBarView = activityView.findViewById(R.id.searchParent);
                        searchBarView.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // mHotelList is created empty and given to the adapter; every later
                        // display update refills this same list through refreshListView.
                        mHotelList = new ArrayList<>();
                        hotelResultAdapter = new HotelResultAdapter(this, mHotelList, hotelResultResponse.getDiscountDetails(), langCode);
                        mRecyclerView.setAdapter(hotelResultAdapter);
                        hotelResultAdapter.setClickListener(this);

                        // The sort takes the hotels out of the response's list, so it starts only
                        // after they have been copied into hotelList.
                        Thread listLoadThread = new Thread() {
                          @Override
                            public void run(){
                              hotelList.addAll(hotelResultResponse.getHotelResultList());
                              sortHotelListByLowToHighPrice(hotelResultResponse.getHotelResultList());
                          }
                        };
                        listLoadThread.start();
                    }
                    initializeHotelRatingListView(hotelResultResponse.getHotelRatingTreeSet());
                }
            } else {
                errorMessageType = "hide_and_dismiss";
                if(langCode.equals("En")) {
                    if(!isFinishing())
                        showDialog(getResources().getString(R.string.no_hotel_found));
                }else if(langCode.equals("Ar")){
                    if(!isFinishing())
                        showDialog(getResources().getString(R.string.no_hotel_found_ar));
                }

                Thread thread = new Thread(){
                    @Override
                    public void run(){
                        GlobalUtil.writeDateToFile("null",ActivityHotelResult.this,"pk_hotel_calendar_date");
                    }
                };
                thread.start();

            }
        }
    }

    /**
     * A failed request hides the overlay and shows the message with an OK that closes the screen.
     * Unlike the empty-result path, the calendar file is written on the calling thread.
     */
    @Override
    public void onNetworkErrorResponse(String message,int requestType){
        hideProgress();
        errorMessageType = "hide_and_dismiss";
        if(!isFinishing())
            showDialog(message);
        GlobalUtil.writeDateToFile("null",ActivityHotelResult.this,"pk_hotel_calendar_date");
    }

    @Override
    public void onItemClick(String hotelIndex,String discountType,String appliedOn,String discountAmount,
                            String fromAmount,String toAmount,String savedAmount) {
        // With no network, the message's OK only closes the dialog and the list stays.
        if (!GlobalUtil.isNetworkAvailable(this)) {
            errorMessageType = "only_hide";
            if(langCode.equals("En")) {
                if(!isFinishing())
                    showDialog(getResources().getString(R.string.network_text_error));
            }else if(langCode.equals("Ar")){
                if(!isFinishing())
                    showDialog(getResources().getString(R.string.network_text_error_ar));
            }
        } else {
            // Opens the details screen with the chosen hotel's index, the intent's dates, the
            // passenger and adult counts, the discount values and the promo code. CLEAR_TOP drops
            // screens above an existing details screen.
            Intent intent = new Intent(this,ActivityReviewHotelDetails.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("hotel_index", hotelIndex);
            intent.putExtra("CheckInDate",checkInDate);
            intent.putExtra("CheckOutDate",checkOutDate);
            intent.putExtra("PaxCount",String.valueOf(noOfPassenger));
            intent.putExtra("AdultCount",adultCount);
            intent.putExtra("DiscountType",discountType);
            intent.putExtra("AppliedOn",appliedOn);
            intent.putExtra("DiscountAmount",discountAmount);
            intent.putExtra("FromAmount",fromAmount);
            intent.putExtra("ToAmount",toAmount);
            intent.putExtra("PromoCode",mPromoCode);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * Builds a dimmed dialog from R.layout.dialog that neither the back key nor an outside touch
     * closes. errorMessageType is read when OK is pressed, not when the dialog opens, so the value
     * in force at that moment decides whether the screen finishes.
     */
    public void showDialog(String message){
        final Dialog mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.dimAmount=0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The window feature has to be requested before setContentView, or Android throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog);
        mDialog.show();
        TextView messageTextView = (TextView) mDialog.findViewById(R.id.tvSubText);

        TextView okTextView = (TextView) mDialog.findViewById(R.id.tvOk);
        messageTextView.setText(message);

        okTextView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                if(errorMessageType.equalsIgnoreCase("hide_and_dismiss")){
                    finish();
                    overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
                }
            }
        });
    }

    /**
     * Back closes the side menu first; a further press returns to the home screen.
     */
    @Override
    public void onBackPressed() {
        if (mainLayout.isMenuShown()){
            mainLayout.toggleMenu();
        }else {
            returnToHomeScreen();
        }
    }

    private void returnToHomeScreen(){
        Intent homeIntent;

        if(langCode.equals("Ar")){
            homeIntent = new Intent(getApplicationContext(), ActivityAppHome.class);
        }else{
            homeIntent = new Intent(getApplicationContext(), ActivityAppHome.class);
        }
        // CLEAR_TOP closes every screen above an existing home screen, this one included, instead
        // of stacking a new one on top.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
        overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
    }


    /**
     * Runs the name search: performFiltering matches names against hotelList, and publishResults
     * updates the rating rows, the search state and the shown order.
     */
    private class HotelFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Case-insensitive substring match using US locale rules, e.g. "inn" matches "Grand
            // Inn". Only hotelList is searched, never a rating-filtered part.
            String s = constraint.toString().toLowerCase(Locale.US);
            final FilterResults result = new FilterResults();
            if (s.length() > 0) {
                ArrayList<HotelResultListItem> queryList = new ArrayList<>();
                for (int i = 0; i < hotelList.size(); i++) {
                    if (hotelList.get(i).getHotelName().toLowerCase(Locale.US).contains(s)) {
                        queryList.add(hotelList.get(i));
                    }
                }
                result.count = queryList.size();
                result.values = queryList;
            }else{
                // For an empty query, the runnable posted to the UI thread fills result by
                // checking hotelRatingList against the visibility of the rating rows.
                synchronized (this){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // the stored response is used only when every rating is selected and visible
                            boolean returnDefaultList = true;
                            for(int i = 0 ; i<hotelRatingList.size();i++){
                                // Rows and hotelRatingList entries are matched by index, so both
                                // must have the same length and order.
                                if(hotelRatingList.get(i).isSelected() && hotelRatingsFilterView[i].getVisibility() !=View.GONE){
                                    continue;
                                }else{
                                    returnDefaultList = false;
                                    break;
                                }
                            }
                            if(returnDefaultList){
                                HotelResultResponse hotelResultResponse = new
                                        HotelResultResponse().fromJson(
                                        GlobalUtil.readResponseFromInternalMemory("pk_hotel_search_response",
                                                ActivityHotelResult.this),ActivityHotelResult.this,nights);

                                result.values = hotelResultResponse.getHotelResultList();
                                result.count = hotelResultResponse.getHotelResultList().size();
                            }else{
                                result.values = hotelList;
                                result.count = hotelList.size();
                            }
                        }
                    });
                }
            }

            return result;
        }

        // Publish the filtered data
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<HotelResultListItem> hotels =(ArrayList<HotelResultListItem>) results.values;
            // An empty query shows every rating row again and rebuilds checkedHotelRatingsArray as
            // position + 1 for each ticked row. After a filtered search the ticks come from
            // hotelRatingList, otherwise from the boxes as they stand. Then the search state is
            // dropped, so sorts write to hotelList again.
            if(constraint == null || constraint.length() <= 0) {
                checkedHotelRatingsArray = new ArrayList<>();
                for(int position = 0;position<sortedHotelRatingList.size();position++) {
                    hotelRatingsFilterView[position].setVisibility(View.VISIBLE);
                    CheckBox checkBox = (CheckBox) hotelRatingsFilterView[position].findViewById(R.id.checkBox);
                    if (isSearchedHotelFiltered){
                        if (hotelRatingList.get(position).isSelected()) {
                            checkBox.setChecked(true);
                            checkedHotelRatingsArray.add(String.valueOf(position+1));
                        }
                    }else {
                        checkBox.setChecked(checkBox.isChecked());
                        if (checkBox.isChecked()) {
                            checkedHotelRatingsArray.add(String.valueOf(position + 1));
                        }
                    }
                }

                isHotelSearched = false;
                isSearchedHotelFiltered = false;
                if(lastSearchedHotelList !=null){
                    lastSearchedHotelList = null;
                }
                if(lastFilteredSearchedHotelList !=null){
                    lastFilteredSearchedHotelList = null;
                }
            }else if(hotels.size() > 0) {

                // A query with matches becomes the active search, and the sort below writes into
                // lastSearchedHotelList.
                isHotelSearched = true;
                lastSearchedHotelList = new ArrayList<>();
                lastSearchedHotelList.addAll(hotels);

                // Only rating rows found among the matches stay visible; e.g. matches rated 3 and
                // 5 with sortedHotelRatingList 1 to 5 leave the rows at indexes 2 and 4 shown.
                TreeSet<Integer> hotelStarSet = new TreeSet<>();
                ArrayList<Integer> hotelStarList = new ArrayList<>();
                for(int i =0;i<lastSearchedHotelList.size();i++){
                    String hotelStarString = lastSearchedHotelList.get(i).getHotelRating();
                    Integer hotelStar = Integer.parseInt(hotelStarString);
                    hotelStarSet.add(hotelStar);
                }
                hotelStarList.clear();
                hotelStarList.addAll(hotelStarSet);
                for(int k = 0 ; k<sortedHotelRatingList.size();k++){
                    hotelRatingsFilterView[k].setVisibility(View.GONE);
                }
                for(int i = 0;i < hotelStarList.size();i++){
                    int currentRating = hotelStarList.get(i);
                    for(int j = 0 ; j < sortedHotelRatingList.size();j++){

                        if(currentRating == sortedHotelRatingList.get(j)) {
                            hotelRatingsFilterView[j].setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // With no matches, a message that keeps the screen open is shown, and the else branch
            // below clears the shown list.
            if(hotels.size() == 0){
                errorMessageType = "only_hide";
                if(langCode.equals("En")) {
                    if(!isFinishing())
                        showDialog(getResources().getString(R.string.no_hotel_found_search));
                }else if(langCode.equals("Ar")){
                    if(!isFinishing())
                        showDialog(getResources().getString(R.string.no_hotel_found_search_ar));
                }
            }
            // Nothing is drawn until onServiceResponse has built the adapter. Matches are
            // re-sorted in the current order, which also writes them into the list chosen by the
            // flags set above.
            if(hotelResultAdapter !=null) {
                if(hotels.size() > 0) {
                    if (selectedSortingItem.equals(getResources().getString(R.string.low_to_high_price))) {
                        sortHotelListByLowToHighPrice(hotels);
                    } else if (selectedSortingItem.equals(getResources().getString(R.string.high_to_low_price))) {
                        sortHotelListByHighToLowPrice(hotels);
                    } else if (selectedSortingItem.equals("One to five star")) {
                        sortHotelListByRating(hotels);
                    } else if (selectedSortingItem.equals("Five to one star")) {
                        sortHotelListByRating(hotels);
                    }
                }else{
                    refreshListView(hotels);
                }
            }
        }
    }
}
