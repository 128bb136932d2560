/*
 * Holds one sub-code binding as a mutable bean of item details, a type string, a quantity and a
 * warehouse and location code pair, all null until set and passed through the accessors unchanged.
 */
package com.evdevex.mvp_base.beans;

/**
 * 子码绑定
 */

public class SubBind {
    private String invcode;
    private String invname;
    private String code;
    private String spec;
    private String batno;
    /**
     * type is free text; no allowed values are enforced here.
     */
    private String type;
    /**
     * qty is a boxed Double, so unboxing it before setQty throws NullPointerException.
     */
    private Double qty;
    /**
     * Only codes are held for the warehouse and location; there are no name fields, unlike
     * SubList.
     */
    private String whcode;
    private String loccode;

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getInvname() {
        return invname;
    }

    public void setInvname(String invname) {
        this.invname = invname;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInvcode() {
        return invcode;
    }

    public void setInvcode(String invcode) {
        this.invcode = invcode;
    }

    public String getBatno() {
        return batno;
    }

    public void setBatno(String batno) {
        this.batno = batno;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getQty() {
        return qty;
    }

    public void setQty(Double qty) {
        this.qty = qty;
    }

    public String getWhcode() {
        return whcode;
    }

    public void setWhcode(String whcode) {
        this.whcode = whcode;
    }

    public String getLoccode() {
        return loccode;
    }

    public void setLoccode(String loccode) {
        this.loccode = loccode;
    }
}
