/*
 * Holds a doctor's record: name, phone, code, parvand and address as strings, plus a numeric
 * typeId and a DoctorType object, each with its own setter.
 */
package com.pelrezo.medicalrecords.model;

public class Doctor {
    private int id;
    private String name;
    /**
     * typeId and doctorType are set by separate setters and nothing here keeps them in step;
     * setting one leaves the other as it was.
     */
    private int typeId;
    /**
     * Kept as a String, so leading zeros and symbols such as a plus sign or dashes stay as
     * entered.
     */
    private String phone;
    private String code;
    private String parvand;
    private long time;
    private DoctorType doctorType;


    private String address;

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDoctorType(DoctorType doctorType) {
        this.doctorType = doctorType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setParvand(String parvand) {
        this.parvand = parvand;
    }

    public String getParvand() {
        return parvand;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public int getTypeId() {
        return typeId;
    }

    public DoctorType getDoctorType() {
        return doctorType;
    }
}
