// Stand-in for the XUI library class com.xuexiang.xui.widget.spinner.materialspinner.MaterialSpinner:
// shows the selected item; a tap opens a list dialog to pick another one.
package com.xuexiang.xui.widget.spinner.materialspinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

// The listener is kept raw because the app passes raw listeners with an Object item.
@SuppressWarnings({"rawtypes", "unchecked"})
public class MaterialSpinner extends AppCompatTextView {

    private MaterialSpinnerAdapter<?> adapter;
    private int selectedIndex;
    private OnItemSelectedListener listener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (selectedIndex >= adapter.getCount()) {
                selectedIndex = 0;
            }
            showSelected();
        }
    };

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(Color.BLACK);
        if (getBackground() == null) {
            setBackgroundColor(Color.parseColor("#EEEEEE"));
        }
        int p = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(p, p, p, p);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoices();
            }
        });
    }

    // Replaces the items with a new adapter over the given list and selects the first one.
    public <T> void setItems(List<T> items) {
        setAdapter(new MaterialSpinnerAdapter<T>(getContext(), items));
    }

    // Uses the adapter's list; later notifyDataSetChanged calls on it refresh the spinner.
    public void setAdapter(MaterialSpinnerAdapter<?> newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        adapter.registerDataSetObserver(observer);
        selectedIndex = 0;
        showSelected();
    }

    public MaterialSpinnerAdapter<?> getAdapter() {
        return adapter;
    }

    // Selects without calling the listener; an index outside the list is ignored.
    public void setSelectedIndex(int index) {
        // XUI throws IllegalArgumentException for such an index instead of ignoring it.
        if (adapter != null && index >= 0 && index < adapter.getCount()) {
            selectedIndex = index;
            showSelected();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    // The selected item, or null when the list is empty.
    public Object getSelectedItem() {
        if (adapter == null || adapter.getCount() == 0) {
            return null;
        }
        return adapter.getItem(selectedIndex);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private void showSelected() {
        Object item = getSelectedItem();
        setText(item == null ? "" : item.toString());
    }

    private void showChoices() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        CharSequence[] labels = new CharSequence[adapter.getCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(adapter.getItem(i));
        }
        new AlertDialog.Builder(getContext())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex = which;
                        showSelected();
                        if (listener != null) {
                            listener.onItemSelected(MaterialSpinner.this, which, which, adapter.getItem(which));
                        }
                    }
                })
                .show();
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(MaterialSpinner view, int position, long id, T item);
    }
}
