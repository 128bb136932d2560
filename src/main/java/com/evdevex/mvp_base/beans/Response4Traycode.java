/*
 * Extends ResponseBean with one traycode string that is null until setTraycode is called.
 */
package com.evdevex.mvp_base.beans;

public class Response4Traycode extends ResponseBean{

    /**
     * 托盘码
     */
    private String traycode;

    public String getTraycode() {
        return traycode;
    }

    public void setTraycode(String traycode) {
        this.traycode = traycode;
    }
}
