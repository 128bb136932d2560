/*
 * Carries one history row of a tray as read-only values; the class has getters only, so it cannot
 * be changed after it is filled.
 */
package com.evdevex.mvp_base.beans;

/**
 * Bind/subtraction history row; gid is the record id used for deletion.
 */
public class HisTray {
    /**
     * A boxed Long, so a row without an id reads as null rather than 0.
     */
    private Long gid;
    private String traycode;
    private String invcode;
    private String invname;
    private String code;
    private String spec;
    private String batno;
    /**
     * Boxed as well; null when unset, and unboxing it without a check throws.
     */
    private Double qty;

    public Long getGid() {
        return gid;
    }

    public String getTraycode() {
        return traycode;
    }

    public String getInvcode() {
        return invcode;
    }

    public String getInvname() {
        return invname;
    }

    public String getCode() {
        return code;
    }

    public String getSpec() {
        return spec;
    }

    public String getBatno() {
        return batno;
    }

    public Double getQty() {
        return qty;
    }
}
