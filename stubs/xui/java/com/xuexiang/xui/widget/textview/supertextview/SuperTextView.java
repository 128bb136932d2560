// Stand-in for the XUI library class com.xuexiang.xui.widget.textview.supertextview.SuperTextView:
// a row with a left, a center and a right text, plus small texts above the center and the right one.
package com.xuexiang.xui.widget.textview.supertextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuexiang.xui.R;

public class SuperTextView extends LinearLayout {

    private final TextView leftView;
    private final TextView centerView;
    private final TextView centerTopView;
    private final TextView rightView;
    private final TextView rightTopView;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        int p = dp(8);
        if (getPaddingLeft() == 0 && getPaddingTop() == 0) {
            setPadding(2 * p, p, 2 * p, p);
        }

        leftView = newText(15, Color.BLACK);
        leftView.setPadding(0, 0, p, 0);
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Only the center and right columns get a small top text here. The XUI view also has left
        // top and bottom texts and center and right bottom texts.
        LinearLayout center = new LinearLayout(context);
        center.setOrientation(VERTICAL);
        centerTopView = newText(12, Color.GRAY);
        centerTopView.setVisibility(GONE);
        centerView = newText(15, Color.BLACK);
        center.addView(centerTopView);
        center.addView(centerView);
        addView(center, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(VERTICAL);
        right.setGravity(Gravity.END);
        rightTopView = newText(12, Color.GRAY);
        rightTopView.setVisibility(GONE);
        rightView = newText(15, Color.BLACK);
        right.addView(rightTopView);
        right.addView(rightView);
        right.setPadding(p, 0, 0, 0);
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Only the left, center and right string attributes are read from XML. The XUI view also
        // reads its other styled attributes, such as the top and bottom texts, colors and icons,
        // which this stub ignores.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        leftView.setText(a.getString(R.styleable.SuperTextView_sLeftTextString));
        centerView.setText(a.getString(R.styleable.SuperTextView_sCenterTextString));
        rightView.setText(a.getString(R.styleable.SuperTextView_sRightTextString));
        a.recycle();
    }

    public SuperTextView setLeftString(CharSequence text) {
        leftView.setText(text);
        return this;
    }

    public SuperTextView setCenterString(CharSequence text) {
        centerView.setText(text);
        return this;
    }

    public String getCenterString() {
        return centerView.getText().toString();
    }

    public SuperTextView setCenterTopString(CharSequence text) {
        setSmallText(centerTopView, text);
        return this;
    }

    public SuperTextView setRightTopString(CharSequence text) {
        setSmallText(rightTopView, text);
        return this;
    }

    public SuperTextView setRightTopTextColor(int color) {
        rightTopView.setTextColor(color);
        return this;
    }

    private void setSmallText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private TextView newText(int sp, int color) {
        TextView t = new TextView(getContext());
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setTextColor(color);
        return t;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
