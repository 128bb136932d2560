/*
 * Holds one production plan or sub-bill row with getters only, so its values cannot be changed
 * here once filled. The id is a boxed Long and both quantities are boxed Doubles; any of them is
 * null when unset, and unboxing one without a check throws.
 */
package com.evdevex.mvp_base.beans;

/**
 * Production plan / sub-bill row.
 */
public class ProdSub {
    private Long id;
    private String pcode;
    private String lineno1;
    private String type;
    /**
     * Kept as text; nothing here parses or validates it.
     */
    private String date;
    private String invcode;
    private String invname;
    private String spec;
    private String batchcode;
    private Double qty;
    private Double piqty;
    private String defaultwhcode;

    public Long getId() {
        return id;
    }

    public String getPcode() {
        return pcode;
    }

    public String getLineno1() {
        return lineno1;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getInvcode() {
        return invcode;
    }

    public String getInvname() {
        return invname;
    }

    public String getSpec() {
        return spec;
    }

    public String getBatchcode() {
        return batchcode;
    }

    public Double getQty() {
        return qty;
    }

    public Double getPiqty() {
        return piqty;
    }

    public String getDefaultwhcode() {
        return defaultwhcode;
    }
}
