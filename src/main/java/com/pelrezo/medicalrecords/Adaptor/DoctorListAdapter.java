/*
 * Lists doctors with a name, a two-line description holding the parvand and phone values under
 * their labels, and a category icon, and lets the list be narrowed by name. allItems is the full
 * list given at construction, and items is what the rows show; both start as the same list.
 * DoctorFilter computes matches from allItems on a worker thread and publishes them into items.
 * After that, getCount, getItem and getView read the filtered list. Row taps and remove taps call
 * back into the activity to edit or delete.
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

import com.pelrezo.medicalrecords.DoctorListActivity;
import com.pelrezo.medicalrecords.R;
import com.pelrezo.medicalrecords.model.Doctor;

import java.util.ArrayList;

public class DoctorListAdapter extends BaseAdapter implements Filterable {
    private DoctorListActivity activity;
    private LayoutInflater inflater;

    private ArrayList<Doctor> items;
    private ArrayList<Doctor> allItems;
    private DoctorFilter filter;

    @Override
    public Filter getFilter() {
        // Created on the first request and reused, so every search goes through the same filter
        // instance.
        if (filter == null)
            filter = new DoctorFilter();

        return filter;
    }

    public DoctorListAdapter(DoctorListActivity activity, ArrayList<Doctor> items) {
        this.activity = activity;
        this.items = items;
        // Same reference as items, so until a filter publishes, the shown rows and the search
        // source are one list.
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
            convertView = inflater.inflate(R.layout.doctor_list_item, null);
        }

        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.doctor_item_layout);
        TextView name = (TextView) convertView.findViewById(R.id.doctor_name);
        TextView desc = (TextView) convertView.findViewById(R.id.doctor_desc);
        ImageView remove = (ImageView) convertView.findViewById(R.id.doctor_remove);
        ImageView category = (ImageView) convertView.findViewById(R.id.doctor_category);

        // Final so the click listeners built below act on this row's doctor.
        final Doctor doctor = this.items.get(position);
        name.setText(doctor.getName());

        desc.setText("شماره پرونده: " + doctor.getParvand() + "\n" + "شماره تماس: " + doctor.getPhone());
        category.setImageResource(doctor.getDoctorType().getIconRes());

        // Both listeners are replaced on every bind, so a recycled view never keeps an earlier
        // doctor's handler.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showEditDoctorDialog(doctor);
            }
        });

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.confirmDeleteDoctor(doctor.getId());
            }
        });

        return convertView;
    }

    private class DoctorFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // A null or empty query brings back the full list itself rather than a copy.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<Doctor> searchItems = new ArrayList<>();
                for (int i = 0; i < allItems.size(); ++i) {
                    // Both sides are upper-cased, so this is a case-insensitive substring test:
                    // the query "ab" matches the name "xAbc".
                    if (allItems.get(i).getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        // Matches are new Doctor objects with the listed fields set, not the
                        // entries of allItems.
                        Doctor copy = new Doctor();
                        copy.setName(allItems.get(i).getName());
                        copy.setId(allItems.get(i).getId());

                        copy.setPhone(allItems.get(i).getPhone());
                        copy.setCode(allItems.get(i).getCode());
                        copy.setParvand(allItems.get(i).getParvand());
                        copy.setAddress(allItems.get(i).getAddress());
                        copy.setTypeId(allItems.get(i).getTypeId());
                        copy.setDoctorType(allItems.get(i).getDoctorType());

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
            // Runs on the UI thread after filtering. It swaps the shown list and then refreshes,
            // so getCount reports the new size from this point on.
            items = (ArrayList<Doctor>) results.values;
            notifyDataSetChanged();
        }
    }
}
