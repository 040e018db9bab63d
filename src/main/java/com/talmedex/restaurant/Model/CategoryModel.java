package com.talmedex.restaurant.Model;

import java.io.Serializable;

/**
 * One menu category for the category spinner: the server's id and name, or the local "All" and
 * "Recommended" entries, which have an empty id. Serializable, so fields must stay serializable.
 */
public class CategoryModel implements Serializable {
    private String ID = "", Name = "";

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
