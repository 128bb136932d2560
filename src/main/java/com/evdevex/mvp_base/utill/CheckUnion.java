package com.evdevex.mvp_base.utill;

import com.evdevex.mvp_base.beans.SubBind;
import com.evdevex.mvp_base.beans.Tray;

import java.util.List;
import java.util.Objects;

public class CheckUnion {

    /**
     * True when the list already holds a row with the same code (tray code, or the part code of
     * a loose label), invcode and batno, i.e. the same thing was scanned again.
     */
    public static boolean checkSubind(List<SubBind> list, SubBind item) {
        for (SubBind s : list) {
            // Objects.equals treats two nulls as equal, so rows that lack the same fields count as
            // duplicates.
            if (Objects.equals(s.getCode(), item.getCode())
                    && Objects.equals(s.getInvcode(), item.getInvcode())
                    && Objects.equals(s.getBatno(), item.getBatno())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the tray row holds the same product as the item: same invcode and batno.
     */
    public static boolean checkSubind(Tray.Traylist row, SubBind item) {
        // The tray code is not compared, only invcode and batno.
        return Objects.equals(row.getInvcode(), item.getInvcode())
                && Objects.equals(row.getBatno(), item.getBatno());
    }
}
