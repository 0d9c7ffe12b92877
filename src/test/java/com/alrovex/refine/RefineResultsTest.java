/*
 * Runs the refine steps in one sequence on the Dubai results. Those results first show Creekside,
 * Marina, Palm. A lowercase name search narrows them to one hotel, and the cross brings all three
 * back. Sorting high to low reverses the list. The star filter with its first, lowest-rating row
 * unticked drops Creekside. Reset returns the first order.
 */
package com.alrovex.refine;

import static com.alrovex.refine.Refine.expect;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alrovex.hotel.activities.ActivityHotelResult;
import com.pk.flywithus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7: refining the Dubai results by name, sort order and star rating, then resetting. */
@RunWith(RobolectricTestRunner.class)
public class RefineResultsTest {

	@Test
	public void refineResults() {
		ActivityHotelResult result = Refine.search("Dubai");
		expect(result, "Creekside Hotel", "Marina Tower Suites", "Palm Crescent Resort");

		EditText name = result.findViewById(R.id.editTextSearch);
		name.setText("marina");
		name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		expect(result, "Marina Tower Suites");
		result.findViewById(R.id.imageViewCross).performClick();
		expect(result, "Creekside Hotel", "Marina Tower Suites", "Palm Crescent Resort");

		Refine.sort(result, "High to low price");
		expect(result, "Palm Crescent Resort", "Marina Tower Suites", "Creekside Hotel");

		// Only the first row is unticked. Creekside is the one hotel that disappears.
		Refine.filter(result, false, true, true);
		expect(result, "Palm Crescent Resort", "Marina Tower Suites");

		result.findViewById(R.id.textViewReset).performClick();
		expect(result, "Creekside Hotel", "Marina Tower Suites", "Palm Crescent Resort");
	}
}
