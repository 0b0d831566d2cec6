/*
 * Holds a person's health details with a get and set pair for each field: name, weight, height and
 * allergy as free text, and bloodType and timesPerDay as ints.
 */
package com.pelrezo.medicalrecords.model;

/**
 * Unlike the other models the id is a boxed Long, so it stays null until set. bloodType and
 * timesPerDay default to 0 and accept any int.
 */
public class Prescription {

    private Long id;
    private String name;
    /**
     * weight and height are text, so units and format are whatever the caller supplied and no
     * numeric check is made.
     */
    private String weight;
    private String height;
    private String allergy;
    private int bloodType;
    private int timesPerDay;



    public Long getId() {
        return id;
    }

    public void setBloodType(int bloodType) {
        this.bloodType = bloodType;
    }

    /**
     * Passing null puts the id back into its unset state.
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

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeight() {
        return weight;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHeight() {
        return height;
    }

    public void setAllergy(String allergy) {
        this.allergy = allergy;
    }

    public String getAllergy() {
        return allergy;
    }

    public int getBloodType() {
        return bloodType;
    }

    public int getTimesPerDay() {
        return timesPerDay;
    }
}
