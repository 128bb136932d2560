// Stand-in for the XUI library class com.xuexiang.xui.widget.layout.XUILinearLayout: a plain LinearLayout.
package com.xuexiang.xui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * XUI's radius, border and shadow attributes are ignored here.
 */
public class XUILinearLayout extends LinearLayout {

    public XUILinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
