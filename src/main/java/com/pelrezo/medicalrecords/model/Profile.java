package com.pelrezo.medicalrecords.model;

/**
 * A profile holds only an id, a name and an address, each stored as given.
 */
public class Profile {
    private int id;
    private String name;
    private String address;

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

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
