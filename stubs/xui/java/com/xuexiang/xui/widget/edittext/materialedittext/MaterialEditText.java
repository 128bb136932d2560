// Stand-in for the XUI library class com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText.
package com.xuexiang.xui.widget.edittext.materialedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The current text as a String ("" when empty).
    public String getEditValue() {
        return getText() == null ? "" : getText().toString();
    }
}
