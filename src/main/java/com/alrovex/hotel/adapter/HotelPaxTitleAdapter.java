/*
 * Implements SpinnerAdapter directly for a passenger-title picker, backed by a list of strings
 * taken from the constructor array and later changed by clear and addAll. getView shows the
 * selected title and getDropDownView shows each choice, each in its own layout, and both cache
 * their TextView in the row tag. Observer registration does nothing, so changes made through clear
 * or addAll notify no observer.
 */
package com.alrovex.hotel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.pk.flywithus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HotelPaxTitleAdapter implements SpinnerAdapter {

	/**
	 * Titles in display order; position maps straight to an index here.
	 */
	private List<String> titleArray = new ArrayList<>();
	private Context context;

	public HotelPaxTitleAdapter(Context context, String[] objects) {
		// A null array leaves the list empty rather than failing.
		if (objects != null) {
			Collections.addAll(titleArray, objects);
		}
		this.context = context;
	}

	@Override
	public int getCount() {
		return titleArray.size();
	}

	@Override
	public Object getItem(int position) {
		return titleArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = null;
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent is what the InflateParams suppression above covers; the
			// row gets no layout params from the spinner.
			convertView = li.inflate(R.layout.pax_title_spinner_layout, null);
			textView = (TextView) convertView.findViewById(R.id.pax_title_textview);
			convertView.setTag(textView);
		}else {
			textView = (TextView) convertView.getTag();
		}
		// Visibility is reset on every bind so the title text is shown even on a recycled view.
		convertView.findViewById(R.id.pax_title_textview).setVisibility(View.VISIBLE);
		textView.setText(titleArray.get(position));

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return R.layout.spinner_dropdownlayout;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	/**
	 * Clearing leaves "Title" as the first entry; for example, clear then addAll of {"Mr", "Mrs"}
	 * gives Title, Mr, Mrs.
	 */
	public void clear() {
		titleArray.clear();
		titleArray.add("Title");
	}

	/**
	 * Unlike the constructor there is no null check here; a null array makes Collections.addAll
	 * throw NullPointerException.
	 */
	public void addAll(String[] title) {
		Collections.addAll(titleArray, title);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView textView = null;
		// The drop-down row uses a separate layout and text view id from the selected view, with
		// its own tag cache.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.spinner_dropdownlayout, null);
			textView = (TextView) convertView.findViewById(R.id.spinner_textview);
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}

		textView.setText(titleArray.get(position));

		return convertView;
	}
}
