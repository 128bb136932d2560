package com.evdevex.mvp_base.beans;

/**
 * Common reply envelope {"code":200,"info":"..."}. Callers treat code 200 as success and show
 * info either way.
 */
public class ResponseBean {
    /**
     * Primitive int: a reply without "code" reads as 0, which fails the 200 check.
     */
    private int code;
    private String info;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
