/*
 * Turns the long-press interface into a confirm-then-act step: onClick only opens the question,
 * and the subclass's next gets the same position once the user agrees.
 */
package com.evdevex.mvp_base.utill;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Long press that asks "是否删除" first; next runs only on "是".
 */
public abstract class OnItemLongClick4Delete implements OnItemLongClickListener {
    private final Context context;

    public OnItemLongClick4Delete(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(final int position) {
        new AlertDialog.Builder(context)
                .setMessage("是否删除")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position was taken at press time, so if the list changes while the
                        // dialog is open it may point at a different row.
                        next(position);
                    }
                })
                .setNegativeButton("否", null)
                .show();
    }

    public abstract void next(int position);
}
