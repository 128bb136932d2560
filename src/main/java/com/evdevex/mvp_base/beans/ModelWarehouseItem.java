package com.evdevex.mvp_base.beans;

/**
 * Warehouse entry of the inventory screen's store picker.
 */
public class ModelWarehouseItem {
    /**
     * Same fields as WareHouse, but with no constructor; only filled by parsing.
     */
    private String whcode;
    private String whname;

    public String getWhcode() {
        return whcode;
    }

    public String getWhname() {
        return whname;
    }
}
