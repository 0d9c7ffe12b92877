package com.alrovex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alrovex.AppDriver;
import com.alrovex.FlyWithUsApplication;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.SearchForm;
import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.base.activities.ActivityCountryAndNationality;
import com.alrovex.base.model.CountryAndDialCodeListItem;
import com.alrovex.hotel.activities.ActivityHotelResult;
import com.alrovex.hotel.database.RecentSearchHotelTableHandler;
import com.alrovex.hotel.dto.HotelResultResponse;
import com.pk.flywithus.R;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchHotelsTest {

	/**
	 * J4: dates, two rooms (one with a child of 7), four stars up, a nationality and the promo code list the city's
	 * hotels for those nights and rooms, cheapest first, with the struck and the special price; the search is saved.
	 */
	@Test
	@Config(qualifiers = "h1200dp")
	public void searchListsTheCitysHotelsForTheNightsAndRooms() {
		ActivityAppHome home = SearchForm.home();
		SearchForm.chooseCity(home, "Dub", "Dubai");
		LocalDate in = LocalDate.now().plusMonths(1).withDayOfMonth(10);
		SearchForm.chooseDates(home, in, in.plusDays(3));

		SearchForm.openRooms(home);
		home.findViewById(R.id.txtAddMoreRoom).performClick();
		SearchForm.room(home, 2).findViewById(R.id.room2ChildAdd).performClick();
		((SeekBar) home.findViewById(R.id.room2SeekBarChild1)).setProgress(5);
		home.findViewById(R.id.txtMoreOptionApply).performClick();
		AppDriver.waitUntil(() -> true);
		assertEquals("2 Rooms,  3 Adults,  1 Children", SearchForm.text(home, R.id.textViewSelectedGuest));

		home.findViewById(R.id.ratingLayout).performClick();
		home.findViewById(R.id.ratingBar4Layout).performClick();
		home.findViewById(R.id.nationalityLayout).performClick();
		ActivityCountryAndNationality nationality = AppDriver.start(AppDriver.nextStarted(home));
		ListView countries = nationality.findViewById(R.id.nationality_listview);
		for (int i = 0; i < countries.getAdapter().getCount(); i++) {
			if (((CountryAndDialCodeListItem) countries.getAdapter().getItem(i)).getCountryName().equals("United Arab Emirates")) {
				nationality.onNationalityClick(i);
			}
		}
		AppDriver.waitUntil(nationality::isFinishing);
		SearchForm.returnResult(home, nationality);
		assertEquals("WELCOME10", SearchForm.text(home, R.id.edtPromoCode));

		ActivityHotelResult result = SearchForm.search(home);
		assertEquals("Showing available hotels [ 2 ]", SearchForm.text(result, R.id.txtNoOfHotels));
		assertEquals(" / 3 nights", SearchForm.text(result, R.id.noOfNight));
		assertEquals("2", SearchForm.text(result, R.id.txtTotalRoom));
		assertEquals("4", SearchForm.text(result, R.id.txtTotalPassenger));
		// USD 190 and 320 a room and night, 2 rooms (2 adults; 1 adult and a child), 3 nights, 280 PKR a dollar, 10% off
		assertEquals(Arrays.asList("Marina Tower Suites | PKR 319200 | 287280", "Palm Crescent Resort | PKR 537600 | 483840"),
				SearchForm.rows(result));
		// the hotels' pictures come from the server over http through Picasso
		AppDriver.waitUntil(() -> SearchForm.picturesShown(result) == 2);
		assertTrue(FlyWithUsSharedPreference.getAppMaster(result).contains("\"@Nationality\":\"AE\""));

		List<HashMap<String, String>> saved = new RecentSearchHotelTableHandler(result).getAllPreviouslySearchedHotel();
		assertEquals(1, saved.size());
		assertEquals("DXB", saved.get(0).get("CityCode"));
		assertEquals("2#0#2 year#2 year/1#1#7 year#2 year/1#0#2 year#2 year/1#0#2 year#2 year", saved.get(0).get("PaxDetails"));
	}

	/** The home screen made again from its saved state (as on rotation) shows one search form, the restored one. */
	@Test
	public void recreatedHomeShowsOneSearchForm() {
		AppDriver.splashPreferences();
		ActivityController<ActivityAppHome> home = Robolectric.buildActivity(ActivityAppHome.class).setup();
		home.recreate();
		AppDriver.waitUntil(() -> true);
		assertEquals(1, ((ViewGroup) home.get().findViewById(R.id.activity_main_content_fragment)).getChildCount());
	}

	/** No hotel of the city has the stars asked for: the app's own dialog, whose OK closes the result screen. */
	@Test
	public void noHotelShowsTheDialogAndClosesTheScreen() {
		ActivityAppHome home = SearchForm.home();
		SearchForm.chooseCity(home, "Dub", "Dublin");
		home.findViewById(R.id.ratingLayout).performClick();
		home.findViewById(R.id.ratingBar5Layout).performClick();
		ActivityHotelResult result = SearchForm.search(home);
		assertEquals("No hotels were found for this search.", SearchForm.message());
		ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
		assertTrue(result.isFinishing());
	}

	/** A reply whose hotel section holds no hotel reads as no hotels. */
	@Test
	public void replyWithoutHotelsReadsAsNoHotels() {
		String reply = "{\"Hotel_Response\":{\"Master\":{},\"Authentication\":{},\"Hotel_Details\":{}}}";
		assertEquals(0, new HotelResultResponse().fromJson(reply, RuntimeEnvironment.getApplication(), 1).getHotelResultList().size());
	}

	/**
	 * Dates and nights: the form opens on today to tomorrow (1 night; the month-end and leap-year table decide the
	 * day after, e.g. 29 February in a leap year gives 1 March); a check-out not after the check-in is refused, in its
	 * month or an earlier one; a stay across a month's end counts its nights, which the request and the prices follow.
	 */
	@Test
	public void datesAndNights() {
		ActivityAppHome home = SearchForm.home();
		LocalDate today = LocalDate.now();
		assertEquals(String.format("%02d %s %02d %s", today.getDayOfMonth(), month(today), today.plusDays(1).getDayOfMonth(), month(today.plusDays(1))),
				SearchForm.text(home, R.id.txtCheckInDate) + " " + SearchForm.text(home, R.id.txtCheckInMonth) + " "
						+ SearchForm.text(home, R.id.txtCheckOutDate) + " " + SearchForm.text(home, R.id.txtCheckOutMonth));
		assertEquals("1", FlyWithUsSharedPreference.getDuration(home));

		SearchForm.chooseCity(home, "Dub", "Dublin");
		LocalDate in = today.plusMonths(2).withDayOfMonth(1).minusDays(2);
		home.findViewById(R.id.checkInLayout).performClick();
		SearchForm.tapDay(home, "Check-in date", in);
		SearchForm.tapDay(home, "Check-out date", in.minusDays(1));
		AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals("The check-out date must be after the check-in date.",
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		Dialog refused = ShadowDialog.getLatestDialog();
		refused.dismiss();
		SearchForm.tapDay(home, "Check-out date", in.withDayOfMonth(1).minusDays(1));
		assertNotSame(refused, ShadowDialog.getLatestDialog());
		ShadowDialog.getLatestDialog().dismiss();
		SearchForm.tapDay(home, "Check-out date", in.plusDays(3));
		AppDriver.waitUntil(() -> home.findViewById(R.id.layout_for_calendar).getVisibility() == View.GONE);
		assertEquals("3", FlyWithUsSharedPreference.getDuration(home));
		((TextView) home.findViewById(R.id.edtPromoCode)).setText("");

		ActivityHotelResult result = SearchForm.search(home);
		assertEquals(" / 3 nights", SearchForm.text(result, R.id.noOfNight));
		assertEquals(in.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")), FlyWithUsSharedPreference.getFinalCheckIn(result));
		assertEquals(in.plusDays(3).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")), FlyWithUsSharedPreference.getFinalCheckOut(result));
		// USD 70 and 150 a night for 2 adults, 3 nights, 280 PKR a dollar
		assertEquals(Arrays.asList("Temple Lane Inn | PKR 58800", "Liffey View Hotel | PKR 126000"), SearchForm.rows(result));
	}

	private static String month(LocalDate date) {
		return date.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
	}

	/**
	 * Rooms and guests: up to 4 rooms, closing one moves the later rooms down, child ages go with their room; a room
	 * closed and opened again and a reset room 3 start from the default age, so the form reopens and searches.
	 */
	@Test
	public void roomsAndChildAges() {
		ActivityAppHome home = SearchForm.home();
		SearchForm.chooseCity(home, "Dub", "Dubai");
		SearchForm.openRooms(home);
		home.findViewById(R.id.txtAddMoreRoom).performClick();
		home.findViewById(R.id.txtRoom2Close).performClick();
		home.findViewById(R.id.txtAddMoreRoom).performClick();
		home.findViewById(R.id.room2ChildAdd).performClick();
		home.findViewById(R.id.txtMoreOptionApply).performClick();
		AppDriver.waitUntil(() -> home.findViewById(R.id.layout_more_option).getVisibility() == View.GONE);
		assertEquals("2 Rooms,  3 Adults,  1 Children", SearchForm.text(home, R.id.textViewSelectedGuest));

		SearchForm.openRooms(home);
		assertEquals("2 year", SearchForm.text(SearchForm.room(home, 2), R.id.txtChild1Age));
		home.findViewById(R.id.txtAddMoreRoom).performClick();
		home.findViewById(R.id.txtAddMoreRoom).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.txtAddMoreRoom).getVisibility());
		home.findViewById(R.id.room3ChildAdd).performClick();
		((SeekBar) home.findViewById(R.id.room3SeekBarChild1)).setProgress(8);
		home.findViewById(R.id.room4AdultAdd).performClick();
		home.findViewById(R.id.room4AdultAdd).performClick();
		home.findViewById(R.id.txtRoom2Close).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.txtAddMoreRoom).getVisibility());
		assertEquals("1 1 10 year", SearchForm.text(SearchForm.room(home, 2), R.id.adultCount) + " "
				+ SearchForm.text(SearchForm.room(home, 2), R.id.childCount) + " " + SearchForm.text(SearchForm.room(home, 2), R.id.txtChild1Age));
		assertEquals("3 0", SearchForm.text(SearchForm.room(home, 3), R.id.adultCount) + " " + SearchForm.text(SearchForm.room(home, 3), R.id.childCount));
		home.findViewById(R.id.txtMoreOptionApply).performClick();
		AppDriver.waitUntil(() -> home.findViewById(R.id.layout_more_option).getVisibility() == View.GONE);
		assertEquals("3 Rooms,  6 Adults,  1 Children", SearchForm.text(home, R.id.textViewSelectedGuest));

		SearchForm.openRooms(home);
		home.findViewById(R.id.room3ChildAdd).performClick();
		((SeekBar) home.findViewById(R.id.room3SeekBarChild1)).setProgress(4);
		home.findViewById(R.id.txtCloseMoreOptionWindow).performClick();
		AppDriver.waitUntil(() -> home.findViewById(R.id.layout_more_option).getVisibility() == View.GONE);
		SearchForm.openRooms(home);
		assertEquals("0", SearchForm.text(SearchForm.room(home, 3), R.id.childCount));
		assertEquals(View.GONE, SearchForm.room(home, 3).findViewById(R.id.child1ViewLayout).getVisibility());
		home.findViewById(R.id.txtMoreOptionApply).performClick();

		ActivityHotelResult result = SearchForm.search(home);
		// Creekside Hotel: USD 85 a night for 2 adults; 1 adult 0.8, a child 0.2, 3 adults 1.3; 280 PKR a dollar, 10% off
		assertEquals("Creekside Hotel | PKR 78540 | 70686", SearchForm.rows(result).get(0));
		((RecyclerView) result.findViewById(R.id.recycleView)).getChildAt(0).performClick();
		assertEquals("DXB2~A2C0A1C1A3C0", AppDriver.nextStarted(result).getStringExtra("hotel_index"));
		assertEquals("[{}, {Child1SelectedAge=10}, {}]", ((FlyWithUsApplication) result.getApplication()).getChildAgeList().toString());
	}

	/** Four rooms applied, then a one-room choice: the rooms panel offers to add rooms again. */
	@Test
	public void oneRoomChoiceAfterFourRoomsCanAddRoomsAgain() {
		ActivityAppHome home = SearchForm.home();
		SearchForm.openRooms(home);
		for (int i = 0; i < 3; i++) {
			home.findViewById(R.id.txtAddMoreRoom).performClick();
		}
		home.findViewById(R.id.txtMoreOptionApply).performClick();
		AppDriver.waitUntil(() -> home.findViewById(R.id.layout_more_option).getVisibility() == View.GONE);
		home.findViewById(R.id.guestLayoutView).performClick();
		AppDriver.waitUntil(() -> home.findViewById(R.id.layout_select_guest).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.guest2Row).performClick();
		AppDriver.waitUntil(() -> home.findViewById(R.id.layout_select_guest).getVisibility() == View.GONE);
		SearchForm.openRooms(home);
		assertEquals(View.VISIBLE, home.findViewById(R.id.txtAddMoreRoom).getVisibility());
	}

	/** Leaving the home screen stops the form's banner timer once the screen is destroyed. */
	@Test
	public void leavingTheFormStopsItsBannerTimer() {
		AppDriver.splashPreferences();
		ActivityController<ActivityAppHome> home = Robolectric.buildActivity(ActivityAppHome.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityAppHome.class)).setup();
		AppDriver.waitUntil(() -> true);
		long timers = timerThreads();
		home.get().onBackPressed();
		assertTrue(home.get().isFinishing());
		home.pause().stop().destroy();
		AppDriver.waitUntil(() -> timerThreads() == timers - 1);
	}

	private static long timerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && t.isAlive()).count();
	}

	/** Promo codes: a per-night code takes its amount once a night, whatever the adults; an expired code gives no special price. */
	@Test
	public void promoCodes() {
		ActivityAppHome home = SearchForm.home();
		SearchForm.chooseCity(home, "Dub", "Dubai");
		LocalDate in = LocalDate.now().plusMonths(1).withDayOfMonth(10);
		SearchForm.chooseDates(home, in, in.plusDays(2));
		SearchForm.openRooms(home);
		home.findViewById(R.id.room1AdultAdd).performClick();
		home.findViewById(R.id.txtMoreOptionApply).performClick();
		((TextView) home.findViewById(R.id.edtPromoCode)).setText("NIGHT5");
		ActivityHotelResult result = SearchForm.search(home);
		// USD 85, 190, 320 a night for 2 adults, 1.3 times for 3 adults, 2 nights; NIGHT5: USD 5 off a night; 280 PKR a dollar
		assertEquals(Arrays.asList("Creekside Hotel | PKR 61880 | 59080", "Marina Tower Suites | PKR 138320 | 135520",
				"Palm Crescent Resort | PKR 232960 | 230160"), SearchForm.rows(result));

		((TextView) home.findViewById(R.id.edtPromoCode)).setText("OLDDEAL");
		result = SearchForm.search(home);
		assertEquals("Creekside Hotel | PKR 61880", SearchForm.rows(result).get(0));
	}
}
