package com.evdevex.mvp_base.utill;

/**
 * Row click of a list adapter; position is the row's adapter position.
 */
public interface OnItemClickListener {
    /**
     * Called for a tap; the implementations here open a dialog from it.
     */
    void onClick(int position);
}
