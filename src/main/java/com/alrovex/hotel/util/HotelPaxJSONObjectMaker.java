/*
 * Builds the JSON occupancy string for a hotel booking, with one room entry per room carrying
 * "@AdultCount", "@ChildCount", "@ExtraBed", an optional "@RoomType", an "Adults" object and, when
 * child ages exist, a "Childs" object. The two instance overloads fill every guest with empty name
 * and title fields. One of them reads the per-room counts and child ages from the application
 * object, and the other takes them as arguments. The static method reads real names from up to
 * four room views, adult titles from a list of maps and child titles from spinners. All three
 * methods index their lists by room number. They store a single room as an object under
 * "Occupancy" and two or more rooms as an array under the same key.
 */
package com.alrovex.hotel.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.alrovex.FlyWithUsApplication;
import com.pk.flywithus.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so the two instance methods need an object only so they can be called, and the
 * static method works from its arguments alone.
 */
public class HotelPaxJSONObjectMaker {

	/**
	 * Takes adult counts, child counts and child-age maps from the application object, so whatever
	 * last wrote them there decides the output. Example: roomNum 2, adults [2,1], children [1,0]
	 * gives an "Occupancy" array whose first room is "Double" with a two-item "Adult" array and
	 * whose second is "Single" with a bare "Adult" object.
	 */
	public String makeJsonObjectForOccupancy(Context context, int roomNum) {

		FlyWithUsApplication theApp = (FlyWithUsApplication) context
				.getApplicationContext();
		// Each list must hold at least roomNum entries. A shorter list throws
		// IndexOutOfBoundsException, and the catch blocks below, which catch only JSONException,
		// do not stop it.
		ArrayList<Integer> adultList = theApp.getAdultList();
		ArrayList<Integer> childList = theApp.getChildList();
		ArrayList<HashMap<String, String>> childAgeList = theApp
				.getChildAgeList();
		JSONObject occupancyObj = new JSONObject();
		JSONArray occupancyArray = new JSONArray();
		// Each pass builds one fresh room object, so no guest data carries over from the room
		// before.
		for (int i = 0; i < roomNum; i++) {
			try {
				JSONObject paxObj = new JSONObject();
				JSONArray adultArray = new JSONArray();
				JSONObject childObj = new JSONObject();
				JSONArray childArray = new JSONArray();

				JSONObject roomObj = new JSONObject();
				// Counts are written as strings, so an adult count of 2 becomes "2" rather than
				// the number 2. A null entry throws NullPointerException when it is unboxed in the
				// comparisons below.
				roomObj.put("@AdultCount", "" + adultList.get(i));
				roomObj.put("@ChildCount", "" + childList.get(i));
				roomObj.put("@ExtraBed", "No");

				// The room type follows the adult count only. A count of 0 or of more than 4
				// leaves "@RoomType" out of the room.
				if (adultList.get(i) == 1) {
					roomObj.put("@RoomType", "Single");
				} else if (adultList.get(i) == 2) {
					roomObj.put("@RoomType", "Double");
				} else if (adultList.get(i) == 3) {
					roomObj.put("@RoomType", "Triple");
				} else if (adultList.get(i) == 4) {
					roomObj.put("@RoomType", "Quad");
				}
				// One adult is stored as a bare object and more than one as an array under the
				// same "Adult" key. Zero adults leaves "Adults" as an empty object.
				if (adultList.get(i) == 1) {
					JSONObject adultVObj = new JSONObject();
					adultVObj.put("Title", "");
					adultVObj.put("First_Name", "");
					adultVObj.put("Last_Name", "");
					paxObj.put("Adult", adultVObj);
				} else if (adultList.get(i) > 1) {
					for (int j = 0; j < adultList.get(i); j++) {
						JSONObject adultVObj = new JSONObject();
						adultVObj.put("Title", "");
						adultVObj.put("First_Name", "");
						adultVObj.put("Last_Name", "");
						adultArray.put(adultVObj);
					}
					paxObj.put("Adult", adultArray);
				}
				roomObj.put("Adults", paxObj);

				// "Childs" is added only when the room's age map has entries. Inside it, a count
				// of 1 gives a bare "Child" object, a count of 2 gives an array, and any other
				// count leaves "Childs" empty.
				if (childAgeList.get(i).size() > 0) {
					if (childList.get(i) == 1) {
						JSONObject childVObj = new JSONObject();
						childVObj.put("Title", "");
						childVObj.put("First_Name", "");
						childVObj.put("Last_Name", "");
						// The age is looked up by key in the room's map. A missing key makes
						// HashMap return null for it.
						childVObj.put("Age",
								childAgeList.get(i).get("Child1SelectedAge"));
						childObj.put("Child", childVObj);

					} else if (childList.get(i) == 2) {

						// The loop runs exactly twice, and j picks the age key: 0 reads
						// "Child1SelectedAge" and 1 reads "Child2SelectedAge".
						for (int j = 0; j < 2; j++) {
							JSONObject childVObj = new JSONObject();
							childVObj.put("Title", "");
							childVObj.put("First_Name", "");
							childVObj.put("Last_Name", "");
							if (j == 0) {
								childVObj.put("Age", childAgeList.get(i).get(
										"Child1SelectedAge"));
							} else {
								childVObj.put("Age", childAgeList.get(i).get(
										"Child2SelectedAge"));
							}
							childArray.put(childVObj);
						}
						childObj.put("Child", childArray);
					}
					roomObj.put("Childs", childObj);

				}
				// The room count, not the loop index, picks the shape. With one room, the room
				// object is put directly under "Occupancy" and no array is used.
				if (roomNum > 1)
					occupancyArray.put(roomObj);
				else
					occupancyObj.put("Occupancy", roomObj);
			} catch (JSONException e) {
				// The room is attached only at the end of the try, so a JSONException leaves the
				// whole room out. With a single room, the result then has no "Occupancy" key at
				// all.
				e.printStackTrace();
			}
		}
		// The array is attached once, after every room has been added. roomNum 0 skips both
		// branches and returns "{}".
		if (roomNum > 1)
			try {
				occupancyObj.put("Occupancy", occupancyArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		return occupancyObj.toString();
	}

	// Make Only Occcupancy Object
	public String makeJsonObjectForOccupancy(int roomNum,
			ArrayList<Integer> adultList, ArrayList<Integer> childList,
			ArrayList<HashMap<String, String>> childAgeList) {
		// Produces the same structure and blank guest fields as the Context overload, but from
		// lists the caller passes in. It relies on no application state, which also makes it
		// callable where no Context is at hand.
		JSONObject occupancyObj = new JSONObject();
		JSONArray occupancyArray = new JSONArray();
		for (int i = 0; i < roomNum; i++) {
			try {
				JSONObject paxObj = new JSONObject();
				JSONArray adultArray = new JSONArray();
				JSONObject childObj = new JSONObject();
				JSONArray childArray = new JSONArray();

				JSONObject roomObj = new JSONObject();
				// Counts are stored as strings, for example 3 becomes "3". The lists must cover
				// every room index below roomNum.
				roomObj.put("@AdultCount", "" + adultList.get(i));
				roomObj.put("@ChildCount", "" + childList.get(i));
				roomObj.put("@ExtraBed", "No");

				// Room types exist only for adult counts 1 to 4. Other counts leave "@RoomType"
				// out.
				if (adultList.get(i) == 1) {
					roomObj.put("@RoomType", "Single");
				} else if (adultList.get(i) == 2) {
					roomObj.put("@RoomType", "Double");
				} else if (adultList.get(i) == 3) {
					roomObj.put("@RoomType", "Triple");
				} else if (adultList.get(i) == 4) {
					roomObj.put("@RoomType", "Quad");
				}
				// A single adult is a bare object and several are an array, so readers of "Adult"
				// must handle both shapes.
				if (adultList.get(i) == 1) {
					JSONObject adultVObj = new JSONObject();
					adultVObj.put("Title", "");
					adultVObj.put("First_Name", "");
					adultVObj.put("Last_Name", "");
					paxObj.put("Adult", adultVObj);
				} else if (adultList.get(i) > 1) {
					for (int j = 0; j < adultList.get(i); j++) {
						JSONObject adultVObj = new JSONObject();
						adultVObj.put("Title", "");
						adultVObj.put("First_Name", "");
						adultVObj.put("Last_Name", "");
						adultArray.put(adultVObj);
					}
					paxObj.put("Adult", adultArray);
				}
				roomObj.put("Adults", paxObj);

				// An empty age map skips "Childs" whatever the child count. A non-empty map with a
				// count other than 1 or 2 gives an empty "Childs".
				if (childAgeList.get(i).size() > 0) {
					if (childList.get(i) == 1) {
						JSONObject childVObj = new JSONObject();
						childVObj.put("Title", "");
						childVObj.put("First_Name", "");
						childVObj.put("Last_Name", "");
						childVObj.put("Age",
								childAgeList.get(i).get("Child1SelectedAge"));
						childObj.put("Child", childVObj);

					} else if (childList.get(i) == 2) {

						// The fixed bound of 2 matches the branch condition. j 0 and 1 map to the
						// Child1 and Child2 age keys.
						for (int j = 0; j < 2; j++) {
							JSONObject childVObj = new JSONObject();
							childVObj.put("Title", "");
							childVObj.put("First_Name", "");
							childVObj.put("Last_Name", "");
							if (j == 0) {
								childVObj.put("Age", childAgeList.get(i).get(
										"Child1SelectedAge"));
							} else {
								childVObj.put("Age", childAgeList.get(i).get(
										"Child2SelectedAge"));
							}
							childArray.put(childVObj);
						}
						childObj.put("Child", childArray);
					}
					roomObj.put("Childs", childObj);

				}
				// For a single room, the room object replaces the array under "Occupancy". Two or
				// more rooms are gathered and attached after the loop.
				if (roomNum > 1)
					occupancyArray.put(roomObj);
				else
					occupancyObj.put("Occupancy", roomObj);
			} catch (JSONException e) {
				// A failed room is dropped because it is attached only after all of its puts
				// succeed.
				e.printStackTrace();
			}
		}
		// With roomNum 0 or 1 this is skipped. For 0 the method returns "{}".
		if (roomNum > 1)
			try {
				occupancyObj.put("Occupancy", occupancyArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return occupancyObj.toString();
	}

	/**
	 * Fills guest names from text fields inside room1 to room4. Adult titles come from
	 * adultTitleList maps keyed "Adult1Title" to "Adult4Title", and child titles come from
	 * spinners. The counts and ages come from the lists, so the views must already contain the
	 * matching fields for each room's counts.
	 */
	public static String getGuestOcuupancy(int roomNum, View room1,
			View room2, View room3, View room4,
			ArrayList<Integer> adultNumList, ArrayList<Integer> childNumList,
			ArrayList<HashMap<String, String>> childAgeList,
			ArrayList<HashMap<String, String>> adultTitleList) {
		JSONObject occupancyObj = new JSONObject();
		JSONArray occupancyArray = new JSONArray();

		for (int i = 0; i < roomNum; i++) {
			// Room index 0 to 3 picks room1 to room4. A fifth room keeps a null view, but it is
			// never dereferenced because every field lookup below matches only indexes 0 to 3, so
			// its names and titles stay null.
			View view = null;
			if (i == 0) {
				view = room1;
			} else if (i == 1) {
				view = room2;
			} else if (i == 2) {
				view = room3;
			} else if (i == 3) {
				view = room4;
			}
			try {
				JSONObject paxObj = new JSONObject();
				JSONArray adultArray = new JSONArray();
				JSONObject childObj = new JSONObject();
				JSONArray childArray = new JSONArray();

				JSONObject roomObj = new JSONObject();
				// Counts become strings, for example 1 becomes "1". Every list must have an entry
				// for each room index below roomNum.
				roomObj.put("@AdultCount", "" + adultNumList.get(i));
				roomObj.put("@ChildCount", "" + childNumList.get(i));
				roomObj.put("@ExtraBed", "No");

				// Only adult counts 1 to 4 get a room type.
				if (adultNumList.get(i) == 1) {
					roomObj.put("@RoomType", "Single");
				} else if (adultNumList.get(i) == 2) {
					roomObj.put("@RoomType", "Double");
				} else if (adultNumList.get(i) == 3) {
					roomObj.put("@RoomType", "Triple");
				} else if (adultNumList.get(i) == 4) {
					roomObj.put("@RoomType", "Quad");
				}
				// A lone adult reads the Adult1 first and last name fields of this room's view and
				// the "Adult1Title" entry of this room's title map. It is stored as a bare object,
				// not an array.
				if (adultNumList.get(i) == 1) {
					JSONObject adultVObj = new JSONObject();
					String title = null;
					String fName = null;
					String lName = null;
					if (i == 0) {
						fName = ((TextView) view
								.findViewById(R.id.room1Adult1FirstName))
								.getText().toString();
						lName = ((TextView)view.findViewById(R.id.room1Adult1LastName))
								.getText().toString();
						title = adultTitleList.get(i).get("Adult1Title");
					} else if (i == 1) {
						fName = ((TextView) view
								.findViewById(R.id.room2Adult1FirstName))
								.getText().toString();
						lName = ((TextView)view.findViewById(R.id.room2Adult1LastName))
								.getText().toString();
						title = adultTitleList.get(i).get("Adult1Title");
					} else if (i == 2) {
						fName = ((TextView) view
								.findViewById(R.id.room3Adult1FirstName))
								.getText().toString();
						lName = ((TextView)view.findViewById(R.id.room3Adult1LastName))
								.getText().toString();
						title = adultTitleList.get(i).get("Adult1Title");
					} else if (i == 3) {
						fName = ((TextView) view
								.findViewById(R.id.room4Adult1FirstName))
								.getText().toString();
						lName = ((TextView)view.findViewById(R.id.room4Adult1LastName))
								.getText().toString();
						title = adultTitleList.get(i).get("Adult1Title");
					}
					adultVObj.put("Title", title);
					adultVObj.put("First_Name", fName);
					adultVObj.put("Last_Name", lName);
					paxObj.put("Adult", adultVObj);
				} else if (adultNumList.get(i) > 1) {

					// j selects the Adult1 to Adult4 field IDs and title keys. A count above 4
					// adds extra entries whose fields all stay null, because no j branch matches
					// them.
					for (int j = 0; j < adultNumList.get(i); j++) {
						JSONObject adultVObj = new JSONObject();
						String title = null;
						String fName = null;
						String lName = null;

						// These index checks are separate ifs rather than else-ifs, but only one
						// can match for a given room, so each adult is read once.
						if (i == 0) {
							if (j == 0) {
								fName = ((TextView) view
										.findViewById(R.id.room1Adult1FirstName))
										.getText().toString();
								lName = ((TextView) view
										.findViewById(R.id.room1Adult1LastName))
										.getText().toString();
								title = adultTitleList.get(i).get("Adult1Title");
							} else if (j == 1) {
								fName = ((TextView) view
										.findViewById(R.id.room1Adult2FirstName))
										.getText().toString();
								lName = ((TextView) view
										.findViewById(R.id.room1Adult2LastName))
										.getText().toString();
								title = adultTitleList.get(i).get("Adult2Title");
							} else if (j == 2) {
								fName = ((TextView) view
										.findViewById(R.id.room1Adult3FirstName))
										.getText().toString();
								lName = ((TextView) view
										.findViewById(R.id.room1Adult3LastName))
										.getText().toString();
								title = adultTitleList.get(i).get("Adult3Title");
							} else if (j == 3) {
								fName = ((TextView) view
										.findViewById(R.id.room1Adult4FirstName))
										.getText().toString();
								lName = ((TextView) view
										.findViewById(R.id.room1Adult4LastName))
										.getText().toString();
								title = adultTitleList.get(i).get("Adult4Title");
							}
						}
						if (i == 1) {
							if (j == 0) {
								fName = ((TextView) view
										.findViewById(R.id.room2Adult1FirstName))
										.getText().toString();
								lName = ((TextView) view
										.findViewById(R.id.room2Adult1LastName))
										.getText().toString();
								title = adultTitleList.get(i).get("Adult1Title");
							} else if (j == 1) {
								fName = ((TextView) view
										.findViewById(R.id.room2Adult2FirstName))
										.getText().toString();
								lName = ((TextView) view
										.findViewById(R.id.room2Adult2LastName))
										.getText().toString();
								title = adultTitleList.get(i).get("Adult2Title");
							} else if (j == 2) {
								fName = ((TextView) view
										.findViewById(R.id.room2Adult3FirstName))
										.getText().toString();
								lName = ((TextView) view
										.findViewById(R.id.room2Adult3LastName))
										.getText().toString();
								title = adultTitleList.get(i).get("Adult3Title");
							} else if (j == 3) {
								fName = ((TextView) view
										.findViewById(R.id.room2Adult4FirstName))
										.getText().toString();
								lName = ((TextView) view
										.findViewById(R.id.room2Adult4LastName))
										.getText().toString();
								title = adultTitleList.get(i).get("Adult4Title");
							}
						}
						if (i == 2) {
							if (j == 0) {
								fName = ((TextView) view
										.findViewById(R.id.room3Adult1FirstName))
										.getText().toString();
								lName = ((TextView) view
										.findViewById(R.id.room3Adult1LastName))
										.getText().toString();
								title = adultTitleList.get(i).get("Adult1Title");
							} else if (j == 1) {
								fName = ((TextView) view
										.findViewById(R.id.room3Adult2FirstName))
										.getText().toString();
								lName = ((TextView) view
										.findViewById(R.id.room3Adult2LastName))
										.getText().toString();
								title = adultTitleList.get(i).get("Adult2Title");
							} else if (j == 2) {
								fName = ((TextView) view
										.findViewById(R.id.room3Adult3FirstName))
										.getText().toString();
								lName = ((TextView) view
										.findViewById(R.id.room3Adult3LastName))
										.getText().toString();
								title = adultTitleList.get(i).get("Adult3Title");
							} else if (j == 3) {
								fName = ((TextView) view
										.findViewById(R.id.room3Adult4FirstName))
										.getText().toString();
								lName = ((TextView) view
										.findViewById(R.id.room3Adult4LastName))
										.getText().toString();
								title = adultTitleList.get(i).get("Adult4Title");
							}
						}
						if (i == 3) {
							if (j == 0) {
								fName = ((TextView) view
										.findViewById(R.id.room4Adult1FirstName))
										.getText().toString();
								lName = ((TextView) view
										.findViewById(R.id.room4Adult1LastName))
										.getText().toString();
								title = adultTitleList.get(i).get("Adult1Title");
							} else if (j == 1) {
								fName = ((TextView) view
										.findViewById(R.id.room4Adult2FirstName))
										.getText().toString();
								lName = ((TextView) view
										.findViewById(R.id.room4Adult2LastName))
										.getText().toString();
								title = adultTitleList.get(i).get("Adult2Title");
							} else if (j == 2) {
								fName = ((TextView) view
										.findViewById(R.id.room4Adult3FirstName))
										.getText().toString();
								lName = ((TextView) view
										.findViewById(R.id.room4Adult3LastName))
										.getText().toString();
								title = adultTitleList.get(i).get("Adult3Title");
							} else if (j == 3) {
								fName = ((TextView) view
										.findViewById(R.id.room4Adult4FirstName))
										.getText().toString();
								lName = ((TextView) view
										.findViewById(R.id.room4Adult4LastName))
										.getText().toString();
								title = adultTitleList.get(i).get("Adult4Title");
							}
						}
						// Each adult object is built from whichever branch matched above. Text is
						// copied from the field as it stands when this method runs.
						adultVObj.put("Title", title);
						adultVObj.put("First_Name", fName);
						adultVObj.put("Last_Name", lName);
						adultArray.put(adultVObj);
					}
					paxObj.put("Adult", adultArray);
				}
				roomObj.put("Adults", paxObj);

				// Children are written only when the room's age map has entries. Counts of 1 or 2
				// are read from the views, and any other count leaves "Childs" empty.
				if (childAgeList.get(i).size() > 0) {
					if (childNumList.get(i) == 1) {
						JSONObject childVObj = new JSONObject();
						String title = null;
						String fName = null;
						String lName = null;
						String age = null;
						if (i == 0) {
							fName = ((TextView) view
									.findViewById(R.id.room1Child1FirstName))
									.getText().toString();
							lName = ((TextView) view
									.findViewById(R.id.room1Child1LastName))
									.getText().toString();
							age = childAgeList.get(i).get("Child1SelectedAge");
							// Child titles come from the selected item of the room's child title
							// spinner, unlike adult titles, which come from adultTitleList.
							title = ((Spinner) view.findViewById(R.id.room1Child1Title)).getSelectedItem().toString();
				
						} else if (i == 1) {
							fName = ((TextView) view
									.findViewById(R.id.room2Child1FirstName))
									.getText().toString();
							lName = ((TextView) view
									.findViewById(R.id.room2Child1LastName))
									.getText().toString();
							age = childAgeList.get(i).get("Child1SelectedAge");
							title = ((Spinner) view.findViewById(R.id.room2Child1Title)).getSelectedItem().toString();
				
						} else if (i == 2) {
							fName = ((TextView) view
									.findViewById(R.id.room3Child1FirstName))
									.getText().toString();
							lName = ((TextView) view
									.findViewById(R.id.room3Child1LastName))
									.getText().toString();
							age = childAgeList.get(i).get("Child1SelectedAge");
							title = ((Spinner) view.findViewById(R.id.room3Child1Title)).getSelectedItem().toString();
				
						} else if (i == 3) {
							fName = ((TextView) view
									.findViewById(R.id.room4Child1FirstName))
									.getText().toString();
							lName = ((TextView) view
									.findViewById(R.id.room4Child1LastName))
									.getText().toString();
							age = childAgeList.get(i).get("Child1SelectedAge");
							title = ((Spinner) view.findViewById(R.id.room4Child1Title)).getSelectedItem().toString();
				
						}
						// The four child fields are always written in the same order: title, first
						// name, last name, age.
						childVObj.put("Title", title);
						childVObj.put("First_Name", fName);
						childVObj.put("Last_Name", lName);
						childVObj.put("Age", age);
						childObj.put("Child", childVObj);

					} else if (childNumList.get(i) == 2) {
						// The loop runs twice, and j picks the Child1 or Child2 field IDs and age
						// keys of the room selected by i.
						for (int j = 0; j < 2; j++) {
							JSONObject childVObj = new JSONObject();
							String fName = null;
							String lName = null;
							String age = null;
							String title = null;
							if (i == 0) {
								if (j == 0) {
									fName = ((TextView) view
											.findViewById(R.id.room1Child1FirstName))
											.getText().toString();
									lName = ((TextView) view
											.findViewById(R.id.room1Child1LastName))
											.getText().toString();
									age = childAgeList.get(i).get(
											"Child1SelectedAge");
									title = ((Spinner) view.findViewById(R.id.room1Child1Title)).getSelectedItem().toString();
				
								} else if (j == 1) {
									fName = ((TextView) view
											.findViewById(R.id.room1Child2FirstName))
											.getText().toString();
									lName = ((TextView) view
											.findViewById(R.id.room1Child2LastName))
											.getText().toString();
									age = childAgeList.get(i).get(
											"Child2SelectedAge");
									title = ((Spinner) view.findViewById(R.id.room1Child2Title)).getSelectedItem().toString();
				
								}
							} else if (i == 1) {
								if (j == 0) {
									fName = ((TextView) view
											.findViewById(R.id.room2Child1FirstName))
											.getText().toString();
									lName = ((TextView) view
											.findViewById(R.id.room2Child1LastName))
											.getText().toString();
									age = childAgeList.get(i).get(
											"Child1SelectedAge");
									title = ((Spinner) view.findViewById(R.id.room2Child1Title)).getSelectedItem().toString();
				
								} else if (j == 1) {
									fName = ((TextView) view
											.findViewById(R.id.room2Child2FirstName))
											.getText().toString();
									lName = ((TextView) view
											.findViewById(R.id.room2Child2LastName))
											.getText().toString();
									age = childAgeList.get(i).get(
											"Child2SelectedAge");
									title = ((Spinner) view.findViewById(R.id.room2Child2Title)).getSelectedItem().toString();
				
								}
							} else if (i == 2) {
								if (j == 0) {
									fName = ((TextView) view
											.findViewById(R.id.room3Child1FirstName))
											.getText().toString();
									lName = ((TextView) view
											.findViewById(R.id.room3Child1LastName))
											.getText().toString();
									age = childAgeList.get(i).get(
											"Child1SelectedAge");
									title = ((Spinner) view.findViewById(R.id.room3Child1Title)).getSelectedItem().toString();
				
								} else if (j == 1) {
									fName = ((TextView) view
											.findViewById(R.id.room3Child2FirstName))
											.getText().toString();
									lName = ((TextView) view
											.findViewById(R.id.room3Child2LastName))
											.getText().toString();
									age = childAgeList.get(i).get(
											"Child2SelectedAge");
									title = ((Spinner) view.findViewById(R.id.room3Child2Title)).getSelectedItem().toString();
				
								}
							} else if (i == 3) {
								if (j == 0) {
									fName = ((TextView) view
											.findViewById(R.id.room4Child1FirstName))
											.getText().toString();
									lName = ((TextView) view
											.findViewById(R.id.room4Child1LastName))
											.getText().toString();
									age = childAgeList.get(i).get(
											"Child1SelectedAge");
									title = ((Spinner) view.findViewById(R.id.room4Child1Title)).getSelectedItem().toString();
				
								} else if (j == 1) {
									fName = ((TextView) view
											.findViewById(R.id.room4Child2FirstName))
											.getText().toString();
									lName = ((TextView) view
											.findViewById(R.id.room4Child2LastName))
											.getText().toString();
									age = childAgeList.get(i).get(
											"Child2SelectedAge");
									title = ((Spinner) view.findViewById(R.id.room4Child2Title)).getSelectedItem().toString();
				
								}
							}
							// Each child object is appended in j order, so the first array entry
							// is always the Child1 fields.
							childVObj.put("Title", title);
							childVObj.put("First_Name", fName);
							childVObj.put("Last_Name", lName);
							childVObj.put("Age", age);
							childArray.put(childVObj);
						}
						childObj.put("Child", childArray);
					}
					roomObj.put("Childs", childObj);

				}
				// One room goes directly under "Occupancy". Two or more rooms are collected into
				// the array.
				if (roomNum > 1)
					occupancyArray.put(roomObj);
				else
					occupancyObj.put("Occupancy", roomObj);
			} catch (JSONException e) {
				// Because the room is added only after all of its puts, an exception drops the
				// whole room rather than half of it.
				e.printStackTrace();
			}
		}
		if (roomNum > 1)
			try {
				// Attaches the collected rooms once, after the loop. roomNum 0 leaves the object
				// empty.
				occupancyObj.put("Occupancy", occupancyArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		// Logs the finished JSON, guest names included, at debug level. The string is then built a
		// second time for the return value.
		Log.d("Occupancy.........", ">>" + occupancyObj.toString());
		return occupancyObj.toString();
	}
}
