/*
 * Base activity for hotel results with a slide-out filter menu of star-rating checkboxes. onCreate
 * picks the English or Arabic layout and font from the stored language;
 * initializeHotelRatingListView then builds one checked row per distinct rating in ascending
 * order. Each checkbox click is recorded in lastFilteredCheckboxMap, as the state after the first
 * click plus a click count, and is forwarded to onHotelRatingCheckBoxClick. Apply clears that
 * record, while resetFilters uses it to undo the changes made since the last apply. Subclasses
 * supply the HotelResultMenuInterface callbacks.
 */
package com.alrovex.hotel.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.hotel.activities.HotelResultBaseMainActivity;
import com.alrovex.hotel.interfaces.HotelResultMenuInterface;
import com.alrovex.hotel.models.HotelRatingFilterListItem;
import com.alrovex.hotel.ui.widget.HotelMenuLayout;
import com.pk.flywithus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public abstract class ActivityHotelResultMenu extends HotelResultBaseMainActivity implements
        HotelResultMenuInterface {
    protected HotelMenuLayout mainLayout;
    /**
     * One item per distinct rating, ascending, at the same indices as hotelRatingsFilterView.
     */
    protected ArrayList<HotelRatingFilterListItem> hotelRatingList = null;
    protected HashMap<String, HotelRatingFilterListItem> hotelRatingMap = null;
    /**
     * Keyed by row index as a string; the value is "state/count", where state is the checkbox
     * state after the first click since the last apply or reset, and count is the number of clicks
     * since then, e.g. "false/3".
     */
    protected HashMap<String, String> lastFilteredCheckboxMap = null;
    /**
     * Row views in display order; each index matches the position held by that row's
     * OnCheckBoxClickListener.
     */
    protected View[] hotelRatingsFilterView = null;
    protected ArrayList<Integer> sortedHotelRatingList;
    private String langCode;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        langCode = FlyWithUsSharedPreference.getLanguage(this);

        // Initialize MainActivityFrame
        if (langCode.equals("En"))
            mainLayout = (HotelMenuLayout) getLayoutInflater().inflate(R.layout.activity_hotel_search_menu, null);
        else if (langCode.equals("Ar"))
            mainLayout = (HotelMenuLayout) getLayoutInflater().inflate(R.layout.activity_hotel_search_menu_ar, null);

        // Set Main Activity Content View
        setContentView(mainLayout);

        initializeViews();

        // Both maps exist before any rating row can be clicked, because rows are only built later
        // by initializeHotelRatingListView.
        hotelRatingMap = new HashMap<String, HotelRatingFilterListItem>();
        lastFilteredCheckboxMap = new HashMap<String, String>();
    }

    private void initializeViews() {
        Typeface typeface;

        // Arabic gets the Kufi font; every other language code falls through to DroidSans.
        if (langCode.equals("Ar"))
            typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/DroidKufi-Regular.ttf");
        else
            typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/DroidSans-Regular.ttf");

        TextView textView = (TextView) findViewById(R.id.textViewApply);
        textView.setTypeface(typeface);
        textView = (TextView) findViewById(R.id.textViewFilter);
        textView.setTypeface(typeface);
        textView = (TextView) findViewById(R.id.textViewReset);
        textView.setTypeface(typeface);
        textView = (TextView) findViewById(R.id.textViewStarRating);
        textView.setTypeface(typeface);
    }


    /**
     * pollFirst removes elements, so the size is read before the loop and the caller's set is left
     * empty; for example {5, 3, 4} becomes [3, 4, 5].
     */
    protected void initializeHotelRatingListView(TreeSet<Integer> hotelRatingSet) {
        sortedHotelRatingList = new ArrayList<Integer>();
        int size = hotelRatingSet.size();
        for (int i = 0; i < size; i++) {
            sortedHotelRatingList.add(hotelRatingSet.pollFirst());
        }

        hotelRatingList = new ArrayList<HotelRatingFilterListItem>();
        for (int i = 0; i < sortedHotelRatingList.size(); i++) {
            // Every rating starts selected, so by default no hotel is filtered out by rating.
            HotelRatingFilterListItem item = new HotelRatingFilterListItem(String.valueOf(sortedHotelRatingList.get(i)), true);
            hotelRatingList.add(item);
        }

        displayHotelRatingListView(hotelRatingList);
    }

    @SuppressLint("InflateParams")
    private void displayHotelRatingListView(ArrayList<HotelRatingFilterListItem> hotelRatingList) {
        // Rows are appended to filtersView in the same order as the list, so array index i is the
        // i-th visible row.
        hotelRatingsFilterView = new View[hotelRatingList.size()];
        for (int i = 0; i < hotelRatingList.size(); i++) {
            LayoutInflater rowInflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = null;
            if (langCode.equals("Ar"))
                rowView = rowInflater.inflate(R.layout.hotels_star_rating_filter_row_ar, null);
            else
                rowView = rowInflater.inflate(R.layout.hotels_star_rating_filter_row, null);

            RatingBar ratingBar = (RatingBar) rowView.findViewById(R.id.hotelRatingBar);
            CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkBox);
            // The listener keeps index i so that a click maps back to this row, its list item and
            // its map key.
            checkBox.setOnClickListener(new OnCheckBoxClickListener(i));

            HotelRatingFilterListItem item = hotelRatingList.get(i);
            checkBox.setChecked(item.isSelected());

            // The rating is stored as a string and parsed back for the bar, e.g. "4" gives 4.0
            // stars.
            ratingBar.setRating(Float.parseFloat(item.getHotelRating()));

            hotelRatingsFilterView[i] = rowView;
            LinearLayout filtersLayout = (LinearLayout) findViewById(R.id.filtersView);
            filtersLayout.addView(rowView);
        }

    }

    public void onBackIconClick(View v) {
        this.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public void toggleMenu(View v) {
        mainLayout.toggleMenu();
    }

    public void onResetClick(View v) {
        // setChecked does not fire the OnClickListener, so these rechecks add nothing to
        // lastFilteredCheckboxMap.
        for (View view : hotelRatingsFilterView) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            checkBox.setChecked(true);
        }
        // The menu is closed first, then the subclass runs its reset logic.
        if (mainLayout.isMenuShown())
            mainLayout.toggleMenu();
        this.onResetButtonClick();
    }

    public void onApplyClick(View v) {
        if (mainLayout.isMenuShown())
            mainLayout.toggleMenu();
        this.onApplyFilterButtonClick();
        // Once the changes are applied, the undo record starts empty again.
        lastFilteredCheckboxMap = new HashMap<String, String>();
    }

    public void resetFilters() {
        // Undo checkbox changes made since the last apply: an odd click count means the state was flipped.
        if (lastFilteredCheckboxMap.size() > 0) {
            for (Map.Entry<String, String> entry : lastFilteredCheckboxMap
                    .entrySet()) {
                String key = entry.getKey();
                int index = Integer.parseInt(key);
                String valuePair = entry.getValue();
                View view = hotelRatingsFilterView[index];
                CheckBox checkBox = (CheckBox) view
                        .findViewById(R.id.checkBox);
                // For example, "true/3" means the first click checked the box and three clicks
                // leave it checked, so unchecking it restores its state from before the first
                // click; an even count already equals that earlier state and is left alone.
                String[] pairValues = valuePair.split("/");
                int count = Integer.parseInt(pairValues[1]);

                if (count % 2 != 0) {

                    if (pairValues[0].equals("true")) {
                        checkBox.setChecked(false);

                    } else if (pairValues[0].equals("false")) {
                        checkBox.setChecked(true);

                    }
                }

            }

        }
        // The record is cleared whether or not anything was undone.
        lastFilteredCheckboxMap = new HashMap<String, String>();
    }

    /**
     * Records each row's clicks for resetFilters and forwards the new checked state to the
     * subclass.
     */
    private class OnCheckBoxClickListener implements View.OnClickListener {
        private int mPosition;

        OnCheckBoxClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            CheckBox box = (CheckBox) view;
            // Copies the clicked box's state onto the row's checkbox, looked up through
            // hotelRatingsFilterView.
            CheckBox checkbox = (CheckBox) hotelRatingsFilterView[mPosition].findViewById(R.id.checkBox);
            checkbox.setChecked(box.isChecked());

            // Later clicks keep the first recorded state and only bump the count, e.g. "false/1"
            // becomes "false/2".
            if (lastFilteredCheckboxMap.containsKey(String.valueOf(mPosition))) {
                String val = lastFilteredCheckboxMap.get(String.valueOf(mPosition));
                String[] vals = val.split("/");
                val = vals[0];
                int count = Integer.parseInt(vals[1]);
                lastFilteredCheckboxMap.put(String.valueOf(mPosition), val + "/" + (count + 1));
            } else {
                // The first click records the state after the click, with a count of 1.
                lastFilteredCheckboxMap.put(String.valueOf(mPosition), box.isChecked() + "/" + 1);
            }
            ActivityHotelResultMenu.this.onHotelRatingCheckBoxClick(mPosition, box.isChecked());

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The cache is cleaned only when this activity is the root of its task, not when it closes
        // back to an earlier activity in the same task.
        if (isTaskRoot()) {
            AQUtility.cleanCacheAsync(this, 3000000, 2000000);
        }
    }

}
