/*
 * Hotel search screen, in Arabic, that collects a destination, a check-in and check-out pair from
 * a month calendar, a star rating and up to four rooms of adults and children, then starts the
 * results screen with those choices. Guest data is kept in two copies. The committed fields
 * (roomCount, roomNAdultCount, roomNChildCount, roomNChildMSelectedAge) feed the search. The
 * *Local copies are edited in the rooms panel: Apply copies them over, and close or back throws
 * them away through reInitializeAdultAndChildCount. selectedDateType toggles between a check-in
 * label and a check-out label, so the single onDateSelected listener fills both dates, and
 * DayViewDecorators paint them. Overlay panels slide in and out with delayed visibility changes,
 * and onSearchHotelClick validates, saves dates, publishes per-room lists on the application
 * object and passes the rest as Intent extras.
 */
package com.alrovex.hotel.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alrovex.FlyWithUsApplication;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.hotel.models.CityListItem;
import com.alrovex.ui.widget.CustomCarSeekBar;
import com.alrovex.utils.GlobalUtil;
import com.pk.flywithus.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements OnDateSelectedListener so that setCurrentDate can register the activity itself as the
 * calendar's date listener.
 */
public class ActivitySearchHotelAr extends AppCompatActivity implements OnDateSelectedListener {

    /**
     * Committed room count used by prepareAdultAndChildList, initializePreviouslySelectedGuest and
     * the no_of_rooms extra; only ApplyMoreOptionListener and the two guest presets assign it.
     */
    private int roomCount = 1;
    /**
     * Room count while the rooms panel is open; the add-room and close buttons move it, Apply
     * copies it into roomCount, and close or back resets it from roomCount.
     */
    private int roomCountLocal = 1;
    private MaterialCalendarView widget;
    /**
     * Current stay. Both are CalendarDay values whose month is used directly as an index into
     * months[] and daysOfMonth, so it is 0-based here.
     */
    private CalendarDay calendarCheckInDate, calendarCheckOutDate;
    /**
     * Turns the widget's selection into text that onDateSelected splits back into numbers; MM is
     * 1-based in this pattern, hence the -1 there. Locale.ENGLISH keeps the digits ASCII so
     * Integer.parseInt can read them under an Arabic default locale.
     */
    private static final SimpleDateFormat FORMATTER = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    private TextView selectCityTextView, checkInDate, checkOutDate, checkInDay, checkOutDay, checkInMonth, checkOutMonth;
    private LinearLayout roomParentLayout;
    private View room1View;
    /**
     * Per-room adult and child counts handed to the application object on search;
     * prepareAdultAndChildList clears and refills them from the committed fields, one entry per
     * room.
     */
    private ArrayList<Integer> adultList, childList;
    private CalendarDay today;
    /**
     * Adults plus children parsed from the guest summary text in prepareAdultAndChildList, sent as
     * the no_of_pax extra.
     */
    private int totalPaxCount;
    /**
     * One map per room, keyed Child1SelectedAge and Child2SelectedAge with the first word of each
     * age label; a room with no children gets an empty map so positions still line up with the
     * other lists.
     */
    private ArrayList<HashMap<String, String>> childAgeList;
    /**
     * Committed adults per room; room 1 starts at 2 and the others at 1, the same values the
     * second guest preset writes.
     */
    private int room1AdultCount = 2, room2AdultCount = 1, room3AdultCount = 1, room4AdultCount = 1;
    /**
     * Working adult counts changed by the +/- buttons; the add button only acts while the value is
     * 1 to 3, so it tops out at 4.
     */
    private int room1AdultCountLocal = 2, room2AdultCountLocal = 1, room3AdultCountLocal = 1, room4AdultCountLocal = 1;

