package com.pelrezo.medicalrecords.model;

/**
 * A Medicine plus the id of the visit it was written in.
 */
public class ScheduledMedicine extends Medicine {
    private int visitId;



    public void setVisitId(int visitId) {
        this.visitId = visitId;
    }

    public int getVisitId() {
        return visitId;
    }

}
