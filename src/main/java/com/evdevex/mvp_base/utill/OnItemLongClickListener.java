package com.evdevex.mvp_base.utill;

/**
 * Row long press of a list adapter. The method is named onClick like OnItemClickListener.
 */
public interface OnItemLongClickListener {
    /**
     * Same signature as OnItemClickListener, so one class cannot implement both with different
     * behaviour.
     */
    void onClick(int position);
}
