/*
 * Supplies fixed lookup data and small helpers for the UI: a date formatter, a lazily built and
 * cached list of doctor types, a blank-text check, and two blood-group lists in the same order.
 */
package com.pelrezo.medicalrecords.ui;

import com.pelrezo.medicalrecords.R;
import com.pelrezo.medicalrecords.model.DoctorType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReferenceData {
    /**
     * Null until the first getDoctorTypes call fills it.
     */
    private ArrayList<DoctorType> doctorTypes = null;

    public String formatDate(Date date) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // calls; month, day, hour, minute and second are zero-padded, with hours running 00 to 23.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * Builds the list on the first call and caches it; later calls return the same ArrayList, so a
     * caller that adds or removes entries changes what every later caller sees.
     */
    public ArrayList<DoctorType> getDoctorTypes() {
        if (doctorTypes != null) {
            return doctorTypes;
        } else {
            doctorTypes = new ArrayList<DoctorType>();
            // Entries are added in order with first arguments 0 to 13, so each entry's list index
            // equals its first argument.
            doctorTypes.add(new DoctorType(0, "عمومی", R.drawable.doctortype_omoomi));
            doctorTypes.add(new DoctorType(1, "قلب و عروق", R.drawable.doctortype_ghalb));
            doctorTypes.add(new DoctorType(2, "مغز و اعصاب", R.drawable.doctortype_maghz));
            doctorTypes.add(new DoctorType(3, "دندان پزشک", R.drawable.doctortype_dandan));
            doctorTypes.add(new DoctorType(4, "پوست و مو", R.drawable.doctortype_poost));
            doctorTypes.add(new DoctorType(5, "غدد", R.drawable.doctortype_ghodad));
            doctorTypes.add(new DoctorType(6, "گوش حلق بینی", R.drawable.doctortype_goosh));
            doctorTypes.add(new DoctorType(7, "گوارش", R.drawable.doctortype_govaresh));
            doctorTypes.add(new DoctorType(8, "روانپزشک", R.drawable.doctortype_ravan));
            doctorTypes.add(new DoctorType(9, "زنان و زایمان", R.drawable.doctortype_woman));
            doctorTypes.add(new DoctorType(10, "چشم پزشک", R.drawable.doctortype_eye));
            doctorTypes.add(new DoctorType(11, "ارتوپد", R.drawable.doctortype_ortopet));
            doctorTypes.add(new DoctorType(12, "اورولوژیست", R.drawable.doctortype_urology));
            doctorTypes.add(new DoctorType(13, "سایر", R.drawable.doctortype_sayer));


            return doctorTypes;

        }
    }

    public boolean isNotBlank(String text)
    {
        // Returns false only for null, the empty string or one single space; two spaces or a tab
        // count as not blank, so "  " returns true.
        if (text==null || text.equals("") || text.equals(" "))
            return false;
        else
            return true;
    }

    /**
     * Returns a new list on each call, in the same order as getBloodGroups with a Persian label
     * before each group, so index 4 is AB+ in both lists.
     */
    public  List<String> getBloodGroupLabels() {
        List<String> bloodGroups = new ArrayList<String>();

        bloodGroups.add("گروه خونی: A+");
        bloodGroups.add("گروه خونی: A-");
        bloodGroups.add("گروه خونی: B+");
        bloodGroups.add("گروه خونی: B-");
        bloodGroups.add("گروه خونی: AB+");
        bloodGroups.add("گروه خونی: AB-");
        bloodGroups.add("گروه خونی: O+");
        bloodGroups.add("گروه خونی: O-");

        return bloodGroups;
    }
    /**
     * Eight plain group names in a fixed order; a new list is made per call, so a caller can
     * change it without affecting anyone else.
     */
    public  List<String> getBloodGroups() {
        List<String> bloodGroups = new ArrayList<String>();

        bloodGroups.add("A+");
        bloodGroups.add("A-");
        bloodGroups.add("B+");
        bloodGroups.add("B-");
        bloodGroups.add("AB+");
        bloodGroups.add("AB-");
        bloodGroups.add("O+");
        bloodGroups.add("O-");

        return bloodGroups;
    }
}
