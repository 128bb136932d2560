/*
 * Read-only stock row whose natural order compares three keys in turn and moves to the next key
 * only on a tie.
 */
package com.evdevex.mvp_base.beans;

/**
 * Current stock row. The natural order groups rows by warehouse name, then location name, then
 * code, in the order the list columns show them; null names sort after all others.
 */
public class CurStockItem implements Comparable<CurStockItem> {
    private String whname;
    private String locname;
    private String code;
    private String spec;
    private Double qty;
    private Double iqty;
    private String batno;
    private String status;
    private String expdate;
    private String invname;
    private String iunitname;

    public String getWhname() {
        return whname;
    }

    public String getLocname() {
        return locname;
    }

    public String getCode() {
        return code;
    }

    public String getSpec() {
        return spec;
    }

    public Double getQty() {
        return qty;
    }

    public Double getIqty() {
        return iqty;
    }

    public String getBatno() {
        return batno;
    }

    public String getStatus() {
        return status;
    }

    public String getExpdate() {
        return expdate;
    }

    public String getInvname() {
        return invname;
    }

    public String getIunitname() {
        return iunitname;
    }

    /**
     * Example: rows (W1, L2) and (W1, L1) tie on warehouse and are ordered by location, with L1
     * first. A row whose whname is null goes after any row with a name, whatever its other keys.
     */
    @Override
    public int compareTo(CurStockItem o) {
        int c = compare(whname, o.whname);
        if (c == 0) {
            c = compare(locname, o.locname);
        }
        if (c == 0) {
            c = compare(code, o.code);
        }
        return c;
    }

    /**
     * Null-safe comparison: two nulls are equal and a lone null is greater. Otherwise
     * String.compareTo decides, comparing by UTF-16 code unit, so "B" sorts before "a".
     */
    private static int compare(String a, String b) {
        if (a == null) {
            return b == null ? 0 : 1;
        }
        return b == null ? -1 : a.compareTo(b);
    }
}
