/*
 * Holds one production plan row with getters only; qty and piqty are boxed Doubles, null when
 * unset, so arithmetic on them needs a null check first.
 */
package com.evdevex.mvp_base.beans;

/**
 * Production plan row.
 */
public class ProdList {
    private String invname;
    private String spec;
    private String batchcode;
    private Double qty;
    private Double piqty;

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
}
