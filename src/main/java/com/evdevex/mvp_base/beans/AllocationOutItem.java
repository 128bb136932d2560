/*
 * Holds one allocation outbound line as a mutable bean whose getters and setters pass values in
 * and out without checks. Quantities use boxed Double and the line number a boxed Integer, so
 * every numeric field is null until set, and unboxing it earlier throws NullPointerException.
 */
package com.evdevex.mvp_base.beans;

/**
 * 调拨出库
 */

public class AllocationOutItem {
    private Integer lineno1;
    private Double ppqty;
    /**
     * ppqty and inppqty are independent fields; nothing here keeps them in step or compares them.
     */
    private Double inppqty;
    private String invcode;
    private String batno;
    private String spec;
    /**
     * listgid is a String, unlike the Long ids in other beans of this package, so it is passed
     * through as text.
     */
    private String listgid;
    private String invname;
    private String code;
    /**
     * inwqty and outwqty are likewise separate; neither is derived from the other in this class.
     */
    private Double inwqty;
    private Double outwqty;



    public String getListgid() {
        return listgid;
    }

    public void setListgid(String listgid) {
        this.listgid = listgid;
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

    public String getBatno() {
        return batno;
    }

    public void setBatno(String batno) {
        this.batno = batno;
    }

    public Integer getLineno1() {
        return lineno1;
    }

    public void setLineno1(Integer lineno1) {
        this.lineno1 = lineno1;
    }

    public Double getPpqty() {
        return ppqty;
    }

    public void setPpqty(Double ppqty) {
        this.ppqty = ppqty;
    }

    public Double getInppqty() {
        return inppqty;
    }

    public void setInppqty(Double inppqty) {
        this.inppqty = inppqty;
    }

    public Double getOutwqty() {
        return outwqty;
    }

    public void setOutwqty(Double outwqty) {
        this.outwqty = outwqty;
    }

    public Double getInwqty() {
        return inwqty;
    }

    public void setInwqty(Double inwqty) {
        this.inwqty = inwqty;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
