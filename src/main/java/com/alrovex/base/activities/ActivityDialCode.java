/*
 * Lets the user pick an international dial code from the bundled country asset and returns it to
 * the caller. onCreate shows the title extra and keeps the "Dial_Code" extra as the current
 * choice. It then parses the asset into dialCodeList, with the matching row marked and scrolled
 * into view. The search box drives CountryFilter, which swaps in a new adapter built from entries
 * whose name or dial code contains the query. onNationalityClick ends the activity with the chosen
 * code after a short delay, and back returns a cancelled result.
 */
package com.alrovex.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.alrovex.base.adapter.DialCodeListAdapter;
import com.alrovex.base.model.CountryAndDialCodeListItem;
import com.alrovex.utils.GlobalUtil;
import com.pk.flywithus.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDialCode extends AppCompatActivity {

    /**
     * Full list in asset order; the filters only read it.
     */
    private ArrayList<CountryAndDialCodeListItem> dialCodeList;
    /**
     * Incoming dial code. An entry is selected only when its "dial_code" string is exactly equal,
     * so the caller's formatting must match the asset's.
     */
    private String dialCode;

    private ImageView mCrossImageView;
    private EditText editTextSearch;

    private DialCodeListAdapter dialCodeAdapter;

    /**
     * Index of the matching entry; it stays 0 if none matches, which scrolls the list to the top.
     */
    private int lastSelectedDialCodePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nationality);

        Intent intent = getIntent();
        if (intent != null) {
            String title = getIntent().getStringExtra("Title");
            ((TextView) findViewById(R.id.txtTitle)).setText(title);

            dialCode = intent.getStringExtra("Dial_Code");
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
                // Setting empty text goes through the empty branch of onTextChanged, which
                // restores the full list.
                editTextSearch.setText(null);
            }
        });


        String countryCodeListFromLocalJsonFile = GlobalUtil.loadJSONFromAsset(this, "country_name_and_isd_code.json");
        parseCountryCodeListFromLocalJsonFile(countryCodeListFromLocalJsonFile);

    }

    /**
     * Builds dialCodeList from the "country_code" array and binds a DialCodeListAdapter to it. A
     * JSONException ends the loop early but keeps the entries already read. The list is created
     * before parsing, so it is never null afterwards.
     */
    private void parseCountryCodeListFromLocalJsonFile(String response) {
        dialCodeList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("country_code");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonIsdCode = jsonArray.getJSONObject(i);
                // The fourth argument is the entry's index in the full list.
                CountryAndDialCodeListItem item = new CountryAndDialCodeListItem(
                        jsonIsdCode.getString("dial_code"),
                        jsonIsdCode.getString("code"),
                        jsonIsdCode.getString("name"),
                        i);

                // Countries sharing a dial code are all marked, and the last of them sets the
                // scroll position. For example, if entries 5 and 9 both equal dialCode, both show
                // as selected and the list scrolls to 9.
                if (jsonIsdCode.getString("dial_code").equals(dialCode)) {
                    item.setSelected(true);
                    lastSelectedDialCodePosition = i;
                }

                dialCodeList.add(item);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ListView mListView = (ListView) findViewById(R.id.nationality_listview);
        dialCodeAdapter = new DialCodeListAdapter(ActivityDialCode.this, R.layout.hotels_select_nationality_row, dialCodeList);
        mListView.setAdapter(dialCodeAdapter);

        focusOnView();
    }

    /**
     * Brings the selected row to the top (offset 0) in a 500 ms smooth scroll, posted so it runs
     * after the current call returns.
     */
    private void focusOnView() {
        final ListView mListView = (ListView) findViewById(R.id.nationality_listview);
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.smoothScrollToPositionFromTop(lastSelectedDialCodePosition, 0, 500);
            }
        });
    }


    /**
     * Sends back only the dial code of the entry at mPosition, an index into the unfiltered
     * dialCodeList, as the "Dial_Code" extra. The result is set and the activity finished 200 ms
     * after the call.
     */
    public void onNationalityClick(final int mPosition) {
        AQUtility.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reuses the launching intent, so the new "Dial_Code" extra overwrites the one the
                // caller sent.
                Intent intent = getIntent();
                intent.putExtra("Dial_Code", dialCodeList.get(mPosition).getDialCode());
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
            }
        }, 200);
    }

    /**
     * Hides the keyboard for the search field's window once the field exists.
     */
    private void hideKeyBoard() {
        if (editTextSearch != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED, getIntent());
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
    }

    /**
     * One main-thread handler holds every pending search run; removing its callbacks cancels them
     * all together.
     */
    final Handler handler = new Handler();
    TextWatcher myTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // From two characters on, each change posts a filter run 1000 ms ahead. The first run to
        // fire uses the field's current text and cancels the rest. A single character changes
        // nothing, while an empty field filters immediately and drops any pending runs.
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
            if (s.toString().length() >= 2) {
                mCrossImageView.setVisibility(View.VISIBLE);
                mCrossImageView.setClickable(true);

                handler.postDelayed(new Runnable() {
                    public void run() {
                        hideKeyBoard();
                        // Example: typing "+92 " schedules a run that searches for "+92".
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
     * Matches the lower-cased query as a substring of the country name or the dial code. An empty
     * query returns dialCodeList itself. Filtering runs off the UI thread, and results are
     * published on it.
     */
    private class CountryFilter extends Filter {

        protected Filter.FilterResults performFiltering(CharSequence charSequence) {

            String constraint = charSequence.toString().toLowerCase(Locale.US);
            Filter.FilterResults filterResults = new Filter.FilterResults();

            if (constraint.length() > 0) {
                if (dialCodeList != null) {

                    ArrayList<CountryAndDialCodeListItem> filterList = new ArrayList<>();
                    for (int i = 0; i < dialCodeList.size(); i++) {

                        String countryName = dialCodeList.get(i).getCountryName().toLowerCase(Locale.US);
                        String codeFor = dialCodeList.get(i).getDialCode().toLowerCase(Locale.US);

                        // Example: the query "4" matches every dial code containing a 4, not only
                        // those starting with it.
                        if (countryName.contains(constraint) || codeFor.contains(constraint)) {
                            filterList.add(dialCodeList.get(i));
                        }

                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                }
            } else {
                if (dialCodeList != null) {
                    filterResults.count = dialCodeList.size();
                    filterResults.values = dialCodeList;
                }
            }

            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            // Replaces the adapter with a new one each time rather than updating the existing one.
            ArrayList<CountryAndDialCodeListItem> countryCodeListFiltered = (ArrayList<CountryAndDialCodeListItem>) filterResults.values;
            ListView mListView = (ListView) findViewById(R.id.nationality_listview);
            dialCodeAdapter = new DialCodeListAdapter(ActivityDialCode.this, R.layout.hotels_select_nationality_row, countryCodeListFiltered);
            mListView.setAdapter(dialCodeAdapter);
        }

    }
}
