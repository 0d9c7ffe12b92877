/*
 * Runs a hotel search form with these inputs: destination, nationality, check-in and check-out
 * dates on a range calendar, up to four rooms with adults and children, a star rating and a promo
 * code. An auto-scrolling banner sits at the top. While the more-option panel is open, guest edits
 * go into the *Local fields; Apply copies them into the committed fields, and Hide or Back rolls
 * them back through reInitializeAdultAndChildCount. Searching builds a map of the current choices
 * and starts RecentSearchedHotelTask to load saved searches. saveCurrentlySearchedHotelToDatabase
 * stores the map if no saved search matches it and opens the result screen, passing dates, rooms
 * and guests through the application object and the intent. Picking a saved search on the
 * recent-search screen parses its stored strings back into the dates, rooms and guest fields.
 */
package com.alrovex.hotel.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alrovex.FlyWithUsApplication;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.activities.ActivityCountryAndNationality;
import com.alrovex.base.adapter.ImageSliderAdapter;
import com.alrovex.hotel.activities.ActivityHotelResult;
import com.alrovex.hotel.activities.ActivityHotelSelectCity;
import com.alrovex.hotel.activities.ActivityRecentSearchHotels;
import com.alrovex.hotel.asynctask.RecentSearchedHotelTask;
import com.alrovex.hotel.database.RecentSearchHotelTableHandler;
import com.alrovex.hotel.models.CityListItem;
import com.alrovex.ui.widget.CustomCarSeekBar;
import com.alrovex.utils.GlobalUtil;
import com.pk.flywithus.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

/**
 * Besides handling calendar taps through onDateSelected, the fragment is the listener handed to
 * RecentSearchedHotelTask. That listener interface supplies the load callback, the progress dialog
 * pair and the save-and-search step.
 */
public class SearchHotelFragment extends Fragment implements RecentSearchedHotelTask.OnTaskCompletedListener, OnDateSelectedListener {

    /**
     * Set in onAttach and used for intents, dialogs, animations and preference reads, so none of
     * those calls work before the fragment is attached.
     */
    private Context mContext;

    private View fragmentView;
    private LinearLayout roomParentLayout;
    private MaterialCalendarView widget;
    /**
     * Date text views are filled by showCheckInCheckOutDate and onRecentSearchHotelClick. They are
     * also read back when the stored search and the result intent are built, so their text layout
     * (two-digit day, full month name, weekday) is part of what those strings contain.
     */
    private TextView checkInDate, checkInDay, checkInMonth, checkOutDate, checkOutDay, checkOutMonth, nationalityTextView, selectCityTextView;
    private Typeface custom_font_regular;
    private EditText editTextPromoCode;
    private Dialog progressDialog;

    /**
     * roomCount is the committed number of rooms (1 to 4) and roomCountLocal the number open in
     * the editor. totalAdultCount and totalPaxCount are filled only by prepareAdultAndChildList,
     * from the guest summary text.
     */
    private int roomCount = 1, roomCountLocal = 1, totalAdultCount, totalPaxCount;
    /**
     * Committed adults per room. Room 1 starts at 2, matching the default guest row. The other
     * rooms start at 1, the lowest the subtract buttons allow.
     */
    private int room1AdultCount = 2, room2AdultCount = 1, room3AdultCount = 1, room4AdultCount = 1;
    /**
     * Working copies changed by the plus and minus buttons while the more-option panel is open.
     * ApplyMoreOptionListener copies them into the committed fields above;
     * reInitializeAdultAndChildCount copies the committed values back over them.
     */
    private int room1AdultCountLocal = 2, room2AdultCountLocal = 1, room3AdultCountLocal = 1, room4AdultCountLocal = 1;
    private int room1ChildCount = 0, room2ChildCount = 0, room3ChildCount = 0, room4ChildCount = 0;
    private int room1ChildCountLocal = 0, room2ChildCountLocal = 0, room3ChildCountLocal = 0, room4ChildCountLocal = 0;
    /**
     * Default child age label. It uses the same "N year" form that updateChildAge writes, and
     * every parser here takes the number before the space, so a new default must keep that form.
     */
    private String initialChildAge = "2 year";

    /**
     * CalendarDay values use the calendar library's zero-based month, which is why
     * getMonthAsString can index the months array directly with getMonth().
     */
    private CalendarDay today, calendarCheckInDate, calendarCheckOutDate;
    /**
     * Read from the "DefaultCouponCode" argument in onCreateView and written into the promo field
     * when it is not empty.
     */
    private String defaultCouponCode;
    /**
     * Committed child ages per room, kept as "N year" labels. They go into PaxDetails for all four
     * rooms and into childAgeList for the rooms in use.
     */
    private String room1Child1SelectedAge = initialChildAge, room1Child2SelectedAge = initialChildAge;
    private String room2Child1SelectedAge = initialChildAge, room2Child2SelectedAge = initialChildAge;
    private String room3Child1SelectedAge = initialChildAge, room3Child2SelectedAge = initialChildAge;
    private String room4Child1SelectedAge = initialChildAge, room4Child2SelectedAge = initialChildAge;
    /**
     * Child ages being edited, written by updateChildAge as the seek bars move and copied to the
     * committed ages on Apply, but only for child rows that are visible then.
     */
    private String room1Child1SelectedAgeLocal = initialChildAge, room1Child2SelectedAgeLocal = initialChildAge;
    private String room2Child1SelectedAgeLocal = initialChildAge, room2Child2SelectedAgeLocal = initialChildAge;
    private String room3Child1SelectedAgeLocal = initialChildAge, room3Child2SelectedAgeLocal = initialChildAge;
    private String room4Child1SelectedAgeLocal = initialChildAge, room4Child2SelectedAgeLocal = initialChildAge;
    /**
     * Holds "Check-in" from the moment a check-in day is picked until a valid check-out is picked,
     * and is null otherwise. While it holds "Check-in", Back and the cancel button refuse to close
     * the calendar.
     */
    private String selectedDate;
    /**
     * One entry per committed room, rebuilt by prepareAdultAndChildList and handed to the
     * application object before the result screen opens.
     */
    private ArrayList<Integer> adultList, childList;
    private ArrayList<HashMap<String, String>> childAgeList;
    /**
     * Room 1 is part of the fragment layout. Rooms 2 to 4 are inflated once and then added to or
     * removed from roomParentLayout, so their listeners, seek bars and texts survive being taken
     * off screen.
     */
    private View room1View;
    private LinearLayout room2InflatedLayout = null, room3InflatedLayout = null, room4InflatedLayout = null;

    /**
     * currentSearchedHotelList holds a single map, the search being run.
     * allRecentlySearchedHotelList holds the saved searches, from the task callbacks or the
     * recent-search screen, and the duplicate check runs against it.
     */
    protected ArrayList<HashMap<String, String>> currentSearchedHotelList, allRecentlySearchedHotelList;

    /**
     * dd/MM/yyyy with a one-based month. onDateSelected parses its output and subtracts one from
     * the month to get the calendar library's zero-based month.
     */
    private final static SimpleDateFormat FORMATTER = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

