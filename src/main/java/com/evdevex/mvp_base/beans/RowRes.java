package com.evdevex.mvp_base.beans;

import java.util.List;

/**
 * List reply {"code":200,"info":"...","rows":[...]}. rows is null when the reply has no "rows".
 */
public class RowRes<T> extends ResponseBean {
    /**
     * RowObserver replaces a null rows with an empty list before passing it on.
     */
    private List<T> rows;

    public List<T> getRows() {
        return rows;
    }
}
