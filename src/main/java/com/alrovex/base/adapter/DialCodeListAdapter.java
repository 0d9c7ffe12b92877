/*
 * Lists countries with their dial codes, shows a check mark on selected items, and sends taps to
 * ActivityDialCode. It reuses the nationality row layout and shows getDialCode where the country
 * list shows the country code. ArrayAdapter counts rows from the list passed to super, while
 * getView reads items from a private copy of it. Each row's click listener carries the item's
 * country index.
 */
package com.alrovex.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrovex.base.activities.ActivityDialCode;
import com.alrovex.base.model.CountryAndDialCodeListItem;
import com.pk.flywithus.R;

import java.util.ArrayList;

public class DialCodeListAdapter extends ArrayAdapter<CountryAndDialCodeListItem> {

    /**
     * Holds the same item objects as the caller's list, so selection changes appear on rebind. The
     * list given to super sets the row count, so additions or removals must reach both lists.
     */
    private ArrayList<CountryAndDialCodeListItem> countryCodeList;
    private Context _context;

    public DialCodeListAdapter(Context context, int resource, ArrayList<CountryAndDialCodeListItem> countryCodeList) {
        super(context, resource, countryCodeList);
        this._context = context;
        this.countryCodeList = new ArrayList<>();
        this.countryCodeList.addAll(countryCodeList);
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder = null;

        // Logs each bound position at verbose level under the tag ConvertView.
        Log.v("ConvertView", String.valueOf(position));

        if (convertView == null) {

            // A null root drops the XML root's layout params. The row IDs used below come from the
            // shared nationality layout.
            convertView = ((LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hotels_select_nationality_row, null);

            holder = new ViewHolder();

            holder.checkImageView = (ImageView)convertView.findViewById(R.id.imageView);
            holder.txtCountryCode = (TextView)convertView.findViewById(R.id.currencyCodeTextView);
            holder.txtCountryName = (TextView)convertView.findViewById(R.id.currencyTextView);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CountryAndDialCodeListItem countryItem = countryCodeList.get(position);

        // Visibility is set on both paths so a recycled row never keeps the previous item's mark.
        if(countryItem.isSelected()){
            holder.checkImageView.setVisibility(View.VISIBLE);
        }else{
            holder.checkImageView.setVisibility(View.INVISIBLE);
        }

        // The country index, not the row position, goes to the activity, so it still names the
        // right item if the two differ.
        convertView.setOnClickListener(new CheckChangeListener(countryItem.getCountryIndex()));
        // The dial code shows in the code column with two leading spaces, and the name in the
        // column with the currency ID.
        holder.txtCountryCode.setText("  "+countryItem.getDialCode());
        holder.txtCountryName.setText("  -  "+countryItem.getCountryName());

        return convertView;
    }

    private class CheckChangeListener implements OnClickListener{
        int mPosition = 0;
        private CheckChangeListener(int position)
        {
            mPosition = position;
        }

        /**
         * Requires the context to be ActivityDialCode; any other context throws ClassCastException
         * when a row is tapped.
         */
        @Override
        public void onClick(View v) {
            ((ActivityDialCode)_context).onNationalityClick(mPosition);
        }

    }

    private class ViewHolder {
        ImageView checkImageView;
        TextView txtCountryName;
        TextView txtCountryCode;
    }
}
