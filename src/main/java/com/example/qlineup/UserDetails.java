/*
 * Plain holder for one professional's data: eight string fields, each with a matching getter and
 * setter. The setters store values as given and the getters return them, with no checks or
 * conversion.
 */
package com.example.qlineup;

/**
 * One professional from the search reply. Every value is kept as the string the server sent.
 */
public class UserDetails {

    /**
     * A field whose setter is never called stays null, so callers that read it must allow for
     * that.
     */
    String id, name, address, degree, firmname, photo, title, number;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getFirmname() {
        return firmname;
    }

    public void setFirmname(String firmname) {
        this.firmname = firmname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
