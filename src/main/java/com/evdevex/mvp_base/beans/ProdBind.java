/*
 * Holds one binding record as a mutable bean with item identity fields, a type string, a quantity
 * and a pair of source and destination locations. The source side keeps codes and names, while the
 * destination side keeps codes only. Every field is a reference type with no initial value, so
 * each reads null until its setter runs, and nothing here validates any value.
 */
package com.evdevex.mvp_base.beans;

public class ProdBind {
    private String code;
    private String invcode;
    private String invname;
    private String batno;
    /**
     * type is a free-form string; no set of allowed values is enforced in this class.
     */
    private String type;
    /**
     * iqty is a boxed Double, so unboxing it before setIqty throws NullPointerException.
     */
    private Double iqty;
    /**
     * gid is a boxed Long, null until set, unlike the primitive int gid in InventoryList.
     */
    private Long gid;
    private String spec;
    /**
     * 目标仓库编码
     */
    private String destwhcode;
    /**
     * 目标库区编码
     */
    private String destloccode;
    /**
     * 来源仓库编码
     */
    private String srcwhcode;
    /**
     * 来源库区编码
     */
    private String srcloccode;
    /**
     * 来源仓库名称
     */
    private String srcwhname;
    /**
     * 来源库区名称
     */
    private String srclocname;

    public Long getGid() {
        return gid;
    }

    public void setGid(Long gid) {
        this.gid = gid;
    }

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

    public Double getIqty() {
        return iqty;
    }

    public void setIqty(Double iqty) {
        this.iqty = iqty;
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

    public String getSrcwhcode() {
        return srcwhcode;
    }

    public void setSrcwhcode(String srcwhcode) {
        this.srcwhcode = srcwhcode;
    }

    public String getSrcloccode() {
        return srcloccode;
    }

    public void setSrcloccode(String srcloccode) {
        this.srcloccode = srcloccode;
    }

    public String getSrcwhname() {
        return srcwhname;
    }

    public void setSrcwhname(String srcwhname) {
        this.srcwhname = srcwhname;
    }

    public String getSrclocname() {
        return srclocname;
    }

    public void setSrclocname(String srclocname) {
        this.srclocname = srclocname;
    }
}
