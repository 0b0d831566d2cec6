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
import com.pelrezo.medicalrecords.VisitListActivity;
import com.pelrezo.medicalrecords.model.Visit;

import java.util.ArrayList;

/**
 * Lists visits with the cause, the doctor name, the diagnosis and a doctor category icon. Tapping
 * a row opens that visit for editing.
 */
public class VisitListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private VisitListActivity activity;
    private ArrayList<Visit> visits;

    public VisitListAdapter(VisitListActivity activity, ArrayList<Visit> visits) {
        this.activity = activity;
        this.visits = visits;
    }


    @Override
    public int getCount() {
        return visits.size();
    }

    @Override
    public Object getItem(int position) {
        return visits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService
                    (Activity.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.visit_list_item, null);

        LinearLayout visitLayout = (LinearLayout) convertView.findViewById(R.id.drug_layout);
        TextView causeView = (TextView) convertView.findViewById(R.id.drug_name);
        TextView doctorView = (TextView) convertView.findViewById(R.id.drug_doz);
        TextView diagnosisView = (TextView) convertView.findViewById(R.id.drug_desc);
        ImageView categoryIcon = (ImageView) convertView.findViewById(R.id.doctor_category);

        final Visit visit = visits.get(position);

        causeView.setText(visit.getCause());
        // A visit may have no doctor. The doctor name and icon are set only when one is present,
        // and cleared otherwise, so a recycled row shows no earlier visit's doctor.
        if( visit.getDoctor() != null) {
            doctorView.setText(visit.getDoctor().getName());
            // The icon comes from the doctor's type, so getDoctorType() must not be null for a
            // visit that has a doctor.
            categoryIcon.setImageResource(visit.getDoctor().getDoctorType().getIconRes());
        } else {
            doctorView.setText("");
            categoryIcon.setImageDrawable(null);
        }
        diagnosisView.setText(visit.getDiagnosis());

        // The click passes the visit's database id, not the row position, so it stays right when
        // the list order changes. The listener is reset on each bind for recycled rows.
        visitLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                activity.openEditVisit(visit.getId());
            }
        });

        return convertView;
    }
}
