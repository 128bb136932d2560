/*
 * Holds two code strings and iexchrate as plain text, with no logic. Because iexchrate is a
 * String, any numeric use needs parsing by the caller, and all three fields are null until set.
 */
package com.evdevex.mvp_base.beans;

public class WHAndLoc {
    private String wcode;
    private String lcode;
    private String iexchrate;

    public String getWcode() {
        return wcode;
    }

    public void setWcode(String wcode) {
        this.wcode = wcode;
    }

    public String getLcode() {
        return lcode;
    }

    public void setLcode(String lcode) {
        this.lcode = lcode;
    }

    public String getIexchrate() {
        return iexchrate;
    }

    public void setIexchrate(String iexchrate) {
        this.iexchrate = iexchrate;
    }
}
