package com.alrovex.booking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alrovex.AppDriver;
import com.alrovex.FlyWithUsApplication;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.hotel.activities.ActivityHotelBookingDetail;
import com.alrovex.hotel.activities.ActivityHotelResult;
import com.alrovex.hotel.models.CityListItem;
import com.alrovex.utils.GlobalUtil;
import com.pk.flywithus.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;

/** Steps the booking tests share: the search the form leaves behind, Book now, pickers, the browser's part. */
final class BookingFlow {

	private BookingFlow() {
	}

	/**
	 * Does what the search form does for a Dubai search of 2 nights from today + days (rooms as
	 * {adults, children}), opens the cheapest hotel of the results and returns its details screen.
	 */
	static Activity openHotel(int days, int[]... rooms) {
		FlyWithUsApplication app = (FlyWithUsApplication) RuntimeEnvironment.getApplication();
		AppDriver.splashPreferences();
		CityListItem city = new CityListItem();
		city.setCityName("Dubai");
		city.setCityCode("DXB");
		city.setCountryName("United Arab Emirates");
		city.setCountryCode("AE");
		app.setCityListItem(city);
		ArrayList<Integer> adults = new ArrayList<>(), children = new ArrayList<>();
		ArrayList<HashMap<String, String>> ages = new ArrayList<>();
		int pax = 0, adultCount = 0;
		for (int[] room : rooms) {
			adults.add(room[0]);
			children.add(room[1]);
			HashMap<String, String> age = new HashMap<>();
			for (int c = 1; c <= room[1]; c++) {
				age.put("Child" + c + "SelectedAge", "5");
			}
			ages.add(age);
			pax += room[0] + room[1];
			adultCount += room[0];
		}
		app.setRoomCount(rooms.length);
		app.setAdultList(adults);
		app.setChildList(children);
		app.setChildAgeList(ages);
		LocalDate in = LocalDate.now().plusDays(days), out = in.plusDays(2);
		FlyWithUsSharedPreference.setFinalCheckIn(in.format(date("MM/dd/yyyy")), app);
		FlyWithUsSharedPreference.setFinalCheckOut(out.format(date("MM/dd/yyyy")), app);
		FlyWithUsSharedPreference.setDuration("2", app);
		GlobalUtil.writeDateToFile(in.format(date("d/MMMM/yyyy/EEEE")) + "//" + out.format(date("d/MMMM/yyyy/EEEE")), app, "pk_hotel_calendar_date");
		ActivityHotelResult result = AppDriver.start(new Intent(app, ActivityHotelResult.class)
				.putExtra("Nationality", "Pakistan").putExtra("Nationality_Code", "PK").putExtra("no_of_rooms", rooms.length)
				.putExtra("no_of_pax", pax).putExtra("AdultCount", adultCount).putExtra("hotel_location", "Dubai, United Arab Emirates")
				.putExtra("HotelRating", "").putExtra("PromoCode", "")
				.putExtra("CheckInDate", in.format(date("yyyy/dd/MMMM/EEEE"))).putExtra("CheckOutDate", out.format(date("yyyy/dd/MMMM/EEEE"))));
		RecyclerView list = result.findViewById(R.id.recycleView);
		AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		Activity details = AppDriver.start(AppDriver.nextStarted(result));
		ListView roomList = details.findViewById(R.id.listViewRoomType);
		AppDriver.waitUntil(() -> roomList.getAdapter() != null && roomList.getAdapter().getCount() > 0);
		return details;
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
