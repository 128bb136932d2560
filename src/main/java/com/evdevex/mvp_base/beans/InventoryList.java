/*
 * Holds one inventory detail row as a mutable bean: for each of the real, book and adjustment
 * quantities it keeps a main value and a wqty counterpart, each as a separate field. None of them
 * are computed here; adjustmentqty is not derived from realqty and bookqty, so a caller sets all
 * three itself. gid is a primitive int defaulting to 0, while the Double quantities default to
 * null.
 */
package com.evdevex.mvp_base.beans;

/**
 * 库存明细
 */

public class InventoryList {
    /**
     * A gid of 0 cannot be told apart from one never set, since an int has no null.
     */
    private int gid;
    /**
     * 物料编码
     */
    private String invcode;
    /**
     * 规格型号
     */
    private String spec;
    /**
     * 批次码
     */
    private String batno;
    /**
     * 实时库存
     */
    private Double realqty;
    /**
     * 账面库存
     */
    private Double bookqty;
    /**
     * 盘盈盘亏
     */
    private Double adjustmentqty;
    /**
     * 实时库存辅计量
     */
    private Double realwqty;
    /**
     * 账面库存辅计量
     */
    private Double bookwqty;
    /**
     * 盘盈盘亏辅计量
     */
    private Double adjustmentwqty;
    /**
     * status1 and code are plain strings stored without checks; both are null until set.
     */
    private String status1;
    private String code;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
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

    public Double getRealqty() {
        return realqty;
    }

    public void setRealqty(Double realqty) {
        this.realqty = realqty;
    }

    public Double getBookqty() {
        return bookqty;
    }

    public void setBookqty(Double bookqty) {
        this.bookqty = bookqty;
    }

    public Double getAdjustmentqty() {
        return adjustmentqty;
    }

    public void setAdjustmentqty(Double adjustmentqty) {
        this.adjustmentqty = adjustmentqty;
    }

    public Double getRealwqty() {
        return realwqty;
    }

    public void setRealwqty(Double realwqty) {
        this.realwqty = realwqty;
    }

    public Double getBookwqty() {
        return bookwqty;
    }

    public void setBookwqty(Double bookwqty) {
        this.bookwqty = bookwqty;
    }

    public Double getAdjustmentwqty() {
        return adjustmentwqty;
    }

    public void setAdjustmentwqty(Double adjustmentwqty) {
        this.adjustmentwqty = adjustmentwqty;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus1() {
        return status1;
    }

    public void setStatus1(String status1) {
        this.status1 = status1;
    }
}
