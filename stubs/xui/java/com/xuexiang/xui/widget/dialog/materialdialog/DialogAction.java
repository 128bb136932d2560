// Stand-in for the XUI library enum com.xuexiang.xui.widget.dialog.materialdialog.DialogAction.
package com.xuexiang.xui.widget.dialog.materialdialog;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
