/*
 * Shows one hotel's detail screen. It loads the data from a web service keyed by the hotel index
 * in the launching intent, then fills an auto-sliding image pager, the name, address and rating,
 * the facility badges, a price-sorted room list, an amenity list and a map. onCreate reads the
 * extras and preferences, picks an English or Arabic layout, binds the views, formats the stay
 * dates and starts the request. Replies reach onServiceResponse, and the arg1 code tells the
 * hotel-detail reply from the cancellation-fee reply. Three sections (rooms, room info, map) act
 * as tabs: each header's view tag "0" or "1" records whether it is open. The value of
 * errorMessageType when OK is tapped decides whether a message dialog also closes the screen.
 */
package com.alrovex.hotel.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrovex.EventType;
import com.alrovex.FlyWithUsApplication;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.base.activities.ActivityLogin;
import com.alrovex.base.activities.ActivityViewPager;
import com.alrovex.hotel.adapter.AvailableRoomTypeAdapter;
import com.alrovex.hotel.adapter.HotelImageSliderAdapter;
import com.alrovex.hotel.adapter.HotelOrRoomAmenitiesAdapter;
import com.alrovex.hotel.dto.CancellationPolicyResponse;
import com.alrovex.hotel.dto.ReviewHotelDetailsResponse;
import com.alrovex.hotel.util.HotelPaxJSONObjectMaker;
import com.alrovex.hotel.webservices.CancellationPolicyRequest;
import com.alrovex.hotel.webservices.ReviewHotelDetailRequest;
import com.alrovex.map.CustomSupportMapFragment;
import com.alrovex.utils.GlobalUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pk.flywithus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one hotel's details that also acts as the map callback. It keeps the parsed hotel
 * response, the open or closed state of the three sections, and the discount filter values it
 * passes to each parse of the hotel response.
 */
public class ActivityReviewHotelDetails extends HotelBaseMainActivity implements OnMapReadyCallback {

    /**
     * Static, so it is shared by every instance of this screen. It is copied from the application
     * object in onCreate and later handed to the room adapter and to the occupancy JSON builder
     * for the cancellation request.
     */
    private static int mRoomCount;
    /**
     * Like the other static hotel fields below, this is filled by loadScreenData from the hotel
     * response and passed on to the booking screen by onBookNowButtonClick.
     */
    private static String mHotelName;
    private static String mHotelAddress;
    private static String mHotelDescription;
    /**
     * Holds the star rating as text. loadScreenData turns only "1" to "5" into a rating bar value.
     */
    private static String mHotelRating;
    /**
     * Latitude and longitude stay as text. An empty string means the hotel has no location:
     * onSelectShowOnMapClick then shows a not-found label, and onMapReady places no marker.
     */
    private static String mLattitude;
    private static String mLongitude;
    private static String grossCurrency;
    private static String grossROE;
    /**
     * These view references are bound by initializeViews and are only valid after a layout has
     * been set in onCreate.
     */
    private TextView mTxtHotelName, mTxtHotelAddress;
    private RatingBar mHotelRatingBar;
    private ListView roomTypeListView, hotelInfoListView;
    private TextView txtCheckInDate, txtCheckOutDate;
    private View rootLayoutView;
    private LinearLayout mRoomTypeLayout, mHotelInfoLayout, mMapParentLayout;
    private TextView mTextViewSelectRoom, mTextViewRoomInfo, mTextViewOnMap;
    /**
     * Header backgrounds by index: 0, 1 and 2 are the filled left, center and right shapes, and 3,
     * 4 and 5 are the white versions. The Arabic layout swaps the left and right indices so the
     * rounded ends follow right-to-left order.
     */
    private int[] drawableArray;
    /**
     * Stays null until onMapReady delivers the map. initializeMap only asks the fragment for a map
     * while this is null.
     */
    private GoogleMap mMap = null;
    /**
     * Set when the hotel-detail reply arrives. Several click handlers rebuild it from the response
     * cached in internal memory when it is still null.
     */
    private ReviewHotelDetailsResponse response_hotel_detail = null;
    /**
     * The room adapter is created anew on each refresh from the sorted list.
     */
    private AvailableRoomTypeAdapter availableRoomTypeAdapter = null;
    private HotelOrRoomAmenitiesAdapter hotelInfoAdapter = null;
    /**
     * errorMessageType is either "hide_only" (the dialog closes and the screen stays) or
     * "hide_and_dismiss" (the screen also finishes). It is set just before each showDialog call.
     */
    private String checkInDate, checkOutDate, mHotelImageUrl, errorMessageType;
    /**
     * guestOccupancy is built on each cancellation-policy click and sent in the cancellation-fee
     * request.
     */
    private String hotelIndex, langCode, guestOccupancy, mPaxCount, mPromoCode;
    /**
     * Rebuilt on every initializeMap call and filled in onMapReady.
     */
    private MarkerOptions markerOptions;
    private FlyWithUsApplication globalVariable;

    /*Parent layout of the cancellation policy dialog*/
    LinearLayout ptrLayout;

    /*Attributes related to image sliding*/
    private int currentPage;
    /**
     * Drives the image slide show. It is created in showHotelImage and cancelled in onDestroy.
     */
    private Timer swipeTimer = null;

    /*Attributes related to available room filtration*/
    private String appliedOn, discountType, fromAmount, toAmount, discountAmount;
    /**
     * Number of nights, parsed from the stored stay duration. It is passed with the discount
     * values to every parse of the hotel response so that room prices are worked out the same way
     * each time.
     */
    private int nights;

