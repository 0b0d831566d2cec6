/*
 * Feeds a list view with blood-sugar readings, one row per reading showing its value, its
 * Persian-calendar date and its note. The caller's list is held by reference, and the list view
 * recycles rows that are fully rewritten for each position.
 */
package com.pelrezo.medicalrecords.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrezo.medicalrecords.BloodSugarListActivity;
import com.pelrezo.medicalrecords.R;
import com.pelrezo.medicalrecords.model.BloodSugar;

import java.util.ArrayList;

public class BloodSugarListAdapter extends BaseAdapter {
    private ArrayList<BloodSugar> items;
    private BloodSugarListActivity activity;
    private LayoutInflater inflater;

    public BloodSugarListAdapter(BloodSugarListActivity activity, ArrayList<BloodSugar> items) {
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
        // Item ids are the positions themselves, not any id stored in the reading.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fetched lazily on the first bind and kept for the adapter's lifetime.
        if (inflater == null) {
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bloodsugar_list_item, null);
        }

        TextView sugar = (TextView) convertView.findViewById(R.id.bloodsugarSugar);
        TextView dateString = (TextView) convertView.findViewById(R.id.bloodsugarDate);
        TextView note = (TextView) convertView.findViewById(R.id.bloodsugarNote);

        BloodSugar bloodSugar = this.items.get(position);

        // Concatenating with an empty string makes a String, so the CharSequence overload of
        // setText is used for the reading.
        sugar.setText(bloodSugar.getValue() + "");
        dateString.setText(bloodSugar.getPersianCalendar().format());
        note.setText(bloodSugar.getNote());

        return convertView;
    }
}
