/*
 * Carries one hotel search result as twelve strings so it can be shown in a list and passed
 * between Android components as a Parcelable. The public constructor fills the fields from
 * arguments, and the private Parcel constructor fills them from a parcel. writeToParcel and the
 * Parcel constructor must handle the fields in one identical order. The CREATOR field lets the
 * platform rebuild instances from a parcel.
 */
package com.alrovex.hotel.models;

import android.os.Parcel;
import android.os.Parcelable;

public class HotelResultListItem implements Parcelable {
	private String hotelImageUrl;
	private String hotelName;
	private String hotelRating;
	private String hotelAddress;
	private String hotelDescription;
	private String hotelMaxPrice;
	private String hotelMinPrice;
	private String hotelSpecialPrice;
	private String hotelLattitude;
	private String hotelLongitude;
	private String hotelType;
	private String hotelIndex;

	/**
	 * Arguments arrive with the index first, which is not the order the fields are declared in, so
	 * callers must follow this parameter order.
	 */
	public HotelResultListItem(String hotel_Index, String hotel_Image_URL,
			String hotel_Name, String hotel_Rating, String hotel_Address,
			String hotel_Description, String max_Price, String min_Price,
			String special_Price, String lattitude, String longitude,
			String hotelType) {
		this.hotelIndex = hotel_Index;
		this.hotelImageUrl = hotel_Image_URL;
		this.hotelName = hotel_Name;
		this.hotelRating = hotel_Rating;
		this.hotelAddress = hotel_Address;
		this.hotelDescription = hotel_Description;
		this.hotelMaxPrice = max_Price;
		this.hotelMinPrice = min_Price;
		this.hotelSpecialPrice = special_Price;
		this.hotelLattitude = lattitude;
		this.hotelLongitude = longitude;
		this.hotelType = hotelType;
	}

	public String getHotelIndex() {
		return hotelIndex;
	}

	public String getHotelAddress() {
		return hotelAddress;
	}

	public String getHotelMinPrice() {
		return hotelMinPrice;
	}

	public String getHotelSpecialPrice() {
		return hotelSpecialPrice;
	}

	public String getHotelImageUrl() {
		return hotelImageUrl;
	}

	public String getHotelName() {
		return hotelName;
	}

	public String getHotelRating() {
		return hotelRating;
	}

	/**
	 * Strings go out in a fixed order, starting with the index. The Parcel constructor reads them
	 * back by position only, so adding or moving a field means changing both places the same way.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(hotelIndex);
		out.writeString(hotelImageUrl);
		out.writeString(hotelName);
		out.writeString(hotelRating);
		out.writeString(hotelAddress);
		out.writeString(hotelDescription);
		out.writeString(hotelMaxPrice);
		out.writeString(hotelMinPrice);
		out.writeString(hotelSpecialPrice);
		out.writeString(hotelLattitude);
		out.writeString(hotelLongitude);
		out.writeString(hotelType);
	}

	private HotelResultListItem(Parcel in) {
		hotelIndex = in.readString();
		hotelImageUrl = in.readString();
		hotelName = in.readString();
		hotelRating = in.readString();
		hotelAddress = in.readString();
		hotelDescription = in.readString();
		hotelMaxPrice = in.readString();
		hotelMinPrice = in.readString();
		hotelSpecialPrice = in.readString();
		hotelLattitude = in.readString();
		hotelLongitude = in.readString();
		hotelType = in.readString();
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this public static field by name when unparcelling, so it must stay named
	 * CREATOR.
	 */
	public static final Parcelable.Creator<HotelResultListItem> CREATOR = new MyCreator();

	private static class MyCreator implements
			Parcelable.Creator<HotelResultListItem> {

		public HotelResultListItem createFromParcel(Parcel source) {
			return new HotelResultListItem(source);
		}

		public HotelResultListItem[] newArray(int size) {
			return new HotelResultListItem[size];
		}
	}
}
