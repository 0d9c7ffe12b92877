/*
 * Reports whether both text fields of every checked adult are filled, returning false at the first
 * empty one.
 */
package com.alrovex.hotel.util;

import android.view.View;
import android.widget.EditText;

import com.alrovex.utils.GlobalUtil;

public class HotelPaxValidator {

	public static Boolean isValid(Integer mandiAdt, Integer optionalAdt,
			int[] adt, View v) {

		int j = 0;
		// Required adults read consecutive id pairs from the start of adt, so two of them use
		// adt[0] to adt[3]. Optional adults use the fixed slots 8-9 and 10-11, so adt needs at
		// least twelve ids when two are optional.
		for (int i = 0; i < mandiAdt; i++) {
			// Default
			String aptitle = ((EditText) v.findViewById(adt[j])).getText()
					.toString();
			String apfname = ((EditText) v.findViewById(adt[j + 1])).getText()
					.toString();
			j++;
			j++;
			if (GlobalUtil.isNull(aptitle) || GlobalUtil.isNull(apfname)) {
				return false;
			}
		}
		if (optionalAdt >= 1) {
			// Adult 2
			String aptitle = ((EditText) v.findViewById(adt[8])).getText()
					.toString();
			String apfname = ((EditText) v.findViewById(adt[9])).getText()
					.toString();
			if (GlobalUtil.isNull(aptitle) || GlobalUtil.isNull(apfname)) {
				return false;
			}
		}

		if (optionalAdt >= 2) {
			// Adult 3
			String aptitle = ((EditText) v.findViewById(adt[10])).getText()
					.toString();
			String apfname = ((EditText) v.findViewById(adt[11])).getText()
					.toString();
			if (GlobalUtil.isNull(aptitle) || GlobalUtil.isNull(apfname)) {
				return false;
			}
		}
		return true;
	}
}
