package com.pelrezo.medicalrecords.model;

/**
 * A medicine with free-text dosage and description and the id of the catalogue drug it was
 * picked from; ScheduledMedicine adds the id of its visit to these fields.
 */
public class Medicine {
    private int id;
    private String name;
    private String dosage;
    private String description;
    /**
     * -1 when the drug was typed and not picked from the catalogue.
     */
    private int drugId;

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

    public void setDrugId(int drugId) {
        this.drugId = drugId;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getDrugId() {
        return drugId;
    }
}
