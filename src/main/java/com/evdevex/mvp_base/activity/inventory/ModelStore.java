package com.evdevex.mvp_base.activity.inventory;

/**
 * One location code of an inventory row's loccodelist.
 */
public class ModelStore {
    /**
     * There is no setter; the value is only read here.
     */
    private String loccode;

    public String getLoccode() {
        return loccode;
    }
}