    /**
     * Reads the search extras, chooses the layout by language, binds views, reads currency data
     * and starts loading. initializeViews must follow setContentView, and
     * initializeDataAndCallWebService must follow initializeViews, because it writes to the bound
     * date views.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which the language branch below
        // calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        if (intent != null) {
            // Kept as instance fields and passed unchanged to the booking screen. The date labels
            // on screen come from a separate cached date file.
            checkInDate = intent.getStringExtra("CheckInDate");
            checkOutDate = intent.getStringExtra("CheckOutDate");
            hotelIndex = intent.getStringExtra("hotel_index");
            mPaxCount = intent.getStringExtra("PaxCount");
            // Integer.parseInt throws NumberFormatException if the stored duration is not a whole
            // number.
            nights = Integer.parseInt(FlyWithUsSharedPreference.getDuration(this));
            discountType = intent.getStringExtra("DiscountType");
            discountAmount = intent.getStringExtra("DiscountAmount");
            fromAmount = intent.getStringExtra("FromAmount");
            toAmount = intent.getStringExtra("ToAmount");
            appliedOn = intent.getStringExtra("AppliedOn");
            mPromoCode = intent.getStringExtra("PromoCode");
            // Stores the hotel index so the cancellation-fee request can read it back from
            // preferences later.
            FlyWithUsSharedPreference.setHotelIndex(hotelIndex, ActivityReviewHotelDetails.this);
            langCode = FlyWithUsSharedPreference.getLanguage(ActivityReviewHotelDetails.this);
            // "En" and "Ar" are the only language codes handled across this screen. Each selects
            // its own layout here and its own strings further on.
            if (langCode.equals("En"))
                setContentView(R.layout.activity_hotel_detail);
            else if (langCode.equals("Ar"))
                setContentView(R.layout.activity_hotel_detail_ar);
        }
        // The application object carries the room count and the payment state that
        // onBookNowButtonClick clears.
        globalVariable = (FlyWithUsApplication) getApplicationContext();
        mRoomCount = globalVariable.getRoomCount();
        try {
            // If the app master text is not valid JSON or lacks a key, the exception is printed
            // and the gross currency fields keep whatever value they held before.
            JSONObject jsonObject = new JSONObject(FlyWithUsSharedPreference.getAppMaster(ActivityReviewHotelDetails.this));
            grossCurrency = jsonObject.getString("@Gross_Curr");
            grossROE = jsonObject.getString("@Gross_ROE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initializeViews();
        drawableArray = new int[]{
                R.drawable.round_corner_desc_text_left_layout, R.drawable.round_corner_desc_text_center_layout, R.drawable.round_corner_desc_text_right_layout,
                R.drawable.round_corner_desc_text_left_white_layout, R.drawable.round_corner_desc_text_center_white_layout, R.drawable.round_corner_desc_text_right_white_layout
        };
        // Formats the dates, hides the content and starts the hotel-detail request.
        initializeDataAndCallWebService();
        // The slide show starts from the first image.
        currentPage = 0;
    }

    @Override
    protected void onResume() {
        // The map needs coordinates that only exist once the hotel response has been loaded.
        // Before that, resuming does not touch the map.
        if (null != response_hotel_detail)
            initializeMap();
        super.onResume();
    }

    /**
     * This method handles click action on the search button.
     *
     * @param view calling view
     */
    @SuppressWarnings("unused")
    public void searchButtonClick(View view) {
        // Asks for confirmation before leaving for the search home screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityReviewHotelDetails.this);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("Alert");
        builder.setMessage("You will be taken to the search home screen.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(getApplicationContext(), ActivityAppHome.class);
                // FLAG_ACTIVITY_CLEAR_TOP returns to an existing home activity and finishes the
                // screens above it in the task, this one included.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * This method set the adapter to display hotel image.
     */
    private void showHotelImage() {
        // Collects the image URLs and starts a timer-driven slide show on the pager. It is called
        // from onServiceResponse just before loadScreenData.
        final ArrayList<String> imageList = new ArrayList<>();
        // Falls back to the cached hotel response, parsed with the same discount values and night
        // count as the web request.
        if (null == response_hotel_detail) {
            ReviewHotelDetailsResponse dummy_hotel_detail = new ReviewHotelDetailsResponse();
            response_hotel_detail = dummy_hotel_detail.fromJson(GlobalUtil.readResponseFromInternalMemory("pk_hotel_detail_response", ActivityReviewHotelDetails.this), appliedOn, discountType, fromAmount, toAmount, discountAmount, nights);
        }
        if (null != response_hotel_detail.getHotelImages() && response_hotel_detail.getHotelImages().size() > 0) {
            for (int i = 0; i < response_hotel_detail.getHotelImages().size(); i++) {
                // Entries whose "#text" is empty are skipped, so the pager holds only real URLs.
                if (!(response_hotel_detail.getHotelImages().get(i).get("#text")).equals(""))
                    imageList.add(response_hotel_detail.getHotelImages().get(i).get("#text"));
            }
        } else
            imageList.add(mHotelImageUrl);
        // The pager adapter takes its images from imageList, which is filled above and not changed
        // afterwards.
        final ViewPager mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new HotelImageSliderAdapter(ActivityReviewHotelDetails.this, imageList));
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        //Starts slide show of the hotel images
        final Handler handler = new Handler();
        // Runs on the main thread through the handler. When currentPage reaches the image count it
        // wraps to 0, so three images show pages 0, 1, 2, 0, 1 and so on.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == imageList.size())
                    currentPage = 0;
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        // Timer tasks run on a background thread, so each tick only posts Update to the handler
        // created on the main thread, which is where the pager may be changed. The first slide
        // comes after 2500 ms and then every 2500 ms.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 2500, 2500);
    }

    /**
     * This method handles click action on the hotel image to open view pager.
     *
     * @param imageIndex index of the image that user has tapped.
     */
    public void onPageClick(int imageIndex) {
        // Opens the full-screen image viewer with the whole hotel response and the tapped index.
        Intent intent = new Intent(ActivityReviewHotelDetails.this, ActivityViewPager.class);
        intent.putExtra("Response", response_hotel_detail);
        intent.putExtra("Image_Index", imageIndex);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * This method initializes views and assign listeners to the layout.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initializeViews() {
        ((TextView) findViewById(R.id.textViewTotalPax)).setText(mPaxCount);
        // Binds every view field used later. Section headers are told apart by their tags, which
        // the toggle methods read and write.
        mTxtHotelAddress = (TextView) findViewById(R.id.textAddress);
        mTxtHotelName = (TextView) findViewById(R.id.txtHotelName);
        mHotelRatingBar = (RatingBar) findViewById(R.id.ratingBar);
        roomTypeListView = (ListView) findViewById(R.id.listViewRoomType);
        hotelInfoListView = (ListView) findViewById(R.id.listViewHotelAmenities);
        txtCheckInDate = (TextView) findViewById(R.id.textViewCheckIn);
        txtCheckOutDate = (TextView) findViewById(R.id.textViewCheckOut);
        mTextViewSelectRoom = (TextView) findViewById(R.id.txtSelectRoom);
        mTextViewRoomInfo = (TextView) findViewById(R.id.txtRoomInfo);
        mTextViewOnMap = (TextView) findViewById(R.id.txtViewOnMap);
        mRoomTypeLayout = (LinearLayout) findViewById(R.id.roomTypeLayout);
        mHotelInfoLayout = (LinearLayout) findViewById(R.id.hotelInfoLayout);
        mMapParentLayout = (LinearLayout) findViewById(R.id.mapParentLayout);
        rootLayoutView = findViewById(R.id.rootLayout);
    }

    /**
     * This method initializes data and calls web service request method.
     */
    private void initializeDataAndCallWebService() {
        //Set text for check-in and check-out date
        String dateString = GlobalUtil.readDateFromFile(ActivityReviewHotelDetails.this, "pk_hotel_calendar_date");
        // The cached date text holds the check-in and check-out parts separated by "//". Within
        // each part, "/" separates fields, and the code reads field 0 as the day, field 1 as the
        // month name and field 3 as the weekday name.
        String checkInDate = dateString.split("//")[0];
        String checkOutDate = dateString.split("//")[1];
        // These local variables shadow the intent-supplied fields of the same name, which stay
        // unchanged for the booking screen.
        if ((checkInDate != null) && (checkOutDate != null)) {
            String stCheckIn;
            String stCheckOut;
            String mCheckIn[] = checkInDate.split("/");
            String mCheckOut[] = checkOutDate.split("/");
            if (langCode.equals("En")) {
                // Builds the short form "Www, DD Mmm" from the first three letters of the weekday
                // and month names. For example, the fields DD, Month, x, Weekday become "Wee, DD
                // Mon".
                stCheckIn = mCheckIn[3].substring(0, 3) + ", " + mCheckIn[0] + " " + mCheckIn[1].substring(0, 3);
                stCheckOut = mCheckOut[3].substring(0, 3) + ", " + mCheckOut[0] + " " + mCheckOut[1].substring(0, 3);
                Spannable wordSpannable = new SpannableString("Check in" + "\n" + stCheckIn);
                // Colours only the "Check in" label. The span ends at the label's length, so the
                // date on the second line keeps the default colour.
                wordSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1F4491")), 0, "Check in".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtCheckInDate.setText(wordSpannable);
                wordSpannable = new SpannableString("Check out" + "\n" + stCheckOut);
                wordSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1F4491")), 0, "Check out".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtCheckOutDate.setText(wordSpannable);
            } else if (langCode.equals("Ar")) {
                // The Arabic branch maps the three-letter English abbreviations through GlobalUtil
                // helpers and joins them with an Arabic comma.
                stCheckIn = GlobalUtil.getSortDayInArabic(mCheckIn[3].substring(0, 3)) + "،" + " " + mCheckIn[0] + " " + GlobalUtil.getSortMonthInArabic(mCheckIn[1].substring(0, 3));
                stCheckOut = GlobalUtil.getSortDayInArabic(mCheckOut[3].substring(0, 3)) + "،" + " " + mCheckOut[0] + " " + GlobalUtil.getSortMonthInArabic(mCheckOut[1].substring(0, 3));
                Spannable wordSpannable = new SpannableString("تاريخ الدخول" + "\n" + stCheckIn);
                wordSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1F4491")), 0, "تاريخ الدخول".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtCheckInDate.setText(wordSpannable);
                wordSpannable = new SpannableString("تاريخ الخروج" + "\n" + stCheckOut);
                wordSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1F4491")), 0, "تاريخ الخروج".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtCheckOutDate.setText(wordSpannable);
            }
        }
        //Hide initially till web service get response
        findViewById(R.id.scrollView1).setVisibility(View.INVISIBLE);
        // With no hotel index, nothing is requested and the screen stays hidden.
        if (null != hotelIndex) {
            if (!GlobalUtil.isNetworkAvailable(ActivityReviewHotelDetails.this)) {
                // Without a network, the hotel cannot be loaded, so tapping OK closes the screen.
                errorMessageType = "hide_and_dismiss";
                if (langCode.equals("Ar")) {
                    if (!isFinishing())
                        showDialog(getResources().getString(R.string.network_text_error_ar));
                } else {
                    if (!isFinishing())
                        showDialog(getResources().getString(R.string.network_text_error));
                }
            } else
                callWebserviceForHotelDetails();
        }
    }

    /**
     * This method handles click action on back button.
     *
     * @param view calling view
     */
    @SuppressWarnings("unused")
    public void onBackArrowClick(View view) {
        // Goes through onBackPressed so the same close animation plays.
        onBackPressed();
    }

    /**
     * This method handles click action to show the available room type section.
     *
     * @param view calling view
     */
    public void onSelectRoomClick(View view) {
        // Opens the room list section when its header is collapsed.
        adjustVisibilityOfSelectRoomView(view);
    }

    /**
     * This method sorts and display available room type list from web service call.
     */
    private void displayAvailableRoomType() {
        // Sorting parses every price string, so it runs on a worker thread.
        // sortAndShowAvailableRoomType then posts the adapter update back to the UI thread.
        if (response_hotel_detail.getRoomDetail() != null && response_hotel_detail.getRoomDetail().size() > 0) {
            //Before show room type list view sorted it in price value from low to high
            Thread sortAndShowRoomThread = new Thread() {
                public void run() {
                    sortAndShowAvailableRoomType(response_hotel_detail.getRoomDetail());
                }
            };
            sortAndShowRoomThread.start();
        } else {
            // A hotel with no rooms cannot be booked, so the content is hidden again and OK closes
            // the screen.
            findViewById(R.id.scrollView1).setVisibility(View.INVISIBLE);
            errorMessageType = "hide_and_dismiss";
            if (langCode.equals("Ar")) {
                if (!isFinishing())
                    showDialog(getResources().getString(R.string.no_room_available_message_ar));
            } else {
                if (!isFinishing())
                    showDialog(getResources().getString(R.string.no_room_available_message));
            }
        }
    }

    /**
     * This method shows the available room type section and shrinks the other sections.
     */
    private void adjustVisibilityOfSelectRoomView(View view) {
        // Tags are compared through toString, so an Integer 1 set by setTag(1) and a String "1"
        // both count as open. The room section opens only when its header is collapsed, and any
        // open sibling section is collapsed with its header reset to the white style and orange
        // text.
        if ((view.getTag().toString()).equals("0")) {
            //Show available room type layout
            mRoomTypeLayout.setVisibility(View.VISIBLE);
            mTextViewSelectRoom.setTag(1);
            // Arabic uses the right-hand filled shape for the first header because the headers are
            // mirrored.
            if (langCode.equals("Ar"))
                mTextViewSelectRoom.setBackgroundResource(drawableArray[2]);
            else
                mTextViewSelectRoom.setBackgroundResource(drawableArray[0]);
            mTextViewSelectRoom.setTextColor(Color.parseColor("#FFFFFF"));

            //Shrink room information layout
            if ((mTextViewRoomInfo.getTag().toString()).equals("1")) {
                mTextViewRoomInfo.setBackgroundResource(drawableArray[4]);
                mTextViewRoomInfo.setTextColor(Color.parseColor("#F26522"));
                mHotelInfoLayout.setVisibility(View.GONE);
                mTextViewRoomInfo.setTag("0");
            }

            //Shrink map section
            if ((mTextViewOnMap.getTag().toString()).equals("1")) {
                if (langCode.equals("Ar"))
                    mTextViewOnMap.setBackgroundResource(drawableArray[3]);
                else
                    mTextViewOnMap.setBackgroundResource(drawableArray[5]);
                mTextViewOnMap.setTextColor(Color.parseColor("#F26522"));
                mMapParentLayout.setVisibility(View.GONE);
                mTextViewOnMap.setTag("0");
            }
        }
    }

    /**
     * This method sort and show room available room type in price value from low to high
     *
     * @param lis_room_detail array list containing detail available information
     *                        for all of the available room type
     */
    private void sortAndShowAvailableRoomType(ArrayList<HashMap<String, String>> lis_room_detail) {
        // Orders rooms by the whole-number part of "@Gross_Price". Distinct prices go into a
        // TreeSet (ascending, duplicates merged). Then, for each price from lowest up, every room
        // with that price is moved from the given list to the output, so rooms with equal prices
        // keep their original relative order. For example, the prices "120.50", "99" and "120"
        // give the set {99, 120} and the output order 99, 120.50, 120.
        TreeSet<Integer> mSortedArray = new TreeSet<>();
        for (int i = 0; i < lis_room_detail.size(); i++) {
            int roomPrice;
            String stRoomPrice = lis_room_detail.get(i).get("@Gross_Price");
            // Cuts off the fraction instead of rounding, so "99.90" counts as 99. A price with no
            // digits before the point, or any non-numeric text, makes Integer.parseInt throw.
            if (stRoomPrice.contains(".")) {
                String trimRoomPrice = stRoomPrice.substring(0, stRoomPrice.indexOf('.'));
                roomPrice = Integer.parseInt(trimRoomPrice);
            } else
                roomPrice = Integer.parseInt(stRoomPrice);
            mSortedArray.add(roomPrice);
        }
        int len_sort_array = mSortedArray.size();
        int len_room_list = lis_room_detail.size();
        //Create an sorted object in order to store the sorted holds.
        ArrayList<HashMap<String, String>> listSortedHolds = new ArrayList<>();
        for (int j = 0; j < len_sort_array; j++) {
            // pollFirst removes and returns the smallest remaining price, so each outer pass
            // handles the next price up.
            int roomPrice = mSortedArray.pollFirst();
            for (int k = 0; k < len_room_list; k++) {
                String stRoomPrice = lis_room_detail.get(k).get("@Gross_Price");
                int mRoomPrice;
                if (stRoomPrice.contains("."))
                    mRoomPrice = Integer.parseInt(stRoomPrice.substring(0, stRoomPrice.indexOf('.')));
                else
                    mRoomPrice = Integer.parseInt(stRoomPrice);
                if (mRoomPrice == roomPrice) {
                    listSortedHolds.add(lis_room_detail.get(k));
                    // Removes the matched room from the given list so that it cannot be added
                    // again.
                    lis_room_detail.remove(k);
                    lis_room_detail.trimToSize();
                    len_room_list = lis_room_detail.size();
                    // After a removal the following elements shift left by one, so k steps back to
                    // look at the element that moved into this slot.
                    k--;
                }
            }
        }
        // The sorted list holds every room whose price parsed, ordered cheapest first.
        refreshAvailableRoomTypeListView(listSortedHolds);
    }

    /**
     * This method refreshes the available room type list on the UI thread with the sorted room list.
     */
    private void refreshAvailableRoomTypeListView(final ArrayList<HashMap<String, String>> sortedRoomList) {
        // Views may only be touched on the UI thread, and this method is reached from the sorting
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The room info section is hidden whenever the room list is refreshed.
                mHotelInfoLayout.setVisibility(View.GONE);
                availableRoomTypeAdapter = new AvailableRoomTypeAdapter(ActivityReviewHotelDetails.this, sortedRoomList, langCode, mRoomCount);
                roomTypeListView.setAdapter(availableRoomTypeAdapter);
                GlobalUtil.setListViewHeightBasedOnChildren(roomTypeListView);
            }
        });
    }

    /**
     * This method handles action for book now button which starts pre review page for booking.
     *
     * @param roomIndex   index of the available room
     * @param roomType    type of the room
     * @param mealType    meal type of the room
     * @param totalPrice  total room price
     * @param specialText special text if any as promo
     */
    public void onBookNowButtonClick(int roomIndex, String roomType, String mealType, String totalPrice, String specialText) {
        // Public entry point for booking a room. Without a network it only shows a message and the
        // screen stays open.
        if (!GlobalUtil.isNetworkAvailable(ActivityReviewHotelDetails.this)) {
            errorMessageType = "hide_only";
            if (langCode.equals("Ar")) {
                if (!isFinishing())
                    showDialog(getResources().getString(R.string.network_text_error_ar));
            } else {
                if (!isFinishing())
                    showDialog(getResources().getString(R.string.network_text_error));
            }
        } else {
            String savedAmount = null;
            // With a special price, the saving is the total minus the special price, rounded to a
            // whole number. For example, 250.0 and 199.6 give 50.4, which becomes "50". With an
            // empty special text, "SavedAmount" is sent as null.
            if (!specialText.equals("")) {
                double netAmount = Double.parseDouble(totalPrice) - Double.parseDouble(specialText);
                long roundAmount = Math.round(netAmount);
                savedAmount = String.valueOf(roundAmount);
            }
            Intent intent;
            String strUsername = FlyWithUsSharedPreference.getUserProfileName(ActivityReviewHotelDetails.this);
            String strMobile = FlyWithUsSharedPreference.getUserMobileNumber(ActivityReviewHotelDetails.this);
            // A stored profile name or mobile number is enough to go straight to the booking
            // details. Otherwise the login screen opens with a "From_Where" marker.
            if ((strUsername != null) || (strMobile != null))
                intent = new Intent(ActivityReviewHotelDetails.this, ActivityHotelBookingDetail.class);
            else {
                intent = new Intent(ActivityReviewHotelDetails.this, ActivityLogin.class);
                intent.putExtra("From_Where", "ActivityHotelAvailableRoomType");
            }
            intent.putExtra("grossCurrency", grossCurrency);
            intent.putExtra("grossROE", grossROE);
            // FLAG_ACTIVITY_SINGLE_TOP reuses the target activity if it is already at the top
            // instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("star_rating", mHotelRating);
            // mHotelName is set by loadScreenData, so this relies on the hotel response having
            // been displayed.
            intent.putExtra("hotel_name", mHotelName.trim());
            intent.putExtra("roomType", roomType);
            intent.putExtra("totalPrice", totalPrice);
            intent.putExtra("hotel_desc", mHotelDescription);
            intent.putExtra("room_index", roomIndex);
            intent.putExtra("CheckInDate", checkInDate);
            intent.putExtra("CheckOutDate", checkOutDate);
            intent.putExtra("HotelImageUrl", mHotelImageUrl);
            intent.putExtra("MealType", mealType);
            intent.putExtra("SpecialAmount", specialText);
            intent.putExtra("SavedAmount", savedAmount);
            intent.putExtra("PromoCode", mPromoCode);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            // Payment auth code and status are reset in the application object so that the next
            // booking starts without them.
            globalVariable.setPaymentAuthCode(null);
            globalVariable.setPaymentStatus(null);
        }
    }

    /**
     * This method handles action to display cancellation policy for specific room.
     *
     * @param RoomIndex index of the room.
     */
    public void onCancellationPolicyButtonClick(int RoomIndex) {
        // Public entry point for one room's cancellation policy. With a network it builds the
        // occupancy JSON and, if that is not null, requests the fee. A null occupancy ends the
        // click without a message.
        if (!GlobalUtil.isNetworkAvailable(ActivityReviewHotelDetails.this)) {
            errorMessageType = "hide_only";
            if (langCode.equals("Ar")) {
                if (!isFinishing())
                    showDialog(getResources().getString(R.string.network_text_error_ar));
            } else {
                if (!isFinishing())
                    showDialog(getResources().getString(R.string.network_text_error));
            }
        } else {
            guestOccupancy = new HotelPaxJSONObjectMaker().makeJsonObjectForOccupancy(ActivityReviewHotelDetails.this, mRoomCount);
            if (guestOccupancy != null)
                webServiceCallForCancellationFee(RoomIndex);
        }
    }

    /**
     * This method display cancellation policy details for specific room as selected.
     */
    private void showCancellationPolicyDialog(CancellationPolicyResponse response) {
        // Builds the policy dialog from the reply. An entry with a non-empty "@Type" is shown only
        // if that type is "cancellation" (in any case), while an entry with an empty type is
        // always shown. For each shown entry, prepareViewForLayout adds a fee row to ptrLayout,
        // and an entry that has "@Desc" also gets a description line under the note.
        final Dialog dialog = new Dialog(ActivityReviewHotelDetails.this);
        if (langCode.equals("Ar")) {
            dialog.setContentView(R.layout.activity_hotel_cancellation_policy_ar);
            dialog.setTitle("سياسة الإلغاء");
        } else {
            dialog.setContentView(R.layout.activity_hotel_cancellation_policy);
            dialog.setTitle("Cancellation Policy");
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.textView).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.view).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.textViewOk).setVisibility(View.VISIBLE);
        // ptrLayout must be assigned here, before the loop, because prepareViewForLayout appends
        // its rows to it.
        ptrLayout = (LinearLayout) dialog.findViewById(R.id.parentLayout);
        ptrLayout.setBackgroundResource(R.drawable.white_rounded_corner_);
        LinearLayout descParent = (LinearLayout) dialog.findViewById(R.id.descLayout);
        ArrayList<HashMap<String, String>> policyList = response.getPolicyList();
        for (int i = 0; i < policyList.size(); i++) {
            HashMap<String, String> listData = response.getPolicyList().get(i);
            // Each date is split on "/" and its first three fields are joined with "-", so "a/b/c"
            // becomes "a-b-c". A date with fewer than three fields throws
            // ArrayIndexOutOfBoundsException.
            String DateFromRaw[] = (listData.get("@DateFrom")).split("/");
            String DateToRaw[] = (listData.get("@DateTo")).split("/");
            String DateTo = DateToRaw[0] + "-" + DateToRaw[1] + "-" + DateToRaw[2];
            String DateFrom = DateFromRaw[0] + "-" + DateFromRaw[1] + "-" + DateFromRaw[2];
            if (!listData.get("@Type").isEmpty()) {
                if (listData.get("@Type").equalsIgnoreCase("cancellation")) {
                    prepareViewForLayout(listData);
                    if (listData.containsKey("@Desc")) {
                        TextView description;
                        dialog.findViewById(R.id.txtNote).setVisibility(View.VISIBLE);
                        description = new TextView(ActivityReviewHotelDetails.this);
                        description.setTextColor(Color.parseColor("#000000"));
                        description.setTextSize(12);
                        description.setPadding(0, 5, 0, 0);
                        String stDisplayDate = DateFrom + " - " + DateTo;
                        // Html.fromHtml(...).toString() drops the markup in the description and
                        // keeps only its text, shown after the date range and a blank line.
                        description.setText(stDisplayDate + "\n\n" + Html.fromHtml(listData.get("@Desc")).toString());
                        descParent.addView(description);
                    }
                }
            } else {
                prepareViewForLayout(listData);
                if (listData.containsKey("@Desc")) {
                    TextView description;
                    dialog.findViewById(R.id.txtNote).setVisibility(View.VISIBLE);
                    description = new TextView(ActivityReviewHotelDetails.this);
                    description.setTextColor(Color.parseColor("#000000"));
                    description.setTextSize(12);
                    description.setPadding(0, 5, 0, 0);
                    String stDisplayDate = DateFrom + " - " + DateTo;
                    description.setText(stDisplayDate + "\n\n" + Html.fromHtml(listData.get("@Desc")).toString());
                    descParent.addView(description);
                }
            }
        }
        // Tapping the OK image is one way to close; a touch outside also closes because of
        // setCanceledOnTouchOutside(true).
        ImageView okView = (ImageView) dialog.findViewById(R.id.textViewOk);
        okView.setVisibility(View.VISIBLE);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The window size is set after show(): the dialog width is the screen width minus 30
        // pixels and its height wraps the content.
        Window window = dialog.getWindow();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            if (window != null) {
                window.setLayout(displayMetrics.widthPixels - 30, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Adds one fee row to ptrLayout. The fee is the gross price times the ROE, rounded to an int.
     * For example, a ROE of 3.75 and a price of 40 give 150, while a ROE of 0.5 and a price of 0.8
     * give 0.4, which rounds to 0 and produces the free-cancellation text with the end date.
     */
    private void prepareViewForLayout(HashMap<String, String> listData) {
        View mChildVIew = getLayoutInflater().inflate(R.layout.cancellation_policy_row, null);
        TextView textCancellationValue, textPrice;
        textCancellationValue = (TextView) mChildVIew.findViewById(R.id.textViewCancellation);
        textPrice = (TextView) mChildVIew.findViewById(R.id.textViewPrice);
        String mPriceFee = listData.get("@Gross_Price");
        // Double.parseDouble throws on null or non-numeric text in grossROE or "@Gross_Price".
        int mRoundPriceFee = (int) Math.round(Double.parseDouble(grossROE) * Double.parseDouble(mPriceFee));
        String StPriceFee = String.valueOf(mRoundPriceFee);
        String DateFromRaw[] = (listData.get("@DateFrom")).split("/");
        String DateToRaw[] = (listData.get("@DateTo")).split("/");
        String DateTo = DateToRaw[0] + "-" + DateToRaw[1] + "-" + DateToRaw[2];
        String DateFrom = DateFromRaw[0] + "-" + DateFromRaw[1] + "-" + DateFromRaw[2];
        if (langCode.equals("Ar")) {
            String stPriceFee;

            // A zero fee shows only the no-charge text with the end date, so the value view keeps
            // its layout visibility.
            if (mRoundPriceFee == 0)
                textPrice.setText(String.format("لايوجد غرامات قبل  %s", DateTo));
            else {
                textCancellationValue.setVisibility(View.VISIBLE);
                // For SAR, the fee with the Arabic currency name goes in the value view and the
                // "on and after" date in the price view. For other currencies the two are swapped:
                // the currency code and fee go in the price view.
                if (grossCurrency.equalsIgnoreCase("SAR")) {
                    stPriceFee = String.format("%s ريال سعودي ", StPriceFee);
                    textCancellationValue.setText(stPriceFee);
                    textPrice.setText(String.format(" في و بعد  %s ", DateFrom));
                } else {
                    stPriceFee = String.format("%s %s", grossCurrency, StPriceFee);
                    textPrice.setText(stPriceFee);
                    textCancellationValue.setText(String.format("%s  في و بعد ", DateFrom));
                }
            }
        } else {
            // In English, a non-zero fee fills one line: currency code, fee and start date.
            if (mRoundPriceFee == 0)
                textPrice.setText(String.format("Free cancellation before  %s", DateTo));
            else
                textPrice.setText(String.format("%s %s  on and after %s", grossCurrency, StPriceFee, DateFrom));
        }
        // The row is inflated with a null parent and gets its layout params when it is added here.
        ptrLayout.addView(mChildVIew);
    }

    /**
     * This method handles action to show hotel information.
     *
     * @param view calling view
     */
    public void onSelectRoomInfoClick(View view) {
        // Opens the room info section only when its header tag shows it collapsed.
        if ((view.getTag().toString()).equals("0"))
            displayRoomInfo(view);
    }

    /**
     * This method displays the room facility list.
     */
    private void displayRoomInfo(View view) {
        // If the response is still null, it is rebuilt from the cached copy with the same discount
        // values.
        if (null == response_hotel_detail) {
            ReviewHotelDetailsResponse dummy_hotel_detail = new ReviewHotelDetailsResponse();
            response_hotel_detail = dummy_hotel_detail.fromJson(GlobalUtil.readResponseFromInternalMemory("pk_hotel_detail_response", ActivityReviewHotelDetails.this), appliedOn, discountType, fromAmount, toAmount, discountAmount, nights);
        }
        if (null != response_hotel_detail) {
            // Opens the section only when the response lists room facilities. Otherwise a message
            // appears and the screen stays open.
            if (response_hotel_detail.getRoomFacility() != null && response_hotel_detail.getRoomFacility().size() > 0) {
                adjustVisibilityOfRoomInfoView(view);
            } else {
                errorMessageType = "hide_only";
                if (langCode.equals("Ar")) {
                    if (!isFinishing())
                        showDialog(getResources().getString(R.string.hotel_info_message_ar));
                } else {
                    if (!isFinishing())
                        showDialog(getResources().getString(R.string.room_info_message));
                }
            }
        }
    }

    /**
     * This method shows the view to display hotel information and shrinks the other sections.
     *
     * @param view calling view
     */
    private void adjustVisibilityOfRoomInfoView(View view) {
        //Show hotel information layout
        mHotelInfoLayout.setVisibility(View.VISIBLE);
        // setTag(1) stores an Integer. The toString checks elsewhere treat it the same as "1".
        view.setTag(1);
        // The room info header is in the middle, so it uses the center shape in both languages.
        view.setBackgroundResource(drawableArray[1]);
        mTextViewRoomInfo.setTextColor(Color.parseColor("#FFFFFF"));

        //Check for available room type section, if visible shrinks it
        if ((mTextViewSelectRoom.getTag().toString()).equals("1")) {
            if (langCode.equals("Ar"))
                mTextViewSelectRoom.setBackgroundResource(drawableArray[5]);
            else
                mTextViewSelectRoom.setBackgroundResource(drawableArray[3]);
            mTextViewSelectRoom.setTextColor(Color.parseColor("#F26522"));
            mRoomTypeLayout.setVisibility(View.GONE);
            mTextViewSelectRoom.setTag("0");
        }

        //Check for map view, if visible shrinks it
        if ((mTextViewOnMap.getTag().toString()).equals("1")) {
            if (langCode.equals("Ar"))
                mTextViewOnMap.setBackgroundResource(drawableArray[3]);
            else
                mTextViewOnMap.setBackgroundResource(drawableArray[5]);
            mTextViewOnMap.setTextColor(Color.parseColor("#F26522"));
            mMapParentLayout.setVisibility(View.GONE);
            mTextViewOnMap.setTag("0");
        }
    }

    /**
     * This method handles click action for more hotel features.
     *
     * @param view calling view
     */
    @SuppressWarnings("unused")
    public void onMoreHotelFeatureClick(View view) {
        // Opens the full amenity list from the "HotelFacilities" entry, rebuilding the response
        // from cache if needed. The Arabic and English branches show the same fixed text.
        if (null == response_hotel_detail) {
            ReviewHotelDetailsResponse dummy_hotel_detail = new ReviewHotelDetailsResponse();
            response_hotel_detail = dummy_hotel_detail.fromJson(GlobalUtil.readResponseFromInternalMemory("pk_hotel_detail_response", ActivityReviewHotelDetails.this), appliedOn, discountType, fromAmount, toAmount, discountAmount, nights);
        }
        if (null != response_hotel_detail && response_hotel_detail.getHotelFacility() != null) {
            ArrayList<String> hotel_features = response_hotel_detail.getHotelFacility().get("HotelFacilities");
            Intent intent = new Intent(ActivityReviewHotelDetails.this, ActivityHotelAmenitiesMore.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putStringArrayListExtra("hotel_amenities", hotel_features);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            errorMessageType = "hide_only";
            if (langCode.equals("Ar")) {
                if (!isFinishing())
                    showDialog("Hotel facilities is not available");
            } else {
                if (!isFinishing())
                    showDialog("Hotel facilities is not available");
            }
        }
    }

    /**
     * This method handles the click for hotel location.
     *
     * @param view calling view
     */
    public void onSelectShowOnMapClick(View view) {
        // Opens the map section when it is collapsed. Missing coordinates only add a not-found
        // label, and the map is still initialised.
        if ((view.getTag().toString()).equals("0")) {
            adjustVisibilityOfMapView(view);
            if (mLattitude.equals("") || mLongitude.equals(""))
                findViewById(R.id.textViewLocationNotFound).setVisibility(View.VISIBLE);
            initializeMap();
        }
    }

    /**
     * This method shows the map view and shrinks the other sections.
     *
     * @param view calling view
     */
    private void adjustVisibilityOfMapView(View view) {
        //Show map view layout
        mMapParentLayout.setVisibility(View.VISIBLE);
        // setTag(1) marks the map section open for the toString checks in the other toggles.
        view.setTag(1);
        // The map header is the last in reading order, so it takes the left shape in Arabic and
        // the right shape in English.
        if (langCode.equals("Ar"))
            view.setBackgroundResource(drawableArray[0]);
        else
            view.setBackgroundResource(drawableArray[2]);
        mTextViewOnMap.setTextColor(Color.parseColor("#FFFFFF"));

        //Check for available room type section, if visible shrinks it
        if ((mTextViewSelectRoom.getTag().toString()).equals("1")) {
            if (langCode.equals("Ar"))
                mTextViewSelectRoom.setBackgroundResource(drawableArray[5]);
            else
                mTextViewSelectRoom.setBackgroundResource(drawableArray[3]);
            mTextViewSelectRoom.setTextColor(Color.parseColor("#F26522"));
            mRoomTypeLayout.setVisibility(View.GONE);
            mTextViewSelectRoom.setTag("0");
        }

        //Check for hotel info, if visible shrinks it
        if ((mTextViewRoomInfo.getTag().toString()).equals("1")) {
            mTextViewRoomInfo.setBackgroundResource(drawableArray[4]);
            mTextViewRoomInfo.setTextColor(Color.parseColor("#F26522"));
            mHotelInfoLayout.setVisibility(View.GONE);
            mTextViewRoomInfo.setTag("0");
        }
    }

    /**
     * This method initializes the map in respect of hotel location.
     */
    private void initializeMap() {
        // Initializing
        markerOptions = new MarkerOptions();
        // Getting a reference to the map fragment of the activity
        if (null == mMap) {
            // Requests the map only while none has been received. getMapAsync(this) later delivers
            // it to onMapReady.
            CustomSupportMapFragment supportMapFragment = (CustomSupportMapFragment)
                    getSupportFragmentManager().findFragmentById(R.id.map);
            supportMapFragment.getMapAsync(this);
            // When the map is touched, the enclosing scroll view is told not to intercept the
            // touch, so a drag pans the map instead of scrolling the page.
            supportMapFragment.setListener(new CustomSupportMapFragment.OnTouchListener() {
                @Override
                public void onTouch() {
                    ScrollView scroll_view = (ScrollView) findViewById(R.id.scrollView1);
                    // Disallow the touch request for parent scroll on touch of child view
                    scroll_view.requestDisallowInterceptTouchEvent(true);
                }
            });
        }
    }


    /**
     * This method manipulates the map once available.
     *
     * @param googleMap This is the GoogleMap object.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Sets the map options, then places a marker only when both coordinate strings are
        // non-empty.
        this.mMap = googleMap;

        // Changing map type
        this.mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Showing Zoom controls
        this.mMap.getUiSettings().setZoomControlsEnabled(true);

        // Enable / Disable Compass icon
        this.mMap.getUiSettings().setCompassEnabled(false);

        // Enable / Disable my location button
        this.mMap.getUiSettings().setMyLocationButtonEnabled(false);

        // Enable / Disable all gestures
        this.mMap.getUiSettings().setAllGesturesEnabled(true);

        // Traffic is drawn on the map.
        this.mMap.setTrafficEnabled(true);

        // Coordinates are read as text and parsed here, so non-numeric text throws
        // NumberFormatException.
        if (!mLattitude.equals("") && !mLongitude.equals("")) {
            // Setting latitude and longitude of the marker to be placed
            markerOptions.position(new LatLng(Double.parseDouble(mLattitude), Double.parseDouble(mLongitude)));
            // Setting Custom Marker Icon
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            // The marker can be dragged, and its title is the hotel address.
            markerOptions.draggable(true);
            markerOptions.title(mHotelAddress);
            this.mMap.addMarker(markerOptions);
            // The camera jumps to zoom 5 on the hotel and then animates to zoom 11 over 2000 ms,
            // which shows a zoom-in.
            this.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(Double.parseDouble(mLattitude),
                            Double.parseDouble(mLongitude))
                    , 5));
            // A null callback means nothing runs when the animation ends or is cancelled.
            this.mMap.animateCamera(CameraUpdateFactory.zoomTo(11), 2000, null);
        }
    }


    /**
     * This method calls web service for cancellation fee detail.
     */
    private void webServiceCallForCancellationFee(int roomIndex) {
        // Shows a progress view tagged CANCELLATION_POLICY, the same code that onServiceResponse
        // and onNetworkErrorResponse check for this request.
        if (langCode.equals("Ar"))
            showProgress(rootLayoutView, EventType.CANCELLATION_POLICY, getResources().getString(R.string.fetching_policy_message_ar), langCode);
        else
            showProgress(rootLayoutView, EventType.CANCELLATION_POLICY, getResources().getString(R.string.fetching_policy_message), langCode);
        // The request is built from a fresh parse of the cached hotel response with the current
        // discount values, not from response_hotel_detail.
        ReviewHotelDetailsResponse dummy_hotel_detail = new ReviewHotelDetailsResponse();
        ReviewHotelDetailsResponse hotel_detail = dummy_hotel_detail.fromJson(GlobalUtil.readResponseFromInternalMemory("pk_hotel_detail_response", ActivityReviewHotelDetails.this), appliedOn, discountType, fromAmount, toAmount, discountAmount, nights);
        // The reply comes back through mNetworkHandler to onServiceResponse with arg1 CANCELLATION_POLICY.
        String jsonString = CancellationPolicyRequest.createCancellationFeeRequestString(null, null, null, null, null, null, roomIndex,
                FlyWithUsSharedPreference.getHotelIndex(ActivityReviewHotelDetails.this), FlyWithUsSharedPreference.getAppMaster(ActivityReviewHotelDetails.this), guestOccupancy, FlyWithUsSharedPreference.getAppAuthentication(ActivityReviewHotelDetails.this),
                hotel_detail, "CC");
        // The operation name "GetCancellationFee" and the handler are passed to the request
        // object, and start() sends the request.
        CancellationPolicyRequest request_hotel_cancellation = new CancellationPolicyRequest(ActivityReviewHotelDetails.this, "GetCancellationFee", mNetworkHandler, jsonString);
        request_hotel_cancellation.start();
    }

    /**
     * This method calls web service for hotel detail
     */
    private void callWebserviceForHotelDetails() {
        // The progress view is skipped while the activity is finishing, but the request is still
        // sent.
        if (!isFinishing()) {
            if (langCode.equals("Ar"))
                showProgress(rootLayoutView, EventType.FIND_HOTEL_DETAIL_LIST, getResources().getString(R.string.loading_details_message_ar), langCode);
            else
                showProgress(rootLayoutView, EventType.FIND_HOTEL_DETAIL_LIST, getResources().getString(R.string.loading_details_message), langCode);
        }
        // The request body carries the hotel index with the stored app master and authentication
        // strings.
        String json_request = ReviewHotelDetailRequest.createHotelDetailRequestString(hotelIndex, FlyWithUsSharedPreference.getAppMaster(ActivityReviewHotelDetails.this),
                FlyWithUsSharedPreference.getAppAuthentication(ActivityReviewHotelDetails.this));
        // The discount values and night count are passed along so that the parsed reply uses the
        // same pricing as the cached fallback parses.
        ReviewHotelDetailRequest request_hotel_detail = new ReviewHotelDetailRequest(ActivityReviewHotelDetails.this, "Hotel_Features", mNetworkHandler, json_request, appliedOn, discountType, fromAmount, toAmount, discountAmount, nights);
        request_hotel_detail.start();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onServiceResponse(Message responseMessage) {
        // arg1 matches the code given to showProgress: FIND_HOTEL_DETAIL_LIST is the hotel-detail
        // request and CANCELLATION_POLICY is the cancellation-fee request.
        if (responseMessage.arg1 == EventType.FIND_HOTEL_DETAIL_LIST) {
            // The progress view is removed before either outcome is handled.
            hideProgress();
            if (null != responseMessage.obj) {
                if (responseMessage.obj instanceof ReviewHotelDetailsResponse) {
                    // Shows the content, then fills it in order: images, hotel data, then the
                    // sorted room list. Coordinates for the map come from loadScreenData.
                    findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
                    response_hotel_detail = (ReviewHotelDetailsResponse) responseMessage.obj;
                    showHotelImage();
                    loadScreenData(response_hotel_detail);
                    displayAvailableRoomType();
                    // The amenity list is filled only when the response has facility data.
                    if (response_hotel_detail.getHotelFacility() != null && response_hotel_detail.getHotelFacility().size() > 0) {
                        ArrayList<String> hotelFacility = response_hotel_detail.getHotelFacility().get("HotelFacilities");
                        hotelInfoAdapter = new HotelOrRoomAmenitiesAdapter(ActivityReviewHotelDetails.this, hotelFacility, langCode);
                        hotelInfoListView.setAdapter(hotelInfoAdapter);
                        GlobalUtil.setListViewHeightBasedOnChildren(hotelInfoListView);
                    }
                    ((ScrollView) findViewById(R.id.scrollView1)).smoothScrollTo(0, 0);
                }
            } else {
                // No hotel data means there is nothing to show, so OK closes the screen.
                errorMessageType = "hide_and_dismiss";
                if (langCode.equals("Ar")) {
                    if (!isFinishing())
                        showDialog(getResources().getString(R.string.no_hotel_detail_message_ar));
                } else {
                    if (!isFinishing())
                        showDialog(getResources().getString(R.string.no_hotel_detail_message));
                }
            }
        } else if (responseMessage.arg1 == EventType.CANCELLATION_POLICY) {
            if (null != responseMessage.obj) {
                if (responseMessage.obj instanceof CancellationPolicyResponse) {
                    CancellationPolicyResponse cancellato = (CancellationPolicyResponse) responseMessage.obj;
                    if (cancellato.getPolicyList() != null) {
                        // Only the first policy entry's "@AllowBooking" is read. "True" in any
                        // case opens the policy dialog, and any other value shows the no-room
                        // message while the screen stays open.
                        String allowBooking = cancellato.getPolicyList().get(0).get("@AllowBooking");
                        if (allowBooking.equalsIgnoreCase("True")) {
                            if (!isFinishing())
                                showCancellationPolicyDialog(cancellato);
                        } else {
                            errorMessageType = "hide_only";
                            if (langCode.equals("Ar")) {
                                if (!isFinishing())
                                    showDialog(getResources().getString(R.string.no_room_available_message_ar));
                            } else {
                                if (!isFinishing())
                                    showDialog(getResources().getString(R.string.no_room_available_message));
                            }
                        }
                    } else {
                        errorMessageType = "hide_only";
                        if (langCode.equals("Ar")) {
                            if (!isFinishing())
                                showDialog(getResources().getString(R.string.no_room_available_message_ar));
                        } else {
                            if (!isFinishing())
                                showDialog(getResources().getString(R.string.no_room_available_message));
                        }
                    }
                }
            } else {
                // A reply with no object gets a generic error, and the screen stays open.
                errorMessageType = "hide_only";
                if (langCode.equals("Ar")) {
                    if (!isFinishing())
                        showDialog(getResources().getString(R.string.something_wrong_text_ar));
                } else {
                    if (!isFinishing())
                        showDialog(getResources().getString(R.string.something_wrong_text));
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onNetworkErrorResponse(String errorMessage, int eventType) {
        // The progress view is removed first so that the error dialog is not covered.
        hideProgress();
        // A failed cancellation-fee request (CANCELLATION_POLICY) leaves the screen open. Any other failure
        // closes it when the dialog's OK is tapped.
        if (eventType == EventType.CANCELLATION_POLICY)
            errorMessageType = "hide_only";
        else
            errorMessageType = "hide_and_dismiss";
        // No dialog is shown while the activity is finishing.
        if (!isFinishing())
            showDialog(errorMessage);
    }

    /**
     * This method loads required data on screen view for the hotel
     *
     * @param response needs ReviewHotelDetailsResponse object
     */
    private void loadScreenData(ReviewHotelDetailsResponse response) {
        // Copies the hotel fields from the "hotel with room" map into the static fields and the
        // header views.
        HashMap<String, String> listData = response.getHotelWithRoom();
        mHotelAddress = listData.get("@Add");
        mHotelDescription = listData.get("@HDes");
        mHotelName = listData.get("@HName");
        mHotelRating = listData.get("@Star_Rating");
        mLattitude = listData.get("@Lattitude");
        mLongitude = listData.get("@Longitude");
        mHotelImageUrl = listData.get("@Front_Image");
        mTxtHotelAddress.setText(mHotelAddress);
        mTxtHotelName.setText(mHotelName);
        if (null != mHotelRating) {
            // Only "1" to "5" set the bar. Any other non-null value, such as "3.5", leaves the bar
            // as it was, and null sets zero stars.
            switch (mHotelRating) {
                case "1":
                    mHotelRatingBar.setRating(1f);
                    break;
                case "2":
                    mHotelRatingBar.setRating(2f);
                    break;
                case "3":
                    mHotelRatingBar.setRating(3f);
                    break;
                case "4":
                    mHotelRatingBar.setRating(4f);
                    break;
                case "5":
                    mHotelRatingBar.setRating(5f);
                    break;
            }
        } else
            mHotelRatingBar.setRating(0f);
        // Four badge slots are filled, one per loop. Each loop walks the facilities in order and
        // stops at the first feature that matches any of its branches, so the list order decides
        // which badge appears. For example, ["Golf course", "Free WiFi"] lights the first slot as
        // Golf even though WiFi is present, because "golf course" is checked first.
        if (response.getHotelFacility() != null && response.getHotelFacility().size() > 0) {
            ArrayList<String> mHotelFacility = response.getHotelFacility().get("HotelFacilities");
            for (String feature : mHotelFacility) {
                // Lower-casing only changes the loop variable, so the matches do not depend on
                // letter case.
                feature = feature.toLowerCase();
                if (feature.contains("wifi") || feature.contains("internet")) {
                    // A WiFi or internet match lights the slot and keeps its layout icon and text.
                    // The other branches also swap in their own icon and label.
                    findViewById(R.id.textWifiLayout).setAlpha(1f);
                    break;
                } else if (feature.contains("child care") || feature.contains("child")) {
                    findViewById(R.id.textWifiLayout).setAlpha(1f);
                    ((ImageView) findViewById(R.id.imgWifi)).setImageResource(R.drawable.icn_child_care);
                    ((TextView) findViewById(R.id.textWifi)).setText("Child care");
                    break;
                } else if (feature.contains("golf")) {
                    findViewById(R.id.textWifiLayout).setAlpha(1f);
                    ((ImageView) findViewById(R.id.imgWifi)).setImageResource(R.drawable.icn_goalf_course);
                    ((TextView) findViewById(R.id.textWifi)).setText("Golf");
                    break;
                }
            }
            for (String feature : mHotelFacility) {
                feature = feature.toLowerCase();
                // The second slot checks gym or fitness first, then casino, then business, within
                // each feature.
                if (feature.contains("gym") || feature.contains("fitness")) {
                    findViewById(R.id.txtGymLayout).setAlpha(1f);
                    break;
                } else if (feature.contains("casino")) {
                    findViewById(R.id.txtGymLayout).setAlpha(1f);
                    ((ImageView) findViewById(R.id.imgGym)).setImageResource(R.drawable.icn_casino);
                    ((TextView) findViewById(R.id.txtGym)).setText("Casino");
                    break;
                } else if (feature.contains("business center") || feature.contains("business")) {
                    findViewById(R.id.txtGymLayout).setAlpha(1f);
                    ((ImageView) findViewById(R.id.imgGym)).setImageResource(R.drawable.icn_business_center);
                    ((TextView) findViewById(R.id.txtGym)).setText("Business center");
                    break;
                }
            }
            for (String feature : mHotelFacility) {
                feature = feature.toLowerCase();
                // The third slot matches swimming or pool, then beach, then any feature containing
                // "bar".
                if (feature.contains("swimming") || feature.contains("pool")) {
                    findViewById(R.id.textSwimmingPoolLayout).setAlpha(1f);
                    break;
                } else if (feature.contains("beach")) {
                    findViewById(R.id.textSwimmingPoolLayout).setAlpha(1f);
                    ((ImageView) findViewById(R.id.imgSwimming)).setImageResource(R.drawable.icn_beach);
                    ((TextView) findViewById(R.id.textSwimmingPool)).setText("Beach");
                    break;
                } else if (feature.contains("mini-bar") || feature.contains("bar") || feature.contains("mini bar")) {
                    findViewById(R.id.textSwimmingPoolLayout).setAlpha(1f);
                    ((ImageView) findViewById(R.id.imgSwimming)).setImageResource(R.drawable.icn_mini_bar);
                    ((TextView) findViewById(R.id.textSwimmingPool)).setText("Mini bar");
                    break;
                }
            }
            for (String feature : mHotelFacility) {
                feature = feature.toLowerCase();
                // The fourth slot matches parking, smoke-free wording, smoking-room wording, then
                // air conditioning.
                if (feature.contains("parking")) {
                    findViewById(R.id.textParkingLayout).setAlpha(1f);
                    break;
                } else if (feature.contains("smoke free") || feature.contains("smoking free")) {
                    findViewById(R.id.textParkingLayout).setAlpha(1f);
                    ((ImageView) findViewById(R.id.imgParking)).setImageResource(R.drawable.icn_smoke_free);
                    ((TextView) findViewById(R.id.textParking)).setText("Smoke free");
                    break;
                } else if (feature.contains("smoke room") || feature.contains("smoking room")) {
                    findViewById(R.id.textParkingLayout).setAlpha(1f);
                    ((ImageView) findViewById(R.id.imgParking)).setImageResource(R.drawable.icn_smoking_room);
                    ((TextView) findViewById(R.id.textParking)).setText("Smoking room");
                    break;
                } else if (feature.contains("air conditioning") || feature.contains("air condition")) {
                    findViewById(R.id.textParkingLayout).setAlpha(1f);
                    ((ImageView) findViewById(R.id.imgParking)).setImageResource(R.drawable.icn_air_condition);
                    ((TextView) findViewById(R.id.textParking)).setText("Air condition");
                    break;
                }
            }
        }
    }

    /**
     * Cancels the slide-show timer, whose thread would otherwise keep posting page changes after
     * the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (swipeTimer != null) {
            swipeTimer.cancel();
            swipeTimer = null;
        }
    }

    /**
     * This method shows the dialog for error or other message.
     *
     * @param msg information or error message for dialog
     */
    public void showDialog(String msg) {
        // Shows a modal message on a translucent, title-less dialog dimmed to 0.75 that ignores
        // back presses and outside touches. The only way out is OK, which dismisses it and, when
        // errorMessageType reads "hide_and_dismiss" at tap time, also finishes the screen.
        final Dialog mDialog = new Dialog(ActivityReviewHotelDetails.this, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setLayout(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.getWindow().getAttributes().dimAmount = 0.75f;
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The title feature must be requested before setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog);
        mDialog.show();
        TextView subTextView = (TextView) mDialog.findViewById(R.id.tvSubText);
        TextView okView = (TextView) mDialog.findViewById(R.id.tvOk);
        subTextView.setText(msg);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // errorMessageType is read when OK is tapped, not when the dialog opens, so a
                // later assignment changes what this dialog does.
                if (errorMessageType.equalsIgnoreCase("hide_and_dismiss")) {
                    finish();
                    overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
                }
            }
        });
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // Finishes the screen directly with the bottom-in and top-out animation that the other
        // close paths use.
        finish();
        overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
    }
}