    /**
     * Committed children per room, from 0 to 2.
     */
    private int room1ChildCount = 0, room2ChildCount = 0, room3ChildCount = 0, room4ChildCount = 0;
    /**
     * Working children counts; the add button only acts from 0 or 1, so at most two children per
     * room.
     */
    private int room1ChildCountLocal = 0, room2ChildCountLocal = 0, room3ChildCountLocal = 0, room4ChildCountLocal = 0;
    /**
     * Age label for a child under one year. Its first space-separated word contains '<', which
     * every parser in this class maps to seek bar progress 0.
     */
    private String  initialChildAge = "<1 سنة";
    /**
     * Committed and working age labels for up to two children in each of four rooms. Each holds
     * either initialChildAge or a number, a space and the unit word, as written by updateChildAge.
     */
    private String room1Child1SelectedAge = initialChildAge, room1Child2SelectedAge = initialChildAge,
            room2Child1SelectedAge = initialChildAge, room2Child2SelectedAge = initialChildAge,
            room3Child1SelectedAge = initialChildAge, room3Child2SelectedAge = initialChildAge,
            room4Child1SelectedAge = initialChildAge, room4Child2SelectedAge = initialChildAge,
            room1Child1SelectedAgeLocal = initialChildAge, room1Child2SelectedAgeLocal = initialChildAge,
            room2Child1SelectedAgeLocal = initialChildAge, room2Child2SelectedAgeLocal = initialChildAge,
            room3Child1SelectedAgeLocal = initialChildAge, room3Child2SelectedAgeLocal = initialChildAge,
            room4Child1SelectedAgeLocal = initialChildAge, room4Child2SelectedAgeLocal = initialChildAge;
    /**
     * Rooms 2 to 4 are inflated once in initializeViews and then only added to or removed from
     * roomParentLayout, so their views, seek bars and listeners keep their state between openings
     * of the rooms panel.
     */
    private LinearLayout room2InflatedLayout = null, room3InflatedLayout = null, room4InflatedLayout = null;
    /**
     * English month names at indexes 0 to 11; the "day/Month/year" strings built from them are
     * what GlobalUtil.getMonthIndex and getMonthInArabic receive.
     */
    private final String months[] = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};
    /**
     * Month lengths for a leap year; setCurrentDate compares today's day against these to spot the
     * last day of a month.
     */
    private final int leapYearDaysOfMonth[] = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * Same table with 28 days at index 1 for a common year.
     */
    private final int commonYearDaysOfMonth[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * Replaced in onCreate by one of the two tables above, according to whether the current year
     * is a leap year.
     */
    private int[] daysOfMonth = new int[12];
    /**
     * Star rating sent as the HotelRating extra; the "all" choice also stores "1".
     */
    private String selectedHotelRating = "1";
    /**
     * Two age seek bars per room, bound in initializeViews and given the 0 to 11 range by the room
     * listener setup methods.
     */
    private CustomCarSeekBar room1Child1AgeSeekBar = null, room1Child2AgeSeekBar = null, room2Child1AgeSeekBar = null,
            room2Child2AgeSeekBar = null, room3Child1AgeSeekBar = null, room3Child2AgeSeekBar = null,
            room4Child1AgeSeekBar = null, room4Child2AgeSeekBar = null;
    /**
     * Which date the next calendar tap sets: the check-in label or the check-out label.
     * showCalendar also shows it as the calendar title and chooses its toast from it.
     */
    private String selectedDateType = "تاريخ الوصول";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, which is why
        // this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout
                .activity_hotel_home_ar);
        // Views must be bound here before setCurrentDate writes the header dates and before the
        // room setup methods read the seek bar and room layout fields.
        initializeViews();
        widget = (MaterialCalendarView) findViewById(R.id.calendarView);
        // Weekday and month titles come from Arabic string arrays instead of the library's default
        // formatting.
        widget.setWeekDayFormatter(new ArrayWeekDayFormatter(getResources().getTextArray(R.array.custom_weekdays_ar)));
        widget.setTitleFormatter(new MonthArrayTitleFormatter(getResources().getTextArray(R.array.custom_months_ar)));
        widget.setBackgroundColor(Color.parseColor("#FFFFFF"));
        final Calendar minimumDate = Calendar.getInstance();
        // Earliest selectable day is the first day of January of the current year (month index 0,
        // day 1).
        minimumDate.set(minimumDate.get(Calendar.YEAR), 0, 1);
        final Calendar maximumDate = Calendar.getInstance();
        // Latest selectable day is the 31st of October two years ahead; Calendar month index 9 is
        // October.
        maximumDate.set(maximumDate.get(Calendar.YEAR) + 2, 9, 31);
        widget.state().edit()
                .setMinimumDate(minimumDate.getTime())
                .setMaximumDate(maximumDate.getTime())
                .commit();
        // Only the current year is tested, so the chosen table describes this year's February.
        int year = Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR);
        if (new GregorianCalendar().isLeapYear(year)) {
            daysOfMonth = leapYearDaysOfMonth;
        } else {
            daysOfMonth = commonYearDaysOfMonth;
        }
        // Sets the default one-night stay and installs the decorators and the date listener; it
        // needs widget and daysOfMonth assigned above.
        setCurrentDate();
        // The four setups can run before rooms 2 to 4 are on screen because their layouts were
        // already inflated in initializeViews.
        setRoom1AddAdultAndChildListener();
        setRoom2AddAdultAndChildListener();
        setRoom3AddAdultAndChildListener();
        setRoom4AddAdultAndChildListener();
        selectCityTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The city picker opens only when the network is available; its result returns to
                // onActivityResult under request code 1, which that method checks.
                if (!GlobalUtil.isNetworkAvailable(ActivitySearchHotelAr.this)) {
                    showErrorMessageForPhone(getResources().getString(R.string.network_text_error_ar));

                } else {
                    Intent intent = new Intent(ActivitySearchHotelAr.this, ActivityHotelSelectCity.class);
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        });
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        String selectedRoom = "<1 سنة";
        selectedRoom = selectedRoom.split(" ")[0];
        Log.e("selectedRoom", ">>" + selectedRoom);

    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the return from the city picker. When a recent-search
        // list exists, the destination field shows the entry at the application's current city
        // index as "   City, Country".
        FlyWithUsApplication app = (FlyWithUsApplication) getApplicationContext();
        if (app.getRecentSearchCityList() != null) {
            selectCityTextView.setText("   " + app.getRecentSearchCityList().get(app.getCurrentCityIndex()).getCityName()
                    + ", " + app.getRecentSearchCityList().get(app.getCurrentCityIndex()).getCountryName());
        }
        super.onResume();
    }

    /**
     * Takes two "day/MonthName/year" strings, refreshes the header texts through
     * SaveAndShowCheckInCheckOutDate, and stores the stay length in nights as the duration
     * preference.
     */
    private void setCheckInCheckOutDateToCalender(String checkInDate, String checkOutDate) {
        String checkIn[] = checkInDate.split("/");
        String checkOut[] = checkOutDate.split("/");
        SaveAndShowCheckInCheckOutDate(checkIn, checkOut);
        // Each Calendar starts from the current instant and only day, month and year are replaced,
        // so both carry the same time of day and it cancels out in the subtraction below.
        Calendar instance_CheckIn = Calendar.getInstance();
        instance_CheckIn.set(Calendar.DAY_OF_MONTH, Integer.parseInt(checkIn[0]));
        instance_CheckIn.set(Calendar.MONTH, GlobalUtil.getMonthIndex(checkIn[1]));
        instance_CheckIn.set(Calendar.YEAR, Integer.parseInt(checkIn[2]));
        Calendar instance_CheckOut = Calendar.getInstance();
        instance_CheckOut.set(Calendar.DAY_OF_MONTH, Integer.parseInt(checkOut[0]));
        instance_CheckOut.set(Calendar.MONTH, GlobalUtil.getMonthIndex(checkOut[1]));
        instance_CheckOut.set(Calendar.YEAR, Integer.parseInt(checkOut[2]));
        // Dividing the millisecond difference by 86,400,000 ms per day gives nights: check-in on
        // day 10 and check-out on day 13 of the same month give 3. The cast truncates any part
        // day.
        int noOfDate = (int) ((instance_CheckOut.getTimeInMillis() - instance_CheckIn.getTimeInMillis()) / (1000L * 60 * 60 * 24));
        // Stored as a string through FlyWithUsSharedPreference, overwriting the "1" written by
        // setCurrentDate.
        FlyWithUsSharedPreference.setDuration("" + noOfDate, this);
        Log.d("No Of Date.....", "No Of Date......" + noOfDate);
    }

    /**
     * Defaults the stay to today through the next day, installs the calendar decorators and
     * listener, and shows both dates in the header; the duration preference is set to one night to
     * match.
     */
    private void setCurrentDate() {
        FlyWithUsSharedPreference.setDuration("1", this);
        today = CalendarDay.today();
        calendarCheckInDate = today;
        // On the last day of a month the next day rolls into the following month, or into January
        // of the next year from December, instead of producing a day number past the month's end.
        // For example month index 0, day 31 matches daysOfMonth[0] = 31 and gives month 1, day 1.
        if (daysOfMonth[today.getMonth()] == today.getDay()) {
            if (today.getMonth() + 1 == 12) {
                calendarCheckOutDate = CalendarDay.from(today.getYear() + 1, 0, 1);
            } else {
                calendarCheckOutDate = CalendarDay.from(today.getYear(), today.getMonth() + 1, 1);
            }
        } else {
            // Any other day just moves one day forward within the same month.
            calendarCheckOutDate = CalendarDay.from(today.getYear(), today.getMonth(), today.getDay() + 1);
        }
        // The decorators read calendarCheckInDate, calendarCheckOutDate and today when the widget
        // draws, so those fields are assigned before the decorators are added.
        widget.addDecorator(new EnableCheckInDecorator());
        widget.addDecorator(new EnableCheckOutDecorator());
        widget.addDecorator(new CurrentDateDecorator());
        widget.addDecorator(new DesableLeadingDaysDecorator());
        widget.setOnDateChangedListener(this);
        // Builds the same "day/MonthName/year" form that SaveAndShowCheckInCheckOutDate splits on
        // '/'.
        String checkInString = calendarCheckInDate.getDay() + "/" + getMonthAsString(calendarCheckInDate.getMonth()) + "/" + calendarCheckInDate.getYear();
        String checkOutString = calendarCheckOutDate.getDay() + "/" + getMonthAsString(calendarCheckOutDate.getMonth()) + "/" + calendarCheckOutDate.getYear();
        SaveAndShowCheckInCheckOutDate(checkInString.split("/"), checkOutString.split("/"));
    }

    /**
     * Fills the six header views. Each array is [day, English month name, year]; days are
     * zero-padded, months shown by Arabic name, and weekdays looked up from the date and shown in
     * Arabic.
     */
    private void SaveAndShowCheckInCheckOutDate(String[] checkIn, String[] checkOutOfDate) {
        String checkInDate = checkIn[0];
        String checkOutDate = checkOutOfDate[0];
        // The weekday lookup needs a numeric month, so the name is turned into whatever index
        // GlobalUtil.getMonthIndex returns and padded to two digits below.
        String checkInMonth = GlobalUtil.getMonthIndex(checkIn[1]) + "";
        String checkOutMonth = GlobalUtil.getMonthIndex(checkOutOfDate[1]) + "";
        // A one-digit day gets a leading zero, so 5 becomes 05; two-digit values pass through
        // unchanged.
        String chkInDate1 = checkInDate.length() == 1 ? "0" + checkInDate : checkInDate;
        String chkOutDate1 = checkOutDate.length() == 1 ? "0" + checkOutDate : checkOutDate;
        String chkInMonth1 = checkInMonth.length() == 1 ? "0" + checkInMonth : checkInMonth;
        String chkOutMonth1 = checkOutMonth.length() == 1 ? "0" + checkOutMonth : checkOutMonth;
        this.checkInDate.setText(chkInDate1);
        this.checkOutDate.setText(chkOutDate1);
        this.checkInMonth.setText(GlobalUtil.getMonthInArabic(checkIn[1]));
        this.checkOutMonth.setText(GlobalUtil.getMonthInArabic(checkOutOfDate[1]));
        // getDayByDate receives day/paddedMonth/year, with the day taken from the array as given
        // rather than the padded copy.
        this.checkInDay.setText(GlobalUtil.getDayInArabic(GlobalUtil.getDayByDate(checkIn[0] + "/" + chkInMonth1 + "/" + checkIn[2])));
        this.checkOutDay.setText(GlobalUtil.getDayInArabic(GlobalUtil.getDayByDate(checkOutOfDate[0] + "/" + chkOutMonth1 + "/" + checkOutOfDate[2])));

    }

    /**
     * Expects a 0-based month; every caller passes either a CalendarDay month or the month already
     * reduced by one in onDateSelected.
     */
    private String getMonthAsString(int i) {
        return months[i];
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @Nullable CalendarDay date, boolean selected) {
        // The date is read back from the widget's current selection rather than the date argument,
        // formatted as dd/MM/yyyy and split into numbers.
        String selectedText = getSelectedDatesString();
        String selectedDate[] = selectedText.split("/");
        int year = Integer.parseInt(selectedDate[2]);
        // MM is 1-based, so "07/03/yyyy" gives day 7 and month 2, which getMonthAsString turns
        // into March.
        int month = Integer.parseInt(selectedDate[1]) - 1;
        int day = Integer.parseInt(selectedDate[0]);
        // In check-in mode the pick becomes check-in and the existing check-out is kept, so the
        // header and the stored duration are recomputed from the new check-in and the unchanged
        // check-out.
        if (selectedDateType.equals("تاريخ الوصول")) {
            //Setting check-in date

            calendarCheckInDate = CalendarDay.from(year, month, day);
            //This is to change View for "تاريخ المغادره" else condition will give true and automatically it will set check out date
            selectedDateType = "تاريخ المغادره";
            //Hiding Calender
            hideCalendar(findViewById(R.id.calendar_inner_layout_in_act_passs));
            // Show the calendar
            findViewById(R.id.calendar_inner_layout_in_act_passs).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCalendar();
                }
            }, 500);
            //Setting Value of Check In and Check out in their respective TextView


            setCheckInCheckOutDateToCalender(day + "/" + getMonthAsString(month) + "/" + year,
                    calendarCheckOutDate.getDay() + "/" + getMonthAsString(calendarCheckOutDate.getMonth()) + "/" + calendarCheckOutDate.getYear());

        } else if (selectedDateType.equals("تاريخ المغادره")) {
            // A check-out day earlier than check-in clears the selection and shows the alert.
            // selectedDateType stays on check-out, so the next pick is still taken as check-out.
            if (CalendarDay.from(year, month, day).isBefore(calendarCheckInDate)) {
                widget.clearSelection();
                showAlertDialogBox();
            } else {
                // A check-out on or after check-in is accepted and the mode returns to check-in,
                // so the next opening of the calendar starts a new pair. Picking the check-in day
                // itself passes here; onSearchHotelClick is where equal dates are refused.
                calendarCheckOutDate = CalendarDay.from(year, month, day);
                selectedDateType = "تاريخ الوصول";
                hideCalendar(findViewById(R.id.calendar_inner_layout_in_act_passs));
                setCheckInCheckOutDateToCalender(
                        calendarCheckInDate.getDay() + "/" + getMonthAsString(calendarCheckInDate.getMonth()) + "/"
                                + calendarCheckInDate.getYear(), day + "/" + getMonthAsString(month) + "/" + year
                );
            }
        }
        // Adding the three decorators again makes the widget redecorate its days against the
        // updated check-in and check-out fields; each call adds new instances.
        widget.addDecorator(new EnableCheckInDecorator());
        widget.addDecorator(new EnableCheckOutDecorator());
        widget.addDecorator(new CurrentDateDecorator());
    }

    /**
     * Shown when the picked check-out is before check-in; its single button only closes the
     * dialog, and the calendar stays in check-out mode for another pick.
     */
    private void showAlertDialogBox() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.change_check_out_text_ar))
                .setMessage(getResources().getString(R.string.check_out_should_text_ar))
                .setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .setIcon(R.drawable.ic_launcher)
                .show();
    }

    /**
     * Returns the widget's selected date as dd/MM/yyyy, or a fixed Arabic placeholder text when
     * nothing is selected.
     */
    private String getSelectedDatesString() {
        CalendarDay date = widget.getSelectedDate();
        if (date == null) {
            return "لا اختيار";
        }
        return FORMATTER.format(date.getDate());
    }

    /**
     * Binds the header date views, destination field and guest summary, sets the Kufi font from
     * assets on them, and inflates rooms 2 to 4 without a parent. Also creates the three lists
     * that prepareAdultAndChildList fills.
     */
    private void initializeViews() {
        adultList = new ArrayList<Integer>();
        childList = new ArrayList<Integer>();
        childAgeList = new ArrayList<HashMap<String, String>>();
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/DroidKufi-Regular.ttf");
        checkInDate = (TextView) findViewById(R.id.txtCheckInDate);
        checkInDate.setTypeface(typeface);
        checkInDay = (TextView) findViewById(R.id.txtCheckInDay);
        checkInDay.setTypeface(typeface);
        checkInMonth = (TextView) findViewById(R.id.txtCheckInMonth);
        checkInMonth.setTypeface(typeface);
        checkOutDate = (TextView) findViewById(R.id.txtCheckOutDate);
        checkOutDate.setTypeface(typeface);
        checkOutDay = (TextView) findViewById(R.id.txtCheckOutDay);
        checkOutDay.setTypeface(typeface);
        checkOutMonth = (TextView) findViewById(R.id.txtCheckOutMonth);
        checkOutMonth.setTypeface(typeface);
        selectCityTextView = (TextView) findViewById(R.id.searchTextView);
        selectCityTextView.setTypeface(typeface);
        TextView txtSelectedGuest = (TextView) findViewById(R.id.textViewSelectedGuest);
        txtSelectedGuest.setTypeface(typeface);
        roomParentLayout = (LinearLayout) findViewById(R.id.addRoomParentLayout);
        room1View = findViewById(R.id.room1);
        // Inflated with a null parent, so these layouts stay off screen until
        // roomParentLayout.addView is called for them.
        room2InflatedLayout = (LinearLayout) View.inflate(this, R.layout.hotel_home_room2_ar, null);
        room3InflatedLayout = (LinearLayout) View.inflate(this, R.layout.hotel_home_room3_ar, null);
        room4InflatedLayout = (LinearLayout) View.inflate(this, R.layout.hotel_home_room4_ar, null);
        // Every bar has its own id (room1SeekBarChild1 and so on), which is how
        // OnChildAgeSeekBarChangeListener tells the eight bars apart.
        room1Child1AgeSeekBar = (CustomCarSeekBar) room1View.findViewById(R.id.room1SeekBarChild1);
        room1Child2AgeSeekBar = (CustomCarSeekBar) room1View.findViewById(R.id.room1SeekBarChild2);
        room2Child1AgeSeekBar = (CustomCarSeekBar) room2InflatedLayout.findViewById(R.id.room2SeekBarChild1);
        room2Child2AgeSeekBar = (CustomCarSeekBar) room2InflatedLayout.findViewById(R.id.room2SeekBarChild2);
        room3Child1AgeSeekBar = (CustomCarSeekBar) room3InflatedLayout.findViewById(R.id.room3SeekBarChild1);
        room3Child2AgeSeekBar = (CustomCarSeekBar) room3InflatedLayout.findViewById(R.id.room3SeekBarChild2);
        room4Child1AgeSeekBar = (CustomCarSeekBar) room4InflatedLayout.findViewById(R.id.room4SeekBarChild1);
        room4Child2AgeSeekBar = (CustomCarSeekBar) room4InflatedLayout.findViewById(R.id.room4SeekBarChild2);
    }

    /**
     * Called from the layout; the mode is set before showCalendar so the delayed title and toast
     * match the field that was tapped.
     */
    public void onCheckInDateClick(View view) {

        selectedDateType = "تاريخ الوصول";
        showCalendar();
    }

    /**
     * Opening from the check-out field skips the check-in pick: the next calendar tap is taken as
     * check-out.
     */
    public void onCheckOutDateClick(View view) {
        selectedDateType = "تاريخ المغادره";
        showCalendar();
    }


    /**
     * Closes the second room slot. With two rooms, room 2 is removed and reset to 1 adult, no
     * children and under-one ages. With three or four, the last layout is removed instead and
     * later rooms move down one slot, so the panel always shows consecutive rooms.
     */
    public void onRoom2CloseClick(View view) {
        if (roomCountLocal == 2) {
            roomParentLayout.removeView(room2InflatedLayout);
            roomCountLocal--;
            room2AdultCountLocal = 1;
            room2ChildCountLocal = 0;
            room2Child1SelectedAgeLocal = initialChildAge;
            room2Child2SelectedAgeLocal = initialChildAge;
            // Seek bars and age labels return to the under-one state along with the working
            // values.
            room2Child1AgeSeekBar.setProgress(0);
            room2Child2AgeSeekBar.setProgress(0);
            ((TextView) room2InflatedLayout.findViewById(R.id.txtChild1Age)).setText(room2Child1SelectedAgeLocal);
            ((TextView) room2InflatedLayout.findViewById(R.id.txtChild2Age)).setText(room2Child2SelectedAgeLocal);
            // Redraws room 2 from the reset values, which sets its counts to 1 and 0 and hides
            // both child rows.
            initializeAdultAndChild(room2InflatedLayout, room2Child1AgeSeekBar, room2Child2AgeSeekBar, room2AdultCountLocal, room2ChildCountLocal, room2Child1SelectedAgeLocal, room2Child2SelectedAgeLocal);
        } else if (roomCountLocal == 3) {

            // Three rooms: room 3's layout is dropped, and updateRoom2 moves room 3's working
            // values into room 2 and resets room 3.
            roomParentLayout.removeView(room3InflatedLayout);
            updateRoom2();
            roomCountLocal--;
        } else if (roomCountLocal == 4) {
            // Four rooms: the add-room row comes back since only three remain. updateRoom2 has to
            // run before updateRoom3; in the other order room 4's values would overwrite room 3
            // before room 3 had been moved into room 2.
            findViewById(R.id.txtAddMoreRoom).setVisibility(View.VISIBLE);
            roomParentLayout.removeView(room4InflatedLayout);
            updateRoom2();
            updateRoom3();
            roomCountLocal--;
        }
    }

    /**
     * Same scheme as onRoom2CloseClick for slot 3: reset it when it is the last room, otherwise
     * pull room 4 into it.
     */
    public void onRoom3CloseClick(View view) {
        if (roomCountLocal == 3) {
            roomParentLayout.removeView(room3InflatedLayout);
            roomCountLocal--;
            room3AdultCountLocal = 1;
            room3ChildCountLocal = 0;
            room3Child1SelectedAgeLocal = initialChildAge;
            room3Child2SelectedAgeLocal = initialChildAge;
            room3Child1AgeSeekBar.setProgress(0);
            room3Child2AgeSeekBar.setProgress(0);
            ((TextView) room3InflatedLayout.findViewById(R.id.txtChild1Age)).setText(room3Child1SelectedAgeLocal);
            ((TextView) room3InflatedLayout.findViewById(R.id.txtChild2Age)).setText(room3Child2SelectedAgeLocal);
            initializeAdultAndChild(room3InflatedLayout, room3Child1AgeSeekBar, room3Child2AgeSeekBar, room3AdultCountLocal, room3ChildCountLocal, room3Child1SelectedAgeLocal, room3Child2SelectedAgeLocal);
        } else if (roomCountLocal == 4) {
            // Room 4's layout is removed and updateRoom3 copies room 4's working values into room
            // 3, then resets room 4.
            findViewById(R.id.txtAddMoreRoom).setVisibility(View.VISIBLE);
            roomParentLayout.removeView(room4InflatedLayout);
            updateRoom3();
            roomCountLocal--;
        }
    }

    /**
     * Closes room 4, which can only be the last slot, so nothing is shifted. The add-room row and
     * its two divider views are shown again, and room 4's working values and views are reset.
     */
    public void onRoom4CloseClick(View view) {

        if (roomCountLocal == 4) {
            findViewById(R.id.txtAddMoreRoom).setVisibility(View.VISIBLE);
            findViewById(R.id.addMoreView1).setVisibility(View.VISIBLE);
            findViewById(R.id.addMoreView2).setVisibility(View.VISIBLE);
        }
        roomParentLayout.removeView(room4InflatedLayout);
        roomCountLocal--;
        room4AdultCountLocal = 1;
        room4ChildCountLocal = 0;
        room4Child1SelectedAgeLocal = initialChildAge;
        room4Child2SelectedAgeLocal = initialChildAge;
        room4Child1AgeSeekBar.setProgress(0);
        room4Child2AgeSeekBar.setProgress(0);
        ((TextView) room4InflatedLayout.findViewById(R.id.txtChild1Age)).setText(room4Child1SelectedAgeLocal);
        ((TextView) room4InflatedLayout.findViewById(R.id.txtChild2Age)).setText(room4Child2SelectedAgeLocal);
        initializeAdultAndChild(room4InflatedLayout, room4Child1AgeSeekBar, room4Child2AgeSeekBar, room4AdultCountLocal, room4ChildCountLocal, room4Child1SelectedAgeLocal, room4Child2SelectedAgeLocal);

    }

    /**
     * Moves room 3's working adults, children and age labels into room 2, returns room 3 to 1
     * adult, no children and under-one ages, and redraws both rooms from the new values.
     */
    private void updateRoom2() {
        TextView txtRoomAdultCount = (TextView) room2InflatedLayout.findViewById(R.id.adultCount);
        TextView txtRoomChildCount = (TextView) room2InflatedLayout.findViewById(R.id.childCount);
        // Room 2's count texts are written from room 3's fields before those fields are
        // overwritten below.
        txtRoomAdultCount.setText(String.valueOf(room3AdultCountLocal));
        txtRoomChildCount.setText(String.valueOf(room3ChildCountLocal));
        room2AdultCountLocal = room3AdultCountLocal;
        room2ChildCountLocal = room3ChildCountLocal;
        room2Child1SelectedAgeLocal = room3Child1SelectedAgeLocal;
        room2Child2SelectedAgeLocal = room3Child2SelectedAgeLocal;
        // Room 3 is reset only after its values have been copied into room 2 above.
        room3AdultCountLocal = 1;
        room3ChildCountLocal = 0;
        room3Child1SelectedAgeLocal = initialChildAge;
        room3Child2SelectedAgeLocal = initialChildAge;
        room3Child1AgeSeekBar.setProgress(0);
        room3Child2AgeSeekBar.setProgress(0);
        ((TextView) room3InflatedLayout.findViewById(R.id.txtChild1Age)).setText(room3Child1SelectedAgeLocal);
        ((TextView) room3InflatedLayout.findViewById(R.id.txtChild2Age)).setText(room3Child2SelectedAgeLocal);
        initializeAdultAndChild(room3InflatedLayout, room3Child1AgeSeekBar, room3Child2AgeSeekBar, room3AdultCountLocal, room3ChildCountLocal, room3Child1SelectedAgeLocal, room3Child2SelectedAgeLocal);
        // Puts room 2's seek bars and age labels at the ages it took over.
        updateChildSeekBar(room2InflatedLayout, room2Child1AgeSeekBar, room2Child2AgeSeekBar, room2Child1SelectedAgeLocal, room2Child2SelectedAgeLocal);
        // Shows room 2's child rows for the count it took over, so Apply keeps those ages.
        initializeAdultAndChild(room2InflatedLayout, room2Child1AgeSeekBar, room2Child2AgeSeekBar, room2AdultCountLocal, room2ChildCountLocal, room2Child1SelectedAgeLocal, room2Child2SelectedAgeLocal);
    }

    /**
     * Same move one slot further: room 4's working values go into room 3, then room 4 returns to 1
     * adult, no children and under-one ages.
     */
    private void updateRoom3() {
        TextView txtRoomAdultCount = (TextView) room3InflatedLayout.findViewById(R.id.adultCount);
        TextView txtRoomChildCount = (TextView) room3InflatedLayout.findViewById(R.id.childCount);
        txtRoomAdultCount.setText(String.valueOf(room4AdultCountLocal));
        txtRoomChildCount.setText(String.valueOf(room4ChildCountLocal));
        room3AdultCountLocal = room4AdultCountLocal;
        room3ChildCountLocal = room4ChildCountLocal;
        room3Child1SelectedAgeLocal = room4Child1SelectedAgeLocal;
        room3Child2SelectedAgeLocal = room4Child2SelectedAgeLocal;
        room4AdultCountLocal = 1;
        room4ChildCountLocal = 0;
        room4Child1SelectedAgeLocal = initialChildAge;
        room4Child2SelectedAgeLocal = initialChildAge;
        room4Child1AgeSeekBar.setProgress(0);
        room4Child2AgeSeekBar.setProgress(0);
        ((TextView) room4InflatedLayout.findViewById(R.id.txtChild1Age)).setText(room4Child1SelectedAgeLocal);
        ((TextView) room4InflatedLayout.findViewById(R.id.txtChild2Age)).setText(room4Child2SelectedAgeLocal);
        initializeAdultAndChild(room4InflatedLayout, room4Child1AgeSeekBar, room4Child2AgeSeekBar, room4AdultCountLocal, room4ChildCountLocal, room4Child1SelectedAgeLocal, room4Child2SelectedAgeLocal);
        // Room 3's bars and labels are set from the labels it took over, and then its child rows
        // are shown for the count it took over.
        updateChildSeekBar(room3InflatedLayout, room3Child1AgeSeekBar, room3Child2AgeSeekBar, room3Child1SelectedAgeLocal, room3Child2SelectedAgeLocal);
        initializeAdultAndChild(room3InflatedLayout, room3Child1AgeSeekBar, room3Child2AgeSeekBar, room3AdultCountLocal, room3ChildCountLocal, room3Child1SelectedAgeLocal, room3Child2SelectedAgeLocal);

    }

    /**
     * Sets both age bars and labels of one room from age labels. The first space-separated word is
     * the number, and a word containing '<' means progress 0, so "7 سنة" gives progress 7 and
     * initialChildAge gives 0.
     */
    private void updateChildSeekBar(LinearLayout layout, CustomCarSeekBar seekBar1, CustomCarSeekBar seekBar2, String child1Age, String child2Age) {
        TextView txtChild1Age = (TextView) layout.findViewById(R.id.txtChild1Age);
        String child1age = child1Age.split(" ")[0];
        if (child1age.contains("<")) {
            seekBar1.setProgress(0);
            txtChild1Age.setText(child1Age);
        } else {
            seekBar1.setProgress(Integer.parseInt(child1age));
            txtChild1Age.setText(child1Age);
        }
        TextView txtChild2Age = (TextView) layout.findViewById(R.id.txtChild2Age);
        String child2age = child2Age.split(" ")[0];
        if (child2age.contains("<")) {
            seekBar2.setProgress(0);
            txtChild2Age.setText(child2Age);
        } else {
            seekBar2.setProgress(Integer.parseInt(child2age));
            txtChild2Age.setText(child2Age);
        }
    }

    /**
     * Wires room 1's +/- buttons and age bars. The count text and the matching *Local field change
     * together on each click; the committed fields only change on Apply or a guest preset.
     */
    private void setRoom1AddAdultAndChildListener() {
        final TextView txtRoom1AdultCount = (TextView) room1View.findViewById(R.id.adultCount);
        final TextView txtRoom1ChildCount = (TextView) room1View.findViewById(R.id.childCount);
        room1View.findViewById(R.id.room1AdultAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding is allowed while the working count is 1 to 3, so room 1 holds at most 4
                // adults; the new number is read from the displayed text and incremented.
                if (room1AdultCountLocal >= 1 && room1AdultCountLocal <= 3) {
                    int adult = Integer.parseInt(txtRoom1AdultCount.getText().toString());
                    adult++;
                    String adultCount = "" + adult;
                    txtRoom1AdultCount.setText(adultCount);
                    room1AdultCountLocal++;
                }
            }
        });
        room1View.findViewById(R.id.room1AdultSubtract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int adult = Integer.parseInt(txtRoom1AdultCount.getText().toString());
                // The displayed count must be 2 or more, so a room always keeps at least one
                // adult.
                if (adult >= 2) {
                    room1AdultCountLocal--;
                    txtRoom1AdultCount.setText(adult - 1 + "");
                }
            }
        });
        room1View.findViewById(R.id.room1ChildAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At most two children: the add only runs from a working count of 0 or 1.
                if (room1ChildCountLocal >= 0 && room1ChildCountLocal <= 1) {
                    int child = Integer.parseInt(txtRoom1ChildCount.getText().toString());
                    child++;
                    String childCount = "" + child;
                    txtRoom1ChildCount.setText(childCount);
                    room1ChildCountLocal++;
                }
                // Shows the row for the child just added. The check also runs when the limit
                // blocked the add, which at two children only shows row 2 again.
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
                // Nothing is subtracted when the displayed count is already 0.
                if (child >= 1) {
                    room1ChildCountLocal--;
                    String childCount = (Integer.parseInt(txtRoom1ChildCount.getText().toString()) - 1) + "";
                    txtRoom1ChildCount.setText(childCount);
                }
                // The row for the removed child is hidden and its bar returned to 0, so a child
                // added later starts at under one year.
                if (room1ChildCountLocal == 1) {
                    room1View.findViewById(R.id.child2ViewLayout).setVisibility(View.GONE);
                    room1Child2AgeSeekBar.setProgress(0);
                } else if (room1ChildCountLocal == 0) {
                    room1View.findViewById(R.id.child1ViewLayout).setVisibility(View.GONE);
                    room1Child1AgeSeekBar.setProgress(0);
                }
            }
        });
        // Ages run from 0 to 11, with 0 displayed as under one year.
        room1Child1AgeSeekBar.setMax(11);
        room1Child2AgeSeekBar.setMax(11);
        // Each bar gets its own listener instance, but every instance routes by the bar's id, so
        // one shared class serves all eight bars.
        room1Child1AgeSeekBar.setOnSeekBarChangeListener(new OnChildAgeSeekBarChangeListener());
        room1Child2AgeSeekBar.setOnSeekBarChangeListener(new OnChildAgeSeekBarChangeListener());
    }

    /**
     * Same rules as room 1 for the inflated room 2 layout: 1 to 4 adults, 0 to 2 children, ages 0
     * to 11, with text and working fields moving together.
     */
    private void setRoom2AddAdultAndChildListener() {
        final TextView txtRoom2AdultCount = (TextView) room2InflatedLayout.findViewById(R.id.adultCount);
        final TextView txtRoom2ChildCount = (TextView) room2InflatedLayout.findViewById(R.id.childCount);
        room2InflatedLayout.findViewById(R.id.room2AdultAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Capped at 4 adults, like room 1.
                if (room2AdultCountLocal >= 1 && room2AdultCountLocal <= 3) {
                    int adult = Integer.parseInt(txtRoom2AdultCount.getText().toString());
                    adult++;
                    String adultCount = "" + adult;
                    txtRoom2AdultCount.setText(adultCount);
                    room2AdultCountLocal++;
                }
            }
        });
        room2InflatedLayout.findViewById(R.id.room2AdultSubtract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int adult = Integer.parseInt(txtRoom2AdultCount.getText().toString());
                if (adult >= 2) {
                    room2AdultCountLocal--;
                    txtRoom2AdultCount.setText(adult - 1 + "");
                }
            }
        });
        room2InflatedLayout.findViewById(R.id.room2ChildAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (room2ChildCountLocal >= 0 && room2ChildCountLocal <= 1) {
                    int child = Integer.parseInt(txtRoom2ChildCount.getText().toString());
                    child++;
                    String childCount = "" + child;
                    txtRoom2ChildCount.setText(childCount);
                    room2ChildCountLocal++;
                }
                if (room2ChildCountLocal == 1) {
                    room2InflatedLayout.findViewById(R.id.child1ViewLayout).setVisibility(View.VISIBLE);
                } else if (room2ChildCountLocal == 2) {
                    room2InflatedLayout.findViewById(R.id.child2ViewLayout).setVisibility(View.VISIBLE);
                }

            }
        });
        room2InflatedLayout.findViewById(R.id.room2ChildSubtract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int child = Integer.parseInt(txtRoom2ChildCount.getText().toString());
                if (child >= 1) {
                    room2ChildCountLocal--;
                    String childCount = (Integer.parseInt(txtRoom2ChildCount.getText().toString()) - 1) + "";
                    txtRoom2ChildCount.setText(childCount);
                }
                // Hides the row for the removed child and resets its bar so it reappears at under
                // one year.
                if (room2ChildCountLocal == 1) {
                    room2InflatedLayout.findViewById(R.id.child2ViewLayout).setVisibility(View.GONE);
                    room2Child2AgeSeekBar.setProgress(0);
                } else if (room2ChildCountLocal == 0) {
                    room2InflatedLayout.findViewById(R.id.child1ViewLayout).setVisibility(View.GONE);
                    room2Child1AgeSeekBar.setProgress(0);
                }
            }
        });
        room2Child1AgeSeekBar.setMax(11);
        room2Child2AgeSeekBar.setMax(11);
        room2Child1AgeSeekBar.setOnSeekBarChangeListener(new OnChildAgeSeekBarChangeListener());
        room2Child2AgeSeekBar.setOnSeekBarChangeListener(new OnChildAgeSeekBarChangeListener());
    }

    /**
     * Room 3 counterpart of the room 1 and room 2 setups, acting on room3InflatedLayout and the
     * room 3 working fields.
     */
    private void setRoom3AddAdultAndChildListener() {

        final TextView txtRoom3AdultCount = (TextView) room3InflatedLayout.findViewById(R.id.adultCount);
        final TextView txtRoom3ChildCount = (TextView) room3InflatedLayout.findViewById(R.id.childCount);
        room3InflatedLayout.findViewById(R.id.room3AdultAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (room3AdultCountLocal >= 1 && room3AdultCountLocal <= 3) {
                    int adult = Integer.parseInt(txtRoom3AdultCount.getText().toString());
                    adult++;
                    String adultCount = "" + adult;
                    txtRoom3AdultCount.setText(adultCount);
                    room3AdultCountLocal++;
                }
            }
        });
        room3InflatedLayout.findViewById(R.id.room3AdultSubtract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int adult = Integer.parseInt(txtRoom3AdultCount.getText().toString());
                if (adult >= 2) {
                    room3AdultCountLocal--;
                    txtRoom3AdultCount.setText(adult - 1 + "");
                }
            }
        });
        room3InflatedLayout.findViewById(R.id.room3ChildAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (room3ChildCountLocal >= 0 && room3ChildCountLocal <= 1) {
                    int child = Integer.parseInt(txtRoom3ChildCount.getText().toString());
                    child++;
                    String childCount = "" + child;
                    txtRoom3ChildCount.setText(childCount);
                    room3ChildCountLocal++;
                }
                if (room3ChildCountLocal == 1) {
                    room3InflatedLayout.findViewById(R.id.child1ViewLayout).setVisibility(View.VISIBLE);
                } else if (room3ChildCountLocal == 2) {
                    room3InflatedLayout.findViewById(R.id.child2ViewLayout).setVisibility(View.VISIBLE);
                }

            }
        });
        room3InflatedLayout.findViewById(R.id.room3ChildSubtract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int child = Integer.parseInt(txtRoom3ChildCount.getText().toString());
                if (child >= 1) {
                    room3ChildCountLocal--;
                    String childCount = (Integer.parseInt(txtRoom3ChildCount.getText().toString()) - 1) + "";
                    txtRoom3ChildCount.setText(childCount);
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
        room3Child1AgeSeekBar.setMax(11);
        room3Child2AgeSeekBar.setMax(11);
        room3Child1AgeSeekBar.setOnSeekBarChangeListener(new OnChildAgeSeekBarChangeListener());
        room3Child2AgeSeekBar.setOnSeekBarChangeListener(new OnChildAgeSeekBarChangeListener());

    }

    /**
     * Room 4 counterpart. Its views exist from initializeViews on, before room 4 is ever added to
     * the panel, so the listeners are in place whenever the room appears.
     */
    private void setRoom4AddAdultAndChildListener() {

        final TextView txtRoom4AdultCount = (TextView) room4InflatedLayout.findViewById(R.id.adultCount);
        final TextView txtRoom4ChildCount = (TextView) room4InflatedLayout.findViewById(R.id.childCount);
        room4InflatedLayout.findViewById(R.id.room4AdultAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (room4AdultCountLocal >= 1 && room4AdultCountLocal <= 3) {
                    int adult = Integer.parseInt(txtRoom4AdultCount.getText().toString());
                    adult++;
                    String adultCount = "" + adult;
                    txtRoom4AdultCount.setText(adultCount);
                    room4AdultCountLocal++;
                }
            }
        });
        room4InflatedLayout.findViewById(R.id.room4AdultSubtract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int adult = Integer.parseInt(txtRoom4AdultCount.getText().toString());
                if (adult >= 2) {
                    room4AdultCountLocal--;
                    txtRoom4AdultCount.setText(adult - 1 + "");
                }
            }
        });
        room4InflatedLayout.findViewById(R.id.room4ChildAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (room4ChildCountLocal >= 0 && room4ChildCountLocal <= 1) {
                    int child = Integer.parseInt(txtRoom4ChildCount.getText().toString());
                    child++;
                    String childCount = "" + child;
                    txtRoom4ChildCount.setText(childCount);
                    room4ChildCountLocal++;
                }
                if (room4ChildCountLocal == 1) {
                    room4InflatedLayout.findViewById(R.id.child1ViewLayout).setVisibility(View.VISIBLE);
                } else if (room4ChildCountLocal == 2) {
                    room4InflatedLayout.findViewById(R.id.child2ViewLayout).setVisibility(View.VISIBLE);
                }

            }
        });
        room4InflatedLayout.findViewById(R.id.room4ChildSubtract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int child = Integer.parseInt(txtRoom4ChildCount.getText().toString());
                if (child >= 1) {
                    room4ChildCountLocal--;
                    String childCount = (Integer.parseInt(txtRoom4ChildCount.getText().toString()) - 1) + "";
                    txtRoom4ChildCount.setText(childCount);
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
        room4Child1AgeSeekBar.setMax(11);
        room4Child2AgeSeekBar.setMax(11);
        room4Child1AgeSeekBar.setOnSeekBarChangeListener(new OnChildAgeSeekBarChangeListener());
        room4Child2AgeSeekBar.setOnSeekBarChangeListener(new OnChildAgeSeekBarChangeListener());
    }

    /**
     * Turns a bar's progress into an age label, shows it in txtAge, and stores it in the working
     * age field chosen by i: 1 and 2 are room 1's children, 3 and 4 room 2's, 5 and 6 room 3's, 7
     * and 8 room 4's. Any other i only updates the text.
     */
    private void updateChildAge(SeekBar seekBar, TextView txtAge, int i) {
        String age = "<1 سنة";
        // Progress 0 keeps the under-one label; any other value n gives n, a space and the unit
        // word, so 4 gives "4 سنة".
        if (seekBar.getProgress() == 0) {
            txtAge.setText("<1" + " سنة");
        } else {
            age = seekBar.getProgress() + " سنة";
            txtAge.setText(age);
        }
        if (i == 1) {
            room1Child1SelectedAgeLocal = age;
        } else if (i == 2) {
            room1Child2SelectedAgeLocal = age;
        } else if (i == 3) {
            room2Child1SelectedAgeLocal = age;
        } else if (i == 4) {
            room2Child2SelectedAgeLocal = age;
        } else if (i == 5) {
            room3Child1SelectedAgeLocal = age;
        } else if (i == 6) {
            room3Child2SelectedAgeLocal = age;
        } else if (i == 7) {
            room4Child1SelectedAgeLocal = age;
        } else if (i == 8) {
            room4Child2SelectedAgeLocal = age;
        }

    }


    /**
     * Rebuilds the rooms panel from the committed values each time it opens, so edits left
     * unapplied from an earlier opening do not show up.
     */
    private void initializePreviouslySelectedGuest() {
        // Emptying the container first lets the inflated room layouts be added again, since
        // addView throws when a view still has a parent.
        roomParentLayout.removeAllViews();
        TextView txtSelectedGuest = (TextView) findViewById(R.id.textViewSelectedGuest);
        // The room count is read back from the guest summary: the text before the first Arabic
        // comma, then its first word. For "2 الغرف،  3 البالغين،  1 الطفل" that is 2.
        int roomSelected = Integer.parseInt(txtSelectedGuest.getText().toString().trim().split("،")[0].trim().split(" ")[0]);
        if (roomCount >= 1) {
            initializeAdultAndChild(room1View, room1Child1AgeSeekBar, room1Child2AgeSeekBar, room1AdultCount, room1ChildCount, room1Child1SelectedAge, room1Child2SelectedAge);
        }
        // A room is shown only when both roomCount and the number in the summary text reach it.
        if (roomCount >= 2 && roomSelected >= 2) {
            roomParentLayout.addView(room2InflatedLayout);
            initializeAdultAndChild(room2InflatedLayout, room2Child1AgeSeekBar, room2Child2AgeSeekBar, room2AdultCount, room2ChildCount, room2Child1SelectedAge, room2Child2SelectedAge);
        }
        if (roomCount >= 3 && roomSelected >= 3) {
            roomParentLayout.addView(room3InflatedLayout);
            initializeAdultAndChild(room3InflatedLayout, room3Child1AgeSeekBar, room3Child2AgeSeekBar, room3AdultCount, room3ChildCount, room3Child1SelectedAge, room3Child2SelectedAge);
        }
        // With four rooms the add-room row and its dividers are hidden so no fifth room can be
        // added; otherwise they are shown.
        if (roomCount >= 4 && roomSelected == 4) {
            roomParentLayout.addView(room4InflatedLayout);
            initializeAdultAndChild(room4InflatedLayout, room4Child1AgeSeekBar, room4Child2AgeSeekBar, room4AdultCount, room4ChildCount, room4Child1SelectedAge, room4Child2SelectedAge);
            findViewById(R.id.txtAddMoreRoom).setVisibility(View.GONE);
            findViewById(R.id.addMoreView1).setVisibility(View.GONE);
            findViewById(R.id.addMoreView2).setVisibility(View.GONE);
        } else {
            findViewById(R.id.txtAddMoreRoom).setVisibility(View.VISIBLE);
            findViewById(R.id.addMoreView1).setVisibility(View.VISIBLE);
            findViewById(R.id.addMoreView2).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets one room's adult and child count texts and its child rows, age bars and age labels from
     * the given values. Zero children resets both bars and labels to under one year and hides both
     * rows; one or more shows row 1 and sets it from child1Age; two also shows row 2 from
     * child2Age.
     */
    private void initializeAdultAndChild(View view, CustomCarSeekBar customCarSeekBar, CustomCarSeekBar customCarSeekBar2, int adultCount, int childCount, String child1Age, String child2Age) {
        TextView txtAdultCount = (TextView) view.findViewById(R.id.adultCount);
        TextView txtChildCount = (TextView) view.findViewById(R.id.childCount);
        txtAdultCount.setText(String.valueOf(adultCount));
        txtChildCount.setText(String.valueOf(childCount));
        TextView txtChild1Age = (TextView) view.findViewById(R.id.txtChild1Age);
        TextView txtChild2Age = (TextView) view.findViewById(R.id.txtChild2Age);
        if (childCount == 0) {
            customCarSeekBar.setProgress(0);
            customCarSeekBar2.setProgress(0);
            txtChild1Age.setText("<1 " + "سنة");
            txtChild2Age.setText("<1 سنة");
            View child1 = view.findViewById(R.id.child1ViewLayout);
            View child2 = view.findViewById(R.id.child2ViewLayout);
            if (child1.getVisibility() == View.VISIBLE) {
                child1.setVisibility(View.GONE);
            }
            if (child2.getVisibility() == View.VISIBLE) {
                child2.setVisibility(View.GONE);
            }
        }
        if (childCount >= 1) {
            view.findViewById(R.id.child1ViewLayout).setVisibility(View.VISIBLE);
            // The age number is the label's first word; a word containing '<' stands for progress
            // 0, anything else is parsed as the progress.
            String child1age = child1Age.split(" ")[0];
            if (child1age.contains("<")) {
                customCarSeekBar.setProgress(0);
                txtChild1Age.setText(child1Age);
            } else {
                customCarSeekBar.setProgress(Integer.parseInt(child1age));
                txtChild1Age.setText(child1Age);
            }
        }
        if (childCount >= 2) {
            view.findViewById(R.id.child2ViewLayout).setVisibility(View.VISIBLE);
            String child2age = child2Age.split(" ")[0];
            if (child2age.contains("<")) {
                customCarSeekBar2.setProgress(0);
                txtChild2Age.setText(child2Age);
            } else {
                customCarSeekBar2.setProgress(Integer.parseInt(child2age));
                txtChild2Age.setText(child2Age);
            }
        }
    }

    /**
     * Runs the search 1000 ms after the tap. Equal check-in and check-out strings show an error;
     * an empty destination field bounces and shows an error; otherwise dates are saved, guest
     * lists built and published, and the results screen is started if the network is available.
     */
    public void onSearchHotelClick(View view) {
        findViewById(R.id.linearLayoutSearchHotel).postDelayed(new Runnable() {
            @Override
            public void run() {
                final String checkInDate = calendarCheckInDate.getDay() + "/" + getMonthAsString(calendarCheckInDate.getMonth()) + "/" + calendarCheckInDate.getYear();
                final String checkOutDate = calendarCheckOutDate.getDay() + "/" + getMonthAsString(calendarCheckOutDate.getMonth()) + "/" + calendarCheckOutDate.getYear();
                // The formatted day/Month/year strings are compared, so a zero-night stay is
                // caught here.
                if (checkInDate.equals(checkOutDate)) {
                    showErrorMessageForPhone(getResources().getString(R.string.checkin_checkout_error_text_ar));
                } else if (!GlobalUtil.isNull(selectCityTextView.getText().toString())) {
                    // Dates and guest lists are saved before the network check, so they stay
                    // stored even when the search cannot start.
                    writeAndSaveFinalCheckInCheckOutDate(checkInDate, checkOutDate);
                    prepareAdultAndChildList();
                    // The results screen gets the per-room lists and the room count from the
                    // application object rather than from extras.
                    FlyWithUsApplication app = (FlyWithUsApplication) getApplicationContext();
                    app.setAdultList(adultList);
                    app.setChildList(childList);
                    app.setChildAgeList(childAgeList);
                    app.setRoomCount(roomCount);
                    if (!GlobalUtil.isNetworkAvailable(ActivitySearchHotelAr.this)) {
                        showErrorMessageForPhone(getResources().getString(R.string.network_text_error_ar));
                    } else {
                        Intent searchIntent = new Intent(ActivitySearchHotelAr.this, ActivityHotelResult.class);
                        // FLAG_ACTIVITY_SINGLE_TOP reuses a results activity that is already on
                        // top of the task instead of stacking another one.
                        searchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        searchIntent.putExtra("Nationality", FlyWithUsSharedPreference.getCountryName(ActivitySearchHotelAr.this));
                        searchIntent.putExtra("Nationality_Code", FlyWithUsSharedPreference.getCountryCode(ActivitySearchHotelAr.this));
                        searchIntent.putExtra("no_of_rooms", roomCount);
                        searchIntent.putExtra("no_of_pax", totalPaxCount);
                        searchIntent.putExtra("hotel_location", selectCityTextView.getText().toString().trim());
                        searchIntent.putExtra("HotelRating", selectedHotelRating);
                        // CheckInDate is year/paddedDay/month/weekday, taken from the header texts
                        // by converting the Arabic month and day names back to English;
                        // CheckOutDate below is built the same way.
                        searchIntent.putExtra("CheckInDate", checkInDate.split("/")[2] + "/" + ActivitySearchHotelAr.this.checkInDate.getText().toString() + "/" + GlobalUtil.getMonthInEnglish(checkInMonth.getText().toString()) + "/" + GlobalUtil.getDayInEnglish(checkInDay.getText().toString()));
                        searchIntent.putExtra("CheckOutDate", checkOutDate.split("/")[2] + "/" + ActivitySearchHotelAr.this.checkOutDate.getText().toString() + "/" + GlobalUtil.getMonthInEnglish(checkOutMonth.getText().toString()) + "/" + GlobalUtil.getDayInEnglish(checkOutDay.getText().toString()));
                        startActivity(searchIntent);
                        // The destination field is cleared once the search starts; onResume fills
                        // it again when a recent-search list exists.
                        selectCityTextView.setText("");
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                } else {
                    Animation bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                    selectCityTextView.startAnimation(bounceAnimation);
                    showErrorMessageForPhone(getResources().getString(R.string.select_destination_text_ar));
                }
            }
        }, 1000);
    }

    /**
     * Saves the chosen stay twice: as one string in the file named "ht_hotel_calendar_date", and
     * as month-first check-in and check-out preferences.
     */
    private void writeAndSaveFinalCheckInCheckOutDate(String checkInDate, String checkOutDate) {
        // Split on '/', the saved string gives check-in day, month name, year and weekday, then an
        // empty field from the doubled slash, then the same four fields for check-out.
        String checkInAndCheckOutDate = checkInDate + "/" + GlobalUtil.getDayInEnglish(checkInDay.getText().toString()) + "/"
                + "/" + checkOutDate + "/" + GlobalUtil.getDayInEnglish(checkOutDay.getText().toString());
        GlobalUtil.writeDateToFile(checkInAndCheckOutDate, this, "ht_hotel_calendar_date");
        String chkIn[] = checkInDate.split("/");
        String chkOut[] = checkOutDate.split("/");
        String checkInDate1 = chkIn[0];
        String checkOutDate1 = chkOut[0];
        String checkInMonth = "" + GlobalUtil.getMonthIndex(chkIn[1]);
        String checkOutMonth = "" + GlobalUtil.getMonthIndex(chkOut[1]);
        // Days and month indexes are zero-padded, so day 5 becomes 05, before the month/day/year
        // strings are built.
        String chkInDate = checkInDate1.length() == 1 ? "0" + checkInDate1 : checkInDate1;
        String chkOutDate = checkOutDate1.length() == 1 ? "0" + checkOutDate1 : checkOutDate1;
        String chkInMonth = checkInMonth.length() == 1 ? "0" + checkInMonth : checkInMonth;
        String chkOutMonth = checkOutMonth.length() == 1 ? "0" + checkOutMonth : checkOutMonth;
        String checkInFinal = chkInMonth + "/" + chkInDate + "/" + chkIn[2];
        String checkOutFinal = chkOutMonth + "/" + chkOutDate + "/" + chkOut[2];
        FlyWithUsSharedPreference.setFinalCheckIn(checkInFinal, this);
        FlyWithUsSharedPreference.setFinalCheckOut(checkOutFinal, this);
    }

    /**
     * Rebuilds the three per-room lists from the committed values of the first roomCount rooms,
     * then sets totalPaxCount from the summary text. Each list receives exactly one entry per
     * included room, in room order.
     */
    private void prepareAdultAndChildList() {
        adultList.clear();
        childList.clear();
        childAgeList.clear();
        if (roomCount >= 1) {
            adultList.add(room1AdultCount);
            // A room without children still adds 0 and an empty map, so index n means room n+1 in
            // all three lists.
            if (room1ChildCount == 0) {
                childList.add(0);
                childAgeList.add(new HashMap<String, String>());
            } else {
                childList.add(room1ChildCount);
                HashMap<String, String> childAgeMap = new HashMap<String, String>();
                if (room1ChildCount == 1) {
                    // Only the label's first word is stored, so "7 سنة" gives "7"; an under-one
                    // label stores its word that contains '<'.
                    childAgeMap.put("Child1SelectedAge", room1Child1SelectedAge.split(" ")[0]);
                } else if (room1ChildCount == 2) {
                    childAgeMap.put("Child1SelectedAge", room1Child1SelectedAge.split(" ")[0]);
                    childAgeMap.put("Child2SelectedAge", room1Child2SelectedAge.split(" ")[0]);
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
                HashMap<String, String> childAgeMap = new HashMap<String, String>();
                if (room2ChildCount == 1) {
                    childAgeMap.put("Child1SelectedAge", room2Child1SelectedAge.split(" ")[0]);
                } else if (room2ChildCount == 2) {
                    childAgeMap.put("Child1SelectedAge", room2Child1SelectedAge.split(" ")[0]);
                    childAgeMap.put("Child2SelectedAge", room2Child2SelectedAge.split(" ")[0]);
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
                HashMap<String, String> childAgeMap = new HashMap<String, String>();
                if (room3ChildCount == 1) {
                    childAgeMap.put("Child1SelectedAge", room3Child1SelectedAge.split(" ")[0]);
                } else if (room3ChildCount == 2) {
                    childAgeMap.put("Child1SelectedAge", room3Child1SelectedAge.split(" ")[0]);
                    childAgeMap.put("Child2SelectedAge", room3Child2SelectedAge.split(" ")[0]);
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
                HashMap<String, String> childAgeMap = new HashMap<String, String>();
                if (room4ChildCount == 1) {
                    childAgeMap.put("Child1SelectedAge", room4Child1SelectedAge.split(" ")[0]);
                } else if (room4ChildCount == 2) {
                    childAgeMap.put("Child1SelectedAge", room4Child1SelectedAge.split(" ")[0]);
                    childAgeMap.put("Child2SelectedAge", room4Child2SelectedAge.split(" ")[0]);
                }
                childAgeList.add(childAgeMap);
            }
        }
        TextView txtSelectedGuest = (TextView) findViewById(R.id.textViewSelectedGuest);
        String[] guestInfo = txtSelectedGuest.getText().toString().trim().split("،");
        // Passengers come from the summary's second and third comma-separated parts: "1 غرفة، 2
        // الكبار، 0 أطفال" gives 2 + 0 = 2.
        totalPaxCount = (Integer.parseInt(guestInfo[1].trim().split(" ")[0]) + Integer.parseInt(guestInfo[2].trim().split(" ")[0]));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK answer to request code 1 that carries data is handled; anything else
        // leaves the destination field unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (!(requestCode == 1)) {
                return;
            }

            if (data == null) {
                return;
            }

            FlyWithUsApplication app = (FlyWithUsApplication) getApplicationContext();
            String fromWhere = data.getStringExtra("FromWhere");
            // A missing index extra reads as -1, which both branches below treat as no selection.
            int index = data.getIntExtra("index", -1);
            // "currentSearch" indexes the city response list, "recentSearch" the recent-search
            // list; either way the city is shown as "   City, Country" and stored with
            // setCityListItem.
            if (fromWhere != null && fromWhere.equals("currentSearch")) {
                if (app.getCityRespone() != null && index != -1) {
                    selectCityTextView.setText("   " + app.getCityRespone().getCityList().get(index).getCityName()
                            + ", " + app.getCityRespone().getCityList().get(index).getCountryName());
                    app.setCityListItem(app.getCityRespone().getCityList().get(index));
                }
            } else if (fromWhere != null && fromWhere.equals("recentSearch")) {
                if (app.getRecentSearchCityList() != null && index != -1) {
                    selectCityTextView.setText("   " + app.getRecentSearchCityList().get(index).getCityName()
                            + ", " + app.getRecentSearchCityList().get(index).getCountryName());
                    app.setCityListItem(app.getRecentSearchCityList().get(index));
                }
            }
        }
    }

    public void onSelectGuestClick(View view) {
        showGuestSelectionWindow();
    }

    /**
     * Slides up the guest panel after 100 ms and wires its controls. Every listener is a
     * GuestItemSelectedListener, which hides the panel first, so a preset row, Apply, More Options
     * or the inner layout each close it.
     */
    public void showGuestSelectionWindow() {
        final View guestLayout = findViewById(R.id.layout_select_guest);
        guestLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                final View selectGuestInnerLayout = findViewById(R.id.select_guest_inner_layout_in_act_passs);
                TextView guestRow1 = (TextView) findViewById(R.id.guest1Row);
                TextView guestRow2 = (TextView) findViewById(R.id.guest2Row);
                TextView txtApply = (TextView) findViewById(R.id.txtApply);
                TextView txtMoreOption = (TextView) findViewById(R.id.txtMoreOption);

                Animation guestSlide = AnimationUtils.loadAnimation(ActivitySearchHotelAr.this, R.anim.guest_slide_up_from_bottom);
                guestLayout.startAnimation(guestSlide);
                guestLayout.setVisibility(View.VISIBLE);
                guestRow1.setOnClickListener(new GuestItemSelectedListener());
                guestRow2.setOnClickListener(new GuestItemSelectedListener());
                txtApply.setOnClickListener(new GuestItemSelectedListener());
                txtMoreOption.setOnClickListener(new GuestItemSelectedListener());
                selectGuestInnerLayout.setOnClickListener(new GuestItemSelectedListener());

            }
        }, 100);
    }

    /**
     * Starts the slide-down animation and sets GONE 400 ms later, keeping the panel visible while
     * it animates.
     */
    public void hideGuestWindow(View view) {
        final View guestLayout = findViewById(R.id.layout_select_guest);
        guestLayout.startAnimation(AnimationUtils.loadAnimation(ActivitySearchHotelAr.this, R.anim.guest_slide_down_from_top));
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                guestLayout.setVisibility(View.GONE);
            }
        }, 400);
    }

    /**
     * Opens the rooms panel 400 ms after the request, the same delay hideGuestWindow uses, then
     * wires close, Apply and add-room and refills the rooms from the committed values.
     */
    private void showMoreOptionWindow() {
        final View moreOptionLayout = findViewById(R.id.layout_more_option);
        moreOptionLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                final ImageView txtClose = (ImageView) findViewById(R.id.txtCloseMoreOptionWindow);
                final TextView txtMoreOptionApply = (TextView) findViewById(R.id.txtMoreOptionApply);
                final LinearLayout txtAddMoreRoom = (LinearLayout) findViewById(R.id.txtAddMoreRoom);
                Animation moreOptionSlide = AnimationUtils.loadAnimation(ActivitySearchHotelAr.this, R.anim.guest_slide_up_from_bottom);
                moreOptionLayout.startAnimation(moreOptionSlide);
                moreOptionLayout.setVisibility(View.VISIBLE);
                txtClose.setOnClickListener(new HideMoreOptionWindowListener());
                txtMoreOptionApply.setOnClickListener(new ApplyMoreOptionListener());
                txtAddMoreRoom.setOnClickListener(new AddOneMoreRoomListener());
                initializePreviouslySelectedGuest();
            }
        }, 400);
    }

    /**
     * Writes the guest summary from the working values, summed over the first roomCountLocal
     * rooms. Two rooms with 2 and 1 adults and 1 and 0 children give 2 rooms, 3 adults and 1
     * child.
     */
    private void updateSelectedGuestView() {
        int adultInRoom = room1AdultCountLocal;
        int childInRoom = room1ChildCountLocal;
        if (roomCountLocal >= 2) {
            adultInRoom += room2AdultCountLocal;
            childInRoom += room2ChildCountLocal;
        }
        if (roomCountLocal >= 3) {
            adultInRoom += room3AdultCountLocal;
            childInRoom += room3ChildCountLocal;
        }
        if (roomCountLocal >= 4) {
            adultInRoom += room4AdultCountLocal;
            childInRoom += room4ChildCountLocal;
        }
        // Singular or plural words are chosen by count: two or more rooms, more than one adult.
        String roomText = roomCountLocal >= 2 ? roomCountLocal + " الغرف" : roomCountLocal + " الغرفه";
        String adultText = adultInRoom > 1 ? adultInRoom + " البالغين" : adultInRoom + " بالغ";
        // Parts are separated by the Arabic comma, which is what the guest text is parsed by
        String selectedGuestText = roomText + "،  " + adultText + "،  " + childInRoom + " الطفل";
        ((TextView) findViewById(R.id.textViewSelectedGuest)).setText(null);
        ((TextView) findViewById(R.id.textViewSelectedGuest)).setText(selectedGuestText);
    }

    /**
     * Discards unapplied edits by copying committed counts into the working ones for the first
     * roomCountLocal rooms; both callers set roomCountLocal to roomCount first. Working age labels
     * are not touched here.
     */
    private void reInitializeAdultAndChildCount() {
        if (roomCountLocal >= 1) {
            room1ChildCountLocal = room1ChildCount;
            room1AdultCountLocal = room1AdultCount;
        }
        if (roomCountLocal >= 2) {
            room2ChildCountLocal = room2ChildCount;
            room2AdultCountLocal = room2AdultCount;
        }
        if (roomCountLocal >= 3) {
            room3ChildCountLocal = room3ChildCount;
            room3AdultCountLocal = room3AdultCount;
        }
        if (roomCountLocal >= 4) {
            room4ChildCountLocal = room4ChildCount;
            room4AdultCountLocal = room4AdultCount;
        }
    }

    /**
     * Only hides the rooms panel; discarding its edits is left to the callers.
     */
    public void hideMoreOptionWindow(View view) {
        final View moreOptionLayout = findViewById(R.id.layout_more_option);
        moreOptionLayout.startAnimation(AnimationUtils.loadAnimation(ActivitySearchHotelAr.this, R.anim.guest_slide_down_from_top));
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                moreOptionLayout.setVisibility(View.GONE);
            }
        }, 400);
    }

    /**
     * Shows the dim backdrop at once and the calendar 100 ms later, titled with the current mode,
     * then toasts which date to pick. Tapping the calendar's inner layout closes it through
     * HideCalendarListener.
     */
    public void showCalendar() {
        findViewById(R.id.transparentView).setVisibility(View.VISIBLE);
        final View calendarLayout = findViewById(R.id.layout_for_calendar);
        calendarLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                final View innerLayout = calendarLayout.findViewById(R.id.calendar_inner_layout_in_act_passs);
                TextView checkInCheckOutDate = (TextView) calendarLayout.findViewById(R.id.checkInCheckOut);
                checkInCheckOutDate.setText(selectedDateType);
                Animation calendarSlide = AnimationUtils.loadAnimation(ActivitySearchHotelAr.this, R.anim.guest_slide_up_from_bottom);
                calendarLayout.startAnimation(calendarSlide);
                calendarLayout.setVisibility(View.VISIBLE);
                innerLayout.setOnClickListener(new HideCalendarListener());
                if (selectedDateType.equals("تاريخ الوصول")) {
                    Toast.makeText(ActivitySearchHotelAr.this, getResources().getString(R.string.select_check_in_text_ar), Toast.LENGTH_SHORT).show();
                } else if (selectedDateType.equals("تاريخ المغادره")) {
                    Toast.makeText(ActivitySearchHotelAr.this, getResources().getString(R.string.select_check_out_text_ar), Toast.LENGTH_SHORT).show();
                }
            }
        }, 100);

    }

    /**
     * Hides the backdrop immediately and the calendar after its 400 ms slide-down.
     */
    public void hideCalendar(View view) {
        findViewById(R.id.transparentView).setVisibility(View.GONE);
        final View calendarLayout = findViewById(R.id.layout_for_calendar);
        calendarLayout.startAnimation(AnimationUtils.loadAnimation(ActivitySearchHotelAr.this, R.anim.guest_slide_down_from_top));
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                calendarLayout.setVisibility(View.GONE);
            }
        }, 400);
    }

    public void onSelectHotelRatingClick(View view) {
        showHotelRating();
    }

    /**
     * Shows the rating panel at once, without the delay the other panels use. The five star rows
     * and the all row pick a rating; Done and the inner layout only close the panel.
     */
    public void showHotelRating() {
        final View hotelRatingLayout = findViewById(R.id.layout_select_hotel_rating);
        TextView txtAllRating = (TextView) hotelRatingLayout.findViewById(R.id.txtAllRating);
        TextView txtRatingDone = (TextView) hotelRatingLayout.findViewById(R.id.txtRatingDone);
        final View ratingInnerLayout = hotelRatingLayout.findViewById(R.id.select_rating_inner_layout_in_act_passs);
        Animation ratingSlide = AnimationUtils.loadAnimation(ActivitySearchHotelAr.this, R.anim.guest_slide_up_from_bottom);
        hotelRatingLayout.startAnimation(ratingSlide);
        hotelRatingLayout.setVisibility(View.VISIBLE);
        ratingInnerLayout.setOnClickListener(new DismissHotelRatingViewListener());
        txtRatingDone.setOnClickListener(new DismissHotelRatingViewListener());
        LinearLayout ratingBar1Layout = (LinearLayout) findViewById(R.id.ratingBar1Layout);
        LinearLayout ratingBar2Layout = (LinearLayout) findViewById(R.id.ratingBar2Layout);
        LinearLayout ratingBar3Layout = (LinearLayout) findViewById(R.id.ratingBar3Layout);
        LinearLayout ratingBar4Layout = (LinearLayout) findViewById(R.id.ratingBar4Layout);
        LinearLayout ratingBar5Layout = (LinearLayout) findViewById(R.id.ratingBar5Layout);
        txtAllRating.setOnClickListener(new SelectHotelRatingListener());
        ratingBar1Layout.setOnClickListener(new SelectHotelRatingListener());
        ratingBar2Layout.setOnClickListener(new SelectHotelRatingListener());
        ratingBar3Layout.setOnClickListener(new SelectHotelRatingListener());
        ratingBar4Layout.setOnClickListener(new SelectHotelRatingListener());
        ratingBar5Layout.setOnClickListener(new SelectHotelRatingListener());

    }

    public void dismissHotelRatingView(View view) {
        final View hotelRatingLayout = findViewById(R.id.layout_select_hotel_rating);
        hotelRatingLayout.startAnimation(AnimationUtils.loadAnimation(ActivitySearchHotelAr.this, R.anim.guest_slide_down_from_top));
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                hotelRatingLayout.setVisibility(View.GONE);
            }
        }, 400);
    }

    /**
     * Puts the message in the error panel and slides it down from the top; tapping its inner
     * layout calls dismissError.
     */
    public void showErrorMessageForPhone(String errorMessage) {
        final View errorMessageLayout = findViewById(R.id.layout_error_msg_for_phone);
        TextView errorMessageTextView = (TextView) errorMessageLayout.findViewById(R.id.error_msg_textview_in_act_pass);
        final View errorMessageInnerLayout = errorMessageLayout.findViewById(R.id.error_msg_inner_layout_in_act_passs);
        errorMessageTextView.setText(errorMessage);
        Animation showMessageAnimation = AnimationUtils.loadAnimation(ActivitySearchHotelAr.this, R.anim.slide_down_from_top);
        errorMessageLayout.startAnimation(showMessageAnimation);
        errorMessageLayout.setVisibility(View.VISIBLE);
        errorMessageInnerLayout.setOnClickListener(new DismissErrorMessageListener());
    }

    /**
     * Slides the error panel up and hides it after 500 ms, matching this panel's own animation
     * rather than the 400 ms of the others.
     */
    public void dismissError(View view) {
        final View errorMessageLayout = findViewById(R.id.layout_error_msg_for_phone);
        errorMessageLayout.startAnimation(AnimationUtils.loadAnimation(ActivitySearchHotelAr.this, R.anim.slide_up_from_bottom));
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorMessageLayout.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * Each back press closes one panel, tested in this order: error, guest, rooms, calendar,
     * rating. Only when none is open does the screen finish with its exit animation.
     */
    @Override
    public void onBackPressed() {
        if (findViewById(R.id.layout_error_msg_for_phone).getVisibility() == View.VISIBLE) {
            dismissError(findViewById(R.id.layout_error_msg_for_phone));
        } else if (findViewById(R.id.layout_select_guest).getVisibility() == View.VISIBLE) {
            hideGuestWindow(findViewById(R.id.layout_select_guest));
        } else if (findViewById(R.id.layout_more_option).getVisibility() == View.VISIBLE) {
            hideMoreOptionWindow(findViewById(R.id.layout_more_option));
            // Leaving the rooms panel by back discards its edits, as its close button does.
            roomCountLocal = roomCount;
            reInitializeAdultAndChildCount();
        } else if (findViewById(R.id.layout_for_calendar).getVisibility() == View.VISIBLE) {
            hideCalendar(findViewById(R.id.layout_for_calendar));
        } else if (findViewById(R.id.layout_select_hotel_rating).getVisibility() == View.VISIBLE) {
            dismissHotelRatingView(findViewById(R.id.layout_select_hotel_rating));
        } else {
            finish();
            overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
        }
    }

    private class DismissErrorMessageListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            dismissError(view);
        }
    }

    private class DismissHotelRatingViewListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            dismissHotelRatingView(view);
        }
    }

    /**
     * Stores the chosen star level and writes the rating label. Row n gives n followed by the star
     * word; the all row keeps the initial word with no suffix while still sending rating "1".
     */
    private class SelectHotelRatingListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The panel is dismissed first, with the tapped row posting the delayed hide.
            dismissHotelRatingView(view);
            String ratinSelected = "الجميع";
            String execptStar = " نجمة";
            switch (view.getId()) {
                case R.id.ratingBar1Layout:
                    selectedHotelRating = "1";
                    ratinSelected = "1";
                    break;
                case R.id.ratingBar2Layout:
                    selectedHotelRating = "2";
                    ratinSelected = "2";
                    break;
                case R.id.ratingBar3Layout:
                    selectedHotelRating = "3";
                    ratinSelected = "3";
                    break;
                case R.id.ratingBar4Layout:
                    selectedHotelRating = "4";
                    ratinSelected = "4";
                    break;
                case R.id.ratingBar5Layout:
                    selectedHotelRating = "5";
                    ratinSelected = "5";

                    break;
                case R.id.txtAllRating:
                    // All stores rating "1" and empties the suffix, so the label is just the
                    // initial word.
                    selectedHotelRating = "1";
                    execptStar = "";
                    break;
            }
            String selectedRating = ratinSelected + execptStar;
            ((TextView) findViewById(R.id.ratingTextView)).setText(selectedRating);
        }
    }

    private class HideCalendarListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            hideCalendar(view);
        }
    }

    /**
     * Disables days of today's month and year that come before today.
     */
    private class DesableLeadingDaysDecorator implements DayViewDecorator {
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            if (day.getDay() < today.getDay()
                    && day.getMonth() == today.getMonth()
                    && day.getYear() == today.getYear()) {
                return true;
            }
            return false;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);


        }
    }

    /**
     * Gives today its own selection drawable unless check-in has the same day of the month; only
     * the day numbers are compared in decorate.
     */
    private class CurrentDateDecorator implements DayViewDecorator {
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return day.getDay() == today.getDay()
                    && day.getMonth() == today.getMonth()
                    && day.getYear() == today.getYear();
        }

        @Override
        public void decorate(DayViewFacade view) {
            if (today.getDay() != calendarCheckInDate.getDay()) {
                view.setSelectionDrawable(getResources().getDrawable(R.drawable.selected_current_date));
            }


        }
    }

    /**
     * Marks the day equal to calendarCheckOutDate with the check-out drawable. The field is read
     * on each decoration pass, so reassigning it and redecorating moves the mark.
     */
    private class EnableCheckOutDecorator implements DayViewDecorator {
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return day.equals(calendarCheckOutDate);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setSelectionDrawable(getResources().getDrawable(R.drawable.selected_check_out));
        }
    }

    /**
     * Marks the day equal to calendarCheckInDate with the check-in drawable, read the same way as
     * the check-out decorator.
     */
    private class EnableCheckInDecorator implements DayViewDecorator {
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return day.equals(calendarCheckInDate);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setSelectionDrawable(getResources().getDrawable(R.drawable.selected_check_in));
        }
    }

    /**
     * Closing the rooms panel throws away unapplied changes by restoring the room count and counts
     * from the committed values.
     */
    private class HideMoreOptionWindowListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            hideMoreOptionWindow(v);
            roomCountLocal = roomCount;
            reInitializeAdultAndChildCount();
        }
    }

    /**
     * Commits the rooms panel. For each room up to roomCountLocal, working counts become
     * committed, and each age takes the working label when its row is visible or resets to under
     * one when it is hidden. Then roomCount is updated and the summary rewritten.
     */
    private class ApplyMoreOptionListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            hideMoreOptionWindow(v);
            if (roomCountLocal >= 1) {
                room1ChildCount = room1ChildCountLocal;
                room1AdultCount = room1AdultCountLocal;
                View child1 = room1View.findViewById(R.id.child1ViewLayout);
                View child2 = room1View.findViewById(R.id.child2ViewLayout);
                // Row visibility, not the child count, decides whether an age is kept, so the
                // working label of a removed child is not committed.
                if (child1.getVisibility() != View.VISIBLE) {
                    room1Child1SelectedAge = initialChildAge;
                } else {
                    room1Child1SelectedAge = room1Child1SelectedAgeLocal;
                }
                if (child2.getVisibility() != View.VISIBLE) {
                    room1Child2SelectedAge = initialChildAge;
                } else {
                    room1Child2SelectedAge = room1Child2SelectedAgeLocal;
                }
            }
            if (roomCountLocal >= 2) {
                room2ChildCount = room2ChildCountLocal;
                room2AdultCount = room2AdultCountLocal;
                View child1 = room2InflatedLayout.findViewById(R.id.child1ViewLayout);
                View child2 = room2InflatedLayout.findViewById(R.id.child2ViewLayout);
                if (child1.getVisibility() != View.VISIBLE) {
                    room2Child1SelectedAge = initialChildAge;
                } else {
                    room2Child1SelectedAge = room2Child1SelectedAgeLocal;
                }
                if (child2.getVisibility() != View.VISIBLE) {
                    room2Child2SelectedAge = initialChildAge;
                } else {
                    room2Child2SelectedAge = room2Child2SelectedAgeLocal;
                }
            }
            if (roomCountLocal >= 3) {
                room3ChildCount = room3ChildCountLocal;
                room3AdultCount = room3AdultCountLocal;
                View child1 = room3InflatedLayout.findViewById(R.id.child1ViewLayout);
                View child2 = room3InflatedLayout.findViewById(R.id.child2ViewLayout);
                if (child1.getVisibility() != View.VISIBLE) {
                    room3Child1SelectedAge = initialChildAge;
                } else {
                    room3Child1SelectedAge = room3Child1SelectedAgeLocal;
                }
                if (child2.getVisibility() != View.VISIBLE) {
                    room3Child2SelectedAge = initialChildAge;
                } else {
                    room3Child2SelectedAge = room3Child2SelectedAgeLocal;
                }
            }
            if (roomCountLocal >= 4) {
                room4ChildCount = room4ChildCountLocal;
                room4AdultCount = room4AdultCountLocal;
                View child1 = room4InflatedLayout.findViewById(R.id.child1ViewLayout);
                View child2 = room4InflatedLayout.findViewById(R.id.child2ViewLayout);
                if (child1.getVisibility() != View.VISIBLE) {
                    room4Child1SelectedAge = initialChildAge;
                } else {
                    room4Child1SelectedAge = room4Child1SelectedAgeLocal;
                }
                if (child2.getVisibility() != View.VISIBLE) {
                    room4Child2SelectedAge = initialChildAge;
                } else {
                    room4Child2SelectedAge = room4Child2SelectedAgeLocal;
                }
            }
            // Rooms beyond the new count keep their old committed values; prepareAdultAndChildList
            // reads only the first roomCount rooms.
            roomCount = roomCountLocal;
            updateSelectedGuestView();
        }
    }

    /**
     * Adds the next room slot to the panel. The fourth hides the add-room row and dividers, so
     * this button cannot push the count past 4.
     */
    private class AddOneMoreRoomListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            roomCountLocal++;
            if (roomCountLocal == 2) {
                roomParentLayout.addView(room2InflatedLayout);
            } else if (roomCountLocal == 3) {
                roomParentLayout.addView(room3InflatedLayout);
            } else if (roomCountLocal == 4) {
                roomParentLayout.addView(room4InflatedLayout);
                findViewById(R.id.txtAddMoreRoom).setVisibility(View.GONE);
                findViewById(R.id.addMoreView1).setVisibility(View.GONE);
                findViewById(R.id.addMoreView2).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every tap first hides the guest panel. The two preset rows reset all four rooms' views and
     * both committed and working values to one room with 1 or 2 adults and no children, and set
     * the summary text; More Options opens the rooms panel; Apply and the inner layout only close
     * it.
     */
    private class GuestItemSelectedListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            hideGuestWindow(view);
            if (view.getId() == R.id.guest1Row) {
                initializeAdultAndChild(room1View, room1Child1AgeSeekBar, room1Child2AgeSeekBar, 1, 0, "<1" + " سنة", "<1 سنة");
                initializeAdultAndChild(room2InflatedLayout, room2Child1AgeSeekBar, room2Child2AgeSeekBar, 1, 0, "<1" + " سنة", "<1 سنة");
                initializeAdultAndChild(room3InflatedLayout, room3Child1AgeSeekBar, room3Child2AgeSeekBar, 1, 0, "<1" + " سنة", "<1 سنة");
                initializeAdultAndChild(room4InflatedLayout, room4Child1AgeSeekBar, room4Child2AgeSeekBar, 1, 0, "<1" + " سنة", "<1 سنة");
                ((TextView) findViewById(R.id.textViewSelectedGuest)).setText(null);
                ((TextView) findViewById(R.id.textViewSelectedGuest)).setText("1 الغرف، 1 الكبار، 0 أطفال");
                // Both copies are set so that a later close or Apply in the rooms panel starts
                // from the preset.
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
                ((TextView) findViewById(R.id.textViewSelectedGuest)).setText(null);
                ((TextView) findViewById(R.id.textViewSelectedGuest)).setText("1 غرفة، 2 الكبار، 0 أطفال");
                initializeAdultAndChild(room1View, room1Child1AgeSeekBar, room1Child2AgeSeekBar, 2, 0, "<1" + " سنة", "<1 سنة");
                initializeAdultAndChild(room2InflatedLayout, room2Child1AgeSeekBar, room2Child2AgeSeekBar, 1, 0, "<1" + " سنة", "<1 سنة");
                initializeAdultAndChild(room3InflatedLayout, room3Child1AgeSeekBar, room3Child2AgeSeekBar, 1, 0, "<1" + " سنة", "<1 سنة");
                initializeAdultAndChild(room4InflatedLayout, room4Child1AgeSeekBar, room4Child2AgeSeekBar, 1, 0, "<1" + " سنة", "<1 سنة");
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
     * Routes a change from any of the eight age bars to updateChildAge with that bar's age text
     * view and slot index; the bar's id selects both.
     */
    private class OnChildAgeSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            TextView txtAge = null;
            int index = 0;
            if (seekBar.getId() == R.id.room1SeekBarChild1) {
                txtAge = (TextView) room1View.findViewById(R.id.txtChild1Age);
                index = 1;
            } else if (seekBar.getId() == R.id.room1SeekBarChild2) {
                txtAge = (TextView) room1View.findViewById(R.id.txtChild2Age);
                index = 2;
            } else if (seekBar.getId() == R.id.room2SeekBarChild1) {
                txtAge = (TextView) room2InflatedLayout.findViewById(R.id.txtChild1Age);
                index = 3;
            } else if (seekBar.getId() == R.id.room2SeekBarChild2) {
                txtAge = (TextView) room2InflatedLayout.findViewById(R.id.txtChild2Age);
                index = 4;
            } else if (seekBar.getId() == R.id.room3SeekBarChild1) {
                txtAge = (TextView) room3InflatedLayout.findViewById(R.id.txtChild1Age);
                index = 5;
            } else if (seekBar.getId() == R.id.room3SeekBarChild2) {
                txtAge = (TextView) room3InflatedLayout.findViewById(R.id.txtChild2Age);
                index = 6;
            } else if (seekBar.getId() == R.id.room4SeekBarChild1) {
                txtAge = (TextView) room4InflatedLayout.findViewById(R.id.txtChild1Age);
                index = 7;
            } else if (seekBar.getId() == R.id.room4SeekBarChild2) {
                txtAge = (TextView) room4InflatedLayout.findViewById(R.id.txtChild2Age);
                index = 8;
            }

            updateChildAge(seekBar, txtAge, index);
        }

        /**
         * Only progress changes are used; touch start and stop need no handling.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }


}
