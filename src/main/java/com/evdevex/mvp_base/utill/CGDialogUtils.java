package com.evdevex.mvp_base.utill;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Multi-choice dialog over a fixed list of labels. The checked state is kept between openings
 * and is only changed by "确定" (or unchoiceAllItems); "确定" then passes the checked labels to
 * the listener.
 */
public class CGDialogUtils {
    private final String[] items;
    /**
     * Same length as items; checked[i] records whether items[i] is checked.
     */
    private final boolean[] checked;
    private MultiChoiceDialogListener listener;

    /**
     * Items listed in checkedItems start checked; names not in items are ignored.
     */
    public CGDialogUtils(String[] items, String[] checkedItems) {
        this.items = items;
        this.checked = new boolean[items.length];
        // checkedItems must not be null. Duplicates do no harm.
        List<String> start = Arrays.asList(checkedItems);
        for (int i = 0; i < items.length; i++) {
            // contains uses equals, so a null item starts checked only if checkedItems also holds
            // a null.
            checked[i] = start.contains(items[i]);
        }
    }

    public void setListener(MultiChoiceDialogListener listener) {
        this.listener = listener;
    }

    /**
     * onCancel, if given, runs on "取消"; the checked state is then left as it was.
     */
    public void showMultiChoiceDialog(Context context, String title, DialogInterface.OnClickListener onCancel) {
        // Work on a copy, so ticking boxes and then pressing 取消 or dismissing leaves checked as it
        // was.
        final boolean[] choosing = checked.clone();
        // A null label would break the list row, so it is shown as "".
        String[] labels = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            labels[i] = items[i] == null ? "" : items[i];
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMultiChoiceItems(labels, choosing, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Only the copy changes while the dialog is open.
                        choosing[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Commit the copy before triggerChoice, because triggerChoice reads
                        // checked.
                        System.arraycopy(choosing, 0, checked, 0, checked.length);
                        triggerChoice();
                    }
                })
                .setNegativeButton("取消", onCancel)
                .show();
    }

    /**
     * Passes the currently checked labels to the listener without showing anything.
     */
    public void triggerChoice() {
        // With no listener the choice is still kept in checked; it is just not reported.
        if (listener == null) {
            return;
        }
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (checked[i]) {
                // Labels come back in items order, not in the order they were ticked; the result
                // may be empty.
                selected.add(items[i]);
            }
        }
        // Passes the raw items, so a null label arrives as null, not as the "" that was shown.
        listener.onItemsSelected(selected.toArray(new String[0]));
    }

    public void unchoiceAllItems() {
        // Does not call the listener; call triggerChoice to report the empty choice.
        Arrays.fill(checked, false);
    }

    public interface MultiChoiceDialogListener {
        void onItemsSelected(String[] selectedItems);
    }
}
