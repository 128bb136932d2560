package com.evdevex.mvp_base.utill;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Creating one opens a date picker set to today; the chosen date goes to onChange as
 * yyyy-MM-dd.
 */
public abstract class DateSelectUtil {

    /**
     * The dialog opens from the constructor, so the context must be able to show a dialog at
     * creation time.
     */
    public DateSelectUtil(Context context) {
        Calendar c = Calendar.getInstance();
        // Cancelling never calls onChange.
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are 0-based, e.g. year 2020, month 0, day 5 gives
                // "2020-01-05".
                onChange(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    public abstract void onChange(String date);
}
