/*
 * Initializes the XUI UI framework with debug logging when the process starts, and publishes the
 * Application object as a static instance.
 */
package com.evdevex.mvp_base;

import android.app.Application;

import com.xuexiang.xui.XUI;

public class MyApplication extends Application {

    /**
     * Stays null until onCreate has run.
     */
    public static MyApplication instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        XUI.init(this); //初始化UI框架
        XUI.debug(true);  //开启UI框架调试日志
        getDatabasePath(".");
        instance = this;
    }
}
