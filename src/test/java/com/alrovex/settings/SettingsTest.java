/*
 * Sets up the home screen before each test, and openSettings reaches Settings through the fifth
 * entry of the home menu (position 4). The currency test taps SAR, checks that the server's list
 * and the single checked box are shown, then searches hotels from the home screen still behind
 * Settings and finds SAR in the results and the stored master. The offline test expects only the
 * Pakistani Rupee row. The nationality test filters the picker by typing, picks Saudi Arabia, and
 * passes the result back by hand.
 */
package com.alrovex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovex.AppDriver;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.SearchForm;
import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.base.activities.ActivityAppSetting;
import com.alrovex.base.activities.ActivityCountryAndNationality;
import com.alrovex.base.model.CountryAndDialCodeListItem;
import com.alrovex.hotel.activities.ActivityHotelResult;
import com.pk.flywithus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J25 change currency and J26 change nationality, from the home menu's Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private ActivityAppHome home;

	@Before
	public void startHome() {
		AppDriver.splashPreferences();
		home = Robolectric.buildActivity(ActivityAppHome.class).setup().get();
	}

	private ActivityAppSetting openSettings() {
		((ListView) home.findViewById(R.id.activity_main_menu_listview)).performItemClick(null, 4, 4);
		// Settings is started without asking for a result, so getNextStartedActivity returns it.
		return AppDriver.start(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void serversCurrenciesAreListedAndTheTappedOneGoesWithTheNextHotelSearch() {
		ActivityAppSetting settings = openSettings();
		FirstRunTest.tapCurrency(settings, "SAR");
		String screen = AppDriver.screenText(settings);
		// Each currency row reads as code, two spaces, dash, two spaces, name, followed by a
		// newline in the screen text; the screen text is the failure message.
		assertTrue(screen, screen.contains("USD  -  US Dollar\n") && screen.contains("INR  -  Indian Rupee\n"));
		LinearLayout rows = settings.findViewById(R.id.currencyParentLayout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			String code = (String) rows.getChildAt(i).findViewById(R.id.currencyTextView).getTag();
			// Only the SAR row may be checked; the row's code is the failure message, so a wrong
			// row is named.
			assertEquals(code, code.equals("SAR"), ((CheckBox) rows.getChildAt(i).findViewById(R.id.checkBox)).isChecked());
		}
		assertEquals("SAR", FlyWithUsSharedPreference.getCurrency(context));
		// Choosing a currency stores it right away and leaves Settings open, unlike the
		// nationality picker, which closes itself.
		assertFalse(settings.isFinishing());

		SearchForm.chooseCity(home, "Dub", "Dubai");
		ActivityHotelResult result = SearchForm.search(home);
		AppDriver.waitUntil(() -> AppDriver.screenText(result).contains("SAR\n"));
		String master = FlyWithUsSharedPreference.getAppMaster(context);
		// The master stored after the search must carry SAR as @Gross_Curr and 3.75 as @Gross_ROE.
		assertTrue(master, master.contains("\"@Gross_Curr\":\"SAR\"") && master.contains("\"@Gross_ROE\":\"3.75\""));
	}

	@Test
	public void withoutNetworkOnlyPakistaniRupeeIsOffered() {
		// With no active network, only the Pakistani Rupee row is offered.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivityAppSetting settings = openSettings();
		LinearLayout rows = settings.findViewById(R.id.currencyParentLayout);
		assertEquals(1, rows.getChildCount());
		assertEquals("PKR  -  Pakistani Rupee", ((TextView) rows.getChildAt(0).findViewById(R.id.currencyTextView)).getText().toString());
	}

	@Test
	public void nationalitySearchFiltersAsTypedAndTheChoiceIsStored() {
		ActivityAppSetting settings = openSettings();
		TextView nationality = settings.findViewById(R.id.txtNationalityName);
		assertEquals("Pakistan", nationality.getText().toString());
		nationality.performClick();
		ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
		ActivityCountryAndNationality picker = AppDriver.start(asked.intent);
		ListView list = picker.findViewById(R.id.nationality_listview);
		// The full count is taken before filtering; more than 200 entries shows that the whole
		// country list was loaded.
		int all = list.getAdapter().getCount();
		assertTrue(all > 200);
		for (int i = 0; i < all; i++) {
			CountryAndDialCodeListItem item = (CountryAndDialCodeListItem) list.getAdapter().getItem(i);
			// Only PK is marked selected, matching the Pakistan shown on the Settings screen.
			assertEquals(item.getCountryCode(), item.getCountryCode().equals("PK"), item.isSelected());
		}

		EditText search = picker.findViewById(R.id.editTextSearch);
		search.setText("ara");
		// Filtering runs after the text changes, so the test waits for the count to drop. Each
		// remaining entry must contain the typed text in its name or code, ignoring case.
		AppDriver.waitUntil(() -> list.getAdapter().getCount() < all);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			CountryAndDialCodeListItem item = (CountryAndDialCodeListItem) list.getAdapter().getItem(i);
			assertTrue(item.getCountryName(), (item.getCountryName() + item.getCountryCode()).toLowerCase().contains("ara"));
		}
		// An emptied search box brings the whole list back.
		search.setText("");
		AppDriver.waitUntil(() -> list.getAdapter().getCount() == all);

		search.setText("saudi");
		// "saudi" leaves exactly one entry; tapCountry matches on the code, so it still finds that
		// entry at the first position.
		AppDriver.waitUntil(() -> list.getAdapter().getCount() == 1);
		FirstRunTest.tapCountry(list, "SA");
		AppDriver.waitUntil(picker::isFinishing);
		// The picker's result is passed to Settings by hand, and both the label and the stored
		// country name and code must follow it.
		shadowOf(settings).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("Saudi Arabia", nationality.getText().toString());
		assertEquals("Saudi Arabia", FlyWithUsSharedPreference.getCountryName(context));
		assertEquals("SA", FlyWithUsSharedPreference.getCountryCode(context));
	}
}
