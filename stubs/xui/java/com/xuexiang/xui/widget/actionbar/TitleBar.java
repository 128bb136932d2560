// Stand-in for the XUI library class com.xuexiang.xui.widget.actionbar.TitleBar:
// a blue bar with a "返回" text on the left, the title, and an area for action texts on the right.
package com.xuexiang.xui.widget.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuexiang.xui.R;

public class TitleBar extends LinearLayout {

    private final TextView leftView;
    private final TextView titleView;
    private final LinearLayout actionsView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(48));
        if (getBackground() == null) {
            setBackgroundColor(Color.parseColor("#1E6FD9"));
        }

        leftView = newText("返回", 15);
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        titleView = newText(null, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        actionsView = new LinearLayout(context);
        actionsView.setOrientation(HORIZONTAL);
        actionsView.setGravity(Gravity.CENTER_VERTICAL);
        addView(actionsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // Only the title text attribute is read in this stub; the XUI TitleBar also takes its
        // height, colours, left text and other settings from its own tb_ layout attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        titleView.setText(a.getString(R.styleable.TitleBar_tb_titleText));
        a.recycle();
    }

    public TitleBar setLeftClickListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    // Adds a clickable text (or the icon when the action has no text) that runs the action.
    public View addAction(final Action action) {
        final TextView view = newText(action.getText(), 15);
        if ((action.getText() == null || action.getText().isEmpty()) && action.getDrawable() != 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(action.getDrawable(), 0, 0, 0);
        }
        int p = dp(12);
        view.setPadding(p + action.leftPadding(), 0, p + action.rightPadding(), 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        actionsView.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    private TextView newText(CharSequence text, int sp) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setTextColor(Color.WHITE);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setGravity(Gravity.CENTER_VERTICAL);
        int p = dp(12);
        t.setPadding(p, 0, p, 0);
        return t;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public interface Action {
        String getText();

        int getDrawable();

        void performAction(View view);

        // Extra padding in pixels; some of the app's actions do not override these.
        default int leftPadding() {
            return 0;
        }

        default int rightPadding() {
            return 0;
        }
    }

    public abstract static class TextAction implements Action {

        private final String text;

        public TextAction(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public int leftPadding() {
            return 0;
        }

        @Override
        public int rightPadding() {
            return 0;
        }
    }
}
