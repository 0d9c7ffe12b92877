package com.alrovex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.hotel.activities.ActivityHotelResult;
import com.alrovex.hotel.activities.ActivityHotelSelectCity;
import com.alrovex.hotel.activities.ActivityRecentSearchHotels;
import com.alrovex.hotel.activities.ActivityReviewHotelDetails;
import com.pk.flywithus.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps on the home screen's hotel search form, taken as a user takes them, up to the results and a hotel's details. */
public final class SearchForm {

	private SearchForm() {
	}

	/** The home screen as the splash opens it, with the preferences the splash sets. */
	public static ActivityAppHome home() {
		FlyWithUsApplication app = (FlyWithUsApplication) RuntimeEnvironment.getApplication();
		AppDriver.splashPreferences();
		ActivityAppHome home = AppDriver.start(new Intent(app, ActivityAppHome.class).putExtra("DefaultCouponCode", "WELCOME10"));
		AppDriver.waitUntil(() -> true);
		return home;
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Opens the form's city picker, types the prefix and waits for the server's cities. */
	public static ActivityHotelSelectCity openCityPicker(ActivityAppHome home, String typed) {
		home.findViewById(R.id.searchLayout).performClick();
		ActivityHotelSelectCity picker = AppDriver.start(AppDriver.nextStarted(home));
		((TextView) picker.findViewById(R.id.editTextSearchCity)).setText(typed);
		return picker;
	}

	/** The "City ,  Country" rows the picker lists. */
	public static List<String> cityRows(Activity picker) {
		List<String> rows = new ArrayList<>();
		ViewGroup list = picker.findViewById(R.id.currentSearchCityLayout);
		for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
			rows.add(text(list.getChildAt(i), R.id.textViewCityName) + text(list.getChildAt(i), R.id.textViewAirportName));
		}
		return rows;
	}

	/** Chooses the city through the picker: types the prefix, taps the city's row, returns to the form. */
	public static void chooseCity(ActivityAppHome home, String typed, String city) {
		ActivityHotelSelectCity picker = openCityPicker(home, typed);
		AppDriver.waitUntil(() -> !cityRows(picker).isEmpty());
		pick(home, picker, city);
	}

