package com.evdevex.mvp_base.activity.stocktake;

/**
 * One stocktake entry kept on the device; quantity is the raw text typed in.
 */
public class ModelStocktakeItem {
    /**
     * The caller sets the date-time as a string; this class neither checks nor enforces a format.
     */
    private String datetime;
    private String storeName;
    private String quantity;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * Stored unparsed, so it may be blank or not a number.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
