package com.evdevex.mvp_base.beans;

/**
 * 仓库. Getters return the stored strings unchanged, so a name given to the constructor stays the
 * same instance.
 */
public class WareHouse {
    private String whcode;
    private String whname;

    /**
     * Leaves both fields null; fields are then filled by reflection.
     */
    public WareHouse() {
    }

    public WareHouse(String whcode, String whname) {
        this.whcode = whcode;
        this.whname = whname;
    }

    public String getWhcode() {
        return whcode;
    }

    public String getWhname() {
        return whname;
    }
}
