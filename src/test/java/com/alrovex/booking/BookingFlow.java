package com.alrovex.booking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alrovex.AppDriver;
import com.alrovex.FlyWithUsApplication;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.SearchForm;
import com.alrovex.hotel.activities.ActivityHotelBookingDetail;
import com.pk.flywithus.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;

/** Steps the booking tests share: the hotel searched from the home form, Book now, pickers, the browser's part. */
final class BookingFlow {

	private BookingFlow() {
	}

	/** Searches Dubai from the home form for 2 nights from today + days, rooms as {adults, children}, and opens its cheapest hotel. */
	static Activity openHotel(int days, int[]... rooms) {
		return SearchForm.openHotel("Dubai", days, 2, "", "Creekside Hotel", rooms);
	}

	/** Taps Book now on the hotel's cheapest room and returns the started intent. */
	static Intent bookNow(Activity details) {
		ListView rooms = details.findViewById(R.id.listViewRoomType);
		rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.button1).performClick();
		return AppDriver.nextStarted(details);
	}

	/** A guest who went through the login screen's guest dialog before: Book now goes straight to the booking form. */
	static ActivityHotelBookingDetail bookAsKnownGuest(Activity details, String email) {
		FlyWithUsApplication app = (FlyWithUsApplication) RuntimeEnvironment.getApplication();
		FlyWithUsSharedPreference.setUserProfileName("Ali Raza", app);
		FlyWithUsSharedPreference.setUserEmailId(email, app);
		FlyWithUsSharedPreference.setUserMobileNumber("3007654321", app);
		FlyWithUsSharedPreference.setLoginType("As_Guest", app);
		return formReady(AppDriver.start(bookNow(details)));
	}

	/** Waits until the booking form has checked the room and shown the card charges. */
	static ActivityHotelBookingDetail formReady(ActivityHotelBookingDetail booking) {
		AppDriver.waitUntil(() -> booking.findViewById(R.id.txtAmountWithCharges).getVisibility() == View.VISIBLE);
		return booking;
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps a picker field, searches the picker's list, taps the only row and hands its result back. */
	static void pick(Activity screen, int field, String search) {
		screen.findViewById(field).performClick();
		Intent request = AppDriver.nextStarted(screen);
		Activity picker = AppDriver.start(request);
		type(picker, R.id.editTextSearch, search);
		ListView list = picker.findViewById(R.id.nationality_listview);
		AppDriver.waitUntil(() -> list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).performClick();
		AppDriver.waitUntil(picker::isFinishing);
		shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Fetches a page through the proxy as a browser would; returns the redirect's target, else the page. */
	static String fetch(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		try (InputStream in = c.getInputStream()) {
			String location = c.getHeaderField("Location");
			return location != null ? location : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static DateTimeFormatter date(String pattern) {
		return DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH);
	}
}
