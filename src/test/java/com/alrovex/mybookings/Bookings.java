package com.alrovex.mybookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alrovex.AppDriver;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.ThreadedRequest;
import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.base.activities.ActivityBookingHistoryDetails;
import com.alrovex.base.activities.ActivityBookingHistoryList;
import com.alrovex.base.activities.ActivityLogin;
import com.alrovex.base.dto.UserSignUpResponse;
import com.alrovex.base.webservices.UserSignUpRequest;
import com.alrovex.hotel.dto.HotelBookingResponse;
import com.alrovex.hotel.dto.HotelResultResponse;
import com.alrovex.hotel.dto.ReviewHotelDetailsResponse;
import com.alrovex.hotel.models.CityListItem;
import com.alrovex.hotel.webservices.HotelBookingRequest;
import com.alrovex.hotel.webservices.HotelResultRequest;
import com.alrovex.hotel.webservices.ReviewHotelDetailRequest;
import com.alrovex.utils.GlobalUtil;
import com.pk.flywithus.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import org.robolectric.Robolectric;

/**
 * Test setup for the "my bookings" jobs: users and bookings made on the server through the app's own requests
 * (sign-up, hotel search, hotel details, booking), and the way a user walks to the history screens.
 */
final class Bookings {

	static final String PASSWORD = "secret12";

	private Bookings() {
	}

	/** A new e-mail, unique in this server run. */
	static String email(String who) {
		return who + "." + System.nanoTime() + "@example.com";
	}

	/** Runs one of the app's requests and returns the DTO it hands its handler. */
	static Object call(Function<Handler, ThreadedRequest> request) {
		Object[] reply = new Object[2];
		request.apply(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = msg.what;
				reply[1] = msg.obj;
			}
		}).start();
		AppDriver.waitUntil(() -> reply[0] != null);
		assertEquals(14, reply[0]);
		return reply[1];
	}

	static void signUp(Context c, String email) {
		UserSignUpResponse r = (UserSignUpResponse) call(h -> new UserSignUpRequest(c, h, email, "Mr", "Sam", "Tester",
				"3001234567", PASSWORD, "Lahore", "Pakistan", "PK"));
		assertNotEquals("0", r.getQueryStatus());
	}

	/** Books the cheapest room of the cheapest Dubai hotel, 2 adults, 2 nights from 10 days ahead; returns the reference. */
	static String book(Context c, String email, String payMode) {
		CityListItem city = new CityListItem();
		city.setCityName("Dubai");
		city.setCityCode("DXB");
		city.setCountryName("United Arab Emirates");
		city.setCountryCode("AE");
		SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
		long day = 86400000L, now = System.currentTimeMillis();
		String search = HotelResultRequest.createFindHotelRequestString(city, 1, new ArrayList<>(Arrays.asList(2)),
				new ArrayList<>(Arrays.asList(0)), new ArrayList<>(), f.format(new Date(now + 10 * day)), f.format(new Date(now + 12 * day)),
				"2", GlobalUtil.getGuid(), "", "", "Pakistan", "PK", "USD", "");
		HotelResultResponse hotels = (HotelResultResponse) call(h -> new HotelResultRequest(c, "Hotel_Search", h, search, 2));
		String hIndex = hotels.getHotelResultList().get(0).getHotelIndex();
		String master = FlyWithUsSharedPreference.getAppMaster(c), auth = FlyWithUsSharedPreference.getAppAuthentication(c);
		ReviewHotelDetailsResponse hotel = (ReviewHotelDetailsResponse) call(h -> new ReviewHotelDetailRequest(c, "Hotel_Features", h,
				ReviewHotelDetailRequest.createHotelDetailRequestString(hIndex, master, auth), null, null, null, null, null, 2));
		String amount = hotel.getRoomDetail().get(0).get("@Gross_Price");
		HotelBookingResponse booked = (HotelBookingResponse) call(h -> new HotelBookingRequest(c, "Hotel_Booking_Out", h,
				HotelBookingRequest.createBookingRequestString(amount, "", "Sam", "Tester", email, "3001234567", 0, hIndex, master, null,
						auth, hotel, payMode, "")));
		return booked.getBookingResponseMap().get("@ReservationRef");
	}

	/** The home screen, with the preferences the splash stores. */
	static ActivityAppHome home() {
		AppDriver.splashPreferences();
		return Robolectric.buildActivity(ActivityAppHome.class).setup().get();
	}

	/** Taps a label of the home screen's side menu and returns the screen it opens. */
	static <T extends Activity> T menu(ActivityAppHome home, String label) {
		shadowOf((ListView) home.findViewById(R.id.activity_main_menu_listview))
				.performItemClick(Arrays.asList(home.getResources().getStringArray(R.array.menu_items)).indexOf(label));
		return AppDriver.start(AppDriver.nextStarted(home));
	}

	/** Home -> "Booking history" -> log in as the user -> the booking list once the server answered. */
	static ActivityBookingHistoryList history(String email) {
		ActivityLogin login = menu(home(), "Booking history");
		((EditText) login.findViewById(R.id.loginEmailId)).setText(email);
		((EditText) login.findViewById(R.id.loginPassword)).setText(PASSWORD);
		login.onLoginInClick(null);
		return AppDriver.start(AppDriver.nextStarted(login));
	}

	/** Taps the shown view with this text, as its layout's onClick wires it. */
	static void tap(Activity screen, String text) {
		ArrayList<View> found = new ArrayList<>();
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertTrue(text, found.get(0).isShown() && found.get(0).performClick());
	}

	/** The page the server answers for a URL a WebView was given (the test plays the browser). */
	static String fetch(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, con.getResponseCode());
		try (InputStream in = con.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Taps the list's row with this reference and returns the details screen once it shows the booking. */
	static ActivityBookingHistoryDetails details(ActivityBookingHistoryList list, String ref) {
		ListView rows = list.findViewById(R.id.booking_history_listView);
		AppDriver.waitUntil(() -> rows.getAdapter() != null);
		for (int k = 0; k < rows.getAdapter().getCount(); k++) {
			if (ref.equals(((Map<?, ?>) rows.getAdapter().getItem(k)).get("ReservationRef"))) {
				rows.getAdapter().getView(k, null, rows).performClick();
			}
		}
		ActivityBookingHistoryDetails details = AppDriver.start(AppDriver.nextStarted(list));
		AppDriver.waitUntil(() -> AppDriver.screenText(details).contains(ref));
		return details;
	}
}
