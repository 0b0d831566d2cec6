package com.pelrezo.medicalrecords.model;

/**
 * A drug of the catalogue: an id, a name and a dosage, each stored as given.
 */
public class Profile {
    private int id;
    private String name;
    private String dosage;

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getDosage() {
        return dosage;
    }
}
