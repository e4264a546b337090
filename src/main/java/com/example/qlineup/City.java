package com.example.qlineup;

/**
 * One id-and-name record from the server: a city, a category or a locality (with its city).
 */
public class City {

    String id, city, city_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }
}
