/*
 * Represents a tray label by extending SubMas with a list of SubList lines held in rows. rows is
 * null until setRows is called, and the list is kept by reference, so edits made through getRows
 * change this bill.
 */
package com.evdevex.mvp_base.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 托盘标签
 */

public class SubBill extends SubMas {
    private ArrayList<SubList> rows;

    /**
     * The getter widens the return type to List, but the setter still requires an ArrayList, so a
     * list read from getRows must be cast or copied into an ArrayList before being passed to
     * setRows.
     */
    public List<SubList> getRows() {
        return rows;
    }

    public void setRows(ArrayList<SubList> rows) {
        this.rows = rows;
    }

    public static class SubList {

        /**
         * gid is a boxed Long, null until set.
         */
        private Long gid;
        private String invcode;
        private String invname;
        private String spec;
        private String batno;
        private String whcode; //仓库编码
        private String loccode; //库区编码
        private String locname; //库区名称
        /**
         * planiqty and bindiqty are independent boxed Doubles, null until set; no remaining amount
         * is derived from them here.
         */
        private Double planiqty; //入库计划数量
        private Double bindiqty; //已入库数量

        public Long getGid() {
            return gid;
        }

        public void setGid(Long gid) {
            this.gid = gid;
        }

        public String getWhcode() {
            return whcode;
        }

        public void setWhcode(String whcode) {
            this.whcode = whcode;
        }

        public String getLoccode() {
            return loccode;
        }

        public void setLoccode(String loccode) {
            this.loccode = loccode;
        }

        public String getLocname() {
            return locname;
        }

        public void setLocname(String locname) {
            this.locname = locname;
        }

        public String getInvcode() {
            return invcode;
        }

        public void setInvcode(String invcode) {
            this.invcode = invcode;
        }

        public String getInvname() {
            return invname;
        }

        public void setInvname(String invname) {
            this.invname = invname;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getBatno() {
            return batno;
        }

        public void setBatno(String batno) {
            this.batno = batno;
        }

        public Double getPlaniqty() {
            return planiqty;
        }

        public void setPlaniqty(Double planiqty) {
            this.planiqty = planiqty;
        }

        public Double getBindiqty() {
            return bindiqty;
        }

        public void setBindiqty(Double bindiqty) {
            this.bindiqty = bindiqty;
        }
    }
}
