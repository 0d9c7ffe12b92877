/*
 * Checks the details screen of a searched hotel: header fields, room prices for the searched
 * nights with a promo code, facilities and the full facilities list, the image pager and viewer,
 * and the map marker. roomPriceForTheSearchedNights checks the special-price arithmetic of
 * ReviewHotelDetailsResponse straight from JSON. openHotel is shared with CancellationPolicyTest;
 * it always searches 10 days ahead and takes city, hotel, nights, promo code and rooms from the
 * caller.
 */
package com.alrovex.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alrovex.AppDriver;
import com.alrovex.SearchForm;
import com.alrovex.base.activities.ActivityViewPager;
import com.alrovex.hotel.activities.ActivityHotelAmenitiesMore;
import com.alrovex.hotel.activities.ActivityReviewHotelDetails;
import com.alrovex.hotel.dto.ReviewHotelDetailsResponse;
import com.alrovex.map.CustomSupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.pk.flywithus.R;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotelDetailsTest {

	/** J8: a search result's details: name, stars, images, facilities, map marker, rooms by price for 3 nights. */
	@Test
	public void detailsOfASearchedHotel() {
		// NIGHT5 promo, 3 nights, one room of two adults.
		ActivityReviewHotelDetails details = openHotel("Dubai", "Palm Crescent Resort", 3, "NIGHT5", new int[]{2, 0});
		assertEquals("Palm Crescent Resort", ((TextView) details.findViewById(R.id.txtHotelName)).getText().toString());
		assertEquals("Crescent Road, Palm Island, Dubai", ((TextView) details.findViewById(R.id.textAddress)).getText().toString());
		assertEquals(5f, ((RatingBar) details.findViewById(R.id.ratingBar)).getRating(), 0f);
		assertEquals("Beach", ((TextView) details.findViewById(R.id.textSwimmingPool)).getText().toString());
		assertEquals(1f, details.findViewById(R.id.txtGymLayout).getAlpha(), 0f);
		// USD 320 and 540 a night, 3 nights, PKR 280 a dollar; NIGHT5 takes 5 dollars a night off
		String screen = AppDriver.screenText(details);
		// Cheaper room first: the Deluxe Room must be listed above the Ocean Suite.
		assertTrue(screen, screen.indexOf("Deluxe Room") < screen.indexOf("Ocean Suite"));
		// Deluxe 320 × 3 × 280 = 268800, with NIGHT5 (960 − 15) × 280 = 264600; Ocean 540 × 3 ×
		// 280 = 453600, and 1605 × 280 = 449400. The spaces keep a figure from matching inside a
		// longer number.
		for (String price : new String[]{" 268800 ", " 264600 ", " 453600 ", " 449400 ", "3 nights / 1 room"}) {
			assertTrue(price, screen.contains(price));
		}

		// Tapping room info must bring facilities such as Restaurant into view.
		details.findViewById(R.id.txtRoomInfo).performClick();
		AppDriver.waitUntil(() -> true);
		assertTrue(AppDriver.screenText(details).contains("Restaurant"));
		details.onMoreHotelFeatureClick(null);
		Activity more = AppDriver.start(AppDriver.nextStarted(details));
		assertTrue(more instanceof ActivityHotelAmenitiesMore);
		// The full list holds five facilities.
		assertEquals(5, ((ListView) more.findViewById(R.id.listView1)).getAdapter().getCount());

		ViewPager pager = details.findViewById(R.id.pager);
		// Three images, one indicator dot each.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((CircleIndicator) details.findViewById(R.id.indicator)).getChildCount());
		// setCurrentItem alone lays nothing out; measuring and laying the pager out at 600 wide
		// places each page at left 600 × index, so the third image is the child at left 1200.
		pager.setCurrentItem(2, false);
		pager.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 600, 300);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == 1200) {
				pager.getChildAt(i).findViewById(R.id.image).performClick();
			}
		}
		// The tap starts the viewer with that page's index, and the viewer opens on it.
		Intent viewer = AppDriver.nextStarted(details);
		assertEquals(2, viewer.getIntExtra("Image_Index", -1));
		ActivityViewPager images = AppDriver.start(viewer);
		assertEquals(2, ((ViewPager) images.findViewById(R.id.pager)).getCurrentItem());

		details.findViewById(R.id.txtViewOnMap).performClick();
		AppDriver.waitUntil(() -> true);
		GoogleMap[] map = new GoogleMap[1];
		((CustomSupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		AppDriver.waitUntil(() -> map[0] != null);
		List<Marker> markers = map[0].getMarkers();
		assertEquals(1, markers.size());
		// A 1e-9 tolerance: the marker must sit at exactly these coordinates.
		assertEquals(25.1304, markers.get(0).getPosition().latitude, 1e-9);
		assertEquals(55.1171, markers.get(0).getPosition().longitude, 1e-9);
		assertEquals("Crescent Road, Palm Island, Dubai", markers.get(0).getTitle());
	}

	/** A room's special price: a per-night discount counts every night of the stay, a per-stay one once. */
	@Test
	public void roomPriceForTheSearchedNights() {
		String json = "{\"HotelFeature_RS\":{\"Hotel\":{\"@HName\":\"h\",\"Rooms\":{\"Room\":"
				+ "[{\"@RIndex\":\"R1\",\"@Gross_Price\":\"1000\"},{\"@RIndex\":\"R2\",\"@Gross_Price\":\"5000\"}]}}}}";
		// appliedOn "True" = per night; discount type "True" = percent; 10 off, booking amounts 0 to 2000, 3 nights
		assertEquals("970.0", specialPrice(json, "True", "False", 0));
		// Per night, in percent: 10 % of 1000 for each of 3 nights, 1000 − 300 = 700; the 970
		// above is a fixed 10 each night, 1000 − 30.
		assertEquals("700.0", specialPrice(json, "True", "True", 0));
		// Per stay, in percent: taken once, 1000 − 100 = 900.
		assertEquals("900.0", specialPrice(json, "False", "True", 0));
		// R2's 5000 lies above the 0 to 2000 range, so it gets "0".
		assertEquals("0", specialPrice(json, "True", "False", 1));
	}

	private static String specialPrice(String json, String appliedOn, String discountType, int room) {
		// After the JSON come the applied-on flag, the discount-type flag, the amount range 0 to
		// 2000, the discount 10 and the 3 nights.
		return new ReviewHotelDetailsResponse().fromJson(json, appliedOn, discountType, "0", "2000", "10", 3)
				.getRoomDetail().get(room).get("@Special_Price");
	}

	/** Searches the city from the home form for a stay from 10 days ahead and opens the hotel: its details, rooms shown. */
	static ActivityReviewHotelDetails openHotel(String city, String hotel, int nights, String promo, int[]... rooms) {
		return SearchForm.openHotel(city, 10, nights, promo, hotel, rooms);
	}
}
