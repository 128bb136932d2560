/*
 * Holds one stocktaking label whose quantity setter also records the first quantity assigned, so
 * the starting value can be compared with later edits. originIqty uses -1 as a not-yet-recorded
 * marker and status1 starts as an empty string.
 */
package com.evdevex.mvp_base.beans;

/**
 * 盘点标签类
 */

public class InventoryLabel {
    private String labelCode;
    private String invcode;
    private String spec;
    private String code;
    private String batno;
    private Double qty;
    private Double iqty;
    private Double iechrate;
    /**
     * A primitive double, so it cannot be null; -1 means no quantity has been recorded yet, and
     * calling setOriginIqty(-1) makes the next setIqty record a new original.
     */
    private double originIqty = -1;
    private String status1 = "";

    public String getStatus1() {
        return status1;
    }

    public void setStatus1(String status1) {
        this.status1 = status1;
    }

    public String getLabelCode() {
        return labelCode;
    }

    public void setLabelCode(String labelCode) {
        this.labelCode = labelCode;
    }

    public String getInvcode() {
        return invcode;
    }

    public void setInvcode(String invcode) {
        this.invcode = invcode;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getBatno() {
        return batno;
    }

    public void setBatno(String batno) {
        this.batno = batno;
    }

    public Double getQty() {
        return qty;
    }

    public void setQty(Double qty) {
        this.qty = qty;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getOriginIqty() {
        return originIqty;
    }

    public void setOriginIqty(double originIqty) {
        this.originIqty = originIqty;
    }

    public Double getIqty() {
        return iqty;
    }

    /**
     * Example: setIqty(5.0) then setIqty(3.0) leaves iqty at 3.0 and originIqty at 5.0.
     */
    public void setIqty(Double iqty) {
        // the first value set is kept as the original quantity
        if (this.originIqty == -1) {
            // Unboxing here throws NullPointerException if iqty is null while nothing is recorded;
            // a first value of -1 leaves the marker, so the next call records again.
            originIqty = iqty;
        }
        this.iqty = iqty;
    }

    public Double getIechrate() {
        return iechrate;
    }

    public void setIechrate(Double iechrate) {
        this.iechrate = iechrate;
    }
}
