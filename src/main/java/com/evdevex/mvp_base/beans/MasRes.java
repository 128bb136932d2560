package com.evdevex.mvp_base.beans;

/**
 * Single-record reply {"code":200,"info":"...","mas":{...}}. mas is null when the reply has no
 * "mas".
 */
public class MasRes<T> extends ResponseBean {
    /**
     * A concrete subclass such as LoginRes fixes T, so the parser knows what to build.
     */
    private T mas;

    public T getMas() {
        return mas;
    }
}
