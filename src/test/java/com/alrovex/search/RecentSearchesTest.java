/*
 * Checks the recent-searches screen against the store behind it. Searches made from the home form
 * are saved. A later home screen lists them as one summary row each. Tapping a row and returning
 * its result to the form refills the city, dates, rooms and currency. One test writes a row
 * straight into the store to cover a past check-in. Another checks that Clear empties both the
 * list and the store.
 */
package com.alrovex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.SeekBar;

import com.alrovex.AppDriver;
import com.alrovex.FlyWithUsApplication;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.SearchForm;
import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.hotel.activities.ActivityHotelResult;
import com.alrovex.hotel.activities.ActivityRecentSearchHotels;
import com.alrovex.hotel.database.RecentSearchHotelTableHandler;
import com.pk.flywithus.R;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentSearchesTest {

	/**
	 * Clicks a row the way a tap reaches the list's item-click listener, passing the row's view
	 * and using the position as the id.
	 */
	private static void tap(ActivityRecentSearchHotels recent, int row) {
		ListView list = recent.findViewById(R.id.recent_hotel_search_listview);
		list.performItemClick(list.getChildAt(row), row, row);
	}

	/** J5: a saved search, tapped in the recent list of a fresh form, fills the form again (city, dates, rooms) and searches. */
	@Test
	public void recentSearchRefillsTheForm() {
		ActivityAppHome home = SearchForm.home();
		SearchForm.chooseCity(home, "Dub", "Dubai");
		// The 10th of next month is always in the future, so the check-in is never refused and the
		// row shows fixed day numbers.
		LocalDate in = LocalDate.now().plusMonths(1).withDayOfMonth(10);
		SearchForm.chooseDates(home, in, in.plusDays(3));
		SearchForm.openRooms(home);
		home.findViewById(R.id.txtAddMoreRoom).performClick();
		// Adds a second room with one child. Its age bar is set to 5, and the age list checked at
		// the end reads 7 for it.
		home.findViewById(R.id.room2ChildAdd).performClick();
		((SeekBar) home.findViewById(R.id.room2SeekBarChild1)).setProgress(5);
		home.findViewById(R.id.txtMoreOptionApply).performClick();
		SearchForm.search(home);

		ActivityAppHome again = SearchForm.home();
		ActivityRecentSearchHotels recent = SearchForm.openRecent(again);
		String month = in.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
		// There is one row, for the single search made on the first form. PKR at the end is the
		// currency that search used.
		assertEquals(Collections.singletonList("Dubai, United Arab Emirates | 10 " + month + " - 13 " + month + " | 2 Room,  3 ADT, 1 CHD | PKR"),
				SearchForm.recentRows(recent));
		tap(recent, 0);
		// Hands the recent screen's result to the form, which is where the refill is done.
		SearchForm.returnResult(again, recent);
		assertEquals("   Dubai, United Arab Emirates", SearchForm.text(again, R.id.searchTextView));
		assertEquals("10 " + in.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
				SearchForm.text(again, R.id.txtCheckInDate) + " " + SearchForm.text(again, R.id.txtCheckInMonth));
		assertEquals("2 Room,  3 Adult,  1 Children", SearchForm.text(again, R.id.textViewSelectedGuest));

		ActivityHotelResult result = SearchForm.search(again);
		// The 10th to the 13th is 3 nights. The 4 passengers count the 3 adults plus the 1 child,
		// over 2 rooms.
		assertEquals(" / 3 nights", SearchForm.text(result, R.id.noOfNight));
		assertEquals("2 4", SearchForm.text(result, R.id.txtTotalRoom) + " " + SearchForm.text(result, R.id.txtTotalPassenger));
		// There is one entry per room. The first room has no child, and the second holds the child
		// whose bar was set to 5.
		assertEquals("[{}, {Child1SelectedAge=7}]", ((FlyWithUsApplication) result.getApplication()).getChildAgeList().toString());
	}

	/** A saved search whose check-in has passed, made for last month, is refused; the form keeps today's check-in. */
	@Test
	public void recentSearchFromAnEarlierMonthIsRefused() {
		// The 10th of last month is always before today, whatever today's date is.
		LocalDate in = LocalDate.now().minusMonths(1).withDayOfMonth(10);
		HashMap<String, String> row = new HashMap<>();
		String[][] fields = {{"CityCode", "DXB"}, {"CityName", "Dubai"}, {"CityCountryCode", "AE"},
				{"CityCountryName", "United Arab Emirates"}, {"NationalityCode", "PK"}, {"NationalityName", "Pakistan"},
				{"CheckInDate", stored(in)}, {"CheckOutDate", stored(in.plusDays(3))}, {"Currency", "PKR"},
				{"CurrencyName", "Pakistani Rupee"}, {"NoOfRoom", "1"}, {"PaxCount", "2,0"},
				{"PaxDetails", "2#0#2 year#2 year/1#0#2 year#2 year/1#0#2 year#2 year/1#0#2 year#2 year"}};
		for (String[] field : fields) {
			row.put(field[0], field[1]);
		}
		RecentSearchHotelTableHandler store = new RecentSearchHotelTableHandler(RuntimeEnvironment.getApplication());
		store.openDatabaseToWrite();
		// The row is written straight into the store, so no search with a past date has to be run
		// through the form.
		store.insert(row);

		ActivityAppHome home = SearchForm.home();
		ActivityRecentSearchHotels recent = SearchForm.openRecent(home);
		tap(recent, 0);
		SearchForm.returnResult(home, recent);
		assertEquals("Your selected 'recent search' have Check-in date before Current date",
				SearchForm.text(home, R.id.error_msg_textview_in_act_pass));
		// The check-in stays today's day, as two digits, e.g. "05" on the 5th.
		assertEquals(String.format("%02d", LocalDate.now().getDayOfMonth()), SearchForm.text(home, R.id.txtCheckInDate));
	}

	/** A date as the form stores it in a recent search: day/month/weekday/year, e.g. "10/Nov/Tue/2026". */
	private static String stored(LocalDate date) {
		// The day is padded to two digits, and month and weekday use English short names, so the
		// text does not depend on the machine's locale.
		return String.format("%02d/%s/%s/%d", date.getDayOfMonth(), date.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH),
				date.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH), date.getYear());
	}

	/** J6: Clear empties the recent searches, on the screen and in the store. */
	@Test
	public void clearEmptiesTheRecentSearches() {
		ActivityAppHome home = SearchForm.home();
		SearchForm.chooseCity(home, "Dub", "Dublin");
		SearchForm.search(home);
		ActivityRecentSearchHotels recent = SearchForm.openRecent(home);
		assertEquals(1, SearchForm.recentRows(recent).size());

		// Clear is found by its shown text rather than by an id.
		SearchForm.withText(recent.findViewById(android.R.id.content), "Clear").performClick();
		AppDriver.waitUntil(() -> ((ListView) recent.findViewById(R.id.recent_hotel_search_listview)).getAdapter() == null);
		// Once cleared, the store answers null rather than an empty list.
		assertNull(new RecentSearchHotelTableHandler(recent).getAllPreviouslySearchedHotel());
		recent.onBackPressed();
		// After going back, opening the recent screen again from the same home shows no row.
		assertEquals(Collections.emptyList(), SearchForm.recentRows(SearchForm.openRecent(home)));
	}

	/**
	 * The search made last comes first in the list even when an older row holds it, and re-running a search brings
	 * back its own currency, name included.
	 */
	@Test
	public void activeSearchFirstAndItsCurrencyKept() {
		ActivityAppHome home = SearchForm.home();
		SearchForm.chooseCity(home, "Dub", "Dubai");
		SearchForm.search(home);
		SearchForm.chooseCity(home, "Dub", "Dublin");
		SearchForm.search(home);
		SearchForm.chooseCity(home, "Dub", "Dubai");
		SearchForm.search(home);
		// The currency is changed after the searches. Tapping the saved Dubai search must restore
		// PKR, the currency it was made with, and its name, not SAR.
		FlyWithUsSharedPreference.setCurrency("SAR", home);
		FlyWithUsSharedPreference.setCurrencyName("Saudi Riyal", home);

		ActivityRecentSearchHotels recent = SearchForm.openRecent(home);
		// Dubai was searched, then Dublin, then Dubai again. The top row must be Dubai, the latest
		// search, followed by Dublin, even though an older Dubai row came before Dublin.
		assertEquals(Arrays.asList("Dubai", "Dublin"), Arrays.asList(SearchForm.recentRows(recent).get(0).split(",")[0],
				SearchForm.recentRows(recent).get(1).split(",")[0]));
		tap(recent, 0);
		SearchForm.returnResult(home, recent);
		assertEquals("PKR Pakistani Rupee", FlyWithUsSharedPreference.getCurrency(home) + " " + FlyWithUsSharedPreference.getCurrencyName(home));
	}
}
