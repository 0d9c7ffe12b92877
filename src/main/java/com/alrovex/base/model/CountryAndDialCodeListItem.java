/*
 * Holds one country entry, made of code, dial code, name and list index, that can be passed
 * between Android components as a Parcelable. A selection flag rides alongside but is not
 * parcelled, so a restored copy starts unselected.
 */
package com.alrovex.base.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CountryAndDialCodeListItem implements Parcelable {
	/** Country code, dial code and country name of one entry */
	private String countryCode, dialCode, countryName;

	private int index;
	private transient boolean isSelected;

	/**
	 * The dial code comes first and the country code second, the reverse of the field order.
	 */
	public CountryAndDialCodeListItem(String diaCode,String countryCode, String countryName, int index) {
		this.countryCode = countryCode;
		this.dialCode = diaCode;
		this.countryName = countryName;
		this.index = index;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in the order the Parcel constructor reads them, so adding a field
		// means changing both together.
		dest.writeString(countryCode);
		dest.writeString(dialCode);
		dest.writeString(countryName);
		dest.writeInt(index);

	}

	private CountryAndDialCodeListItem(Parcel in) {
		this.countryCode = in.readString();
		this.dialCode = in.readString();
		this.countryName = in.readString();
		this.index = in.readInt();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcelable needs this public static CREATOR to rebuild single items and arrays from a
	 * parcel.
	 */
	public static final Creator<CountryAndDialCodeListItem> CREATOR = new Creator<CountryAndDialCodeListItem>() {
		@Override
		public CountryAndDialCodeListItem createFromParcel(Parcel source) {
			return new CountryAndDialCodeListItem(source);
		}

		@Override
		public CountryAndDialCodeListItem[] newArray(int size) {
			return new CountryAndDialCodeListItem[size];
		}
	};


	public String getCountryName() {
		return countryName;
	}

	public int getCountryIndex() {
		return index;
	}

	public String getDialCode() {
		return dialCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

}
