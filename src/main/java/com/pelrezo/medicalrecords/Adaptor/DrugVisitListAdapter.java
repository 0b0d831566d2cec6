/*
 * Binds each ScheduledMedicine from a list that VisitAddActivity owns into a row showing name,
 * dosage and description. A row's delete tap is routed back to the activity's removeDrug with the
 * entry's current index. The adapter keeps the very list it was given and never adds or removes
 * entries itself, so whatever the activity changes in that list appears on the next bind.
 */
package com.pelrezo.medicalrecords.Adaptor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrezo.medicalrecords.R;
import com.pelrezo.medicalrecords.VisitAddActivity;
import com.pelrezo.medicalrecords.model.ScheduledMedicine;

import java.util.ArrayList;

/**
 * Lists the ScheduledMedicine entries on the visit add screen. Each row has a delete button that
 * calls back into VisitAddActivity.
 */
public class DrugVisitListAdapter extends BaseAdapter {

    /**
     * Created on the first getView from the activity's inflater service and reused for every later
     * row.
     */
    private LayoutInflater inflater;

    private VisitAddActivity activity;
    /**
     * The same list object the activity passed in; getCount, getItem and the delete lookup all
     * read it live, so they always reflect the activity's current entries.
     */
    private ArrayList<ScheduledMedicine> drugVisits;

    public DrugVisitListAdapter(VisitAddActivity activity, ArrayList<ScheduledMedicine> drugVisits) {
        this.activity = activity;
        this.drugVisits = drugVisits;
    }


    @Override
    public int getCount() {
        return drugVisits.size();
    }

    @Override
    public Object getItem(int position) {
        return drugVisits.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across removals: after row 0 is
        // deleted, the former row 1 reports id 0.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService
                    (Activity.LAYOUT_INFLATER_SERVICE);
        // Only a null convertView is inflated; a recycled row skips this and is fully rebound
        // below, including its text and its delete listener.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.drug_visit_list_item, null);

        LinearLayout drugLayout = (LinearLayout) convertView.findViewById(R.id.drug_layout);
        TextView nameView = (TextView) convertView.findViewById(R.id.drug_name);
        TextView dozView = (TextView) convertView.findViewById(R.id.drug_doz);
        TextView descView = (TextView) convertView.findViewById(R.id.drug_desc);
        ImageView deleteBtn = (ImageView) convertView.findViewById(R.id.deleteButton);

        final ScheduledMedicine drug = drugVisits.get(position);

        nameView.setText(drug.getName());
        dozView.setText(drug.getDosage());
        descView.setText(drug.getDescription() );
        // A null or empty description shows "..." instead of a blank row. This overrides the text
        // set just above.
        if(drug.getDescription() == null || drug.getDescription().equals(""))
            descView.setText("...");


        // A new listener is set on every bind, so a recycled row deletes the drug it now shows,
        // not the one it showed before.
        deleteBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The index is looked up at click time because the list may have changed since
                // this row was bound. indexOf returns the first equal entry, or -1 if the drug is
                // no longer in the list.
                activity.removeDrug(drugVisits.indexOf(drug));
            }
        });

        return convertView;
    }
}
