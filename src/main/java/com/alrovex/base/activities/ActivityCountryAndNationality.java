/*
 * Shows a searchable list of countries read from a bundled JSON asset and returns the one the user
 * taps to the calling activity. onCreate reads the launch extras and takes the current selection
 * from either shared preferences or the intent. It then parses the asset into countryCodeList and
 * installs an adapter scrolled to the selected row. Typing in the search box runs CountryFilter,
 * which rebuilds the adapter from a substring match over names and codes. onNationalityClick takes
 * the tapped position, may save the choice, and finishes with the result after a short delay.
 */
package com.alrovex.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.adapter.CountryAndNationalityListAdapter;
import com.alrovex.base.model.CountryAndDialCodeListItem;
import com.alrovex.utils.GlobalUtil;
import com.pk.flywithus.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCountryAndNationality extends AppCompatActivity {

    /**
     * Full, unfiltered list in asset order; the filters only read it and never change it.
     */
    private ArrayList<CountryAndDialCodeListItem> countryCodeList;
    /**
     * Country code the list opens with as selected; it is compared with each entry's "code" value.
     */
    private String countryCode;

    private CountryAndNationalityListAdapter countryCodeAdapter;

    private ImageView mCrossImageView;
    private EditText editTextSearch;
    /**
     * Index of the entry matching countryCode; it stays 0 when nothing matches, so the list
     * scrolls to the top.
     */
    private int lastSelectedCountryCodePosition = 0;


    /**
     * Launch extra that decides where the starting selection comes from and whether a tap is saved
     * to preferences.
     */
    private String fromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nationality);

        Intent intent = getIntent();
        if (intent != null) {
            fromWhere = intent.getStringExtra("FromWhere");
            String title = intent.getStringExtra("Title");

            ((TextView) findViewById(R.id.txtTitle)).setText(title);

            // "ActivityMore" (compared ignoring case) means the current selection lives in shared
            // preferences; any other caller passes it as the "Country_Code" extra.
            if (fromWhere.equalsIgnoreCase("ActivityMore")) {
                countryCode = FlyWithUsSharedPreference.getCountryCode(this);
            } else {
                countryCode = intent.getStringExtra("Country_Code");
            }
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mCrossImageView = (ImageView) findViewById(R.id.imageViewCross);
        editTextSearch = (EditText) findViewById(R.id.editTextSearch);
        editTextSearch.addTextChangedListener(myTextWatcher);

        mCrossImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard();
                // Clearing the text fires onTextChanged with an empty string, which hides the
                // cross and restores the full list.
                editTextSearch.setText(null);
            }
        });


        // Parsing comes after the views and watcher are set up because it also installs the
        // adapter and queues the scroll.
        String countryCodeListFromLocalJsonFile = GlobalUtil.loadJSONFromAsset(this, "country_name_and_isd_code.json");
        parseCountryCodeListFromLocalJsonFile(countryCodeListFromLocalJsonFile);
    }

    /**
     * Builds countryCodeList from the asset's "country_code" array, marks the entry whose "code"
     * equals countryCode, then binds the list to the view. A JSONException ends the loop early,
     * but entries read before it are still shown. The list is created before the try, so it is
     * never null afterwards.
     */
    private void parseCountryCodeListFromLocalJsonFile(String response) {
        countryCodeList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("country_code");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonIsdCode = jsonArray.getJSONObject(i);
                // The fourth argument keeps each entry's position in the full list; for example,
                // the third array element gets 2.
                CountryAndDialCodeListItem item = new CountryAndDialCodeListItem(
                        jsonIsdCode.getString("dial_code"),
                        jsonIsdCode.getString("code"),
                        jsonIsdCode.getString("name"),
                        i);

                // If several entries share the code, each one is marked and the last one decides
                // the scroll position.
                if (jsonIsdCode.getString("code").equals(countryCode)) {
                    item.setSelected(true);
                    lastSelectedCountryCodePosition = i;
                }

                countryCodeList.add(item);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ListView mListView = (ListView) findViewById(R.id.nationality_listview);
        countryCodeAdapter = new CountryAndNationalityListAdapter(ActivityCountryAndNationality.this, R.layout.hotels_select_nationality_row, countryCodeList);
        mListView.setAdapter(countryCodeAdapter);

        focusOnView();
    }

    /**
     * Smooth-scrolls the selected row to the top edge (offset 0) over 500 ms. The scroll is posted
     * to the list, so it runs later rather than inside the current call.
     */
    private void focusOnView() {
        final ListView mListView = (ListView) findViewById(R.id.nationality_listview);
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.smoothScrollToPositionFromTop(lastSelectedCountryCodePosition, 0, 500);
            }
        });
    }


    /**
     * Returns the entry at mPosition, read as an index into the unfiltered countryCodeList, as the
     * "Country" extra in the form name/code, e.g. "Japan/JP". For the "ActivityMore" caller, the
     * name and code are written to shared preferences immediately, before the 200 ms delay.
     */
    public void onNationalityClick(final int mPosition) {

        if (fromWhere.equalsIgnoreCase("ActivityMore")) {
            FlyWithUsSharedPreference.setCountryName(countryCodeList.get(mPosition).getCountryName(), ActivityCountryAndNationality.this);
            FlyWithUsSharedPreference.setCountryCode(countryCodeList.get(mPosition).getCountryCode(), ActivityCountryAndNationality.this);
        }

        Log.d("","onNationalityClick: ======="+countryCodeList.get(mPosition).getCountryName()+"/"+countryCodeList.get(mPosition).getCountryCode());

        AQUtility.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The launching intent is reused as the result, so extras it arrived with, such as
                // "Title", are sent back too.
                Intent intent = getIntent();
                intent.putExtra("Country", countryCodeList.get(mPosition).getCountryName() + "/" + countryCodeList.get(mPosition).getCountryCode());
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
            }
        }, 200);
    }

    /**
     * Hides the soft keyboard for the search field's window; it does nothing before editTextSearch
     * has been found.
     */
    private void hideKeyBoard() {
        if (editTextSearch != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The cancelled result is set before super finishes the activity, because a result set
        // after finishing is not delivered.
        setResult(RESULT_CANCELED, getIntent());
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
    }

    /**
     * Handler on the main thread, shared by every search callback; clearing it cancels all pending
     * filter runs together.
     */
    final Handler handler = new Handler();
    TextWatcher myTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Two or more characters schedule a filter 1000 ms later, and a single character does
        // nothing. Each keystroke posts another runnable, but the first one to run filters the
        // current text and removes all the others. So a burst of typing gives one filter about a
        // second after the earliest pending keystroke. An empty field filters at once and cancels
        // anything pending.
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
            if (s.toString().length() >= 2) {
                mCrossImageView.setVisibility(View.VISIBLE);
                mCrossImageView.setClickable(true);

                handler.postDelayed(new Runnable() {
                    public void run() {
                        hideKeyBoard();
                        // Reads the field again rather than the captured s, so the latest text is
                        // used; the trim means "  ab " searches for "ab".
                        new CountryFilter().filter(editTextSearch.getText().toString().trim());
                        handler.removeCallbacksAndMessages(null);
                    }
                }, 1000);

            } else if (s.toString().length() == 0) {
                mCrossImageView.setVisibility(View.INVISIBLE);
                mCrossImageView.setClickable(false);

                hideKeyBoard();
                new CountryFilter().filter(s.toString());
                handler.removeCallbacksAndMessages(null);

            }
        }
    };

    /**
     * Matches the query, lower-cased in the US locale, as a substring of either the country name
     * or its code. An empty query gives back the whole list. As with any android.widget.Filter,
     * performFiltering runs on a worker thread and publishResults runs on the UI thread.
     */
    private class CountryFilter extends Filter {

        protected Filter.FilterResults performFiltering(CharSequence charSequence) {

            String constraint = charSequence.toString().toLowerCase(Locale.US);
            Filter.FilterResults filterResults = new Filter.FilterResults();

            if (constraint.length() > 0) {
                if (countryCodeList != null) {

                    ArrayList<CountryAndDialCodeListItem> filterList = new ArrayList<>();
                    for (int i = 0; i < countryCodeList.size(); i++) {

                        String countryName = countryCodeList.get(i).getCountryName().toLowerCase(Locale.US);
                        String codeFor = countryCodeList.get(i).getCountryCode().toLowerCase(Locale.US);

                        // Example: "an" keeps "Japan" by its name, and "jp" keeps it by its code
                        // "JP".
                        if (countryName.contains(constraint)
                                || codeFor.contains(constraint)) {
                            filterList.add(countryCodeList.get(i));
                        }

                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                }
            } else {
                if (countryCodeList != null) {
                    filterResults.count = countryCodeList.size();
                    filterResults.values = countryCodeList;
                }
            }

            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            // Each result replaces the adapter with a new one over the filtered list instead of
            // updating the old adapter.
            ArrayList<CountryAndDialCodeListItem> countryCodeListFiltered = (ArrayList<CountryAndDialCodeListItem>) filterResults.values;
            ListView mListView = (ListView) findViewById(R.id.nationality_listview);
            countryCodeAdapter = new CountryAndNationalityListAdapter(ActivityCountryAndNationality.this, R.layout.hotels_select_nationality_row, countryCodeListFiltered);
            mListView.setAdapter(countryCodeAdapter);
        }

    }
}
