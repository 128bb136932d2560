/*
 * A plain data holder with only getters and setters and no validation or behaviour; each setter
 * stores its argument as given and each getter returns it unchanged.
 */
package com.evdevex.mvp_base.beans;

public class SubBind2 {
    private String invname;
    private String code;
    private String einvcode;
    /**
     * num and tail are primitives, so an object that was never populated reports 0 and 0.0 for
     * them rather than null, and callers cannot tell an unset value from a real zero.
     */
    private int num;
    private double tail;
    /**
     * iechrate and qty are boxed Double fields that stay null until set; unboxing getIechrate() or
     * getQty() into a double before either is set throws NullPointerException.
     */
    private Double iechrate;
    private String srcwhcode;
    private String invcode;
    private String srcloccode;
    private String batno;
    private Double qty;
    private String spec;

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

    public String getEinvcode() {
        return einvcode;
    }

    public void setEinvcode(String einvcode) {
        this.einvcode = einvcode;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getTail() {
        return tail;
    }

    public void setTail(double tail) {
        this.tail = tail;
    }

    public Double getIechrate() {
        return iechrate;
    }

    public void setIechrate(Double iechrate) {
        this.iechrate = iechrate;
    }

    public String getSrcwhcode() {
        return srcwhcode;
    }

    public void setSrcwhcode(String srcwhcode) {
        this.srcwhcode = srcwhcode;
    }

    public String getInvcode() {
        return invcode;
    }

    public void setInvcode(String invcode) {
        this.invcode = invcode;
    }

    public String getSrcloccode() {
        return srcloccode;
    }

    public void setSrcloccode(String srcloccode) {
        this.srcloccode = srcloccode;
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

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }
}
