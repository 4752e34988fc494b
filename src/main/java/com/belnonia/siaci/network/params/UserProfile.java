/*
 * Mutable bean filled through setters before the credentials call; every field starts null.
 */
package com.belnonia.siaci.network.params;

import java.util.Date;

/**
 * Identity sent by the credentials retrieval call
 */
public class UserProfile {

    /**
     * Boxed, so it reads null until setUserId is called; the setter takes an int, so the field
     * cannot be set back to null.
     */
    private Integer userId;
    private String email;
    private String phone;
    private String name;
    private Date birthDate;

    public UserProfile() {
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    /**
     * The Date is stored by reference, so later changes to it show through getBirthDate.
     */
    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }
}
