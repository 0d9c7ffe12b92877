/*
 * Pins the refine rules with Muscat's four hotels, whose equal prices and equal ratings make tie
 * order visible. Each test searches anew. It then drives the sort popup, the star filter menu, the
 * name search and Reset. After each step, expect waits until the list shows the given order. Two
 * helpers read the filter menu's checkbox states and row visibility as "[a, b, c]" strings. The
 * assertions expect three rows, one for each of the 2, 4 and 5 star ratings.
 */
package com.alrovex.refine;

import static com.alrovex.refine.Refine.expect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alrovex.AppDriver;
import com.alrovex.hotel.activities.ActivityHotelResult;
import com.pk.flywithus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules J7 rests on. Muscat (server data): Ruwi Budget Inn 2 stars 60, Muttrah Harbour Hotel 4 stars 120,
 * Qurum Beach Hotel 4 stars 120, Al Bustan Bay Palace 5 stars 120 (USD a night).
 */
@RunWith(RobolectricTestRunner.class)
public class RefineRulesTest {

	private static final String RUWI = "Ruwi Budget Inn", MUTTRAH = "Muttrah Harbour Hotel", QURUM = "Qurum Beach Hotel",
			BUSTAN = "Al Bustan Bay Palace";

	/** Equal prices and equal stars keep the order shown before; no hotel is lost or doubled. */
	@Test
	public void sortsKeepTiesInShownOrder() {
		ActivityHotelResult result = Refine.search("Muscat");
		expect(result, RUWI, MUTTRAH, QURUM, BUSTAN);
		Refine.sort(result, "High to low price");
		// The three hotels at 120 keep their shown order, Muttrah, Qurum, Bustan, and Ruwi at 60
		// goes last.
		expect(result, MUTTRAH, QURUM, BUSTAN, RUWI);
		Refine.sort(result, "Five to one star");
		// This starts from the order left by the price sort. Bustan (5 stars) comes first, then
		// the two 4-star hotels in their shown order, Muttrah before Qurum, then Ruwi (2 stars).
		expect(result, BUSTAN, MUTTRAH, QURUM, RUWI);
		Refine.sort(result, "Low to high price");
		// This starts from Bustan, Muttrah, Qurum, Ruwi. Ruwi at 60 comes first, and the three
		// 120s keep that order.
		expect(result, RUWI, BUSTAN, MUTTRAH, QURUM);
		Refine.sort(result, "One to five star");
		expect(result, RUWI, MUTTRAH, QURUM, BUSTAN);

		search(result, "hotel");
		Refine.sort(result, "Five to one star");
		// The name search leaves only Muttrah and Qurum. The star sort then works on those two,
		// both 4 stars, and keeps their order.
		expect(result, MUTTRAH, QURUM);
	}

	/** The menu keeps exactly the checked ratings (the search's star rating is a minimum, this is not). */
	@Test
	public void starFilterKeepsExactRatings() {
		ActivityHotelResult result = Refine.search("Muscat");
		// Only the middle, 4-star row is ticked. Ticking 2 and 5 but not 4 next shows the filter
		// keeps exact ratings, not a minimum.
		Refine.filter(result, false, true, false);
		expect(result, MUTTRAH, QURUM);
		Refine.filter(result, true, false, true);
		expect(result, RUWI, BUSTAN);

		// With every row unticked nothing matches, and an alert is shown. Its OK brings back all
		// hotels and re-ticks every row, as the last assertion checks.
		Refine.filter(result, false, false, false);
		AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(AppDriver.screenText(result).contains("No hotels match the selected filters."));
		none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		expect(result, RUWI, MUTTRAH, QURUM, BUSTAN);
		assertEquals("[true, true, true]", checks(result));
	}

	/** Names match in any case; no match says so and leaves the screen open. */
	@Test
	public void nameSearchIgnoresCase() {
		ActivityHotelResult result = Refine.search("Muscat");
		search(result, "hOTEL");
		expect(result, MUTTRAH, QURUM);
		// After the name search, only the row for a rating the shown hotels have stays visible.
		// Here that is the 4-star row for Muttrah and Qurum.
		assertEquals("[false, true, false]", visibleRows(result));

		search(result, "Xanadu");
		AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog none = ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.screenText(result).contains("No hotel matches this name."));
		none.findViewById(R.id.tvOk).performClick();
		// The no-match dialog's OK must not finish the result screen.
		assertFalse(result.isFinishing());
		result.findViewById(R.id.imageViewCross).performClick();
		expect(result, RUWI, MUTTRAH, QURUM, BUSTAN);
		assertEquals("[true, true, true]", visibleRows(result));
	}

	/** Reset brings back every hotel and rating, cheapest first; closing the menu undoes unapplied ticks. */
	@Test
	public void resetRestoresAllHotels() {
		ActivityHotelResult result = Refine.search("Muscat");
		result.findViewById(R.id.fliterRelativeLayout).performClick();
		AppDriver.waitUntil(() -> Refine.menu(result).isMenuShown());
		((ViewGroup) result.findViewById(R.id.filtersView)).getChildAt(0).findViewById(R.id.checkBox).performClick();
		result.findViewById(R.id.fliterRelativeLayout).performClick();
		assertEquals("[true, true, true]", checks(result));

		search(result, "hotel");
		// With no checks given, filter changes no box and only applies. The name search therefore
		// stays in force for the sort.
		Refine.filter(result);
		Refine.sort(result, "Five to one star");
		expect(result, MUTTRAH, QURUM);
		result.findViewById(R.id.textViewReset).performClick();
		// Reset drops the name, filter and sort. Cheapest first gives Ruwi, then the three at 120
		// in their first order.
		expect(result, RUWI, MUTTRAH, QURUM, BUSTAN);
		assertEquals("[true, true, true]", checks(result));
	}

	private static void search(ActivityHotelResult result, String text) {
		EditText name = result.findViewById(R.id.editTextSearch);
		name.setText(text);
		name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppDriver.waitUntil(() -> true);
	}

	/**
	 * Gives each filter row's checkbox state in row order, e.g. "[true, true, true]" when all
	 * three are ticked.
	 */
	private static String checks(ActivityHotelResult result) {
		ViewGroup rows = result.findViewById(R.id.filtersView);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			s.append(s.length() > 0 ? ", " : "").append(((CheckBox) rows.getChildAt(i).findViewById(R.id.checkBox)).isChecked());
		}
		return "[" + s + "]";
	}

	/**
	 * Gives whether each filter row is visible, in the same "[a, b, c]" form as checks.
	 */
	private static String visibleRows(ActivityHotelResult result) {
		ViewGroup rows = result.findViewById(R.id.filtersView);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			s.append(s.length() > 0 ? ", " : "").append(rows.getChildAt(i).getVisibility() == View.VISIBLE);
		}
		return "[" + s + "]";
	}
}
