package com.evdevex.mvp_base.utill;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

/**
 * setQty asks for a quantity and hands it to toNext as a number. Text that is not a number is
 * refused with a message and toNext is not called.
 */
public abstract class MaterialSetQty {
    private final Context context;

    public MaterialSetQty(Context context) {
        this.context = context;
    }

    public void setQty() {
        final EditText input = new EditText(context);
        // Decimal keypad without the signed flag, so no minus key is offered; the text is still
        // parsed below.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        new AlertDialog.Builder(context)
                .setTitle("修改重量")
                .setView(input)
                .setPositiveButton("修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // e.g. " 1.5 " gives 1.5, while "" or "." throws and is reported
                            // below.
                            toNext(Double.parseDouble(input.getText().toString().trim()));
                        } catch (NumberFormatException e) {
                            // The dialog still closes, so the user has to open it again to retry.
                            Toast.makeText(context, "数据格式有问题", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Called once per confirmed, parsable entry; qty is never null.
     */
    public abstract void toNext(Double qty);
}
