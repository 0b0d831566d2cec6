package com.pelrezo.medicalrecords.model;

/**
 * A Medicine plus an int frequency, stored without any range check.
 */
public class ScheduledMedicine extends Medicine {
    private int frequency;



    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getFrequency() {
        return frequency;
    }

}
