/*
 * Holds one purchase shelving label, which can be built empty, with six values, or with seven
 * values including the tray code, and changed afterwards through setters. The quantity is kept as
 * text in sumqty with no parsing.
 */
package com.evdevex.mvp_base.beans;

/**
 * 采购上架标签
 */
public class Purchases {
    /**
     * 内码
     */
    private String gid;
    /**
     * 采购单号
     */
    private String pocode;
    /**
     * 物料编码
     */
    private String invcode;
    /**
     * 物料名称
     */
    private String invname;
    /**
     * 采购入库数量
     */
    private String sumqty;
    /**
     * taskno is a plain string set by both value constructors and by setTaskno.
     */
    private String taskno;
    /**
     * 托盘码
     */
    private String traycode;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getPocode() {
        return pocode;
    }

    public void setPocode(String pocode) {
        this.pocode = pocode;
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

    public String getSumqty() {
        return sumqty;
    }

    public void setSumqty(String sumqty) {
        this.sumqty = sumqty;
    }

    public String getTaskno() {
        return taskno;
    }

    public void setTaskno(String taskno) {
        this.taskno = taskno;
    }

    public String getTraycode() {
        return traycode;
    }

    public void setTraycode(String traycode) {
        this.traycode = traycode;
    }

    /**
     * Arguments are assigned in order with no validation; since all seven are strings, swapping
     * two of them at a call site still compiles.
     */
    public Purchases(String gid, String pocode, String invcode, String invname, String sumqty, String taskno, String traycode) {
        this.gid = gid;
        this.pocode = pocode;
        this.invcode = invcode;
        this.invname = invname;
        this.sumqty = sumqty;
        this.taskno = taskno;
        this.traycode = traycode;
    }

    /**
     * Leaves traycode null until setTraycode is called.
     */
    public Purchases(String gid, String pocode, String invcode, String invname, String sumqty, String taskno) {
        this.gid = gid;
        this.pocode = pocode;
        this.invcode = invcode;
        this.invname = invname;
        this.sumqty = sumqty;
        this.taskno = taskno;
    }

    /**
     * Leaves every field null; values are then filled through the setters.
     */
    public Purchases() {
    }
}
