package com.evdevex.mvp_base.beans;

/**
 * Stock quantities as text: qty planned, iqty already stored, pqty arrived.
 */
public class MasQty {
    /**
     * Quantities are text; parse before comparing, since "10" sorts before "9" as a string.
     */
    private String qty;
    private String iqty;
    private String pqty;

    public String getQty() {
        return qty;
    }

    public String getIqty() {
        return iqty;
    }

    public String getPqty() {
        return pqty;
    }
}
