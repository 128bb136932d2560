// Stand-in for the XUI library class com.xuexiang.xui.widget.tabbar.TabControlView:
// a row of tabs; the selected one is filled blue with white text.
package com.xuexiang.xui.widget.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabControlView extends LinearLayout {

    private static final int BLUE = Color.parseColor("#1E6FD9");

    private String[] titles = new String[0];
    private String[] values = new String[0];
    private int checked = -1;
    private OnTabSelectionChangedListener listener;

    public TabControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    // Builds one tab per title and selects the first, without calling the listener.
    public TabControlView setItems(String[] titles, String[] values) throws Exception {
        if (titles == null || values == null || titles.length != values.length) {
            throw new Exception("titles and values must have the same length");
        }
        this.titles = titles;
        this.values = values;
        removeAllViews();
        int p = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(p, p, p, p);
            tab.setClickable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    notifyListener();
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(titles.length > 0 ? 0 : -1);
        return this;
    }

    // The value of the selected tab, or null when there are no tabs.
    public String getChecked() {
        return checked < 0 ? null : values[checked];
    }

    // Selects the tab with this value. When that changes the selection the listener is called,
    // so the screen switches to the tab as if the user had tapped it.
    public void setSelection(String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                if (i != checked) {
                    select(i);
                    notifyListener();
                }
                return;
            }
        }
    }

    public void setOnTabSelectionChangedListener(OnTabSelectionChangedListener listener) {
        this.listener = listener;
    }

    private void select(int index) {
        checked = index;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean on = i == index;
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(on ? BLUE : Color.WHITE);
            bg.setStroke((int) Math.max(1, density), BLUE);
            tab.setBackground(bg);
            tab.setTextColor(on ? Color.WHITE : BLUE);
        }
    }

    private void notifyListener() {
        if (listener != null && checked >= 0) {
            listener.newSelection(titles[checked], values[checked]);
        }
    }

    public interface OnTabSelectionChangedListener {
        void newSelection(String title, String value);
    }
}
