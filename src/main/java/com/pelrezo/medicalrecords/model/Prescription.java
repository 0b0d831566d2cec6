package com.pelrezo.medicalrecords.model;

/**
 * Unlike the other models the id is a boxed Long, so it stays null until set. durationDays and
 * timesPerDay default to 0 and accept any int.
 */
public class Prescription {

    private Long id;
    private String name;
    private String dosage;
    private String instructions;
    private String notes;
    private int durationDays;
    private int timesPerDay;



    public Long getId() {
        return id;
    }

    public void setDurationDays(int durationDays) {
        this.durationDays = durationDays;
    }

    /**
     * Accepts null, which getId then returns unchanged.
     */
    public void setId(Long id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTimesPerDay(int timesPerDay) {
        this.timesPerDay = timesPerDay;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getDosage() {
        return dosage;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    public int getDurationDays() {
        return durationDays;
    }

    public int getTimesPerDay() {
        return timesPerDay;
    }
}
