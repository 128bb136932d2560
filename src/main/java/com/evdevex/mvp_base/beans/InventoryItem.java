/*
 * Holds one stocktaking bill as read-only values; the date and status are plain text, and nothing
 * here parses or checks them.
 */
package com.evdevex.mvp_base.beans;

/**
 * Inventory (stocktaking) bill.
 */
public class InventoryItem {
    /**
     * A boxed Long, so a bill without an id reads as null.
     */
    private Long gid;
    private String inventoryno;
    private String ddate;
    private String status;
    private String whcode;
    private String whname;
    private String erpwhname;

    public Long getGid() {
        return gid;
    }

    public String getInventoryno() {
        return inventoryno;
    }

    public String getDdate() {
        return ddate;
    }

    public String getStatus() {
        return status;
    }

    public String getWhcode() {
        return whcode;
    }

    public String getWhname() {
        return whname;
    }

    public String getErpwhname() {
        return erpwhname;
    }
}
