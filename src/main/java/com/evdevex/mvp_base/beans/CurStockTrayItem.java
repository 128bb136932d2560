/*
 * Holds one stock row on a tray as plain values with getters only; nothing in the class sets them,
 * so they must be filled from outside the class.
 */
package com.evdevex.mvp_base.beans;

/**
 * Current stock row on one tray.
 */
public class CurStockTrayItem {
    private String traycode;
    private String unitname;
    private String targetLocName;
    private String taskno;
    private String code;
    private String spec;
    /**
     * Both quantities are boxed Doubles, null when unset, so unboxing one for arithmetic without a
     * null check throws.
     */
    private Double iqty;
    private Double qty;
    private String batno;
    private String dnote;

    public String getTraycode() {
        return traycode;
    }

    public String getUnitname() {
        return unitname;
    }

    public String getTargetLocName() {
        return targetLocName;
    }

    public String getTaskno() {
        return taskno;
    }

    public String getCode() {
        return code;
    }

    public String getSpec() {
        return spec;
    }

    public Double getIqty() {
        return iqty;
    }

    public Double getQty() {
        return qty;
    }

    public String getBatno() {
        return batno;
    }

    public String getDnote() {
        return dnote;
    }
}
