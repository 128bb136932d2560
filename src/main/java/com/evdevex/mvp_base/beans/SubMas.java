/*
 * A mutable record of text fields, one Long id, two Double quantities and an Integer status, with
 * a getter and a setter per field and no logic beyond storing values. Every field is a reference
 * type, so all of them start as null, and date-like values are kept as unparsed strings. The one
 * irregular pair is sdlwhname, which is written through a setter named setSdlwhcode.
 */
package com.evdevex.mvp_base.beans;

public class SubMas {
    private String lineno1;
    private String sdlwhname;
    private String ext01;
    private String ddate;
    private String orderdate;
    private String rem;
    private String rem1;
    private String cdlno;
    private String erpcode;
    /**
     * gid is a boxed Long, so it is null until set, and reading it into a long before then throws
     * NullPointerException.
     */
    private Long gid;
    private String ccusname;
    private String whcode;
    private String whname;
    private String loccode;
    private String locname;
    private String invcode;
    private String invname;
    private String spec;
    private String batno;
    /**
     * planiqty and bindiqty stay null until assigned; arithmetic or comparisons on them must check
     * for null first, since unboxing null throws NullPointerException.
     */
    private Double planiqty;
    private Double bindiqty;
    /**
     * status has no range or allowed-value check here, so any int or null may be stored.
     */
    private Integer status;
    private String flage;
    /**
     * ddate, orderdate and date all hold text exactly as given; nothing here parses them or
     * enforces a format.
     */
    private  String date;
    public String getFlage() {
        return flage;
    }

    public void setFlage(String flage) {
        this.flage = flage;
    }

    public String getLineno1() {
        return lineno1;
    }

    public void setLineno1(String lineno1) {
        this.lineno1 = lineno1;
    }

    /**
     * Returns whatever was last passed to setSdlwhcode, since no setter named setSdlwhname exists.
     */
    public String getSdlwhname() {
        return sdlwhname;
    }

    /**
     * The argument is stored in sdlwhname, so code that sets the value read by getSdlwhname must
     * call this method.
     */
    public void setSdlwhcode(String sdlwhcode) {
        this.sdlwhname = sdlwhcode;
    }

    public String getExt01() {
        return ext01;
    }

    public void setExt01(String ext01) {
        this.ext01 = ext01;
    }

    public String getDdate() {
        return ddate;
    }

    public void setDdate(String ddate) {
        this.ddate = ddate;
    }

    public String getOrderdate() {
        return orderdate;
    }

    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
    }

    public String getRem() {
        return rem;
    }

    public void setRem(String rem) {
        this.rem = rem;
    }

    public String getRem1() {
        return rem1;
    }

    public void setRem1(String rem1) {
        this.rem1 = rem1;
    }

    public String getCdlno() {
        return cdlno;
    }

    public void setCdlno(String cdlno) {
        this.cdlno = cdlno;
    }

    public String getErpcode() {
        return erpcode;
    }

    public void setErpcode(String erpcode) {
        this.erpcode = erpcode;
    }

    public Long getGid() {
        return gid;
    }

    public void setGid(Long gid) {
        this.gid = gid;
    }

    public String getCcusname() {
        return ccusname;
    }

    public void setCcusname(String ccusname) {
        this.ccusname = ccusname;
    }

    public String getWhcode() {
        return whcode;
    }

    public void setWhcode(String whcode) {
        this.whcode = whcode;
    }

    public String getWhname() {
        return whname;
    }

    public void setWhname(String whname) {
        this.whname = whname;
    }

    public String getLoccode() {
        return loccode;
    }

    public void setLoccode(String loccode) {
        this.loccode = loccode;
    }

    public String getLocname() {
        return locname;
    }

    public void setLocname(String locname) {
        this.locname = locname;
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

    public Double getPlaniqty() {
        return planiqty;
    }

    public void setPlaniqty(Double planiqty) {
        this.planiqty = planiqty;
    }

    public Double getBindiqty() {
        return bindiqty;
    }

    public void setBindiqty(Double bindiqty) {
        this.bindiqty = bindiqty;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
