/*
 * Holds a row's name and numeric ID; CustomAdapter displays only the name.
 */
package com.allania.bb4.adapters;

public class DataModel {

    String name;
    int ID;

    public DataModel(String uname, int id) {
        this.name=uname;
        this.ID=id;

    }

    public String getName() {
        return name;
    }

    public int getID() {
        return ID;
    }
}
