package com.pelrezo.medicalrecords.model;

/**
 * A medicine with free-text dosage and form and an int quantity; ScheduledMedicine adds a
 * frequency to these fields.
 */
public class Medicine {
    private int id;
    private String name;
    private String dosage;
    private String form;
    /**
     * Stored as given, so zero or negative counts are accepted.
     */
    private int quantity;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    private long time;

    public void setTime(long time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getDosage() {
        return dosage;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getForm() {
        return form;
    }

    public int getQuantity() {
        return quantity;
    }
}
