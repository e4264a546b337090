/*
 * Holds the four strings parsed from one track reply (current token, time, professional name and
 * photo), with plain getters and setters and no checks.
 */
package com.example.qlineup;

public class TrackQModel {

    /**
     * Each field stays null until its setter runs.
     */
    String current_token,time,pro_name,photo;

    public String getCurrent_token() {
        return current_token;
    }

    public void setCurrent_token(String current_token) {
        this.current_token = current_token;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPro_name() {
        return pro_name;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
