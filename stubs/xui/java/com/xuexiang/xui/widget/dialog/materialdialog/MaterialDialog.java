// Stand-in for the XUI library class com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog:
// an AlertDialog with a title, a message, an optional text input and positive / negative buttons.
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

public class MaterialDialog extends AlertDialog {

    private final Builder builder;
    private EditText inputView;

    private MaterialDialog(Builder b) {
        super(b.context);
        builder = b;
        if (b.title != null) {
            setTitle(b.title);
        }
        if (b.content != null) {
            setMessage(b.content);
        }
        if (b.inputCallback != null) {
            inputView = new EditText(b.context);
            if (b.inputType != -1) {
                inputView.setInputType(b.inputType);
            }
            inputView.setHint(b.inputHint);
            inputView.setText(b.inputPrefill);
            FrameLayout box = new FrameLayout(b.context);
            int p = (int) (20 * b.context.getResources().getDisplayMetrics().density);
            box.setPadding(p, p / 2, p, 0);
            box.addView(inputView);
            setView(box);
        }
        // Only positive and negative buttons are built here. The XUI builder also offers a neutral
        // button.
        if (b.positiveText != null) {
            setButton(BUTTON_POSITIVE, b.positiveText, (OnClickListener) null);
        }
        if (b.negativeText != null) {
            setButton(BUTTON_NEGATIVE, b.negativeText, (OnClickListener) null);
        }
        setCancelable(b.cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons exist only now; their handlers replace the default close-on-click.
        hook(BUTTON_POSITIVE, DialogAction.POSITIVE);
        hook(BUTTON_NEGATIVE, DialogAction.NEGATIVE);
    }

    private void hook(int which, final DialogAction action) {
        Button button = getButton(which);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAction(action);
                }
            });
        }
    }

    private void onAction(DialogAction action) {
        if (action == DialogAction.POSITIVE) {
            // Input that is empty when empty is not allowed, or whose length is out of range,
            // keeps this dialog open with an error on the field. The XUI dialog instead disables
            // the positive button while the input is invalid.
            if (inputView != null && !inputAccepted(inputView.getText())) {
                inputView.setError(builder.minLength > 0 || builder.maxLength > 0
                        ? "长度需在" + builder.minLength + "到" + builder.maxLength + "之间" : "不能为空");
                return;
            }
            // This stub dismisses first, then calls the input callback, then calls onPositive. The
            // XUI dialog calls onPositive before the input callback, and dismisses only afterwards
            // when auto-dismiss is on.
            dismiss();
            if (inputView != null) {
                builder.inputCallback.onInput(this, inputView.getText());
            }
            if (builder.onPositive != null) {
                builder.onPositive.onClick(this, action);
            }
        } else {
            dismiss();
            if (builder.onNegative != null) {
                builder.onNegative.onClick(this, action);
            }
        }
    }

    private boolean inputAccepted(CharSequence text) {
        int length = text == null ? 0 : text.length();
        if (length == 0) {
            return builder.allowEmpty;
        }
        return builder.maxLength <= 0 || (length >= builder.minLength && length <= builder.maxLength);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private int inputType = -1;
        private CharSequence inputHint;
        private CharSequence inputPrefill;
        private boolean allowEmpty = true;
        private InputCallback inputCallback;
        private int minLength;
        private int maxLength = -1;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder inputType(int type) {
            this.inputType = type;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmpty, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.allowEmpty = allowEmpty;
            this.inputCallback = callback;
            return this;
        }

        // Lengths outside min..max keep the dialog open on the positive button.
        public Builder inputRange(int min, int max) {
            this.minLength = min;
            this.maxLength = max;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