    /**
     * Indexed by the zero-based month. The full names shown here are cut to their first three
     * letters when a search is stored.
     */
    private final String[] months = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};

    /**
     * leapYearDaysOfMonth has 29 days in February and commonYearDaysOfMonth has 28. setCurrentDate
     * uses the chosen table to spot the last day of a month.
     */
    private final int[] leapYearDaysOfMonth = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}, commonYearDaysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * Replaced in onCreateView by one of the two tables above. The array of zeros is only there
     * until that assignment.
     */
    private int[] daysOfMonth = new int[12];

    /**
     * Empty until a rating is tapped, and sent as the HotelRating extra either way.
     */
    private String selectedHotelRating = "";

    /**
     * Each bar has a maximum of 10, which updateChildAge maps to ages 2 to 12 by adding 2 to the
     * progress.
     */
    private CustomCarSeekBar room1Child1AgeSeekBar = null, room1Child2AgeSeekBar = null;
    private CustomCarSeekBar room2Child1AgeSeekBar = null, room2Child2AgeSeekBar = null;
    private CustomCarSeekBar room3Child1AgeSeekBar = null, room3Child2AgeSeekBar = null;
    private CustomCarSeekBar room4Child1AgeSeekBar = null, room4Child2AgeSeekBar = null;

    /**
     * Chooses which date the next calendar tap sets and is also shown as the calendar title. Every
     * check compares these exact strings, so they must stay spelled the same in all places.
     */
    private String selectedDateType = "Check-in date";
    /**
     * Filled from BANNER_IMAGES by initializeSlider.
     */
    private ArrayList<Integer> bannerImageList = new ArrayList<>();

    /**
     * Static, so the page position is shared by every instance and outlives the view. A recreated
     * slider resumes where the last one stopped.
     */
    private static int currentPage = 0;
    private static final Integer[] BANNER_IMAGES = {R.drawable.banner_1, R.drawable.banner_2, R.drawable.banner_3, R.drawable.banner_4};
    private ViewPager mPager;
    /**
     * Created in initializeSlider and cancelled in onDestroyView.
     */
    private Timer timer;
    /**
     * True only while setPaxDetails runs. It changes a branch in reInitializeAdultAndChildCount
     * for rooms with one committed child.
     */
    private Boolean isRecentItemSelected = false;

    /**
     * Sets no arguments, so defaultCouponCode stays null unless the caller adds arguments before
     * the fragment is shown.
     */
    public static SearchHotelFragment newInstance() {
        return new SearchHotelFragment();
    }

    @Override
    public void onAttach(Context context) {
        // mContext is stored here because onCreateView and later callbacks use it for everything
        // from intents to preferences.
        super.onAttach(context);
        mContext = context;
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Read before initializeViews, which fills the promo field from this value.
        if (getArguments() != null)
            defaultCouponCode = getArguments().getString("DefaultCouponCode");

        // Inflated without a parent; the fragment framework attaches the returned view.
        fragmentView = inflater.inflate(R.layout.activity_hotel_home, null);
        ImageView recentSearch = fragmentView.findViewById(R.id.recentSearch);
        // Opens the saved-search list with request code 20. onActivityResult then loads the chosen
        // entry through onRecentSearchHotelClick.
        recentSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ActivityRecentSearchHotels.class);
                startActivityForResult(intent, 20);
                // The transition is applied only when an activity is attached.
                if (getActivity() != null)
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        // Loaded before initializeViews, which applies it to the date, city and guest texts.
        custom_font_regular = Typeface.createFromAsset(getResources().getAssets(), "fonts/" + "DroidSans-Regular.ttf");

        // Must run before the calendar setup, because setCurrentDate writes into the date text
        // views found here. It must also run before the room listeners, which use the seek bars
        // and inflated room layouts created here.
        initializeViews();

        widget = fragmentView.findViewById(R.id.calendarView);
        widget.setWeekDayFormatter(new ArrayWeekDayFormatter(getResources().getTextArray(R.array.custom_weekdays)));
        widget.setTitleFormatter(new MonthArrayTitleFormatter(getResources().getTextArray(R.array.custom_months)));
        widget.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // Each day of a selected range gets its own EnableRangeDecorator. Those decorators pile up
        // until some later step calls removeDecorators.
        widget.setOnRangeSelectedListener(new OnRangeSelectedListener() {
            @Override
            public void onRangeSelected(@NonNull MaterialCalendarView materialCalendarView, @NonNull List<CalendarDay> list) {
                for (CalendarDay day : list) {
                    materialCalendarView.addDecorator(new EnableRangeDecorator(day));
                }
            }
        });

        // The earliest day the calendar offers is the first of the current month, so earlier
        // months cannot be chosen.
        Calendar minimumDate = Calendar.getInstance();
        minimumDate.set(minimumDate.get(Calendar.YEAR), minimumDate.get(Calendar.MONTH), 1);
        Calendar maximumDate = Calendar.getInstance();
        // Month index 9 is October in Calendar's zero-based months, so the last bookable day is
        // the 31st of October two years ahead.
        maximumDate.set(maximumDate.get(Calendar.YEAR) + 2, 9, 31);
        // The bounds take effect only through the state builder's commit.
        widget.state().edit().setMinimumDate(minimumDate.getTime()).setMaximumDate(maximumDate.getTime()).commit();

        // Only the year is read from this calendar, to pick the month-length table.
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // The 29-day table is chosen in leap years.
        if (new GregorianCalendar().isLeapYear(cal.get(Calendar.YEAR)))
            daysOfMonth = leapYearDaysOfMonth;
        else
            daysOfMonth = commonYearDaysOfMonth;

        // Needs both the widget and daysOfMonth to be set already, since it selects the default
        // range and checks for month end.
        setCurrentDate();

        // Each room's plus, minus and seek bar listeners are attached once here. The inflated
        // layouts for rooms 2 to 4 keep them when added and removed later.
        setRoom1AddAdultAndChildListener();
        setRoom2AddAdultAndChildListener();
        setRoom3AddAdultAndChildListener();
        setRoom4AddAdultAndChildListener();


        // The destination row opens the city picker with request code 1, and does so only when a
        // network is available. The chosen city comes back through onActivityResult.
        fragmentView.findViewById(R.id.searchLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!GlobalUtil.isNetworkAvailable(mContext))
                    showErrorMessageForPhone(getResources().getString(R.string.network_text_error));
                else {
                    Intent intent = new Intent(mContext, ActivityHotelSelectCity.class);
                    startActivityForResult(intent, 1);
                    if (getActivity() != null)
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        });

        // The slider starts last, after every view is found.
        initializeSlider();

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer so nothing more is posted after the view is gone. The next onCreateView
        // creates a new timer.
        timer.cancel();
    }


    /**
     * Fills the image list, attaches the pager adapter and indicator, then schedules page moves on
     * a Timer.
     */
    private void initializeSlider() {

        // Appends to the field, so the list grows on each call made with the same fragment
        // instance.
        for (int i = 0; i < BANNER_IMAGES.length; i++)
            bannerImageList.add(BANNER_IMAGES[i]);

        mPager = fragmentView.findViewById(R.id.pager);
        mPager.setAdapter(new ImageSliderAdapter(mContext, bannerImageList));
        CircleIndicator indicator = fragmentView.findViewById(R.id.indicator);
        indicator.setViewPager(mPager);

        // The Handler belongs to the main thread. The TimerTask runs on the Timer's own thread and
        // only posts the page change, so the ViewPager is touched on the UI thread.
        final Handler handler = new Handler();
        final Runnable update = new Runnable() {
            public void run() {
                // With four images, pages 0 to 3 are shown in turn. When currentPage reaches 4 it
                // goes back to 0 before the move.
                if (currentPage == BANNER_IMAGES.length)
                    currentPage = 0;

                // Post-increment shows the current index and then advances. The value stored after
                // showing the last page is 4, which the check above resets.
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        // The first move comes 2.5 s after start and then one every 2.5 s. onDestroyView cancels
        // the timer; the next onCreateView starts a new one.
        timer = new Timer();
        // handler.post keeps the page change off the timer thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 2500, 2500);
    }


    /**
     * Finds the form's views, applies the font, inflates the room 2 to 4 layouts and routes the
     * form's clicks to ClickListener. The lists are created empty here and filled before each
     * search.
     */
    private void initializeViews() {

        adultList = new ArrayList<>();
        childList = new ArrayList<>();
        childAgeList = new ArrayList<>();
        nationalityTextView = fragmentView.findViewById(R.id.txtNationalityName);
        // Nationality starts from the country name stored in preferences. The nationality picker
        // only changes the text, through onActivityResult.
        nationalityTextView.setText(FlyWithUsSharedPreference.getCountryName(mContext));

        editTextPromoCode = fragmentView.findViewById(R.id.edtPromoCode);
        // Only a non-empty coupon is written, so the promo field otherwise keeps its layout value.
        if (defaultCouponCode != null && !defaultCouponCode.equalsIgnoreCase(""))
            editTextPromoCode.setText(defaultCouponCode);

        checkInDate = fragmentView.findViewById(R.id.txtCheckInDate);
        checkInDate.setTypeface(custom_font_regular);
        checkInDay = fragmentView.findViewById(R.id.txtCheckInDay);
        checkInDay.setTypeface(custom_font_regular);
        checkInMonth = fragmentView.findViewById(R.id.txtCheckInMonth);
        checkInMonth.setTypeface(custom_font_regular);

        checkOutDate = fragmentView.findViewById(R.id.txtCheckOutDate);
        checkOutDate.setTypeface(custom_font_regular);
        checkOutDay = fragmentView.findViewById(R.id.txtCheckOutDay);
        checkOutDay.setTypeface(custom_font_regular);
        checkOutMonth = fragmentView.findViewById(R.id.txtCheckOutMonth);
        checkOutMonth.setTypeface(custom_font_regular);

        selectCityTextView = fragmentView.findViewById(R.id.searchTextView);
        selectCityTextView.setTypeface(custom_font_regular);

        TextView guestTextView = fragmentView.findViewById(R.id.textViewSelectedGuest);
        guestTextView.setTypeface(custom_font_regular);

        roomParentLayout = fragmentView.findViewById(R.id.addRoomParentLayout);
        room1View = fragmentView.findViewById(R.id.room1);
        // Inflated without a parent and kept off screen until AddOneMoreRoomListener or
        // initializePreviouslySelectedGuest adds them.
        room2InflatedLayout = (LinearLayout) View.inflate(mContext, R.layout.hotel_home_room2, null);
        room3InflatedLayout = (LinearLayout) View.inflate(mContext, R.layout.hotel_home_room3, null);
        room4InflatedLayout = (LinearLayout) View.inflate(mContext, R.layout.hotel_home_room4, null);

        // Each room's seek bars have their own ids. OnChildAgeSeekBarChangeListener uses those ids
        // to tell the eight bars apart.
        room1Child1AgeSeekBar = room1View.findViewById(R.id.room1SeekBarChild1);
        room1Child2AgeSeekBar = room1View.findViewById(R.id.room1SeekBarChild2);

        room2Child1AgeSeekBar = room2InflatedLayout.findViewById(R.id.room2SeekBarChild1);
        room2Child2AgeSeekBar = room2InflatedLayout.findViewById(R.id.room2SeekBarChild2);

        room3Child1AgeSeekBar = room3InflatedLayout.findViewById(R.id.room3SeekBarChild1);
        room3Child2AgeSeekBar = room3InflatedLayout.findViewById(R.id.room3SeekBarChild2);

        room4Child1AgeSeekBar = room4InflatedLayout.findViewById(R.id.room4SeekBarChild1);
        room4Child2AgeSeekBar = room4InflatedLayout.findViewById(R.id.room4SeekBarChild2);


        // Each view gets its own ClickListener instance. The class holds no state and branches on
        // the tapped view's id.
        fragmentView.findViewById(R.id.checkInLayout).setOnClickListener(new ClickListener());
        fragmentView.findViewById(R.id.checkoutLayout).setOnClickListener(new ClickListener());
        fragmentView.findViewById(R.id.guestLayoutView).setOnClickListener(new ClickListener());
        fragmentView.findViewById(R.id.ratingLayout).setOnClickListener(new ClickListener());
        fragmentView.findViewById(R.id.nationalityLayout).setOnClickListener(new ClickListener());
        fragmentView.findViewById(R.id.linearLayoutSearchHotel).setOnClickListener(new ClickListener());
        // The calendar's cancel text uses HideCalendarListener, which refuses to close while a
        // check-out is still pending.
        fragmentView.findViewById(R.id.txtCancelCalender).setOnClickListener(new HideCalendarListener());

        // The close buttons on rooms 2 to 4 go through the same dispatcher to onRoom2CloseClick,
        // onRoom3CloseClick and onRoom4CloseClick.
        room2InflatedLayout.findViewById(R.id.txtRoom2Close).setOnClickListener(new ClickListener());
        room3InflatedLayout.findViewById(R.id.txtRoom3Close).setOnClickListener(new ClickListener());
        room4InflatedLayout.findViewById(R.id.txtRoom4Close).setOnClickListener(new ClickListener());
    }

    /**
     * Dispatches by view id; a view id not listed here does nothing.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.checkInLayout) {
                // selectedDateType is set before showCalendar because showCalendar reads it for
                // the title and the toast, and onDateSelected reads it for the tap.
                selectedDateType = "Check-in date";
                showCalendar();
            } else if (view.getId() == R.id.checkoutLayout) {
                selectedDateType = "Check-out date";
                showCalendar();
            } else if (view.getId() == R.id.guestLayoutView) {
                showGuestSelectionWindow();
            } else if (view.getId() == R.id.ratingLayout) {
                showHotelRating();
            } else if (view.getId() == R.id.nationalityLayout) {
                showSelectCountryCodeDialog();
            } else if (view.getId() == R.id.linearLayoutSearchHotel) {
                onSearchHotelClick();
            } else if (view.getId() == R.id.txtRoom2Close) {
                onRoom2CloseClick();
            } else if (view.getId() == R.id.txtRoom3Close) {
                onRoom3CloseClick();
            } else if (view.getId() == R.id.txtRoom4Close) {
                onRoom4CloseClick();
            }
        }
    }

    /**
     * Takes "day/MonthName/year" strings, for example "7/March/" followed by the year. It shows
     * them in the date texts and stores the night count.
     */
    private void setCheckInCheckOutDateToCalender(String checkIn, String checkOut) {

        String[] checkInArray = checkIn.split("/");
        String[] checkOutArray = checkOut.split("/");

        showCheckInCheckOutDate(checkInArray, checkOutArray);
        setDuration(checkIn, checkOut);
    }

    /**
     * Parses both "day/MonthName/year" strings into Calendars and stores the whole-day difference
     * between them in preferences as the duration.
     */
    private void setDuration(String checkIn, String checkOut) {

        String[] checkInArray = checkIn.split("/");
        String checkInDay = checkInArray[0];
        int checkInMonthIndex = GlobalUtil.getMonthIndex(checkInArray[1]);
        int checkInYear = Integer.parseInt(checkInArray[2]);

        String[] checkOutArray = checkOut.split("/");
        String checkOutDay = checkOutArray[0];
        int checkOutMonthIndex = GlobalUtil.getMonthIndex(checkOutArray[1]);
        int checkOutYear = Integer.parseInt(checkOutArray[2]);

        // Both calendars start from the current time and only their date fields are changed, so
        // the difference is close to a whole number of days. Check-in on day 5 and check-out on
        // day 8 of the same month gives 3.
        Calendar calendarCheckIn = Calendar.getInstance();
        calendarCheckIn.set(Calendar.DATE, Integer.parseInt(checkInDay));
        // One is subtracted because Calendar months are zero-based and the code treats
        // getMonthIndex as one-based.
        calendarCheckIn.set(Calendar.MONTH, checkInMonthIndex - 1);
        calendarCheckIn.set(Calendar.YEAR, checkInYear);

        Calendar calendarCheckOut = Calendar.getInstance();
        calendarCheckOut.set(Calendar.DATE, Integer.parseInt(checkOutDay));
        calendarCheckOut.set(Calendar.MONTH, checkOutMonthIndex - 1);
        calendarCheckOut.set(Calendar.YEAR, checkOutYear);

        long milliSeconds = calendarCheckOut.getTimeInMillis() - calendarCheckIn.getTimeInMillis();

        // Integer division drops any part day.
        int durationInDays = (int) (milliSeconds / DateUtils.DAY_IN_MILLIS);

        // The duration is stored as a string; setCurrentDate writes "1" for the default one-night
        // stay.
        FlyWithUsSharedPreference.setDuration(String.valueOf(durationInDays), mContext);
    }

    /**
     * Sets the defaults: check-in today and check-out the next day, with the range selected and
     * marked on the calendar, the day-tap listener attached, and the texts filled.
     */
    private void setCurrentDate() {
        // "1" matches the default one-night range chosen below.
        FlyWithUsSharedPreference.setDuration("1", mContext);

        today = CalendarDay.today();
        calendarCheckInDate = today;
        String checkInString = calendarCheckInDate.getDay() + "/" + getMonthAsString(calendarCheckInDate.getMonth()) +
                "/" + calendarCheckInDate.getYear();

        // On the last day of a month, by the month-length table, check-out rolls over to the 1st
        // of the next month. On the last day of December (month index 11), adding 1 gives 12, so
        // check-out becomes 1 January of the next year. On any other day, check-out is simply the
        // next day.
        if (daysOfMonth[today.getMonth()] == today.getDay()) {

            if (today.getMonth() + 1 == 12)
                calendarCheckOutDate = CalendarDay.from(today.getYear() + 1, 0, 1);
            else
                calendarCheckOutDate = CalendarDay.from(today.getYear(), today.getMonth() + 1, 1);
        } else
            calendarCheckOutDate = CalendarDay.from(today.getYear(), today.getMonth(), today.getDay() + 1);

        // Marking the range comes first; the check-in, check-out and past-day decorators are then
        // added on top. Setting this fragment as the date listener routes every later tap to
        // onDateSelected.
        widget.selectRange(calendarCheckInDate, calendarCheckOutDate);
        widget.addDecorator(new EnableCheckInDecorator());
        widget.addDecorator(new EnableCheckOutDecorator());
        widget.addDecorator(new DisableLeadingDaysDecorator());
        widget.setOnDateChangedListener(this);

        String checkOutString = calendarCheckOutDate.getDay() + "/" + getMonthAsString(calendarCheckOutDate.getMonth()) +
                "/" + calendarCheckOutDate.getYear();
        // Both dates are built as "day/MonthName/year" and split, giving the three-part arrays
        // showCheckInCheckOutDate expects.
        showCheckInCheckOutDate(checkInString.split("/"), checkOutString.split("/"));
    }

    /**
     * Each array holds day, full month name and year. The day and the month's index are padded to
     * two digits to form the dd/MM/yyyy string used to find the weekday.
     */
    private void showCheckInCheckOutDate(String[] checkInArray, String[] checkOutArray) {

        String checkInDayText = checkInArray[0];
        String checkOutDayText = checkOutArray[0];
        String checkInMonthText = "" + GlobalUtil.getMonthIndex(checkInArray[1]);
        String checkOutMonthText = "" + GlobalUtil.getMonthIndex(checkOutArray[1]);

        // A one-digit day such as "7" becomes "07". The padded form is what the day text view
        // shows.
        if (checkInDayText.length() == 1)
            checkInDayText = "0" + checkInDayText;

        if (checkOutDayText.length() == 1)
            checkOutDayText = "0" + checkOutDayText;

        if (checkInMonthText.length() == 1)
            checkInMonthText = "0" + checkInMonthText;

        if (checkOutMonthText.length() == 1)
            checkOutMonthText = "0" + checkOutMonthText;

        checkInDate.setText(checkInDayText);
        checkOutDate.setText(checkOutDayText);
        // The month text view gets the full month name, not the padded number.
        checkInMonth.setText(checkInArray[1]);
        checkOutMonth.setText(checkOutArray[1]);
        // The weekday lookup gets the day as given together with the padded month and the year.
        checkInDay.setText(GlobalUtil.getDayByDate(checkInArray[0] + "/" + checkInMonthText + "/" + checkInArray[2]));
        checkOutDay.setText(GlobalUtil.getDayByDate(checkOutArray[0] + "/" + checkOutMonthText + "/" + checkOutArray[2]));
    }

    /**
     * Expects a zero-based month from 0 to 11. Any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getMonthAsString(int i) {
        return months[i];
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @Nullable CalendarDay date, boolean selected) {

        // The date comes from the widget's current selection, formatted as dd/MM/yyyy, not from
        // the date argument.
        String dateString = getSelectedDatesString();
        String[] split = dateString.split("/");

        int year = Integer.parseInt(split[2]);
        // FORMATTER writes a one-based month, so "03" becomes 2, the zero-based index of March.
        int month = Integer.parseInt(split[1]) - 1;
        int day = Integer.parseInt(split[0]);

        if (selectedDateType.equals("Check-in date")) {
            // The check-out date is left as it was; only check-in moves in this step.
            calendarCheckInDate = CalendarDay.from(year, month, day);
            // The next tap is taken as check-out. Setting selectedDate to "Check-in" stops Back
            // and cancel from closing the calendar until that tap arrives.
            selectedDateType = "Check-out date";
            selectedDate = "Check-in";

            // The old range and check-out marks are cleared, leaving only the new check-in mark
            // and the disabled past days.
            widget.removeDecorators();
            widget.addDecorator(new EnableCheckInDecorator());
            widget.addDecorator(new DisableLeadingDaysDecorator());

            // The panel slides down and comes back after 500 ms, which is after the 400 ms hide
            // finishes, now titled for check-out.
            hideCalendar(fragmentView.findViewById(R.id.calendar_inner_layout_in_act_passs));

            fragmentView.findViewById(R.id.calendar_inner_layout_in_act_passs).postDelayed(new Runnable() {
                @Override
                public void run() {

                    showCalendar();
                }
            }, 500);

            // The texts and duration are refreshed at once with the new check-in and the check-out
            // that was already set.
            String checkInString = day + "/" + getMonthAsString(month) + "/" + year;
            String checkOutString = calendarCheckOutDate.getDay() + "/" + getMonthAsString(calendarCheckOutDate.getMonth()) +
                    "/" + calendarCheckOutDate.getYear();
            setCheckInCheckOutDateToCalender(checkInString, checkOutString);

        } else if (selectedDateType.equals("Check-out date")) {

            // A check-out on or before check-in is rejected.
            if (!CalendarDay.from(year, month, day).isAfter(calendarCheckInDate)) {
                // The bad tap is unselected and an alert shows the check-out message. The type
                // stays "Check-out date", so the next tap is tried again as check-out.
                widget.clearSelection();
                showAlertDialogBox(getResources().getString(R.string.check_out_should_text));
            } else {
                // From here the dates are accepted and the type goes back to check-in for the next
                // opening.
                calendarCheckOutDate = CalendarDay.from(year, month, day);
                selectedDateType = "Check-in date";

                hideCalendar(fragmentView.findViewById(R.id.calendar_inner_layout_in_act_passs));

                // selectedDate is null when check-out was opened directly rather than right after
                // a check-in tap. In that case the old decorators are cleared here and the
                // past-day decorator is added again below. After a check-in tap, the decorators
                // were already reset in that step.
                if (selectedDate == null)
                    widget.removeDecorators();

                widget.selectRange(calendarCheckInDate, calendarCheckOutDate);
                widget.addDecorator(new EnableCheckInDecorator());
                widget.addDecorator(new EnableCheckOutDecorator());
                if (selectedDate == null)
                    widget.addDecorator(new DisableLeadingDaysDecorator());
                // Clearing the marker lets Back and cancel close the calendar again.
                selectedDate = null;

                String checkInString = calendarCheckInDate.getDay() + "/" + getMonthAsString(calendarCheckInDate.getMonth()) +
                        "/" + calendarCheckInDate.getYear();
                String checkOutString = day + "/" + getMonthAsString(month) + "/" + year;

                setCheckInCheckOutDateToCalender(checkInString, checkOutString);
            }
        }
    }

    /**
     * A simple alert whose OK button closes it.
     */
    private void showAlertDialogBox(String message) {
        new AlertDialog.Builder(mContext).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setIcon(R.drawable.ic_launcher).show();
    }

    /**
     * Returns the widget's selected day as dd/MM/yyyy, or "No Selection" when no day is selected.
     */
    private String getSelectedDatesString() {
        CalendarDay date = widget.getSelectedDate();
        if (date == null)
            return "No Selection";
        return FORMATTER.format(date.getDate());
    }

    /**
     * Closing room 2 keeps the open rooms contiguous. With later rooms open, the last layout is
     * removed and the later rooms' values move up one place.
     */
    public void onRoom2CloseClick() {

        // When room 2 is the last room, its layout is removed and its values, bars and texts go
        // back to 1 adult, no children and "2 year" ages.
        if (roomCountLocal == 2) {
            roomParentLayout.removeView(room2InflatedLayout);
            roomCountLocal = roomCountLocal - 1;

            room2AdultCountLocal = 1;
            room2ChildCountLocal = 0;

            room2Child1SelectedAgeLocal = initialChildAge;
            room2Child2SelectedAgeLocal = initialChildAge;
            // Progress 0 is age 2, matching the reset label.
            room2Child1AgeSeekBar.setProgress(0);
            room2Child2AgeSeekBar.setProgress(0);
            resetAdultAndChild(room2InflatedLayout, room2AdultCountLocal, room2ChildCountLocal, room2Child1SelectedAgeLocal, room2Child2SelectedAgeLocal);
        } else if (roomCountLocal == 3) {
            // With three rooms, room 3's layout leaves the screen and updateRoom2 moves room 3's
            // values into room 2.
            roomParentLayout.removeView(room3InflatedLayout);
            updateRoom2();
            roomCountLocal = roomCountLocal - 1;
        } else if (roomCountLocal == 4) {
            // With four rooms, say rooms 2 to 4 holding 3, 2 and 1 adults, room 2 ends with 2 and
            // room 3 with 1, and room 4 is reset. The add-room control shows again because fewer
            // than four rooms remain.
            fragmentView.findViewById(R.id.txtAddMoreRoom).setVisibility(View.VISIBLE);

            roomParentLayout.removeView(room4InflatedLayout);
            updateRoom2();
            updateRoom3();
            roomCountLocal = roomCountLocal - 1;
        }
    }

    /**
     * Closing room 3 follows the same rules as closing room 2, with only room 4 able to move up.
     */
    public void onRoom3CloseClick() {

        if (roomCountLocal == 3) {
            roomParentLayout.removeView(room3InflatedLayout);
            roomCountLocal = roomCountLocal - 1;

            room3AdultCountLocal = 1;
            room3ChildCountLocal = 0;
            room3Child1SelectedAgeLocal = "2 year";
            room3Child2SelectedAgeLocal = "2 year";
            room3Child1AgeSeekBar.setProgress(0);
            room3Child2AgeSeekBar.setProgress(0);
            resetAdultAndChild(room3InflatedLayout, room3AdultCountLocal, room3ChildCountLocal, room3Child1SelectedAgeLocal, room3Child2SelectedAgeLocal);
        } else if (roomCountLocal == 4) {
            fragmentView.findViewById(R.id.txtAddMoreRoom).setVisibility(View.VISIBLE);

            roomParentLayout.removeView(room4InflatedLayout);
            updateRoom3();
            roomCountLocal = roomCountLocal - 1;
        }
    }

    /**
     * Closing room 4 shows the add-room controls again when four rooms were open. The room 4
     * layout is then removed and its values reset.
     */
    public void onRoom4CloseClick() {

        if (roomCountLocal == 4) {
            fragmentView.findViewById(R.id.txtAddMoreRoom).setVisibility(View.VISIBLE);

            fragmentView.findViewById(R.id.addMoreView1).setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.addMoreView2).setVisibility(View.VISIBLE);
        }
        roomParentLayout.removeView(room4InflatedLayout);
        roomCountLocal = roomCountLocal - 1;

        room4AdultCountLocal = 1;
        room4ChildCountLocal = 0;
        room4Child1SelectedAgeLocal = "2 year";
        room4Child2SelectedAgeLocal = "2 year";
        room4Child1AgeSeekBar.setProgress(0);
        room4Child2AgeSeekBar.setProgress(0);
        resetAdultAndChild(room4InflatedLayout, room4AdultCountLocal, room4ChildCountLocal, room4Child1SelectedAgeLocal, room4Child2SelectedAgeLocal);

    }

    /**
     * Copies room 3's working adults, children and ages into room 2 and its texts, resets room 3
     * to the defaults, and redraws room 2's child rows from the copied ages.
     */
    private void updateRoom2() {

        TextView room2AdultCountTextView = room2InflatedLayout.findViewById(R.id.adultCount);
        TextView room2ChildCountTextView = room2InflatedLayout.findViewById(R.id.childCount);
        room2AdultCountTextView.setText(String.valueOf(room3AdultCountLocal));
        room2ChildCountTextView.setText(String.valueOf(room3ChildCountLocal));
        room2AdultCountLocal = room3AdultCountLocal;
        room2ChildCountLocal = room3ChildCountLocal;
        room2Child1SelectedAgeLocal = room3Child1SelectedAgeLocal;
        room2Child2SelectedAgeLocal = room3Child2SelectedAgeLocal;

        room3AdultCountLocal = 1;
        room3ChildCountLocal = 0;
        room3Child1SelectedAgeLocal = "2 year";
        room3Child2SelectedAgeLocal = "2 year";
        room3Child1AgeSeekBar.setProgress(0);
        room3Child2AgeSeekBar.setProgress(0);
        resetAdultAndChild(room3InflatedLayout, room3AdultCountLocal, room3ChildCountLocal, room3Child1SelectedAgeLocal, room3Child2SelectedAgeLocal);

        // Room 2's child rows follow the copied ages here: a row is shown only when its age is
        // above 2.
        updateChildSeekBar(room2InflatedLayout, room2Child1AgeSeekBar, room2Child2AgeSeekBar, room2Child1SelectedAgeLocal, room2Child2SelectedAgeLocal);
    }

    /**
     * Does the same shift as updateRoom2, one place later: room 4's values move into room 3 and
     * room 4 is reset.
     */
    private void updateRoom3() {

        TextView room3AdultCountTextView = room3InflatedLayout.findViewById(R.id.adultCount);
        TextView room3ChildCountTextView = room3InflatedLayout.findViewById(R.id.childCount);
        room3AdultCountTextView.setText(String.valueOf(room4AdultCountLocal));
        room3ChildCountTextView.setText(String.valueOf(room4ChildCountLocal));

        room3AdultCountLocal = room4AdultCountLocal;
        room3ChildCountLocal = room4ChildCountLocal;
        room3Child1SelectedAgeLocal = room4Child1SelectedAgeLocal;
        room3Child2SelectedAgeLocal = room4Child2SelectedAgeLocal;

        room4AdultCountLocal = 1;
        room4ChildCountLocal = 0;
        room4Child1SelectedAgeLocal = "2 year";
        room4Child2SelectedAgeLocal = "2 year";
        room4Child1AgeSeekBar.setProgress(0);
        room4Child2AgeSeekBar.setProgress(0);
        resetAdultAndChild(room4InflatedLayout, room4AdultCountLocal, room4ChildCountLocal, room4Child1SelectedAgeLocal, room4Child2SelectedAgeLocal);

        updateChildSeekBar(room3InflatedLayout, room3Child1AgeSeekBar, room3Child2AgeSeekBar, room3Child1SelectedAgeLocal, room3Child2SelectedAgeLocal);
    }


    /**
     * Writes the given counts and age labels into a room layout and hides both child rows. The
     * seek bars are left alone, so callers set them to 0 themselves.
     */
    private void resetAdultAndChild(LinearLayout layout, int aCount, int cCount, String cAge1, String cAge2) {

        TextView chldAge1TextView = layout.findViewById(R.id.txtChild1Age);
        TextView chldAge2TextView = layout.findViewById(R.id.txtChild2Age);
        chldAge1TextView.setText(cAge1);
        chldAge2TextView.setText(cAge2);
        TextView adultCountTextView = layout.findViewById(R.id.adultCount);
        TextView childCountTextView = layout.findViewById(R.id.childCount);
        adultCountTextView.setText(String.valueOf(aCount));
        childCountTextView.setText(String.valueOf(cCount));

        layout.findViewById(R.id.child1ViewLayout).setVisibility(View.GONE);
        layout.findViewById(R.id.child2ViewLayout).setVisibility(View.GONE);
    }

    /**
     * Maps each of the eight seek bar ids to its room's age text and a slot number: 1 and 2 for
     * room 1, up to 7 and 8 for room 4. Room 3's second bar, for example, gets slot 6.
     * updateChildAge then writes the age to that slot.
     */
    private class OnChildAgeSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            TextView txtChild = null;
            int index = 0;

            if (seekBar.getId() == R.id.room1SeekBarChild1) {
                txtChild = room1View.findViewById(R.id.txtChild1Age);
                index = 1;
            } else if (seekBar.getId() == R.id.room1SeekBarChild2) {
                txtChild = room1View.findViewById(R.id.txtChild2Age);
                index = 2;
            } else if (seekBar.getId() == R.id.room2SeekBarChild1) {
                txtChild = room2InflatedLayout.findViewById(R.id.txtChild1Age);
                index = 3;
            } else if (seekBar.getId() == R.id.room2SeekBarChild2) {
                txtChild = room2InflatedLayout.findViewById(R.id.txtChild2Age);
                index = 4;
            } else if (seekBar.getId() == R.id.room3SeekBarChild1) {
                txtChild = room3InflatedLayout.findViewById(R.id.txtChild1Age);
                index = 5;
            } else if (seekBar.getId() == R.id.room3SeekBarChild2) {
                txtChild = room3InflatedLayout.findViewById(R.id.txtChild2Age);
                index = 6;
            } else if (seekBar.getId() == R.id.room4SeekBarChild1) {
                txtChild = room4InflatedLayout.findViewById(R.id.txtChild1Age);
                index = 7;
            } else if (seekBar.getId() == R.id.room4SeekBarChild2) {
                txtChild = room4InflatedLayout.findViewById(R.id.txtChild2Age);
                index = 8;
            }

            if (txtChild != null)
                updateChildAge(seekBar, txtChild, index);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Wires room 1's adult and child buttons and its two age bars. The displayed counts and the
     * working counts change together; rooms 2 to 4 repeat this with their own fields.
     */
    private void setRoom1AddAdultAndChildListener() {

        final TextView txtRoom1AdultCount = room1View.findViewById(R.id.adultCount);
        final TextView txtRoom1ChildCount = room1View.findViewById(R.id.childCount);

        room1View.findViewById(R.id.room1AdultAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Adding is allowed while the count is 1 to 3, so a room holds at most 4 adults.
                // At 3 a tap gives 4, and further taps are ignored.
                if (room1AdultCountLocal >= 1 && room1AdultCountLocal <= 3) {
                    int adult = Integer.parseInt(txtRoom1AdultCount.getText().toString());
                    txtRoom1AdultCount.setText("" + (adult + 1));
                    room1AdultCountLocal = room1AdultCountLocal + 1;
                }
            }
        });

        room1View.findViewById(R.id.room1AdultSubtract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Subtracting reads the shown count and stops below 2, so a room always keeps at
                // least 1 adult.
                int adult = Integer.parseInt(txtRoom1AdultCount.getText().toString());
                if (adult < 2)
                    return;

                room1AdultCountLocal = room1AdultCountLocal - 1;
                txtRoom1AdultCount.setText(String.valueOf(adult - 1));
            }
        });

        room1View.findViewById(R.id.room1ChildAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Children are capped at 2, one per child row.
                if (room1ChildCountLocal >= 0 && room1ChildCountLocal <= 1) {
                    int child = Integer.parseInt(txtRoom1ChildCount.getText().toString());
                    txtRoom1ChildCount.setText("" + (child + 1));
                    room1ChildCountLocal = room1ChildCountLocal + 1;
                }

                // The first added child shows row 1 and the second shows row 2.
                if (room1ChildCountLocal == 1) {
                    room1View.findViewById(R.id.child1ViewLayout).setVisibility(View.VISIBLE);
                } else if (room1ChildCountLocal == 2) {
                    room1View.findViewById(R.id.child2ViewLayout).setVisibility(View.VISIBLE);
                }
            }
        });

        room1View.findViewById(R.id.room1ChildSubtract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int child = Integer.parseInt(txtRoom1ChildCount.getText().toString());
                // Only a shown count of 1 or more is decremented.
                if (child >= 1) {
                    room1ChildCountLocal = room1ChildCountLocal - 1;
                    txtRoom1ChildCount.setText(String.valueOf(Integer.parseInt(txtRoom1ChildCount.getText().toString()) - 1));
                }

                // The row of the child just removed is hidden. Its bar goes back to 0, which
                // through the seek bar listener also puts "2 year" back into the working age.
                if (room1ChildCountLocal == 1) {

                    room1View.findViewById(R.id.child2ViewLayout).setVisibility(View.GONE);
                    room1Child2AgeSeekBar.setProgress(0);

                } else if (room1ChildCountLocal == 0) {

                    room1View.findViewById(R.id.child1ViewLayout).setVisibility(View.GONE);
                    room1Child1AgeSeekBar.setProgress(0);
                }
            }
        });

        // A maximum of 10 with the +2 offset gives ages 2 to 12.
        room1Child1AgeSeekBar.setMax(10);
        room1Child2AgeSeekBar.setMax(10);

        room1Child1AgeSeekBar.setOnSeekBarChangeListener(new OnChildAgeSeekBarChangeListener());
        room1Child2AgeSeekBar.setOnSeekBarChangeListener(new OnChildAgeSeekBarChangeListener());
    }

    /**
     * Room 2's buttons and bars follow room 1's rules: 1 to 4 adults, 0 to 2 children, ages 2 to
     * 12.
     */
    private void setRoom2AddAdultAndChildListener() {

        final TextView txtRoom2AdultCount = room2InflatedLayout.findViewById(R.id.adultCount);
        final TextView txtRoom2ChildCount = room2InflatedLayout.findViewById(R.id.childCount);

        room2InflatedLayout.findViewById(R.id.room2AdultAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (room2AdultCountLocal >= 1 && room2AdultCountLocal <= 3) {
                    int adult = Integer.parseInt(txtRoom2AdultCount.getText().toString());
                    txtRoom2AdultCount.setText("" + (adult + 1));
                    room2AdultCountLocal = room2AdultCountLocal + 1;
                }
            }
        });

        room2InflatedLayout.findViewById(R.id.room2AdultSubtract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int adult = Integer.parseInt(txtRoom2AdultCount.getText().toString());
                if (adult < 2)
                    return;

                room2AdultCountLocal = room2AdultCountLocal - 1;
                txtRoom2AdultCount.setText(String.valueOf(adult - 1));
            }
        });

        room2InflatedLayout.findViewById(R.id.room2ChildAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (room2ChildCountLocal >= 0 && room2ChildCountLocal <= 1) {
                    int child = Integer.parseInt(txtRoom2ChildCount.getText().toString());
                    txtRoom2ChildCount.setText("" + (child + 1));
                    room2ChildCountLocal = room2ChildCountLocal + 1;
                }

                if (room2ChildCountLocal == 1)
                    room2InflatedLayout.findViewById(R.id.child1ViewLayout).setVisibility(View.VISIBLE);
                else if (room2ChildCountLocal == 2)
                    room2InflatedLayout.findViewById(R.id.child2ViewLayout).setVisibility(View.VISIBLE);
            }
        });

        room2InflatedLayout.findViewById(R.id.room2ChildSubtract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int child = Integer.parseInt(txtRoom2ChildCount.getText().toString());
                if (child >= 1) {
                    room2ChildCountLocal = room2ChildCountLocal - 1;
                    txtRoom2ChildCount.setText(String.valueOf(Integer.parseInt(txtRoom2ChildCount.getText().toString()) - 1));
                }

                if (room2ChildCountLocal == 1) {

                    room2InflatedLayout.findViewById(R.id.child2ViewLayout).setVisibility(View.GONE);
                    room2Child2AgeSeekBar.setProgress(0);

                } else if (room2ChildCountLocal == 0) {

                    room2InflatedLayout.findViewById(R.id.child1ViewLayout).setVisibility(View.GONE);
                    room2Child1AgeSeekBar.setProgress(0);
                }
            }
        });

        room2Child1AgeSeekBar.setMax(10);
        room2Child2AgeSeekBar.setMax(10);

        room2Child1AgeSeekBar.setOnSeekBarChangeListener(new OnChildAgeSeekBarChangeListener());
        room2Child2AgeSeekBar.setOnSeekBarChangeListener(new OnChildAgeSeekBarChangeListener());
    }

    /**
     * Room 3's buttons and bars follow the same rules as room 1's.
     */
    private void setRoom3AddAdultAndChildListener() {

        final TextView txtRoom3AdultCount = room3InflatedLayout.findViewById(R.id.adultCount);
        final TextView txtRoom3ChildCount = room3InflatedLayout.findViewById(R.id.childCount);

        room3InflatedLayout.findViewById(R.id.room3AdultAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (room3AdultCountLocal >= 1 && room3AdultCountLocal <= 3) {
                    int adult = Integer.parseInt(txtRoom3AdultCount.getText().toString());
                    txtRoom3AdultCount.setText("" + (adult + 1));
                    room3AdultCountLocal = room3AdultCountLocal + 1;
                }
            }
        });

        room3InflatedLayout.findViewById(R.id.room3AdultSubtract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int adult = Integer.parseInt(txtRoom3AdultCount.getText().toString());
                if (adult < 2)
                    return;

                room3AdultCountLocal = room3AdultCountLocal - 1;
                txtRoom3AdultCount.setText(String.valueOf(adult - 1));
            }
        });

        room3InflatedLayout.findViewById(R.id.room3ChildAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (room3ChildCountLocal >= 0 && room3ChildCountLocal <= 1) {
                    int child = Integer.parseInt(txtRoom3ChildCount.getText().toString());
                    txtRoom3ChildCount.setText("" + (child + 1));
                    room3ChildCountLocal = room3ChildCountLocal + 1;
                }

                if (room3ChildCountLocal == 1)
                    room3InflatedLayout.findViewById(R.id.child1ViewLayout).setVisibility(View.VISIBLE);
                else if (room3ChildCountLocal == 2)
                    room3InflatedLayout.findViewById(R.id.child2ViewLayout).setVisibility(View.VISIBLE);
            }
        });

        room3InflatedLayout.findViewById(R.id.room3ChildSubtract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int child = Integer.parseInt(txtRoom3ChildCount.getText().toString());
                if (child >= 1) {
                    room3ChildCountLocal = room3ChildCountLocal - 1;
                    txtRoom3ChildCount.setText(String.valueOf(Integer.parseInt(txtRoom3ChildCount.getText().toString()) - 1));
                }

                if (room3ChildCountLocal == 1) {

                    room3InflatedLayout.findViewById(R.id.child2ViewLayout).setVisibility(View.GONE);
                    room3Child2AgeSeekBar.setProgress(0);

                } else if (room3ChildCountLocal == 0) {

                    room3InflatedLayout.findViewById(R.id.child1ViewLayout).setVisibility(View.GONE);
                    room3Child1AgeSeekBar.setProgress(0);
                }
            }
        });

        room3Child1AgeSeekBar.setMax(10);
        room3Child2AgeSeekBar.setMax(10);

        room3Child1AgeSeekBar.setOnSeekBarChangeListener(new OnChildAgeSeekBarChangeListener());
        room3Child2AgeSeekBar.setOnSeekBarChangeListener(new OnChildAgeSeekBarChangeListener());
    }

    /**
     * Room 4's buttons and bars follow the same rules as room 1's.
     */
    private void setRoom4AddAdultAndChildListener() {

        final TextView txtRoom4AdultCount = room4InflatedLayout.findViewById(R.id.adultCount);
        final TextView txtRoom4ChildCount = room4InflatedLayout.findViewById(R.id.childCount);

        room4InflatedLayout.findViewById(R.id.room4AdultAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (room4AdultCountLocal >= 1 && room4AdultCountLocal <= 3) {
                    int adult = Integer.parseInt(txtRoom4AdultCount.getText().toString());
                    txtRoom4AdultCount.setText("" + (adult + 1));
                    room4AdultCountLocal = room4AdultCountLocal + 1;
                }
            }
        });

        room4InflatedLayout.findViewById(R.id.room4AdultSubtract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int adult = Integer.parseInt(txtRoom4AdultCount.getText().toString());
                if (adult < 2)
                    return;

                room4AdultCountLocal = room4AdultCountLocal - 1;
                txtRoom4AdultCount.setText(String.valueOf(adult - 1));
            }
        });

        room4InflatedLayout.findViewById(R.id.room4ChildAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (room4ChildCountLocal >= 0 && room4ChildCountLocal <= 1) {
                    int child = Integer.parseInt(txtRoom4ChildCount.getText().toString());
                    txtRoom4ChildCount.setText("" + (child + 1));
                    room4ChildCountLocal = room4ChildCountLocal + 1;
                }

                if (room4ChildCountLocal == 1)
                    room4InflatedLayout.findViewById(R.id.child1ViewLayout).setVisibility(View.VISIBLE);
                else if (room4ChildCountLocal == 2)
                    room4InflatedLayout.findViewById(R.id.child2ViewLayout).setVisibility(View.VISIBLE);
            }
        });

        room4InflatedLayout.findViewById(R.id.room4ChildSubtract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int child = Integer.parseInt(txtRoom4ChildCount.getText().toString());
                if (child >= 1) {
                    room4ChildCountLocal = room4ChildCountLocal - 1;
                    txtRoom4ChildCount.setText(String.valueOf(Integer.parseInt(txtRoom4ChildCount.getText().toString()) - 1));
                }

                if (room4ChildCountLocal == 1) {

                    room4InflatedLayout.findViewById(R.id.child2ViewLayout).setVisibility(View.GONE);
                    room4Child2AgeSeekBar.setProgress(0);

                } else if (room4ChildCountLocal == 0) {

                    room4InflatedLayout.findViewById(R.id.child1ViewLayout).setVisibility(View.GONE);
                    room4Child1AgeSeekBar.setProgress(0);
                }
            }
        });

        room4Child1AgeSeekBar.setMax(10);
        room4Child2AgeSeekBar.setMax(10);

        room4Child1AgeSeekBar.setOnSeekBarChangeListener(new OnChildAgeSeekBarChangeListener());
        room4Child2AgeSeekBar.setOnSeekBarChangeListener(new OnChildAgeSeekBarChangeListener());

    }

    /**
     * Converts bar progress to an age by adding 2, so progress 5 gives "7 year". The label goes
     * into the text and into the working age for the slot. Committed ages change only when Apply
     * is pressed.
     */
    private void updateChildAge(SeekBar seekBar, TextView textView, int index) {
        int childAge = seekBar.getProgress() + 2;
        String age = childAge + " year";
        textView.setText(age);

        if (index == 1)
            room1Child1SelectedAgeLocal = age;
        else if (index == 2)
            room1Child2SelectedAgeLocal = age;
        else if (index == 3)
            room2Child1SelectedAgeLocal = age;
        else if (index == 4)
            room2Child2SelectedAgeLocal = age;
        else if (index == 5)
            room3Child1SelectedAgeLocal = age;
        else if (index == 6)
            room3Child2SelectedAgeLocal = age;
        else if (index == 7)
            room4Child1SelectedAgeLocal = age;
        else if (index == 8)
            room4Child2SelectedAgeLocal = age;
    }


    /**
     * Rebuilds the more-option panel from the committed values. It removes all room layouts,
     * re-adds the ones in use and fills their counts and ages. Called when the panel opens and
     * after a saved search is loaded.
     */
    private void initializePreviouslySelectedGuest() {

        roomParentLayout.removeAllViews();

        TextView guestTextView = fragmentView.findViewById(R.id.textViewSelectedGuest);
        String[] selectedGuestTextArray = guestTextView.getText().toString().trim().split(",");
        // The room count is the first number of the summary text, so "3 Rooms,  5 Adults,  1
        // Children" gives 3.
        String selectedRoomCount = selectedGuestTextArray[0].trim().split(" ")[0];
        int selectedRoomCountInt = Integer.parseInt(selectedRoomCount);

        // roomCount is at least 1, so room 1's texts and bars are always filled from the committed
        // values.
        if (roomCount >= 1)
            initializeAdultAndChild(room1View, room1Child1AgeSeekBar, room1Child2AgeSeekBar, room1AdultCount, room1ChildCount, room1Child1SelectedAge, room1Child2SelectedAge);

        // A room is re-added only when both the committed count and the number in the summary text
        // reach it.
        if (roomCount >= 2 && selectedRoomCountInt >= 2) {
            roomParentLayout.addView(room2InflatedLayout);
            initializeAdultAndChild(room2InflatedLayout, room2Child1AgeSeekBar, room2Child2AgeSeekBar, room2AdultCount, room2ChildCount, room2Child1SelectedAge, room2Child2SelectedAge);
        }

        if (roomCount >= 3 && selectedRoomCountInt >= 3) {
            roomParentLayout.addView(room3InflatedLayout);
            initializeAdultAndChild(room3InflatedLayout, room3Child1AgeSeekBar, room3Child2AgeSeekBar, room3AdultCount, room3ChildCount, room3Child1SelectedAge, room3Child2SelectedAge);
        }

        // With four rooms the add controls are hidden, the same as AddOneMoreRoomListener does;
        // with fewer they are shown.
        if (roomCount >= 4 && selectedRoomCountInt == 4) {
            // Adding room 4's layout and hiding the add-room controls keeps the count from going
            // above four.
            roomParentLayout.addView(room4InflatedLayout);
            initializeAdultAndChild(room4InflatedLayout, room4Child1AgeSeekBar, room4Child2AgeSeekBar, room4AdultCount, room4ChildCount, room4Child1SelectedAge, room4Child2SelectedAge);
            fragmentView.findViewById(R.id.txtAddMoreRoom).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.addMoreView1).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.addMoreView2).setVisibility(View.GONE);
        } else {
            fragmentView.findViewById(R.id.txtAddMoreRoom).setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.addMoreView1).setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.addMoreView2).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes a room's adult and child counts. With no children, both bars go to 0, both age labels
     * get the less-than-one-year string and both rows are hidden. Otherwise each row in use is
     * shown with its bar set from the stored age.
     */
    private void initializeAdultAndChild(View view, CustomCarSeekBar childSeekBar1, CustomCarSeekBar childSeekBar2, int alCount, int chCount, String chAge1, String chAge2) {

        TextView adultTextView = view.findViewById(R.id.adultCount);
        TextView childTextView = view.findViewById(R.id.childCount);
        adultTextView.setText(String.valueOf(alCount));
        childTextView.setText(String.valueOf(chCount));

        TextView child1AgeTextView = view.findViewById(R.id.txtChild1Age);
        TextView child2AgeTextView = view.findViewById(R.id.txtChild2Age);

        if (chCount == 0) {
            childSeekBar1.setProgress(0);
            childSeekBar2.setProgress(0);
            child1AgeTextView.setText(getResources().getString(R.string.less_than_one_year_text));
            child2AgeTextView.setText(getResources().getString(R.string.less_than_one_year_text));

            View child1ViewLayout = view.findViewById(R.id.child1ViewLayout);
            View child2ViewLayout = view.findViewById(R.id.child2ViewLayout);
            if (child1ViewLayout.getVisibility() == View.VISIBLE)
                child1ViewLayout.setVisibility(View.GONE);
            if (child2ViewLayout.getVisibility() == View.VISIBLE)
                child2ViewLayout.setVisibility(View.GONE);
        }

        if (chCount >= 1) {
            view.findViewById(R.id.child1ViewLayout).setVisibility(View.VISIBLE);
            // The bar position is the age minus 2, so "7 year" sets progress 5.
            childSeekBar1.setProgress(Integer.parseInt(chAge1.split(" ")[0]) - 2);
            child1AgeTextView.setText(chAge1);
        }

        if (chCount >= 2) {
            view.findViewById(R.id.child2ViewLayout).setVisibility(View.VISIBLE);
            childSeekBar2.setProgress(Integer.parseInt(chAge2.split(" ")[0]) - 2);
            child2AgeTextView.setText(chAge2);
        }
    }


    /**
     * Runs the pre-search checks 1 second after the tap, posted on the search button.
     */
    public void onSearchHotelClick() {

        fragmentView.findViewById(R.id.linearLayoutSearchHotel).postDelayed(new Runnable() {
            @Override
            public void run() {

                // The search goes on only when GlobalUtil.isNull reports a city text. Otherwise
                // the city field shakes and an error banner asks for a destination.
                if (!GlobalUtil.isNull(selectCityTextView.getText().toString())) {

                    if (!GlobalUtil.isNetworkAvailable(mContext))
                        showErrorMessageForPhone(getResources().getString(R.string.network_text_error));
                    else {

                        // Only an earlier day of the current month and year is refused; earlier
                        // months are below the calendar's minimum date.
                        if (calendarCheckInDate.getDay() < today.getDay() &&
                                today.getMonth() == calendarCheckInDate.getMonth() &&
                                today.getYear() == calendarCheckInDate.getYear()) {

                            // This check compares only the day, month and year fields of check-in
                            // with today.
                            showErrorMessageForPhone("Check-in date can't be before Current date");
                        } else
                            saveCurrentlySearchedHotel();
                    }
                } else {
                    Animation shake = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.bounce);
                    selectCityTextView.startAnimation(shake);

                    showErrorMessageForPhone(getResources().getString(R.string.select_destination_text));
                }
            }
        }, 1000);
    }


    /**
     * Builds the map for the current search and then starts the task with id 2.
     * saveCurrentlySearchedHotelToDatabase reads the map from currentSearchedHotelList, so the
     * build must come first.
     */
    private void saveCurrentlySearchedHotel() {

        saveCurrentlyShowingHotelDetails();
        getRecentSearchedHotel(2);
    }

    /**
     * Collects the current search into one string map: city, nationality, dates, guest counts,
     * per-room details and currency. The map replaces currentSearchedHotelList and is also set on
     * the application object.
     */
    private void saveCurrentlyShowingHotelDetails() {

        FlyWithUsApplication flyWithUsApplication = (FlyWithUsApplication) mContext.getApplicationContext();
        currentSearchedHotelList = new ArrayList<>();

        HashMap<String, String> currentSearchedHotel = new HashMap<>();
        // The city comes from the item the application object holds, which the city picker or a
        // loaded saved search sets.
        CityListItem item = flyWithUsApplication.getCityListItem();
        currentSearchedHotel.put("CityCode", item.getCityCode());
        currentSearchedHotel.put("CityName", item.getCityName());
        currentSearchedHotel.put("CityCountryCode", item.getCountryCode());
        currentSearchedHotel.put("CityCountryName", item.getCountryName());

        currentSearchedHotel.put("NationalityCode", FlyWithUsSharedPreference.getCountryCode(mContext));
        currentSearchedHotel.put("NationalityName", FlyWithUsSharedPreference.getCountryName(mContext));

        // Stored dates have four parts: the two-digit day, the first three letters of the month
        // name, the first three characters of the weekday text and the year. Day 7 of March gives
        // "07/Mar/", then the weekday and the year. onRecentSearchHotelClick splits this same
        // layout.
        String checkInDT = checkInDate.getText().toString().trim() + "/" +
                checkInMonth.getText().toString().trim().substring(0, 3) + "/" +
                checkInDay.getText().toString().trim().substring(0, 3) + "/" +
                calendarCheckInDate.getYear();
        currentSearchedHotel.put("CheckInDate", checkInDT);

        String checkOutDT = checkOutDate.getText().toString().trim() + "/" +
                checkOutMonth.getText().toString().trim().substring(0, 3) + "/" +
                checkOutDay.getText().toString().trim().substring(0, 3) + "/" +
                calendarCheckOutDate.getYear();
        currentSearchedHotel.put("CheckOutDate", checkOutDT);

        TextView guestTextView = fragmentView.findViewById(R.id.textViewSelectedGuest);
        String guestTxt = guestTextView.getText().toString().trim();
        String[] guestArray = guestTxt.split(",");
        // The summary text splits at commas into rooms, adults and children, and each part keeps
        // only its first word, the number.
        String room = guestArray[0].trim(), adult = guestArray[1].trim(), child = guestArray[2].trim();
        room = room.split(" ")[0];
        adult = adult.split(" ")[0];
        child = child.split(" ")[0];
        // PaxCount is "adults,children", for example "5,1" for 5 adults and 1 child.
        String paxCount = Integer.parseInt(adult) + "," + Integer.parseInt(child);
        currentSearchedHotel.put("PaxCount", paxCount);

        // PaxDetails always has four room groups separated by "/". Each group is
        // "adults#children#age1#age2" from the committed fields, even for rooms not in use. Two
        // adults with one 5-year-old in room 1 starts "2#1#5 year#2 year/1#0#2 year#2 year/".
        String paxDetails = room1AdultCount + "#" + room1ChildCount + "#" +
                room1Child1SelectedAge +
                "#" + room1Child2SelectedAge + "/" + room2AdultCount +
                "#" + room2ChildCount + "#" +
                room2Child1SelectedAge +
                "#" + room2Child2SelectedAge + "/" + room3AdultCount + "#" + room3ChildCount + "#" +
                room3Child1SelectedAge +
                "#" + room3Child2SelectedAge + "/" + room4AdultCount + "#" + room4ChildCount + "#" +
                room4Child1SelectedAge +
                "#" + room4Child2SelectedAge;
        currentSearchedHotel.put("PaxDetails", paxDetails);

        // The number of rooms comes from the summary text, not from roomCount.
        currentSearchedHotel.put("NoOfRoom", room);

        currentSearchedHotel.put("Currency", FlyWithUsSharedPreference.getCurrency(mContext));
        currentSearchedHotel.put("CurrencyName", FlyWithUsSharedPreference.getCurrencyName(mContext));

        currentSearchedHotelList.add(currentSearchedHotel);
        // The same map is handed to the application object for other screens to read.
        flyWithUsApplication.setRecentHotelSearchDetail(currentSearchedHotel);
    }

    /**
     * Loads the saved search at the given position in allRecentlySearchedHotelList into the form:
     * dates, calendar, rooms and guests, currency, city and nationality. A check-in before today
     * stops it with an error and nothing changes.
     */
    public void onRecentSearchHotelClick(int position) {

        HashMap<String, String> selectedHotel = allRecentlySearchedHotelList.get(position);

        String checkIn = selectedHotel.get("CheckInDate");
        // Stored dates split into day, three-letter month, three-letter weekday and year, in that
        // order.
        String[] checkInArray = checkIn.split("/");

        String checkOut = selectedHotel.get("CheckOutDate");
        String[] checkOutArray = checkOut.split("/");

        String checkInDayText = checkInArray[0];
        String checkOutDayText = checkOutArray[0];

        // getFullMonth expands the short month and getMonthIndex turns it into a number, minus one
        // for CalendarDay's zero-based month. The year is the fourth part and the day the first.
        CalendarDay localCheckIn =
                CalendarDay.from(Integer.parseInt(checkInArray[3]),
                        (GlobalUtil.getMonthIndex(GlobalUtil.getFullMonth(checkInArray[1])) - 1),
                        Integer.parseInt(checkInDayText));

        // A check-in before today is rejected.
        if (localCheckIn.isBefore(today)) {

            showErrorMessageForPhone("Your selected 'recent search' have Check-in date before Current date");
        } else {
            calendarCheckInDate =
                    CalendarDay.from(Integer.parseInt(checkInArray[3]),
                            GlobalUtil.getMonthIndex(GlobalUtil.getFullMonth(checkInArray[1])) - 1,
                            Integer.parseInt(checkInDayText));
            calendarCheckOutDate =
                    CalendarDay.from(Integer.parseInt(checkOutArray[3]),
                            GlobalUtil.getMonthIndex(GlobalUtil.getFullMonth(checkOutArray[1])) - 1,
                            Integer.parseInt(checkOutDayText));

            // The texts get the full month and weekday names, matching what
            // showCheckInCheckOutDate would show.
            checkInDate.setText(checkInDayText);
            checkInMonth.setText(GlobalUtil.getFullMonth(checkInArray[1]));
            checkInDay.setText(GlobalUtil.getFullDay(checkInArray[2]));

            checkOutDate.setText(checkOutDayText);
            checkOutMonth.setText(GlobalUtil.getFullMonth(checkOutArray[1]));
            checkOutDay.setText(GlobalUtil.getFullDay(checkOutArray[2]));

            // The duration is rebuilt from "day/MonthName/year" strings, the form setDuration
            // parses.
            setDuration(checkInDayText + "/" + checkInMonth.getText().toString() + "/" + checkInArray[3],
                    checkOutDayText + "/" + checkOutMonth.getText().toString() + "/" + checkOutArray[3]);

            // The calendar is reset the same way a fresh check-out pick resets it. Clearing
            // selectedDate lets the calendar close normally.
            widget.removeDecorators();
            widget.selectRange(calendarCheckInDate, calendarCheckOutDate);
            widget.addDecorator(new EnableCheckInDecorator());
            widget.addDecorator(new EnableCheckOutDecorator());
            widget.addDecorator(new DisableLeadingDaysDecorator());
            selectedDate = null;

            String room = selectedHotel.get("NoOfRoom");
            // The committed and working room counts are set equal, so the editor opens matching
            // the loaded search.
            roomCount = roomCountLocal = Integer.parseInt(room);

            String paxCount = selectedHotel.get("PaxCount");
            String[] paxCountArray = paxCount.split(",");
            // The summary text is written in the comma form that the parsers split. They read only
            // the first number of each part, so the singular wording here is harmless.
            String guestTxt = room + " Room,  " + paxCountArray[0] + " Adult,  " + paxCountArray[1] + " Children";

            TextView guestTextView = fragmentView.findViewById(R.id.textViewSelectedGuest);
            guestTextView.setText(null);
            guestTextView.setText(guestTxt);

            String paxDetails = selectedHotel.get("PaxDetails");
            String[] paxDetailsArray = paxDetails.split("/");
            // Each room group goes to setPaxDetails, which needs four groups of four "#" parts.
            setPaxDetails(paxDetailsArray);

            // Currency, city and nationality go back into preferences and the application object,
            // because the next search reads them from there.
            FlyWithUsSharedPreference.setCurrency(selectedHotel.get("Currency"), mContext);
            FlyWithUsSharedPreference.setCurrencyName(selectedHotel.get("CurrencyName"), mContext);

            FlyWithUsApplication flyWithUsApplication = (FlyWithUsApplication) mContext.getApplicationContext();
            CityListItem item = new CityListItem();
            item.setCityCode(selectedHotel.get("CityCode"));
            item.setCityName(selectedHotel.get("CityName"));
            item.setCountryCode(selectedHotel.get("CityCountryCode"));
            item.setCountryName(selectedHotel.get("CityCountryName"));
            flyWithUsApplication.setCityListItem(item);
            FlyWithUsSharedPreference.setCountryCode(selectedHotel.get("NationalityCode"), mContext);
            FlyWithUsSharedPreference.setCountryName(selectedHotel.get("NationalityName"), mContext);

            // The three leading spaces match the format the city picker result uses for this text.
            selectCityTextView.setText(String.format("   %s, %s", selectedHotel.get("CityName"), selectedHotel.get("CityCountryName")));
        }
    }

    /**
     * Writes each room's adults, children and two ages into both the committed and the working
     * fields, then rebuilds the panel. Counts must parse as integers, and ages should be "N year"
     * labels, because the panel rebuild parses the number before the space.
     */
    private void setPaxDetails(String[] paxDetailsArray) {

        isRecentItemSelected = true;

        String[] room1 = paxDetailsArray[0].split("#");
        String[] room2 = paxDetailsArray[1].split("#");
        String[] room3 = paxDetailsArray[2].split("#");
        String[] room4 = paxDetailsArray[3].split("#");

        // Room 1
        room1AdultCount = room1AdultCountLocal = Integer.parseInt(room1[0]);
        room1ChildCount = room1ChildCountLocal = Integer.parseInt(room1[1]);
        room1Child1SelectedAge = room1Child1SelectedAgeLocal = room1[2];
        room1Child2SelectedAge = room1Child2SelectedAgeLocal = room1[3];

        // Room 2
        room2AdultCount = room2AdultCountLocal = Integer.parseInt(room2[0]);
        room2ChildCount = room2ChildCountLocal = Integer.parseInt(room2[1]);
        room2Child1SelectedAge = room2Child1SelectedAgeLocal = room2[2];
        room2Child2SelectedAge = room2Child2SelectedAgeLocal = room2[3];

        // Room 3
        room3AdultCount = room3AdultCountLocal = Integer.parseInt(room3[0]);
        room3ChildCount = room3ChildCountLocal = Integer.parseInt(room3[1]);
        room3Child1SelectedAge = room3Child1SelectedAgeLocal = room3[2];
        room3Child2SelectedAge = room3Child2SelectedAgeLocal = room3[3];

        // Room 4
        room4AdultCount = room4AdultCountLocal = Integer.parseInt(room4[0]);
        room4ChildCount = room4ChildCountLocal = Integer.parseInt(room4[1]);
        room4Child1SelectedAge = room4Child1SelectedAgeLocal = room4[2];
        room4Child2SelectedAge = room4Child2SelectedAgeLocal = room4[3];

        // The room layouts are rebuilt from the loaded values first.
        // reInitializeAdultAndChildCount then runs with isRecentItemSelected set, which resets the
        // second age of rooms holding one child.
        initializePreviouslySelectedGuest();
        reInitializeAdultAndChildCount();

        isRecentItemSelected = false;
    }


    /**
     * Takes "day/MonthName/year" strings. The weekday text is appended and both dates are written
     * to a file joined by "//". Each date is then saved in preferences as MM/dd/yyyy.
     */
    private void writeAndSaveFinalCheckInCheckOutDate(String checkIn, String checkOut) {

        // These locals are strings and hide the CalendarDay fields of the same name within this
        // method.
        String calendarCheckInDate = checkIn + "/" + checkInDay.getText().toString();
        String calendarCheckOutDate = checkOut + "/" + checkOutDay.getText().toString();

        String dateAndTime = calendarCheckInDate + "//" + calendarCheckOutDate;
        GlobalUtil.writeDateToFile(dateAndTime, mContext, "pk_hotel_calendar_date");

        String[] checkInArray = checkIn.split("/");
        String[] checkOutArray = checkOut.split("/");
        String checkInDayText = checkInArray[0];
        String checkOutDayText = checkOutArray[0];
        String checkInMonthText = "" + GlobalUtil.getMonthIndex(checkInArray[1]);
        String checkOutMonthText = "" + GlobalUtil.getMonthIndex(checkOutArray[1]);

        if (checkInDayText.length() == 1)
            checkInDayText = "0" + checkInDayText;

        if (checkOutDayText.length() == 1)
            checkOutDayText = "0" + checkOutDayText;

        if (checkInMonthText.length() == 1)
            checkInMonthText = "0" + checkInMonthText;

        if (checkOutMonthText.length() == 1)
            checkOutMonthText = "0" + checkOutMonthText;

        // With a month index of 3 and day 5, check-in is stored as "03/05/" followed by the year;
        // month comes first.
        FlyWithUsSharedPreference.setFinalCheckIn(checkInMonthText + "/" + checkInDayText + "/" + checkInArray[2], mContext);
        FlyWithUsSharedPreference.setFinalCheckOut(checkOutMonthText + "/" + checkOutDayText + "/" + checkOutArray[2], mContext);
    }


    /**
     * Rebuilds the three per-room lists for rooms 1 to roomCount. A room with no children adds 0
     * and an empty map. Otherwise it adds its child count and a map with Child1SelectedAge, plus
     * Child2SelectedAge for two children, holding only the number.
     */
    private void prepareAdultAndChildList() {

        adultList.clear();
        childList.clear();
        childAgeList.clear();

        if (roomCount >= 1) {

            adultList.add(room1AdultCount);

            if (room1ChildCount == 0) {

                childList.add(0);
                childAgeList.add(new HashMap<String, String>());
            } else {

                childList.add(room1ChildCount);

                HashMap<String, String> childAgeMap = new HashMap<>();
                if (room1ChildCount == 1) {

                    // The number before the space is kept, so "5 year" is stored as "5".
                    String age1 = room1Child1SelectedAge.split(" ")[0];
                    childAgeMap.put("Child1SelectedAge", age1);
                } else if (room1ChildCount == 2) {

                    String age1 = room1Child1SelectedAge.split(" ")[0], age2 = room1Child2SelectedAge.split(" ")[0];
                    childAgeMap.put("Child1SelectedAge", age1);
                    childAgeMap.put("Child2SelectedAge", age2);
                }
                childAgeList.add(childAgeMap);
            }
        }

        if (roomCount >= 2) {

            adultList.add(room2AdultCount);

            if (room2ChildCount == 0) {
                childList.add(0);
                childAgeList.add(new HashMap<String, String>());
            } else {
                childList.add(room2ChildCount);

                HashMap<String, String> childAgeMap = new HashMap<>();
                if (room2ChildCount == 1) {

                    String age1 = room2Child1SelectedAge.split(" ")[0];
                    childAgeMap.put("Child1SelectedAge", age1);
                } else if (room2ChildCount == 2) {

                    String age1 = room2Child1SelectedAge.split(" ")[0], age2 = room2Child2SelectedAge.split(" ")[0];
                    childAgeMap.put("Child1SelectedAge", age1);
                    childAgeMap.put("Child2SelectedAge", age2);
                }
                childAgeList.add(childAgeMap);
            }
        }

        if (roomCount >= 3) {

            adultList.add(room3AdultCount);
            if (room3ChildCount == 0) {
                childList.add(0);
                childAgeList.add(new HashMap<String, String>());
            } else {
                childList.add(room3ChildCount);

                HashMap<String, String> childAgeMap = new HashMap<>();
                if (room3ChildCount == 1) {

                    String age1 = room3Child1SelectedAge.split(" ")[0];
                    childAgeMap.put("Child1SelectedAge", age1);
                } else if (room3ChildCount == 2) {

                    String age1 = room3Child1SelectedAge.split(" ")[0], age2 = room3Child2SelectedAge.split(" ")[0];
                    childAgeMap.put("Child1SelectedAge", age1);
                    childAgeMap.put("Child2SelectedAge", age2);
                }
                childAgeList.add(childAgeMap);
            }
        }

        if (roomCount >= 4) {

            adultList.add(room4AdultCount);
            if (room4ChildCount == 0) {
                childList.add(0);
                childAgeList.add(new HashMap<String, String>());
            } else {
                childList.add(room4ChildCount);

                HashMap<String, String> childAgeMap = new HashMap<>();
                if (room4ChildCount == 1) {

                    String age1 = room4Child1SelectedAge.split(" ")[0];
                    childAgeMap.put("Child1SelectedAge", age1);
                } else if (room4ChildCount == 2) {

                    String age1 = room4Child1SelectedAge.split(" ")[0], age2 = room4Child2SelectedAge.split(" ")[0];
                    childAgeMap.put("Child1SelectedAge", age1);
                    childAgeMap.put("Child2SelectedAge", age2);
                }
                childAgeList.add(childAgeMap);
            }
        }

        // The totals come from the summary text, not from the room fields. "2 Rooms,  3 Adults,  1
        // Children" gives totalAdultCount 3 and totalPaxCount 4.
        TextView guestTextView = fragmentView.findViewById(R.id.textViewSelectedGuest);
        String guestTxt = guestTextView.getText().toString().trim();
        String[] guestArray = guestTxt.split(",");
        String adult = guestArray[1].trim(), child = guestArray[2].trim();
        adult = adult.split(" ")[0];
        child = child.split(" ")[0];

        totalPaxCount = Integer.parseInt(adult) + Integer.parseInt(child);
        totalAdultCount = Integer.parseInt(adult);
    }


    /**
     * Slides the guest panel up after 100 ms and attaches the listeners for the two preset rows,
     * Apply and More. The listeners are set again on each opening.
     */
    public void showGuestSelectionWindow() {

        final View viewGuest = fragmentView.findViewById(R.id.layout_select_guest);
        viewGuest.postDelayed(new Runnable() {
            @Override
            public void run() {

                final TextView rowOne = fragmentView.findViewById(R.id.guest1Row);
                final TextView rowTwo = fragmentView.findViewById(R.id.guest2Row);
                final ImageView applyGuest = fragmentView.findViewById(R.id.txtApply);
                final TextView moreOptionTextView = fragmentView.findViewById(R.id.txtMoreOption);

                Animation slideUpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.guest_slide_up_from_bottom);
                viewGuest.startAnimation(slideUpAnimation);
                viewGuest.setVisibility(View.VISIBLE);
                rowOne.setOnClickListener(new GuestItemSelectedListener());
                rowTwo.setOnClickListener(new GuestItemSelectedListener());
                applyGuest.setOnClickListener(new GuestItemSelectedListener());
                moreOptionTextView.setOnClickListener(new GuestItemSelectedListener());
            }
        }, 100);
    }

    /**
     * Starts the slide-down at once and sets the panel to GONE after 400 ms, posted on the view
     * passed in.
     */
    public void hideGuestWindow(View viewGuest) {

        View view = fragmentView.findViewById(R.id.layout_select_guest);
        Animation slideDownAnimation = AnimationUtils.loadAnimation(mContext, R.anim.guest_slide_down_from_top);
        view.startAnimation(slideDownAnimation);
        viewGuest.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragmentView.findViewById(R.id.layout_select_guest).setVisibility(View.GONE);
            }
        }, 400);
    }


    /**
     * Opens the room editor 400 ms after the guest panel starts hiding, then rebuilds its rooms
     * from the committed values through initializePreviouslySelectedGuest.
     */
    private void showMoreOptionWindow() {

        final View moreOptionView = fragmentView.findViewById(R.id.layout_more_option);
        moreOptionView.postDelayed(new Runnable() {
            @Override
            public void run() {

                final ImageView txtMoreOptionWindow = fragmentView.findViewById(R.id.txtCloseMoreOptionWindow);
                final TextView txtMoreOptionApply = fragmentView.findViewById(R.id.txtMoreOptionApply);
                final LinearLayout txtAddMoreRooms = fragmentView.findViewById(R.id.txtAddMoreRoom);

                Animation slideUpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.guest_slide_up_from_bottom);
                moreOptionView.startAnimation(slideUpAnimation);
                moreOptionView.setVisibility(View.VISIBLE);
                txtMoreOptionWindow.setOnClickListener(new HideMoreOptionWindowListener());
                txtMoreOptionApply.setOnClickListener(new ApplyMoreOptionListener());
                txtAddMoreRooms.setOnClickListener(new AddOneMoreRoomListener());
                initializePreviouslySelectedGuest();
            }
        }, 400);
    }

    /**
     * Only hides the panel; callers that cancel also call reInitializeAdultAndChildCount to undo
     * edits.
     */
    public void hideMoreOptionWindow(View viewMoreOption) {

        View view = fragmentView.findViewById(R.id.layout_more_option);
        Animation slideDownAnimation = AnimationUtils.loadAnimation(mContext, R.anim.guest_slide_down_from_top);
        view.startAnimation(slideDownAnimation);
        viewMoreOption.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragmentView.findViewById(R.id.layout_more_option).setVisibility(View.GONE);
            }
        }, 400);
    }


    /**
     * Shows the dimming view at once and slides the calendar up after 100 ms, with a title and
     * toast for whichever date is being picked.
     */
    public void showCalendar() {

        fragmentView.findViewById(R.id.transparentView).setVisibility(View.VISIBLE);
        final View viewCalendar = fragmentView.findViewById(R.id.layout_for_calendar);
        viewCalendar.postDelayed(new Runnable() {
            @Override
            public void run() {

                TextView checkInCheckOutText = viewCalendar.findViewById(R.id.checkInCheckOut);
                checkInCheckOutText.setText(selectedDateType);

                Animation slideUpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.guest_slide_up_from_bottom);
                viewCalendar.startAnimation(slideUpAnimation);
                viewCalendar.setVisibility(View.VISIBLE);

                if (selectedDateType.equals("Check-in date"))
                    Toast.makeText(mContext, getResources().getString(R.string.select_check_in_text), Toast.LENGTH_SHORT).show();
                else if (selectedDateType.equals("Check-out date"))
                    Toast.makeText(mContext, getResources().getString(R.string.select_check_out_text), Toast.LENGTH_SHORT).show();
            }
        }, 100);
    }

    /**
     * Hides the dimming view and starts the slide-down at once; the panel becomes GONE after 400
     * ms.
     */
    public void hideCalendar(View view) {

        fragmentView.findViewById(R.id.transparentView).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.layout_for_calendar).startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.guest_slide_down_from_top));
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragmentView.findViewById(R.id.layout_for_calendar).setVisibility(View.GONE);
            }
        }, 400);
    }


    /**
     * Shows the rating panel at once and routes each rating row and the All option to
     * SelectHotelRatingListener.
     */
    public void showHotelRating() {

        View starRatingView = fragmentView.findViewById(R.id.layout_select_hotel_rating);
        TextView txtAllRating = starRatingView.findViewById(R.id.txtAllRating);
        ImageView txtRatingDone = starRatingView.findViewById(R.id.txtRatingDone);

        Animation slideUpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.guest_slide_up_from_bottom);
        starRatingView.startAnimation(slideUpAnimation);
        starRatingView.setVisibility(View.VISIBLE);

        txtRatingDone.setOnClickListener(new DismissHotelRatingViewListener());

        LinearLayout ratingBar1 = fragmentView.findViewById(R.id.ratingBar1Layout);
        LinearLayout ratingBar2 = fragmentView.findViewById(R.id.ratingBar2Layout);
        LinearLayout ratingBar3 = fragmentView.findViewById(R.id.ratingBar3Layout);
        LinearLayout ratingBar4 = fragmentView.findViewById(R.id.ratingBar4Layout);
        LinearLayout ratingBar5 = fragmentView.findViewById(R.id.ratingBar5Layout);

        txtAllRating.setOnClickListener(new SelectHotelRatingListener());
        ratingBar1.setOnClickListener(new SelectHotelRatingListener());
        ratingBar2.setOnClickListener(new SelectHotelRatingListener());
        ratingBar3.setOnClickListener(new SelectHotelRatingListener());
        ratingBar4.setOnClickListener(new SelectHotelRatingListener());
        ratingBar5.setOnClickListener(new SelectHotelRatingListener());
    }

    /**
     * Slides the rating panel down and sets it GONE after 400 ms.
     */
    public void dismissHotelRatingView(View view) {

        View starRatingView = fragmentView.findViewById(R.id.layout_select_hotel_rating);
        starRatingView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.guest_slide_down_from_top));
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragmentView.findViewById(R.id.layout_select_hotel_rating).setVisibility(View.GONE);
            }
        }, 400);
    }

    /**
     * Opens the country list with request code 75. onActivityResult shows the part of the returned
     * "Country" value before its first "/".
     */
    private void showSelectCountryCodeDialog() {

        Intent intent = new Intent(mContext, ActivityCountryAndNationality.class);
        intent.putExtra("FromWhere", "ActivityMore");
        intent.putExtra("Title", "Nationality");
        startActivityForResult(intent, 75);
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Shows the message in a banner that slides down and stays until it is tapped or Back is
     * pressed.
     */
    public void showErrorMessageForPhone(String errorMessage) {

        View viewError = fragmentView.findViewById(R.id.layout_error_msg_for_phone);
        TextView errorTextView = viewError.findViewById(R.id.error_msg_textview_in_act_pass);
        View errorInnerLayout = viewError.findViewById(R.id.error_msg_inner_layout_in_act_passs);
        errorTextView.setText(errorMessage);

        viewError.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_down_from_top));
        viewError.setVisibility(View.VISIBLE);
        errorInnerLayout.setOnClickListener(new DismissErrorMessageListener());
    }

    /**
     * Slides the banner up and sets it GONE after 500 ms.
     */
    public void dismissError(View view) {

        View viewError = fragmentView.findViewById(R.id.layout_error_msg_for_phone);
        viewError.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_up_from_bottom));
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragmentView.findViewById(R.id.layout_error_msg_for_phone).setVisibility(View.GONE);
            }
        }, 500);
    }


    /**
     * Each tap hides the guest panel first. The two preset rows reset every room to defaults,
     * leave one room with 1 or 2 adults and no children, and rewrite the summary text. More opens
     * the room editor; Apply only closes the panel.
     */
    private class GuestItemSelectedListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            hideGuestWindow(view);

            String txtSelectedRow = "1 Row";
            if (view.getId() == R.id.guest1Row) {
                txtSelectedRow = "1 Room,  1 Adult,  0 Children";

                initializeAdultAndChild(room1View, room1Child1AgeSeekBar, room1Child2AgeSeekBar, 1, 0, initialChildAge, initialChildAge);
                initializeAdultAndChild(room2InflatedLayout, room2Child1AgeSeekBar, room2Child2AgeSeekBar, 1, 0, initialChildAge, initialChildAge);
                initializeAdultAndChild(room3InflatedLayout, room3Child1AgeSeekBar, room3Child2AgeSeekBar, 1, 0, initialChildAge, initialChildAge);
                initializeAdultAndChild(room4InflatedLayout, room4Child1AgeSeekBar, room4Child2AgeSeekBar, 1, 0, initialChildAge, initialChildAge);

                TextView guestTextView = fragmentView.findViewById(R.id.textViewSelectedGuest);
                guestTextView.setText(null);
                guestTextView.setText(txtSelectedRow);

                // Both the committed and working values of every room are reset, so the preset
                // cannot be undone through the editor's rollback.
                room1ChildCount = room1ChildCountLocal = 0;
                room1AdultCount = room1AdultCountLocal = 1;
                room2ChildCount = room2ChildCountLocal = 0;
                room2AdultCount = room2AdultCountLocal = 1;
                room3ChildCount = room3ChildCountLocal = 0;
                room3AdultCount = room3AdultCountLocal = 1;
                room4ChildCount = room4ChildCountLocal = 0;
                room4AdultCount = room4AdultCountLocal = 1;
                roomCount = roomCountLocal = 1;

            } else if (view.getId() == R.id.guest2Row) {
                txtSelectedRow = "1 Room,  2 Adult,  0 Children";

                TextView guestTextView = fragmentView.findViewById(R.id.textViewSelectedGuest);
                guestTextView.setText(null);
                guestTextView.setText(txtSelectedRow);

                initializeAdultAndChild(room1View, room1Child1AgeSeekBar, room1Child2AgeSeekBar, 2, 0, initialChildAge, initialChildAge);
                initializeAdultAndChild(room2InflatedLayout, room2Child1AgeSeekBar, room2Child2AgeSeekBar, 1, 0, initialChildAge, initialChildAge);
                initializeAdultAndChild(room3InflatedLayout, room3Child1AgeSeekBar, room3Child2AgeSeekBar, 1, 0, initialChildAge, initialChildAge);
                initializeAdultAndChild(room4InflatedLayout, room4Child1AgeSeekBar, room4Child2AgeSeekBar, 1, 0, initialChildAge, initialChildAge);

                room1ChildCount = room1ChildCountLocal = 0;
                room1AdultCount = room1AdultCountLocal = 2;
                room2ChildCount = room2ChildCountLocal = 0;
                room2AdultCount = room2AdultCountLocal = 1;
                room3ChildCount = room3ChildCountLocal = 0;
                room3AdultCount = room3AdultCountLocal = 1;
                room4ChildCount = room4ChildCountLocal = 0;
                room4AdultCount = room4AdultCountLocal = 1;
                roomCount = roomCountLocal = 1;
            } else if (view.getId() == R.id.txtMoreOption) {
                showMoreOptionWindow();
            }
        }
    }

    /**
     * Closing the room editor without Apply throws away the edits by copying the committed values
     * back.
     */
    private class HideMoreOptionWindowListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            hideMoreOptionWindow(view);
            reInitializeAdultAndChildCount();
        }
    }

    /**
     * Commits the editor. For each room in use, counts are copied over, and each age is kept only
     * when its child row is visible; hidden rows get the default age.
     */
    private class ApplyMoreOptionListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            hideMoreOptionWindow(view);

            if (roomCountLocal >= 1) {
                room1ChildCount = room1ChildCountLocal;
                room1AdultCount = room1AdultCountLocal;

                View child1ViewLayout = room1View.findViewById(R.id.child1ViewLayout);
                View child2ViewLayout = room1View.findViewById(R.id.child2ViewLayout);
                if (child1ViewLayout.getVisibility() != View.VISIBLE)
                    room1Child1SelectedAge = initialChildAge;
                else
                    room1Child1SelectedAge = room1Child1SelectedAgeLocal;
                if (child2ViewLayout.getVisibility() != View.VISIBLE)
                    room1Child2SelectedAge = initialChildAge;
                else
                    room1Child2SelectedAge = room1Child2SelectedAgeLocal;
            }

            if (roomCountLocal >= 2) {
                room2ChildCount = room2ChildCountLocal;
                room2AdultCount = room2AdultCountLocal;

                View child1ViewLayout = room2InflatedLayout.findViewById(R.id.child1ViewLayout);
                View child2ViewLayout = room2InflatedLayout.findViewById(R.id.child2ViewLayout);
                if (child1ViewLayout.getVisibility() != View.VISIBLE)
                    room2Child1SelectedAge = initialChildAge;
                else
                    room2Child1SelectedAge = room2Child1SelectedAgeLocal;
                if (child2ViewLayout.getVisibility() != View.VISIBLE)
                    room2Child2SelectedAge = initialChildAge;
                else
                    room2Child2SelectedAge = room2Child2SelectedAgeLocal;
            }

            if (roomCountLocal >= 3) {
                room3ChildCount = room3ChildCountLocal;
                room3AdultCount = room3AdultCountLocal;

                View child1ViewLayout = room3InflatedLayout.findViewById(R.id.child1ViewLayout);
                View child2ViewLayout = room3InflatedLayout.findViewById(R.id.child2ViewLayout);
                if (child1ViewLayout.getVisibility() != View.VISIBLE)
                    room3Child1SelectedAge = initialChildAge;
                else
                    room3Child1SelectedAge = room3Child1SelectedAgeLocal;
                if (child2ViewLayout.getVisibility() != View.VISIBLE)
                    room3Child2SelectedAge = initialChildAge;
                else
                    room3Child2SelectedAge = room3Child2SelectedAgeLocal;
            }

            if (roomCountLocal >= 4) {
                room4ChildCount = room4ChildCountLocal;
                room4AdultCount = room4AdultCountLocal;

                View child1ViewLayout = room4InflatedLayout.findViewById(R.id.child1ViewLayout);
                View child2ViewLayout = room4InflatedLayout.findViewById(R.id.child2ViewLayout);
                if (child1ViewLayout.getVisibility() != View.VISIBLE)
                    room4Child1SelectedAge = initialChildAge;
                else
                    room4Child1SelectedAge = room4Child1SelectedAgeLocal;
                if (child2ViewLayout.getVisibility() != View.VISIBLE)
                    room4Child2SelectedAge = initialChildAge;
                else
                    room4Child2SelectedAge = room4Child2SelectedAgeLocal;
            }
            // Rooms past the new count keep their old committed values. prepareAdultAndChildList
            // never reads them, because it stops at roomCount.
            roomCount = roomCountLocal;
            updateSelectedGuestView();
        }
    }

    /**
     * Each tap opens the next inflated room. At four, the add-room controls are hidden, which ends
     * further taps.
     */
    private class AddOneMoreRoomListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            roomCountLocal = roomCountLocal + 1;

            if (roomCountLocal == 2)
                roomParentLayout.addView(room2InflatedLayout);
            else if (roomCountLocal == 3)
                roomParentLayout.addView(room3InflatedLayout);
            else if (roomCountLocal == 4) {
                roomParentLayout.addView(room4InflatedLayout);
                fragmentView.findViewById(R.id.txtAddMoreRoom).setVisibility(View.GONE);
                fragmentView.findViewById(R.id.addMoreView1).setVisibility(View.GONE);
                fragmentView.findViewById(R.id.addMoreView2).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sums the working adults and children over the rooms in use and writes the summary text.
     * "Room" and "Adult" become plural above one; "Children" never changes.
     */
    private void updateSelectedGuestView() {

        int tempAdult = room1AdultCountLocal;
        int tempChild = room1ChildCountLocal;

        if (roomCountLocal >= 2) {
            tempAdult = tempAdult + room2AdultCountLocal;
            tempChild = tempChild + room2ChildCountLocal;
        }

        if (roomCountLocal >= 3) {
            tempAdult = tempAdult + room3AdultCountLocal;
            tempChild = tempChild + room3ChildCountLocal;
        }

        if (roomCountLocal >= 4) {
            tempAdult = tempAdult + room4AdultCountLocal;
            tempChild = tempChild + room4ChildCountLocal;
        }

        String roomTxt = roomCountLocal + " Room", adultTxt = tempAdult + " Adult", childTxt = tempChild + " Children";
        if (roomCountLocal >= 2)
            roomTxt = roomCountLocal + " Rooms";

        if (tempAdult > 1)
            adultTxt = tempAdult + " Adults";

        // Two open rooms with 2 and 1 adults and 1 child give "2 Rooms,  3 Adults,  1 Children".
        String selectedTxtGuest = roomTxt + ",  " + adultTxt + ",  " + childTxt;

        TextView guestTextView = fragmentView.findViewById(R.id.textViewSelectedGuest);
        guestTextView.setText(null);
        guestTextView.setText(selectedTxtGuest);
    }

    /**
     * Rolls the working state back to the committed one. Rooms in use in both get their counts
     * back, and ages of children added only in the editor are reset. Rooms open only in the editor
     * are reset to the defaults. Their layouts stay in roomParentLayout until
     * initializePreviouslySelectedGuest rebuilds them on the next opening.
     */
    private void reInitializeAdultAndChildCount() {

        if (roomCountLocal >= 1) {

            room1AdultCountLocal = room1AdultCount;
            // Committed with no children but two in the editor: both ages go back to "2 year" and
            // both bars to 0.
            if (room1ChildCount == 0) {

                if (room1ChildCountLocal >= 1) {

                    room1Child1SelectedAgeLocal = initialChildAge;
                    room1Child1SelectedAge = initialChildAge;
                    room1Child1AgeSeekBar.setProgress(0);
                    updateChild1SeekBar(room1View, room1Child1AgeSeekBar, room1Child1SelectedAgeLocal);
                }
                if (room1ChildCountLocal >= 2) {

                    room1Child2SelectedAgeLocal = initialChildAge;
                    room1Child2SelectedAge = initialChildAge;
                    room1Child2AgeSeekBar.setProgress(0);
                    updateChild2SeekBar(room1View, room1Child2AgeSeekBar, room1Child2SelectedAgeLocal);
                }
            } else if (room1ChildCount == 1) {

                // Committed with one child but two in the editor: only the second age is reset.
                if (room1ChildCountLocal >= 2) {

                    room1Child2SelectedAgeLocal = initialChildAge;
                    room1Child2SelectedAge = initialChildAge;
                    room1Child2AgeSeekBar.setProgress(0);
                    updateChild2SeekBar(room1View, room1Child2AgeSeekBar, room1Child2SelectedAgeLocal);
                }
            }
            room1ChildCountLocal = room1ChildCount;
        }

        if (roomCountLocal >= 2) {

            if (roomCount >= 2) {

                room2AdultCountLocal = room2AdultCount;
                if (room2ChildCount == 0) {

                    if (room2ChildCountLocal >= 1) {

                        room2Child1SelectedAgeLocal = initialChildAge;
                        room2Child1SelectedAge = initialChildAge;
                        room2Child1AgeSeekBar.setProgress(0);
                        updateChild1SeekBar(room2InflatedLayout, room2Child1AgeSeekBar, room2Child1SelectedAgeLocal);
                    }
                    if (room2ChildCountLocal >= 2) {

                        room2Child2SelectedAgeLocal = initialChildAge;
                        room2Child2SelectedAge = initialChildAge;
                        room2Child2AgeSeekBar.setProgress(0);
                        updateChild2SeekBar(room2InflatedLayout, room2Child2AgeSeekBar, room2Child2SelectedAgeLocal);
                    }
                } else if (room2ChildCount == 1) {

                    // When a saved search is being loaded, a committed single child also resets
                    // the second age, even if the editor shows only one child.
                    if (room2ChildCountLocal >= 1 && isRecentItemSelected) {

                        room2Child2SelectedAgeLocal = initialChildAge;
                        room2Child2SelectedAge = initialChildAge;
                        room2Child2AgeSeekBar.setProgress(0);
                        updateChild2SeekBar(room2InflatedLayout, room2Child2AgeSeekBar, room2Child2SelectedAgeLocal);
                    } else if (room2ChildCountLocal >= 2) {

                        room2Child2SelectedAgeLocal = initialChildAge;
                        room2Child2SelectedAge = initialChildAge;
                        room2Child2AgeSeekBar.setProgress(0);
                        updateChild2SeekBar(room2InflatedLayout, room2Child2AgeSeekBar, room2Child2SelectedAgeLocal);
                    }
                }
                room2ChildCountLocal = room2ChildCount;
            } else {
                // This room was added in the editor but never applied, so everything about it goes
                // back to the defaults.
                room2AdultCount = 1;
                room2AdultCountLocal = 1;
                room2ChildCount = 0;
                room2ChildCountLocal = 0;
                room2Child1SelectedAgeLocal = initialChildAge;
                room2Child1SelectedAge = initialChildAge;
                room2Child2SelectedAgeLocal = initialChildAge;
                room2Child2SelectedAge = initialChildAge;
                room2Child1AgeSeekBar.setProgress(0);
                room2Child2AgeSeekBar.setProgress(0);
                updateChildSeekBar(room2InflatedLayout, room2Child1AgeSeekBar, room2Child2AgeSeekBar, room2Child1SelectedAgeLocal, room2Child2SelectedAgeLocal);
                resetAdultAndChild(room2InflatedLayout, room2AdultCountLocal, room2ChildCountLocal, room2Child1SelectedAgeLocal, room2Child2SelectedAgeLocal);
            }
        }

        if (roomCountLocal >= 3) {
            if (roomCount >= 3) {

                room3AdultCountLocal = room3AdultCount;
                if (room3ChildCount == 0) {

                    if (room3ChildCountLocal >= 1) {

                        room3Child1SelectedAgeLocal = initialChildAge;
                        room3Child1SelectedAge = initialChildAge;
                        room3Child1AgeSeekBar.setProgress(0);
                        updateChild1SeekBar(room3InflatedLayout, room3Child1AgeSeekBar, room3Child1SelectedAgeLocal);
                    }
                    if (room3ChildCountLocal >= 2) {

                        room3Child2SelectedAgeLocal = initialChildAge;
                        room3Child2SelectedAge = initialChildAge;
                        room3Child2AgeSeekBar.setProgress(0);
                        updateChild2SeekBar(room3InflatedLayout, room3Child2AgeSeekBar, room3Child2SelectedAgeLocal);
                    }
                } else if (room3ChildCount == 1) {

                    if (room3ChildCountLocal >= 1 && isRecentItemSelected) {

                        room3Child2SelectedAgeLocal = initialChildAge;
                        room3Child2SelectedAge = initialChildAge;
                        room3Child2AgeSeekBar.setProgress(0);
                        updateChild2SeekBar(room3InflatedLayout, room3Child2AgeSeekBar, room3Child2SelectedAgeLocal);
                    } else if (room3ChildCountLocal >= 2) {

                        room3Child2SelectedAgeLocal = initialChildAge;
                        room3Child2SelectedAge = initialChildAge;
                        room3Child2AgeSeekBar.setProgress(0);
                        updateChild2SeekBar(room3InflatedLayout, room3Child2AgeSeekBar, room3Child2SelectedAgeLocal);
                    }
                }
                room3ChildCountLocal = room3ChildCount;
            } else {
                room3AdultCount = 1;
                room3AdultCountLocal = 1;
                room3ChildCount = 0;
                room3ChildCountLocal = 0;
                room3Child1SelectedAgeLocal = initialChildAge;
                room3Child1SelectedAge = initialChildAge;
                room3Child2SelectedAgeLocal = initialChildAge;
                room3Child2SelectedAge = initialChildAge;
                room3Child1AgeSeekBar.setProgress(0);
                room3Child2AgeSeekBar.setProgress(0);
                updateChildSeekBar(room3InflatedLayout, room3Child1AgeSeekBar, room3Child2AgeSeekBar, room3Child1SelectedAgeLocal, room3Child2SelectedAgeLocal);
                resetAdultAndChild(room3InflatedLayout, room3AdultCountLocal, room3ChildCountLocal, room3Child1SelectedAgeLocal, room3Child2SelectedAgeLocal);
            }
        }

        if (roomCountLocal >= 4) {
            if (roomCount >= 4) {

                room4AdultCountLocal = room4AdultCount;
                if (room4ChildCount == 0) {

                    if (room4ChildCountLocal >= 1) {

                        room4Child1SelectedAgeLocal = initialChildAge;
                        room4Child1SelectedAge = initialChildAge;
                        room4Child1AgeSeekBar.setProgress(0);
                        updateChild1SeekBar(room4InflatedLayout, room4Child1AgeSeekBar, room4Child1SelectedAgeLocal);
                    }
                    if (room4ChildCountLocal >= 2) {

                        room4Child2SelectedAgeLocal = initialChildAge;
                        room4Child2SelectedAge = initialChildAge;
                        room4Child2AgeSeekBar.setProgress(0);
                        updateChild2SeekBar(room4InflatedLayout, room4Child2AgeSeekBar, room4Child2SelectedAgeLocal);
                    }
                } else if (room4ChildCount == 1) {

                    if (room4ChildCountLocal >= 1 && isRecentItemSelected) {
                        room4Child2SelectedAgeLocal = initialChildAge;
                        room4Child2SelectedAge = initialChildAge;
                        room4Child2AgeSeekBar.setProgress(0);
                        updateChild2SeekBar(room4InflatedLayout, room4Child2AgeSeekBar, room4Child2SelectedAgeLocal);
                    } else if (room4ChildCountLocal >= 2) {

                        room4Child2SelectedAgeLocal = initialChildAge;
                        room4Child2SelectedAge = initialChildAge;
                        room4Child2AgeSeekBar.setProgress(0);
                        updateChild2SeekBar(room4InflatedLayout, room4Child2AgeSeekBar, room4Child2SelectedAgeLocal);
                    }
                }
                room4ChildCountLocal = room4ChildCount;
            } else {
                room4AdultCount = 1;
                room4AdultCountLocal = 1;
                room4ChildCount = 0;
                room4ChildCountLocal = 0;
                room4Child1SelectedAgeLocal = initialChildAge;
                room4Child1SelectedAge = initialChildAge;
                room4Child2SelectedAgeLocal = initialChildAge;
                room4Child2SelectedAge = initialChildAge;
                room4Child1AgeSeekBar.setProgress(0);
                room4Child2AgeSeekBar.setProgress(0);
                updateChildSeekBar(room4InflatedLayout, room4Child1AgeSeekBar, room4Child2AgeSeekBar, room4Child1SelectedAgeLocal, room4Child2SelectedAgeLocal);
                resetAdultAndChild(room4InflatedLayout, room4AdultCountLocal, room4ChildCountLocal, room4Child1SelectedAgeLocal, room4Child2SelectedAgeLocal);
            }
        }

        // From here the editor's room count matches the committed one again.
        roomCountLocal = roomCount;
    }

    /**
     * Sets both bars and labels from "N year" ages and shows each child row only when its age is
     * above 2. "5 year" gives progress 3 with the row shown; the "2 year" default gives progress 0
     * with the row hidden.
     */
    private void updateChildSeekBar(LinearLayout layout, CustomCarSeekBar seekBar1, CustomCarSeekBar seekBar2, String cAge1, String cAge2) {

        TextView chldAge1TextView = layout.findViewById(R.id.txtChild1Age);
        String childAge1 = cAge1.split(" ")[0];
        seekBar1.setProgress(Integer.parseInt(childAge1) - 2);
        chldAge1TextView.setText(cAge1);

        if (Integer.parseInt(childAge1) > 2)
            layout.findViewById(R.id.child1ViewLayout).setVisibility(View.VISIBLE);
        else
            layout.findViewById(R.id.child1ViewLayout).setVisibility(View.GONE);

        TextView chldAge2TextView = layout.findViewById(R.id.txtChild2Age);
        String childAge2 = cAge2.split(" ")[0];
        seekBar2.setProgress(Integer.parseInt(childAge2) - 2);
        chldAge2TextView.setText(cAge2);

        if (Integer.parseInt(childAge2) > 2)
            layout.findViewById(R.id.child2ViewLayout).setVisibility(View.VISIBLE);
        else
            layout.findViewById(R.id.child2ViewLayout).setVisibility(View.GONE);
    }

    /**
     * Does the same for one child in the first row: bar set to the age minus 2 and the row shown
     * only above age 2.
     */
    private void updateChild1SeekBar(View view, CustomCarSeekBar seekBar, String cAge) {

        TextView chldAge1TextView = view.findViewById(R.id.txtChild1Age);
        String childAge1 = cAge.split(" ")[0];
        seekBar.setProgress(Integer.parseInt(childAge1) - 2);
        chldAge1TextView.setText(cAge);

        if (Integer.parseInt(childAge1) > 2)
            view.findViewById(R.id.child1ViewLayout).setVisibility(View.VISIBLE);
        else
            view.findViewById(R.id.child1ViewLayout).setVisibility(View.GONE);
    }

    /**
     * Does the same for the second child row.
     */
    private void updateChild2SeekBar(View view, CustomCarSeekBar seekBar, String cAge) {

        TextView chldAge2TextView = view.findViewById(R.id.txtChild2Age);
        String childAge2 = cAge.split(" ")[0];
        seekBar.setProgress(Integer.parseInt(childAge2) - 2);
        chldAge2TextView.setText(cAge);

        if (Integer.parseInt(childAge2) > 2)
            view.findViewById(R.id.child2ViewLayout).setVisibility(View.VISIBLE);
        else
            view.findViewById(R.id.child2ViewLayout).setVisibility(View.GONE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled: code 1 for the city, 20 for a saved search, 75 for
        // nationality.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1 && data != null) {

                FlyWithUsApplication flyWithUsApplication = (FlyWithUsApplication) mContext.getApplicationContext();
                // "FromWhere" says which list the index belongs to. An index of -1 means none was
                // sent, and the city is then left unchanged.
                String whichActivity = data.getStringExtra("FromWhere");
                int position = data.getIntExtra("index", -1);

                if (whichActivity != null && whichActivity.equals("currentSearch")) {
                    if (flyWithUsApplication.getCityRespone() != null && position != -1) {

                        selectCityTextView.setText(String.format("   %s, %s",
                                flyWithUsApplication.getCityRespone().getCityList().get(position).getCityName(),
                                flyWithUsApplication.getCityRespone().getCityList().get(position).getCountryName()));
                        flyWithUsApplication.setCityListItem(flyWithUsApplication.getCityRespone().getCityList().get(position));
                    }
                } else if (whichActivity != null && whichActivity.equals("recentSearch")) {
                    if (flyWithUsApplication.getRecentSearchCityList() != null && position != -1) {
                        selectCityTextView.setText(String.format("   %s, %s",
                                flyWithUsApplication.getRecentSearchCityList().get(position).getCityName(),
                                flyWithUsApplication.getRecentSearchCityList().get(position).getCountryName()));
                        flyWithUsApplication.setCityListItem(flyWithUsApplication.getRecentSearchCityList().get(position));
                    }
                }
            } else if (requestCode == 20 && data != null) {

                // The list from the recent-search screen replaces this fragment's list before the
                // chosen index, sent as a string, is loaded.
                allRecentlySearchedHotelList = (ArrayList<HashMap<String, String>>) data.getSerializableExtra("RecentlySearchedHotelList");
                String position = data.getStringExtra("SearchItemIndex");
                onRecentSearchHotelClick(Integer.parseInt(position));
            } else if (requestCode == 75 && data != null) {

                String countryDetails = data.getStringExtra("Country");
                // Only the part before the first "/" is shown.
                String[] spilt = countryDetails.split("/");
                nationalityTextView.setText(spilt[0]);
            }
        }
    }


    @Override
    public void onTaskCompleted(ArrayList<HashMap<String, String>> recentHotelSearchDetails, int taskId) {

        // Ids 1 and 2 replace the saved list. Id 3 puts the new results ahead of the existing ones
        // in the same list object: existing [A, B] with results [C] become [C, A, B].
        if (taskId == 2)
            allRecentlySearchedHotelList = recentHotelSearchDetails;
        else if (taskId == 3) {
            if (allRecentlySearchedHotelList != null) {

                ArrayList<HashMap<String, String>> updatedList = new ArrayList<>();
                if (recentHotelSearchDetails != null)
                    updatedList.addAll(recentHotelSearchDetails);
                updatedList.addAll(allRecentlySearchedHotelList);

                allRecentlySearchedHotelList.clear();
                allRecentlySearchedHotelList.addAll(updatedList);
            } else
                allRecentlySearchedHotelList = recentHotelSearchDetails;
        } else if (taskId == 1)
            allRecentlySearchedHotelList = recentHotelSearchDetails;
    }


    // Stores the current search in the database unless an identical one exists, then starts the search
    @Override
    public void saveCurrentlySearchedHotelToDatabase() {

        if (!GlobalUtil.isNetworkAvailable(mContext))
            showErrorMessageForPhone(getResources().getString(R.string.network_text_error));
        else {
            // Reads the map built by saveCurrentlyShowingHotelDetails, so that method must have
            // run first.
            HashMap<String, String> currentSearchedHotel = currentSearchedHotelList.get(0);
            boolean isDatabaseUpdated = false;

            if (allRecentlySearchedHotelList != null) {

                boolean isRecentSearchAlreadyExists = false;
                for (int i = 0; i < allRecentlySearchedHotelList.size(); i++) {

                    HashMap<String, String> recentDetail = allRecentlySearchedHotelList.get(i);

                    // A saved search counts as the same when city code, currency, check-in text
                    // and room details all match. Check-out, nationality and room count are not
                    // compared.
                    if (recentDetail.get("CityCode").equals(currentSearchedHotel.get("CityCode")) &&
                            recentDetail.get("Currency").equals(currentSearchedHotel.get("Currency")) &&
                            recentDetail.get("CheckInDate").equals(currentSearchedHotel.get("CheckInDate")) &&
                            recentDetail.get("PaxDetails").equals(currentSearchedHotel.get("PaxDetails"))) {

                        isRecentSearchAlreadyExists = true;
                        break;
                    }
                }

                if (!isRecentSearchAlreadyExists) {

                    // The current search is inserted only when no match was found; the write
                    // handle is opened just before the insert.
                    isDatabaseUpdated = true;
                    RecentSearchHotelTableHandler recentSearchHotelTableHandler = new RecentSearchHotelTableHandler(mContext);
                    recentSearchHotelTableHandler.openDatabaseToWrite();
                    recentSearchHotelTableHandler.insert(currentSearchedHotel);
                }
            } else {
                // With no saved list loaded, nothing is compared and the search is always
                // inserted.
                isDatabaseUpdated = true;

                RecentSearchHotelTableHandler recentSearchHotelTableHandler = new RecentSearchHotelTableHandler(mContext);
                recentSearchHotelTableHandler.openDatabaseToWrite();
                recentSearchHotelTableHandler.insert(currentSearchedHotel);
            }

            // Only after an insert is the list reloaded, with id 3, which merges the new results
            // ahead of the old ones.
            if (isDatabaseUpdated)
                getRecentSearchedHotel(3);

            // The result screen opens whether or not a row was inserted.
            launchActivityForHotelSearch();
        }
    }


    /**
     * Saves the final dates, builds the per-room lists, puts the lists and room count on the
     * application object, and starts the result screen with the search details as extras.
     */
    private void launchActivityForHotelSearch() {

        String calenderCheckInDate = calendarCheckInDate.getDay() + "/" + getMonthAsString(calendarCheckInDate.getMonth()) +
                "/" + calendarCheckInDate.getYear();
        String calenderCheckOutDate = calendarCheckOutDate.getDay() + "/" + getMonthAsString(calendarCheckOutDate.getMonth()) +
                "/" + calendarCheckOutDate.getYear();

        writeAndSaveFinalCheckInCheckOutDate(calenderCheckInDate, calenderCheckOutDate);
        prepareAdultAndChildList();

        FlyWithUsApplication flyWithUsApplication = (FlyWithUsApplication) mContext.getApplicationContext();
        flyWithUsApplication.setAdultList(adultList);
        flyWithUsApplication.setChildList(childList);
        flyWithUsApplication.setChildAgeList(childAgeList);
        flyWithUsApplication.setRoomCount(roomCount);

        Intent intent = new Intent(mContext, ActivityHotelResult.class);
        // SINGLE_TOP reuses a result screen already at the top of its task instead of stacking
        // another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("Nationality", FlyWithUsSharedPreference.getCountryName(mContext));
        intent.putExtra("Nationality_Code", FlyWithUsSharedPreference.getCountryCode(mContext));
        intent.putExtra("no_of_rooms", roomCount);
        intent.putExtra("no_of_pax", totalPaxCount);
        intent.putExtra("hotel_location", selectCityTextView.getText().toString().trim());
        intent.putExtra("HotelRating", selectedHotelRating);
        // The date extras are "year/day/MonthName/weekday", taken from the year of the built
        // string and the three date texts.
        String outgoingDate = calenderCheckInDate.split("/")[2] + "/" + checkInDate.getText().toString() + "/" +
                checkInMonth.getText().toString() + "/" + checkInDay.getText().toString();
        intent.putExtra("CheckInDate", outgoingDate);
        String returnDate = calenderCheckOutDate.split("/")[2] + "/" + checkOutDate.getText().toString() + "/" +
                checkOutMonth.getText().toString() + "/" + checkOutDay.getText().toString();
        intent.putExtra("CheckOutDate", returnDate);
        // A blank promo code is sent as an empty string; otherwise the text is trimmed.
        if (GlobalUtil.isNull(editTextPromoCode.getText().toString()))
            intent.putExtra("PromoCode", "");
        else
            intent.putExtra("PromoCode", editTextPromoCode.getText().toString().trim());
        intent.putExtra("AdultCount", totalAdultCount);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }


    /**
     * Each call runs a new task. onTaskCompleted branches on the id it receives.
     */
    public void getRecentSearchedHotel(int taskId) {
        RecentSearchedHotelTask recentSearchedHotelTask = new RecentSearchedHotelTask(mContext, this, taskId);
        recentSearchedHotelTask.execute();
    }


    @Override
    public void showProgressDialog() {

        // The dialog is built only when the activity is still running and no dialog is held, so
        // repeated calls show at most one.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new Dialog(mContext);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.dialog_progress_layout);
                TextView progressDialogTextView = progressDialog.findViewById(R.id.progressdialog_textview);
                progressDialogTextView.setText("Please Wait...");
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }
    }

    @Override
    public void hideProgressDialog() {
        // The field is cleared after dismissing, so the next showProgressDialog builds a new
        // dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Fragment has no back handler of its own, so this runs only when the host calls it. The top
     * open overlay closes first, in this order: error banner, guest panel, room editor with
     * rollback, calendar unless a check-out is pending, rating panel. With no overlay open, the
     * activity finishes.
     */
    public void onBackPressed() {

        if (fragmentView.findViewById(R.id.layout_error_msg_for_phone).getVisibility() == View.VISIBLE)
            dismissError(fragmentView.findViewById(R.id.layout_error_msg_for_phone));
        else if (fragmentView.findViewById(R.id.layout_select_guest).getVisibility() == View.VISIBLE)
            hideGuestWindow(fragmentView.findViewById(R.id.layout_select_guest));
        else if (fragmentView.findViewById(R.id.layout_more_option).getVisibility() == View.VISIBLE) {

            hideMoreOptionWindow(fragmentView.findViewById(R.id.layout_more_option));
            reInitializeAdultAndChildCount();
        } else if (fragmentView.findViewById(R.id.layout_for_calendar).getVisibility() == View.VISIBLE) {

            if (selectedDate != null && selectedDate.equals("Check-in"))
                showAlertDialogBox(getResources().getString(R.string.select_check_out_text));
            else
                hideCalendar(fragmentView.findViewById(R.id.layout_for_calendar));
        } else if (fragmentView.findViewById(R.id.layout_select_hotel_rating).getVisibility() == View.VISIBLE)
            dismissHotelRatingView(fragmentView.findViewById(R.id.layout_select_hotel_rating));
        else {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
        }
    }


    /**
     * Refuses to close the calendar after a check-in tap until a check-out is picked, showing the
     * check-out prompt instead.
     */
    private class HideCalendarListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (selectedDate != null && selectedDate.equals("Check-in"))
                showAlertDialogBox(getResources().getString(R.string.select_check_out_text));
            else
                hideCalendar(view);
        }
    }


    private class DismissErrorMessageListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            dismissError(view);
        }
    }

    /**
     * All sends rating "1" and shows "All" with no suffix; each star row sends its own number and
     * shows it followed by " Star".
     */
    private class SelectHotelRatingListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            dismissHotelRatingView(view);

            String shortForm = " Star", hotelRating = "All";
            if (view.getId() == R.id.txtAllRating) {
                selectedHotelRating = "1";
                shortForm = "";
                hotelRating = "All";
            } else if (view.getId() == R.id.ratingBar1Layout) {
                selectedHotelRating = "1";
                hotelRating = "1";
            } else if (view.getId() == R.id.ratingBar2Layout) {
                selectedHotelRating = "2";
                hotelRating = "2";
            } else if (view.getId() == R.id.ratingBar3Layout) {
                selectedHotelRating = "3";
                hotelRating = "3";
            } else if (view.getId() == R.id.ratingBar4Layout) {
                selectedHotelRating = "4";
                hotelRating = "4";
            } else if (view.getId() == R.id.ratingBar5Layout) {
                selectedHotelRating = "5";
                hotelRating = "5";
            }

            TextView starTextView = fragmentView.findViewById(R.id.ratingTextView);
            starTextView.setText(hotelRating + shortForm);
        }
    }

    private class DismissHotelRatingViewListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            dismissHotelRatingView(view);
        }
    }


    /**
     * Disables the days before today in the current month. Earlier months are already below the
     * calendar's minimum date.
     */
    private class DisableLeadingDaysDecorator implements DayViewDecorator {
        @Override
        public boolean shouldDecorate(CalendarDay calendarDay) {
            return calendarDay.getDay() < today.getDay() &&
                    calendarDay.getMonth() == today.getMonth() &&
                    calendarDay.getYear() == today.getYear();
        }

        @Override
        public void decorate(DayViewFacade facade) {
            facade.setDaysDisabled(true);
        }
    }

    /**
     * The check-out field is read when the calendar evaluates the decorator, which is why it is
     * removed and added again after each date change.
     */
    private class EnableCheckOutDecorator implements DayViewDecorator {
        @Override
        public boolean shouldDecorate(CalendarDay calendarDay) {
            return calendarDay.equals(calendarCheckOutDate);
        }

        @Override
        public void decorate(DayViewFacade facade) {
            facade.setSelectionDrawable(mContext.getResources().getDrawable(R.drawable.selected_check_out));
        }
    }

    /**
     * Gives the check-in day its own selection drawable, read from the current field the same way
     * as check-out.
     */
    private class EnableCheckInDecorator implements DayViewDecorator {
        @Override
        public boolean shouldDecorate(CalendarDay calendarDay) {
            return calendarDay.equals(calendarCheckInDate);
        }

        @Override
        public void decorate(DayViewFacade facade) {
            facade.setSelectionDrawable(mContext.getResources().getDrawable(R.drawable.selected_check_in));
        }
    }

    /**
     * Marks one given day of a selected range with the plain middle drawable. One instance is made
     * per day in the range.
     */
    private class EnableRangeDecorator implements DayViewDecorator {

        CalendarDay mDate;

        EnableRangeDecorator(CalendarDay date) {
            mDate = date;
        }

        @Override
        public boolean shouldDecorate(CalendarDay calendarDay) {
            return calendarDay.equals(mDate);
        }

        @Override
        public void decorate(DayViewFacade facade) {
            facade.setSelectionDrawable(mContext.getResources().getDrawable(R.drawable.center_plain));
        }
    }
}
