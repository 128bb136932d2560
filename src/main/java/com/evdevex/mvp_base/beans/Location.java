package com.evdevex.mvp_base.beans;

/**
 * 库位. Setters exist so CommonUtil can build the empty placeholder entry.
 */
public class Location {
    private String loccode;
    private String locname;

    /**
     * Leaves both fields null; getEmptyLocation sets them to "" instead.
     */
    public Location() {
    }

    public String getLoccode() {
        return loccode;
    }

    public void setLoccode(String loccode) {
        this.loccode = loccode;
    }

    public String getLocname() {
        return locname;
    }

    public void setLocname(String locname) {
        this.locname = locname;
    }
}
