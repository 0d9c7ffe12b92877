/*
 * Adapts a String array of menu labels to list rows, choosing the row layout and typeface from a
 * language code. The constructor loads the font asset once: DroidKufi-Regular for "Ar" and
 * DroidSans-Bold otherwise. getView then inflates the English or Arabic row, applies that font to
 * textView1, and sets the label for the position.
 */
package com.alrovex.base.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pk.flywithus.R;

public class AppHomeMenuListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private String[] menu_item_list;
	private Typeface custom_font_regular;
	/**
	 * Compared case-sensitively with "En" and "Ar" in the constructor and in getView.
	 */
	private String selectedLang;
	
	public AppHomeMenuListAdapter(Context context, String language, String[] items) {
		this.menu_item_list = items;
		
		this.selectedLang = language;
		
		inflater = LayoutInflater.from(context);
		
		// Only an exact "Ar" gets the Kufi font; any other code, including "En", gets the bold
		// sans font. A null language throws NullPointerException here.
		if(selectedLang.equals("Ar")){
			this.custom_font_regular = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/DroidKufi-Regular.ttf");
		}else{
			this.custom_font_regular = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/DroidSans-Bold.ttf");
		}
	}

	@Override
	public int getCount() {
		return menu_item_list.length;
	}

	@Override
	public Object getItem(int position) {
		return menu_item_list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			
			// Callers must pass "En" or "Ar", because only these two codes inflate a row for
			// convertView.
			if(selectedLang.equals("En")){
				convertView = inflater.inflate(R.layout.app_home_menu_list_row, parent, false);
			}else if(selectedLang.equals("Ar")){
				convertView = inflater.inflate(R.layout.app_home_menu_list_row_ar, parent, false);
			}
			
			holder = new ViewHolder();

			// The font is set only when a row is first created. Recycled rows keep it, so it is
			// not set again.
			holder.menuItemTextView = (TextView) convertView.findViewById(R.id.textView1);
			holder.menuItemTextView.setTypeface(custom_font_regular);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.menuItemTextView.setText("");
		// The label is rebound on every call, which lets a recycled row show the item now at this
		// position.
		holder.menuItemTextView.setText(menu_item_list[position]);

		return convertView;
	}

	private class ViewHolder {
		TextView menuItemTextView;
	}
	
}
