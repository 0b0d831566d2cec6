/*
 * Shows medicines scheduled by visit as coloured cards in DrugManagerActivity, using the same card
 * layout as DrugManagerAdapter. Each card is tinted by its visit id, so all medicines of one visit
 * share a colour. Tapping a card opens that visit for editing, with no delete action offered.
 */
package com.pelrezo.medicalrecords.Adaptor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrezo.medicalrecords.DrugManagerActivity;
import com.pelrezo.medicalrecords.R;
import com.pelrezo.medicalrecords.model.ScheduledMedicine;

import java.util.ArrayList;

public class DrugVisitAdapter extends BaseAdapter {
    private ArrayList<ScheduledMedicine> items;
    private DrugManagerActivity activity;
    private LayoutInflater inflater;
    private ArrayList<String> colors;

    public DrugVisitAdapter(DrugManagerActivity activity, ArrayList<ScheduledMedicine> items) {
        this.activity = activity;
        this.items = items;

        // Same five-colour palette as DrugManagerAdapter, but chosen by visit id and not by
        // position.
        this.colors = new ArrayList<>();
        this.colors.add("#50d2c2");
        this.colors.add("#8c88ff");
        this.colors.add("#6563a4");
        this.colors.add("#a03bb6");
        this.colors.add("#f0c3ec");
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
        // Ids are positions, not visit ids; the visit id is read from the item itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched on the first bind and reused afterwards.
        if (inflater == null)
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.drug_visit_drugmanager, null);

        RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.drug_layout);
        TextView name = (TextView) convertView.findViewById(R.id.drug_name);
        TextView doz = (TextView) convertView.findViewById(R.id.drug_doz);
        TextView desc = (TextView) convertView.findViewById(R.id.drug_desc);
        ImageView icon = (ImageView) convertView.findViewById(R.id.drug_icon);

        ImageView delete = (ImageView) convertView.findViewById(R.id.drug_delete);
        // The shared layout contains a delete icon. Hiding it on every bind keeps deletion out of
        // this list, recycled views included.
        delete.setVisibility(View.GONE);
        // The icon is set on each bind as well, replacing whatever image the shared layout
        // supplies.
        icon.setImageResource(R.drawable.visit_drug);

        // Final so the click listener below reads this row's visit.
        final ScheduledMedicine drugVisit = this.items.get(position);

        name.setText(drugVisit.getName());
        doz.setText(drugVisit.getDosage());
        desc.setText(drugVisit.getDescription());

        // The visit id must be zero or more. A negative value gives a negative remainder in Java,
        // and get() would throw. Example: visit id 6 gives index 1, "#8c88ff".
        layout.setBackgroundColor(Color.parseColor(colors.get(drugVisit.getVisitId() % colors.size())));

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit callback gets the visit id, not the row position.
                activity.openEditVisit(drugVisit.getVisitId());
            }
        });

        return convertView;
    }
}
