package com.evdevex.mvp_base.utill;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * Row click that asks for a new number. The text typed goes to next as it is; the caller parses
 * it. An empty input is ignored.
 */
public abstract class OnItemClick4Update implements OnItemClickListener {
    private final Context context;

    public OnItemClick4Update(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(final int position) {
        final EditText input = new EditText(context);
        // Decimal keypad without the signed flag, so no minus key is offered.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        new AlertDialog.Builder(context)
                .setTitle("修改重量")
                .setView(input)
                .setPositiveButton("修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = input.getText().toString().trim();
                        // Only text that is empty after trimming is dropped; text like "." still
                        // reaches next, so next must parse defensively.
                        if (!value.isEmpty()) {
                            next(position, value);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * value is never empty; position is the row that was clicked.
     */
    public abstract void next(int position, String value);
}
