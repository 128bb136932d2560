/*
 * Builds the blank first entry of a location list, with both code and name set to empty strings.
 */
package com.evdevex.mvp_base.utill;

import com.evdevex.mvp_base.beans.Location;

public class CommonUtil {
    /**
     * 库位下拉框第一项: 空库位(未选择)
     */
    public static Location getEmptyLocation() {
        Location location = new Location();
        location.setLoccode("");
        location.setLocname("");
        return location;
    }
}
