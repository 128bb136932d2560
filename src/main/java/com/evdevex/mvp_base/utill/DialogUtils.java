/*
 * Static helper that builds and shows an alert in one call; nothing is returned, so callers cannot
 * dismiss or change the dialog afterwards.
 */
package com.evdevex.mvp_base.utill;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    /**
     * Yes/no question; "是" runs onOk, "否" only closes.
     */
    public static void showComfirm(Context context, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("是", onOk)
                .setNegativeButton("否", null)
                .show();
    }
}
