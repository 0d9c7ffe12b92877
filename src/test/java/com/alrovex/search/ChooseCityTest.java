package com.alrovex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.alrovex.AppDriver;
import com.alrovex.FlyWithUsApplication;
import com.alrovex.SearchForm;
import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.hotel.activities.ActivityHotelSelectCity;
import com.pk.flywithus.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseCityTest {

	/** J3: three typed letters list the server's matching cities as "City, Country"; a tap fills the search form. */
	@Test
	public void typedLettersListCitiesAndATapFillsTheForm() {
		ActivityAppHome home = SearchForm.home();
		ActivityHotelSelectCity picker = SearchForm.openCityPicker(home, "dub");
		AppDriver.waitUntil(() -> !SearchForm.cityRows(picker).isEmpty());
		assertEquals(Arrays.asList("Dubai ,  United Arab Emirates", "Dublin ,  Ireland", "Dubrovnik ,  Croatia"), SearchForm.cityRows(picker));

		SearchForm.pick(home, picker, "Dublin");
		assertEquals("   Dublin, Ireland", SearchForm.text(home, R.id.searchTextView));
		assertEquals("DUB", ((FlyWithUsApplication) home.getApplication()).getCityListItem().getCityCode());
	}

	/** J3: letters that match no city show the picker's message and leave no row to tap. */
	@Test
	public void lettersMatchingNoCityShowTheMessageAndNoRow() {
		ActivityHotelSelectCity picker = SearchForm.openCityPicker(SearchForm.home(), "Dubl");
		AppDriver.waitUntil(() -> !SearchForm.cityRows(picker).isEmpty());
		((TextView) picker.findViewById(R.id.editTextSearchCity)).setText("Dublx");
		AppDriver.waitUntil(() -> AppDriver.screenText(picker).contains(picker.getString(R.string.search_text_error)));
		assertEquals(Collections.emptyList(), SearchForm.cityRows(picker));
	}

	/** J3: a tap on the cross within the search's delay clears the letters, and no search runs for them. */
	@Test
	public void theCrossTappedBeforeTheSearchRunsLeavesNoSearch() {
		ActivityHotelSelectCity picker = SearchForm.openCityPicker(SearchForm.home(), "dub");
		picker.findViewById(R.id.imageViewCross).performClick();
		long end = System.currentTimeMillis() + 3000;
		AppDriver.waitUntil(() -> SearchForm.message() != null || System.currentTimeMillis() > end);
		assertNull(SearchForm.message());
		assertEquals("", SearchForm.text(picker, R.id.editTextSearchCity));
	}
}
