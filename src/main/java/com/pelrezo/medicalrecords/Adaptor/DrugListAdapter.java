/*
 * Lists drug profiles by name and dosage so one can be picked, with a search by name. allItems is
 * the full list given at construction, and items is what the rows show; they start as the same
 * list. DrugFilter replaces items either with matching copies or with allItems again. A row tap
 * returns the chosen profile to DrugListActivity, and the delete icon asks that activity to
 * confirm removal by id, so both the selection result and any data change are left to the
 * activity.
 */
package com.pelrezo.medicalrecords.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrezo.medicalrecords.DrugListActivity;
import com.pelrezo.medicalrecords.R;
import com.pelrezo.medicalrecords.model.Profile;

import java.util.ArrayList;

public class DrugListAdapter extends BaseAdapter implements Filterable {
    private DrugListActivity activity;
    private LayoutInflater inflater;

    private ArrayList<Profile> items;
    private ArrayList<Profile> allItems;
    private DrugFilter filter;

    @Override
    public Filter getFilter() {
        // Created lazily once and reused for every query.
        if (filter == null)
            filter = new DrugFilter();

        return filter;
    }

    public DrugListAdapter(DrugListActivity activity, ArrayList<Profile> items) {
        this.activity = activity;
        this.items = items;
        // Same list object as items, so before any filter runs the rows and the search source are
        // identical.
        this.allItems = items;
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
        if (inflater == null) {
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drug_list_item, null);
        }

        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.drug_layout);
        TextView name = (TextView) convertView.findViewById(R.id.drug_name);
        TextView doz = (TextView) convertView.findViewById(R.id.drug_doz);

        ImageView delete = (ImageView) convertView.findViewById(R.id.deleteButton);

        // Each row's layout is set to the full screen width in pixels. The value is read on every
        // bind and written straight into the existing layout params.
        int width = this.activity.getResources().getDisplayMetrics().widthPixels;
        layout.getLayoutParams().width = width;

        // Final so both listeners act on this row's drug even after the view is recycled.
        final Profile drug = this.items.get(position);

        name.setText(drug.getName());
        doz.setText(drug.getDosage());

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row hands the chosen drug back to the activity; deleting goes by
                // its id.
                activity.returnSelectedDrug(drug);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.confirmDeleteDrug(drug.getId());
            }
        });

        return convertView;
    }

    private class DrugFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // A null or empty query shows the full list object itself.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<Profile> searchItems = new ArrayList<>();
                for (int i = 0; i < allItems.size(); ++i) {
                    // Upper-casing both sides makes this a case-insensitive substring test: the
                    // query "pir" matches the name "ASPIRIN".
                    if (allItems.get(i).getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        // Matches are copies carrying the name, id and dosage.
                        Profile copy = new Profile();
                        copy.setName(allItems.get(i).getName());
                        copy.setId(allItems.get(i).getId());
                        copy.setDosage(allItems.get(i).getDosage());

                        searchItems.add(copy);
                    }
                }

                result.count = searchItems.size();
                result.values = searchItems;
            }
            else {
                result.count = allItems.size();
                result.values = allItems;
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. Both filtering branches put an ArrayList of Profile into
            // values, which is what this cast expects.
            items = (ArrayList<Profile>) results.values;
            notifyDataSetChanged();
        }
    }
}
