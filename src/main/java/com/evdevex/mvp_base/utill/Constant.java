package com.evdevex.mvp_base.utill;

/**
 * SUBBIND_QTY is one boxed Double shared by all users; compare it with equals, not ==.
 */
public class Constant {
    /**
     * Quantity a freshly scanned label starts with: one unit, edited afterwards in the row's
     * quantity dialog.
     */
    public static final Double SUBBIND_QTY = 1.0;
}
