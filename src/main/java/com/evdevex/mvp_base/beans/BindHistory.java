/*
 * Has getters and no setters, so its values are filled without setter calls, for example by Gson
 * parsing a list reply.
 */
package com.evdevex.mvp_base.beans;

/**
 * Tray binding history row.
 */
public class BindHistory {
    private String code;
    private String invcode;
    private String invname;
    private String spec;
    private String batno;
    /**
     * Boxed, so it is null when the reply lacks it.
     */
    private Double iqty;

    public String getCode() {
        return code;
    }

    public String getInvcode() {
        return invcode;
    }

    public String getInvname() {
        return invname;
    }

    public String getSpec() {
        return spec;
    }

    public String getBatno() {
        return batno;
    }

    public Double getIqty() {
        return iqty;
    }
}
