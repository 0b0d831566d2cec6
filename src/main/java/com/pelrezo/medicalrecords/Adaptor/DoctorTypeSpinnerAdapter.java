/*
 * Spinner adapter showing doctor types as a title with an icon. The closed spinner and its
 * dropdown both go through buildItemView. The list passed in is also handed to ArrayAdapter, which
 * supplies the count, and each element is read back as a DoctorType.
 */
package com.pelrezo.medicalrecords.Adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrezo.medicalrecords.DoctorListActivity;
import com.pelrezo.medicalrecords.R;
import com.pelrezo.medicalrecords.model.DoctorType;

import java.util.ArrayList;

public class DoctorTypeSpinnerAdapter extends ArrayAdapter<String> {
    DoctorType lastBuiltType = null;
    private Activity activity;
    private ArrayList items;
    public       Resources resources;
    LayoutInflater inflater;

    public DoctorTypeSpinnerAdapter(DoctorListActivity activity, int textViewResourceId, ArrayList objects, Resources resLocal) {
        super(activity, textViewResourceId, objects);
        this.activity = activity;
        this.items = objects;
        this.resources = resLocal;
        inflater = ( LayoutInflater ) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildItemView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildItemView(position, convertView, parent);
    }

    public View buildItemView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so rows are never
        // reused.
        View v = inflater.inflate(R.layout.spinner_doctortype_item, parent, false);

        // Any element that is not a DoctorType throws ClassCastException here. The field keeps
        // whichever type was bound last, whether for the spinner or its dropdown.
        lastBuiltType = (DoctorType) this.items.get(position);

        TextView txtName = (TextView) v.findViewById(R.id.doctortype_text);
        ImageView imgView = (ImageView) v.findViewById(R.id.doctortype_image);

        txtName.setText(lastBuiltType.getTitle());
        imgView.setImageResource(lastBuiltType.getIconRes());

        return v;
    }
}
