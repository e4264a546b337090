package com.example.qlineup;

/**
 * An entry of a drawer menu group: its label and icon.
 */
public class Country {

    String name;
    int id, icon;

    public Country(String name, int id, int icon) {
        this.name = name;
        this.id = id;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }
}
