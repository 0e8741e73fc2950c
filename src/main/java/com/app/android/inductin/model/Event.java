package com.app.android.inductin.model;

import java.io.Serializable;

/**
 * An event as stored in the event table; Serializable so it can travel in an Intent extra.
 */
public class Event implements Serializable {

    private String name;
    private String CMEIncharge;
    private String date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCMEIncharge() {
        return CMEIncharge;
    }

    public void setCMEIncharge(String CMEIncharge) {
        this.CMEIncharge = CMEIncharge;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
