package com.example.qlineup;

import java.util.ArrayList;

/**
 * A group of the drawer menu: its label, icon and entries (none for a single item).
 */
public class Continent {

    int id, icon;
    String name;
    ArrayList<Country> country;

    public Continent(int id, String name, ArrayList<Country> country, int icon) {
        this.id = id;
        this.name = name;
        this.country = country;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Country> getCountry() {
        return country;
    }

    public void setCountry(ArrayList<Country> country) {
        this.country = country;
    }
}
