// Stand-in for the XUI library class com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout: a plain LinearLayout.
package com.xuexiang.xui.widget.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A plain layout here, with no change of alpha when pressed or disabled, unlike XUI's
 * XUIAlphaLinearLayout.
 */
public class XUIAlphaLinearLayout extends LinearLayout {

    public XUIAlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
