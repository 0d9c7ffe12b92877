package com.alrovex.refine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovex.AppDriver;
import com.alrovex.SearchForm;
import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.hotel.activities.ActivityHotelResult;
import com.alrovex.hotel.ui.widget.HotelMenuLayout;
import com.pk.flywithus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Steps the refine tests share: the home screen, a hotel search from its form, the list shown, the sort popup, the menu. */
final class Refine {

	private Refine() {
	}

	/** Searches the city from the home form, the promo field emptied, and waits for the result list. */
	static ActivityHotelResult search(String city) {
		ActivityAppHome home = SearchForm.home();
		SearchForm.chooseCity(home, city.substring(0, 3), city);
		((TextView) home.findViewById(R.id.edtPromoCode)).setText("");
		ActivityHotelResult result = SearchForm.search(home);
		AppDriver.waitUntil(() -> !shown(result).isEmpty());
		return result;
	}

	/** The hotel names the result list shows, top to bottom. */
	static List<String> shown(ActivityHotelResult result) {
		RecyclerView list = result.findViewById(R.id.recycleView);
		List<String> names = new ArrayList<>();
		if (list.getVisibility() == View.VISIBLE) {
			list.measure(0, 0);
			list.layout(0, 0, 1000, 4000);
			for (int i = 0; i < list.getChildCount(); i++) {
				names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtHotelName)).getText().toString());
			}
		}
		return names;
	}

	/** Waits until the list shows these hotels in this order. */
	static void expect(ActivityHotelResult result, String... names) {
		AppDriver.waitUntil(() -> shown(result).equals(Arrays.asList(names)));
	}

	/** Opens the "Sort by" popup and picks the item with this title. */
	static void sort(ActivityHotelResult result, String title) {
		result.findViewById(R.id.sortRelativeLayout).performClick();
		AppDriver.waitUntil(() -> true);
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(result.getWindowManager())).getViews();
		ListView items = find(windows.get(windows.size() - 1));
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (items.getAdapter().getItem(i).toString().equals(title)) {
				items.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no sort item " + title);
	}

	private static ListView find(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The sliding menu the result screen sits in. */
	static HotelMenuLayout menu(Activity result) {
		return (HotelMenuLayout) ((ViewGroup) result.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Opens the filter menu, sets the star rows (ascending ratings) to these checks, and applies. */
	static void filter(ActivityHotelResult result, boolean... checks) {
		AppDriver.waitUntil(() -> menu(result).getMenuState() == HotelMenuLayout.MenuState.HIDDEN);
		result.findViewById(R.id.fliterRelativeLayout).performClick();
		AppDriver.waitUntil(() -> menu(result).isMenuShown());
		ViewGroup rows = result.findViewById(R.id.filtersView);
		for (int i = 0; i < checks.length; i++) {
			CheckBox box = rows.getChildAt(i).findViewById(R.id.checkBox);
			if (box.isChecked() != checks[i]) {
				box.performClick();
			}
		}
		result.findViewById(R.id.textViewApply).performClick();
	}
}
