// Stand-in for the XUI library class com.xuexiang.xui.widget.button.ButtonView: a blue button with white text.
package com.xuexiang.xui.widget.button;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class ButtonView extends AppCompatTextView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
        setGravity(Gravity.CENTER);
        // Layout attributes win over the defaults below.
        if (getBackground() == null) {
            setBackgroundColor(Color.parseColor("#1E6FD9"));
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textColor") == null) {
            setTextColor(Color.WHITE);
        }
        if (getPaddingLeft() == 0 && getPaddingTop() == 0) {
            int p = (int) (10 * getResources().getDisplayMetrics().density);
            setPadding(2 * p, p, 2 * p, p);
        }
    }
}
