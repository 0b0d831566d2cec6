/*
 * An immutable value holding a speciality's title and the drawable resource shown with it, all
 * fields set once in the constructor.
 */
package com.pelrezo.medicalrecords.model;

/**
 * A doctor speciality with its title and the drawable shown beside it. ReferenceData builds the
 * list of types.
 */
public class DoctorType {
    private int id;
    private String title;
    private int iconRes;

    public DoctorType(int id, String title, int iconRes) {
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
