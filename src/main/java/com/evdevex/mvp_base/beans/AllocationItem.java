/*
 * Carries one allocation record as a plain mutable bean: each field starts as null and is read and
 * written only through its matching getter and setter, with no validation, conversion or derived
 * values. Most fields come in paired out and in variants, each for status, warehouse and location,
 * with warehouses and locations held as both a code and a name. Nothing ties a pair together, so a
 * caller can set one side and leave the other null.
 */
package com.evdevex.mvp_base.beans;

/**
 * 调拨明细标签类
 */

public class AllocationItem {
    private String tranfercode;
    /**
     * tranferdate is kept as a string, so no date parsing or format check happens here; whatever
     * text is set is returned unchanged.
     */
    private String tranferdate;
    private String outstatus;
    private String instatus;
    private String outwhcode;
    private String inwhcode;
    private String outwhname;
    private String inwhname;
    private String outloccode;
    private String outlocname;
    private String inloccode;
    private String inlocname;
    /**
     * masgid is the only non-string field; as a boxed Long it stays null until set, so unboxing it
     * before a value is assigned throws NullPointerException.
     */
    private Long masgid;
    /**
     * The erp-prefixed names are stored apart from outwhname and inwhname; setting one never
     * updates the other.
     */
    private String erpoutwhname;
    private String erpinwhname;

    public Long getMasgid() {
        return masgid;
    }

    public void setMasgid(Long masgid) {
        this.masgid = masgid;
    }

    public String getTranfercode() {
        return tranfercode;
    }

    public void setTranfercode(String tranfercode) {
        this.tranfercode = tranfercode;
    }

    public String getTranferdate() {
        return tranferdate;
    }

    public void setTranferdate(String tranferdate) {
        this.tranferdate = tranferdate;
    }

    public String getOutstatus() {
        return outstatus;
    }

    public void setOutstatus(String outstatus) {
        this.outstatus = outstatus;
    }

    public String getInstatus() {
        return instatus;
    }

    public void setInstatus(String instatus) {
        this.instatus = instatus;
    }

    public String getOutwhcode() {
        return outwhcode;
    }

    public void setOutwhcode(String outwhcode) {
        this.outwhcode = outwhcode;
    }

    public String getInwhcode() {
        return inwhcode;
    }

    public void setInwhcode(String inwhcode) {
        this.inwhcode = inwhcode;
    }

    public String getOutwhname() {
        return outwhname;
    }

    public void setOutwhname(String outwhname) {
        this.outwhname = outwhname;
    }

    public String getInwhname() {
        return inwhname;
    }

    public void setInwhname(String inwhname) {
        this.inwhname = inwhname;
    }

    public String getOutloccode() {
        return outloccode;
    }

    public void setOutloccode(String outloccode) {
        this.outloccode = outloccode;
    }

    public String getOutlocname() {
        return outlocname;
    }

    public void setOutlocname(String outlocname) {
        this.outlocname = outlocname;
    }

    public String getInloccode() {
        return inloccode;
    }

    public void setInloccode(String inloccode) {
        this.inloccode = inloccode;
    }

    public String getInlocname() {
        return inlocname;
    }

    public void setInlocname(String inlocname) {
        this.inlocname = inlocname;
    }

    public String getErpoutwhname() {
        return erpoutwhname;
    }

    public void setErpoutwhname(String erpoutwhname) {
        this.erpoutwhname = erpoutwhname;
    }

    public String getErpinwhname() {
        return erpinwhname;
    }

    public void setErpinwhname(String erpinwhname) {
        this.erpinwhname = erpinwhname;
    }
}
