/*
 * Read-only list adapter for medicines on a dashboard. Each row shows a medicine's name, dosage
 * and description, and no click handlers are set. It holds the caller's list by reference and uses
 * positions as item ids, so the rows follow whatever order that list has.
 */
package com.pelrezo.medicalrecords.Adaptor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrezo.medicalrecords.R;
import com.pelrezo.medicalrecords.model.Medicine;

import java.util.ArrayList;

public class DrugDashboardAdapter extends BaseAdapter {
    private ArrayList<Medicine> items;
    private Activity activity;
    private LayoutInflater inflater;

    public DrugDashboardAdapter(Activity activity, ArrayList<Medicine> items) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fetched from the activity the first time a row is needed, then kept for every later
        // bind.
        if (inflater == null)
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled rows keep their views; name, dosage and description are rewritten for every
        // position.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.adaptor_dashboard_drug_item, null);

        RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.drug_layout);
        TextView name = (TextView) convertView.findViewById(R.id.drug_name);
        TextView doz = (TextView) convertView.findViewById(R.id.drug_doz);
        TextView desc = (TextView) convertView.findViewById(R.id.drug_desc);

        // The position must lie from 0 to getCount() - 1; otherwise get throws
        // IndexOutOfBoundsException.
        Medicine m = this.items.get(position);

        name.setText(m.getName());
        doz.setText(m.getDosage());
        desc.setText(m.getDescription());

        return convertView;
    }
}
