/*
 * Plain holder whose fields are all boxed, so each one is null until set. Unboxing qty, iqty or
 * weight into a double before it is set throws a NullPointerException.
 */
package com.evdevex.mvp_base.beans;

/**
 * Scanned label of an allocation bill, built locally. qty is the unit count, weight the weight of
 * one unit and iqty the outgoing weight.
 */
public class AllocationLabel {
    private String invcode;
    private String spec;
    private String code;
    private String batno;
    /**
     * Unit count, kept apart from iqty and weight so that each can be set on its own.
     */
    private Double qty;
    private Double iqty;
    private Double weight;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public Double getIqty() {
        return iqty;
    }

    public void setIqty(Double iqty) {
        this.iqty = iqty;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }
}