	/** Taps the picker's row of the city and returns to the form. */
	public static void pick(ActivityAppHome home, ActivityHotelSelectCity picker, String city) {
		ViewGroup list = picker.findViewById(R.id.currentSearchCityLayout);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), R.id.textViewCityName).startsWith(city + " ")) {
				list.getChildAt(i).performClick();
			}
		}
		returnResult(home, picker);
	}

	/** Hands the finished screen's result back to the screen that started it. */
	public static void returnResult(Activity caller, Activity finished) {
		if (!finished.isFinishing()) {
			throw new AssertionError(finished.getClass().getSimpleName() + " did not close");
		}
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		AppDriver.waitUntil(() -> true);
	}

	/** Opens the form's recent searches and waits until they are loaded. */
	public static ActivityRecentSearchHotels openRecent(ActivityAppHome home) {
		home.findViewById(R.id.recentSearch).performClick();
		ActivityRecentSearchHotels recent = AppDriver.start(AppDriver.nextStarted(home));
		ListView list = recent.findViewById(R.id.recent_hotel_search_listview);
		AppDriver.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()
				&& (list.getAdapter() == null || list.getChildCount() == list.getAdapter().getCount()));
		return recent;
	}

	/** The recent searches as listed: place | dates | guests | currency. */
	public static List<String> recentRows(ActivityRecentSearchHotels recent) {
		ViewGroup list = recent.findViewById(R.id.recent_hotel_search_listview);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(text(row, R.id.destination_textview) + " | " + text(row, R.id.date_textview) + " | "
					+ text(row, R.id.pax_textview) + " | " + text(row, R.id.currency_textview));
		}
		return rows;
	}

	/** The view showing exactly this text. */
	public static View withText(View view, String shown) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(shown)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), shown);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps a day in the form's calendar once it asks for this date ("Check-in date" or "Check-out date"), turning its months as a user would. */
	public static void tapDay(ActivityAppHome home, String asked, LocalDate date) {
		CalendarDay day = CalendarDay.from(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		MaterialCalendarView calendar = home.findViewById(R.id.calendarView);
		View panel = home.findViewById(R.id.layout_for_calendar);
		AppDriver.waitUntil(() -> panel.getVisibility() == View.VISIBLE && text(panel, R.id.checkInCheckOut).equals(asked));
		calendar.setCurrentDate(day);
		View[] found = new View[1];
		AppDriver.waitUntil(() -> (found[0] = dayView(calendar, day)) != null);
		found[0].performClick();
	}

	private static View dayView(View view, CalendarDay day) {
		if (view instanceof CheckedTextView && view.isEnabled()) {
			try {
				Method date = view.getClass().getMethod("getDate");
				date.setAccessible(true);
				if (day.equals(date.invoke(view))) {
					return view;
				}
			} catch (ReflectiveOperationException e) {
				return null;
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = dayView(((ViewGroup) view).getChildAt(i), day);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Picks check-in and check-out in the calendar. */
	public static void chooseDates(ActivityAppHome home, LocalDate in, LocalDate out) {
		home.findViewById(R.id.checkInLayout).performClick();
		tapDay(home, "Check-in date", in);
		tapDay(home, "Check-out date", out);
		AppDriver.waitUntil(() -> home.findViewById(R.id.layout_for_calendar).getVisibility() == View.GONE);
	}

	/** Opens the guest panel's "more options" with the rooms as applied. */
	public static void openRooms(ActivityAppHome home) {
		home.findViewById(R.id.guestLayoutView).performClick();
		AppDriver.waitUntil(() -> home.findViewById(R.id.layout_select_guest).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.txtMoreOption).performClick();
		AppDriver.waitUntil(() -> home.findViewById(R.id.layout_more_option).getVisibility() == View.VISIBLE);
	}

	/** Room n (1-4) of the more-options panel. */
	public static View room(ActivityAppHome home, int n) {
		return n == 1 ? home.findViewById(R.id.room1) : ((ViewGroup) home.findViewById(R.id.addRoomParentLayout)).getChildAt(n - 2);
	}

	/** Sets the rooms, each as {adults, children}, in the more-options panel and applies them. */
	private static void rooms(ActivityAppHome home, int[]... rooms) {
		openRooms(home);
		for (int n = 1; n <= rooms.length; n++) {
			if (n > 1) {
				home.findViewById(R.id.txtAddMoreRoom).performClick();
			}
			for (int a; (a = Integer.parseInt(text(room(home, n), R.id.adultCount))) != rooms[n - 1][0]; ) {
				button(home, n, a < rooms[n - 1][0] ? "AdultAdd" : "AdultSubtract").performClick();
			}
			for (int c = 0; c < rooms[n - 1][1]; c++) {
				button(home, n, "ChildAdd").performClick();
			}
		}
		home.findViewById(R.id.txtMoreOptionApply).performClick();
		AppDriver.waitUntil(() -> home.findViewById(R.id.layout_more_option).getVisibility() == View.GONE);
	}

	private static View button(ActivityAppHome home, int room, String name) {
		return home.findViewById(home.getResources().getIdentifier("room" + room + name, "id", home.getPackageName()));
	}

	/**
	 * Searches the city from the home form for the nights from today + days, the rooms ({adults, children}) and the
	 * promo code, taps the hotel in the results and returns its details once its rooms show.
	 */
	public static ActivityReviewHotelDetails openHotel(String city, int days, int nights, String promo, String hotel, int[]... rooms) {
		ActivityAppHome home = home();
		chooseCity(home, city.substring(0, 3), city);
		chooseDates(home, LocalDate.now().plusDays(days), LocalDate.now().plusDays(days + nights));
		rooms(home, rooms);
		((EditText) home.findViewById(R.id.edtPromoCode)).setText(promo);
		// the hotel search and the hotel's details go over https: plain http gets nowhere in these steps
		return AppDriver.withoutCleartext(() -> {
			ActivityHotelResult result = search(home);
			RecyclerView list = result.findViewById(R.id.recycleView);
			List<String> rows = rows(result);
			for (int i = 0; i < rows.size(); i++) {
				if (rows.get(i).startsWith(hotel + " | ")) {
					list.getChildAt(i).performClick();
				}
			}
			ActivityReviewHotelDetails details = AppDriver.start(AppDriver.nextStarted(result));
			ListView types = details.findViewById(R.id.listViewRoomType);
			AppDriver.waitUntil(() -> types.getChildCount() > 0 && types.getChildCount() == types.getAdapter().getCount());
			return details;
		});
	}

	/** Taps the form's search button and opens the result screen it starts, waiting for its list. */
	public static ActivityHotelResult search(ActivityAppHome home) {
		home.findViewById(R.id.linearLayoutSearchHotel).performClick();
		ActivityHotelResult result = AppDriver.start(AppDriver.nextStarted(home));
		AppDriver.waitUntil(() -> text(result, R.id.txtNoOfHotels).startsWith("Showing")
				|| message() != null);
		return result;
	}

	/** The app's message dialog when one shows (not a progress dialog), else null. */
	public static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tvSubText);
		return text == null ? null : text.getText().toString();
	}

	/** How many result rows show the hotel's picture as Picasso delivered it from the server (not its placeholder). */
	public static int picturesShown(ActivityHotelResult result) {
		RecyclerView list = result.findViewById(R.id.recycleView);
		int shown = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			Drawable picture = ((ImageView) list.getChildAt(i).findViewById(R.id.imgHotelImage)).getDrawable();
			shown += picture != null && picture.getClass().getName().equals("com.squareup.picasso.PicassoDrawable") ? 1 : 0;
		}
		return shown;
	}

	/** The result rows as shown: name, currency, price, and the special price when there is one. */
	public static List<String> rows(ActivityHotelResult result) {
		RecyclerView list = result.findViewById(R.id.recycleView);
		list.measure(0, 0);
		list.layout(0, 0, 1000, 4000);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView special = row.findViewById(R.id.txtHotelPrice2);
			rows.add(text(row, R.id.txtHotelName) + " | " + text(row, R.id.txtCurrency) + text(row, R.id.txtHotelPrice)
					+ (special.getVisibility() == View.VISIBLE ? " |" + special.getText() : ""));
		}
		return rows;
	}
}
