package com.syvovio.superapp.devcontrol.location;

/**
 * A family of the account with the address of its home.
 */
public class FamilyData {
    private String id;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
