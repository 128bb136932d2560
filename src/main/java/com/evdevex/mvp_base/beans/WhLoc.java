/*
 * Pairs a whcode with a loccode, both plain strings that are stored and returned unchanged and are
 * null until set.
 */
package com.evdevex.mvp_base.beans;

public class WhLoc {
    private String whcode;
    private String loccode;


    public String getLoccode() {
        return loccode;
    }

    public void setLoccode(String loccode) {
        this.loccode = loccode;
    }

    public String getWhcode() {
        return whcode;
    }

    public void setWhcode(String whcode) {
        this.whcode = whcode;
    }
}
