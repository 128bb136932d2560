/*
 * Holds one record as a mutable bean, mostly through plain pass-through accessors. The one derived
 * value is getSumqty, which parses the stored sumqty string on each call and returns it formatted
 * to one decimal place, or "0" when nothing is stored. Dates and times are stored as strings,
 * quantities as boxed Doubles and status1 as a boxed Integer, so each reads null until set. qty,
 * piqty and balanceqty are separate fields; nothing here computes one from the others.
 */
package com.evdevex.mvp_base.beans;

import java.text.DecimalFormat;

public class ProdMas {
    private Long id;
    /**
     * 父物料批次码
     */
    private String parentid;
    private String ppcode;
    private String ppdate;
    private String destlocation;
    /**
     * 仓库名称
     */
    private String whname;
    /**
     * status1 is an Integer here, whereas InventoryLabel, InventoryList and Scanlabel store
     * status1 as a String.
     */
    private Integer status1;
    /**
     * 目标仓库编码
     */
    private String destwhcode;
    /**
     * 目标库区编码
     */
    private String destloccode;

    /**
     * 物料编码
     */
    private String invcode;
    /**
     * 物料名称
     */
    private String invname;
    /**
     * 规格型号
     */
    private String spec;
    /**
     * 批次码
     */
    private String batchcode;
    /**
     * 配货数量
     */
    private Double qty;
    /**
     * 出库数量
     */
    private Double piqty;
    /**
     * 待出库数量
     */
    private Double balanceqty;
    /**
     * sumqty keeps the raw string given to setSumqty and is only formatted on read, so the stored
     * text and what getSumqty returns can differ.
     */
    private String sumqty;
    private String dnote;

    private String ppdatetime;
    private String appExtDocketType;
    private String mnote;

    public String getAppExtDocketType() {
        return appExtDocketType;
    }

    public void setAppExtDocketType(String appExtDocketType) {
        this.appExtDocketType = appExtDocketType;
    }

    public String getPpdatetime() {
        return ppdatetime;
    }

    public void setPpdatetime(String ppdatetime) {
        this.ppdatetime = ppdatetime;
    }

    public String getDnote() {
        return dnote;
    }

    public void setDnote(String dnote) {
        this.dnote = dnote;
    }

    public String getSumqty() {
        // The parse runs even when sumqty is null, against "0"; a non-numeric string throws
        // NumberFormatException here.
        double qty = Double.parseDouble(sumqty != null ? sumqty : "0");
        // Pattern #.0 keeps exactly one fraction digit with HALF_EVEN rounding, no grouping and no
        // zero before the point: "12.36" gives "12.4", "7" gives "7.0", "0.5" gives ".5". The
        // decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#.0");
        String formattedQty = df.format(qty);
        // A null sumqty returns the literal "0", while a stored "0" goes through the formatter and
        // returns ".0".
        return sumqty != null ? formattedQty : "0";
    }

    public void setSumqty(String sumqty) {
        this.sumqty = sumqty;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getPpcode() {
        return ppcode;
    }

    public void setPpcode(String ppcode) {
        this.ppcode = ppcode;
    }

    public String getPpdate() {
        return ppdate;
    }

    public void setPpdate(String ppdate) {
        this.ppdate = ppdate;
    }

    public String getDestlocation() {
        return destlocation;
    }

    public void setDestlocation(String destlocation) {
        this.destlocation = destlocation;
    }

    public String getWhname() {
        return whname;
    }

    public void setWhname(String whname) {
        this.whname = whname;
    }

    public Integer getStatus1() {
        return status1;
    }

    public void setStatus1(Integer status1) {
        this.status1 = status1;
    }

    public String getDestwhcode() {
        return destwhcode;
    }

    public void setDestwhcode(String destwhcode) {
        this.destwhcode = destwhcode;
    }

    public String getDestloccode() {
        return destloccode;
    }

    public void setDestloccode(String destloccode) {
        this.destloccode = destloccode;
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

    public String getBatchcode() {
        return batchcode;
    }

    public void setBatchcode(String batchcode) {
        this.batchcode = batchcode;
    }

    public Double getQty() {
        return qty;
    }

    public void setQty(Double qty) {
        this.qty = qty;
    }

    public Double getPiqty() {
        return piqty;
    }

    public void setPiqty(Double piqty) {
        this.piqty = piqty;
    }

    public Double getBalanceqty() {
        return balanceqty;
    }

    public void setBalanceqty(Double balanceqty) {
        this.balanceqty = balanceqty;
    }

    public String getMnote() {
        return mnote;
    }

    public void setMnote(String mnote) {
        this.mnote = mnote;
    }
}
