package com.ixvavel.IxvavelMobileApp.model;

/**
 * One e-mail entry from the device's contacts: the row id, the contact's display name and the
 * address.
 */
public class Contact {

    private String id;
    private String name;
    private String email;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
