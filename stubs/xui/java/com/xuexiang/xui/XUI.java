// Stand-in for the XUI library class com.xuexiang.xui.XUI (library setup; nothing to set up here).
package com.xuexiang.xui;

import android.app.Application;

public class XUI {

    /**
     * Empty here; XUI's init keeps the application for the library's later use.
     */
    public static void init(Application application) {
    }

    public static void debug(boolean debug) {
    }
}
