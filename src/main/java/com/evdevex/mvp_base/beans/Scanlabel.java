/*
 * Holds one scanned label as a bean in which every field, quantities and rate included, is a
 * String, so callers parse numbers themselves and handle null or non-numeric text. Values pass
 * through the accessors unchanged, and each field is null until set.
 */
package com.evdevex.mvp_base.beans;

public class Scanlabel {
    private String code;
    private String invcode;
    /**
     * invnamne and invname are two independent fields with separate accessors; setting one leaves
     * the other unchanged, so readers must use the one their data fills.
     */
    private String invnamne;
    /**
     * spec1 is named differently from the spec field in other beans of this package, so code
     * copying between them must map it explicitly.
     */
    private String spec1;
    private String batno;
    private String invname;
    /**
     * iqty and qty are separate strings; nothing here relates them.
     */
    private String iqty;
    private String labelcode;
    private String defaultwhcode;
    private String qty;
    private String status1;
    private String einvcode;
    private String iexchrate;

    public String getEinvcode() {
        return einvcode;
    }

    public void setEinvcode(String einvcode) {
        this.einvcode = einvcode;
    }

    public String getStatus1() {
        return status1;
    }

    public void setStatus1(String status1) {
        this.status1 = status1;
    }

    public String getInvnamne() {
        return invnamne;
    }

    public void setInvnamne(String invnamne) {
        this.invnamne = invnamne;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIexchrate() {
        return iexchrate;
    }

    public void setIexchrate(String iexchrate) {
        this.iexchrate = iexchrate;
    }

    public String getDefaultwhcode() {
        return defaultwhcode;
    }

    public void setDefaultwhcode(String defaultwhcode) {
        this.defaultwhcode = defaultwhcode;
    }

    public String getLabelcode() {
        return labelcode;
    }

    public void setLabelcode(String labelcode) {
        this.labelcode = labelcode;
    }

    public String getInvcode() {
        return invcode;
    }

    public void setInvcode(String invcode) {
        this.invcode = invcode;
    }

    public String getInvname() {
        return invname;
    }

    public void setInvname(String invname) {
        this.invname = invname;
    }

    public String getSpec1() {
        return spec1;
    }

    public void setSpec1(String spec1) {
        this.spec1 = spec1;
    }

    public String getBatno() {
        return batno;
    }

    public void setBatno(String batno) {
        this.batno = batno;
    }

    public String getIqty() {
        return iqty;
    }

    public void setIqty(String iqty) {
        this.iqty = iqty;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}
