/*
 * Plain holder for one slot's fields, all kept as strings. They are filled through setters and
 * read through getters with no checks or conversion, so a value such as token stays text until a
 * caller parses it. A field whose setter is never called stays null.
 */
package com.example.qlineup;

/**
 * One slot of a professional's day, as get-slot.php sends it; token is the number of tokens.
 */
public class Slot {

    String id, name, location, from, to, token;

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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
