package com.evdevex.mvp_base.utill;

/**
 * Label of a tray status code.
 */
public class StatusUtil {

    /**
     * "0" and "1" get a label, null gives "", and any other code is shown as it is.
     */
    public static String getValueByCode(String code) {
        if (code == null) {
            return "";
        }
        switch (code) {
            case "0":
                return "未使用";
            case "1":
                return "已使用";
            default:
                return code;
        }
    }
}
