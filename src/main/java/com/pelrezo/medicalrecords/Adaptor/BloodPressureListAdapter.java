/*
 * Feeds a list view with blood-pressure readings. Each row shows the two pressure values, the date
 * formatted from the reading's Persian calendar, and the reading's note. The adapter holds the
 * caller's list by reference, and every field is rewritten on each bind, so a recycled row never
 * shows an earlier reading.
 */
package com.pelrezo.medicalrecords.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrezo.medicalrecords.BloodPressureListActivity;
import com.pelrezo.medicalrecords.R;
import com.pelrezo.medicalrecords.model.BloodPressure;

import java.util.ArrayList;

public class BloodPressureListAdapter extends BaseAdapter {
    private ArrayList<BloodPressure> items;
    private BloodPressureListActivity activity;
    private LayoutInflater inflater;

    public BloodPressureListAdapter(BloodPressureListActivity activity, ArrayList<BloodPressure> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is fetched from the activity on the first row request and then reused for
        // every later row.
        if (inflater == null) {
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bloodpressure_list_item, null);
        }

        TextView from = (TextView) convertView.findViewById(R.id.bloodpressureFrom);
        TextView to = (TextView) convertView.findViewById(R.id.bloodpressureTo);
        TextView dateString = (TextView) convertView.findViewById(R.id.bloodpressureDate);
        TextView note = (TextView) convertView.findViewById(R.id.bloodpressureNote);

        BloodPressure bp = this.items.get(position);

        // Appending an empty string turns each reading into a String. That makes setText use its
        // text overload whatever numeric type the getter returns.
        to.setText(bp.getTo() + "");
        from.setText(bp.getFrom() + "");
        dateString.setText(bp.getPersianCalendar().format());
        note.setText(bp.getNote());

        return convertView;
    }
}
