/*
 * Shows a patient's medicines as coloured cards with name, dosage and description, plus a delete
 * icon. Backgrounds cycle through a fixed five-colour list by row position. The delete icon
 * reports the row's position to DrugManagerActivity, which owns the list and carries out the
 * removal.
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
import com.pelrezo.medicalrecords.model.Medicine;

import java.util.ArrayList;

public class DrugManagerAdapter extends BaseAdapter {
    private ArrayList<Medicine> items;
    private DrugManagerActivity activity;
    private LayoutInflater inflater;

    private ArrayList<String> colors;

    public DrugManagerAdapter(DrugManagerActivity activity, ArrayList<Medicine> items) {
        this.activity = activity;
        this.items = items;
        // Hex strings are parsed with Color.parseColor at bind time. With five entries, the colour
        // repeats every five rows.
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.drug_visit_drugmanager, null);

        RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.drug_layout);
        TextView name = (TextView) convertView.findViewById(R.id.drug_name);
        TextView doz = (TextView) convertView.findViewById(R.id.drug_doz);
        TextView desc = (TextView) convertView.findViewById(R.id.drug_desc);

        ImageView delete = (ImageView) convertView.findViewById(R.id.drug_delete);

        Medicine m = this.items.get(position);

        name.setText(m.getName());
        doz.setText(m.getDosage());
        desc.setText(m.getDescription());

        // Position modulo the list size picks the colour. Row 7 gives 7 % 5 = 2, the third entry,
        // so rows 2, 7 and 12 share a colour. Because colour follows position, a row's colour
        // changes when earlier rows are removed.
        layout.setBackgroundColor(Color.parseColor(colors.get(position % colors.size())));

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured position is the row's index in items at bind time. The listener is
                // replaced on every bind, so a recycled view reports its current position.
                activity.deleteDrugProfile(position);
            }
        });

        return convertView;
    }
}
