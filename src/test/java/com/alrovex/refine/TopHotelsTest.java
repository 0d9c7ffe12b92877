/*
 * Opens "Top hotels" from the home side menu by position and checks the screen in two phases.
 * Right after create, the recycler holds a placeholder adapter with ten rows. Once started and
 * resumed, it switches to TopHotelsAdapter with the server's four destinations. The activity is
 * built stage by stage so the placeholder state can be seen before the data replaces it.
 */
package com.alrovex.refine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.alrovex.AppDriver;
import com.alrovex.SearchForm;
import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.hotel.activities.ActivityTopHotels;
import com.alrovex.hotel.adapter.TopHotelsAdapter;
import com.pk.flywithus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J24: home menu "Top hotels" shows placeholder rows, then the server's top destinations. */
@RunWith(RobolectricTestRunner.class)
public class TopHotelsTest {

	@Test
	public void showsPlaceholdersThenTopHotels() {
		ActivityAppHome home = SearchForm.home();
		ListView menu = home.findViewById(R.id.activity_main_menu_listview);
		// This is the item at position 3. The intent check below confirms that item opens the top
		// hotels screen.
		menu.performItemClick(null, 3, 3);
		Intent next = AppDriver.nextStarted(home);
		assertEquals(ActivityTopHotels.class.getName(), next.getComponent().getClassName());

		// Only create runs here, so the list can be inspected before start and resume.
		ActivityController<ActivityTopHotels> screen = Robolectric.buildActivity(ActivityTopHotels.class, next).create();
		RecyclerView list = screen.get().findViewById(R.id.shimmer_recycler_view);
		assertFalse(list.getAdapter() instanceof TopHotelsAdapter);
		assertEquals(10, list.getAdapter().getItemCount());

		screen.start().resume().visible();
		AppDriver.waitUntil(() -> list.getAdapter() instanceof TopHotelsAdapter);
		// The recycler has child rows only after measure and layout. The 4000-pixel height is
		// meant to hold all four rows.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 4000);
		String text = AppDriver.screenText(screen.get());
		assertEquals(4, list.getChildCount());
		// Each expected row is the hotel name, "USD " and the price, separated by line breaks as
		// they appear in the screen text.
		for (String row : new String[] {"Palm Crescent Resort\nUSD \n320.00", "Old Town Walls Hotel\nUSD \n175.00",
				"Mall Road Palace\nUSD \n140.00", "Thames Bridge Hotel\nUSD \n210.00"}) {
			assertTrue(text, text.contains(row));
		}
	}
}
