/*
 * Turns a row click into a two-field dialog and reports the entered texts together with the
 * clicked row's position. onClick builds a vertical layout and adds a label and a numeric field
 * for each value through addField. Only the positive button calls next; cancelling reports
 * nothing.
 */
package com.evdevex.mvp_base.utill;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row click that asks for a piece count (件数, starts at "1") and a remainder (尾数, starts at
 * "0"). Both texts go to next as they are; the caller parses them and works out the weight.
 */
public abstract class OnItemClick4TailUpdate implements OnItemClickListener {
    private final Context context;

    public OnItemClick4TailUpdate(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(final int position) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The fields are made anew on every click, so earlier entries are not kept; because of the
        // prefills, an untouched dialog reports 1 and 0.
        final EditText num = addField(layout, "件数", "1");
        final EditText tail = addField(layout, "尾数", "0");
        new AlertDialog.Builder(context)
                .setTitle("修改数量")
                .setView(layout)
                .setPositiveButton("修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The texts are trimmed but not checked, so a cleared field reaches next
                        // as an empty string.
                        next(position, num.getText().toString().trim(), tail.getText().toString().trim());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private EditText addField(LinearLayout layout, String label, String value) {
        TextView tv = new TextView(context);
        tv.setText(label);
        layout.addView(tv);
        EditText et = new EditText(context);
        // The input type only chooses a numeric keyboard with a decimal point; the field can still
        // be left empty.
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et.setText(value);
        layout.addView(et);
        return et;
    }

    public abstract void next(int position, String num, String tail);
}
