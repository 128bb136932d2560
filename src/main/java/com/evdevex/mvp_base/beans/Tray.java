/*
 * Models a tray as a set of header text fields plus a list of Traylist rows, each row holding text
 * fields and a Double quantity. Cloning a Tray gives a copy whose rows list is a new ArrayList
 * filled with a clone of every row. Adding, removing or editing rows on the copy therefore leaves
 * the original untouched.
 */
package com.evdevex.mvp_base.beans;

import java.util.ArrayList;
import java.util.List;

public class Tray implements Cloneable {
    private String status;
    private String type;
    private String traycode;
    private String trayname;
    private String whcode;
    private String whname;
    private String loccode;
    private String locname;
    /**
     * Starts as an empty list rather than null, so getRows can be iterated straight after
     * construction.
     */
    private List<Traylist> rows = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public String getWhname() {
        return whname;
    }

    public void setWhname(String whname) {
        this.whname = whname;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTraycode() {
        return traycode;
    }

    public void setTraycode(String traycode) {
        this.traycode = traycode;
    }

    public String getTrayname() {
        return trayname;
    }

    public void setTrayname(String trayname) {
        this.trayname = trayname;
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

    /**
     * Returns the stored list itself, so changes made through it alter this tray's rows.
     */
    public List<Traylist> getRows() {
        return rows;
    }

    /**
     * Keeps the given reference as is; if null is passed, a later clone throws
     * NullPointerException when it iterates the rows.
     */
    public void setRows(List<Traylist> rows) {
        this.rows = rows;
    }

    @Override
    public Tray clone() throws CloneNotSupportedException {
        // super.clone copies every field, so at this point the copy still shares the original's
        // rows list.
        Tray tray = (Tray) super.clone();
        List<Traylist> rows = new ArrayList<>();
        for (Traylist traylist : tray.getRows()) {
            // Each row is cloned as well, so the copy and the original hold distinct Traylist
            // objects.
            rows.add(traylist.clone());
        }
        // Replacing the shared list is what separates the copy; without this step, changes to the
        // copy's rows would show in the original.
        tray.setRows(rows);
        return tray;
    }


    public static class Traylist implements Cloneable {
        private String invcode;
        private String invname;
        private String invname2;
        private String spec;
        private String batno;
        private Double qty;
        private String proddate;
        private String keepdate;
        private String prono;

        public String getInvname2() {
            return invname2;
        }

        public void setInvname2(String invname2) {
            this.invname2 = invname2;
        }

        public void setInvcode(String invcode) {
            this.invcode = invcode;
        }

        public String getInvcode() {
            return invcode;
        }

        public void setInvname(String invname) {
            this.invname = invname;
        }

        public String getInvname() {
            return invname;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getSpec() {
            return spec;
        }

        public void setBatno(String batno) {
            this.batno = batno;
        }

        public String getBatno() {
            return batno;
        }

        public Double getQty() {
            return qty;
        }

        public void setQty(Double qty) {
            this.qty = qty;
        }

        public void setProddate(String proddate) {
            this.proddate = proddate;
        }

        public String getProddate() {
            return proddate;
        }

        public void setKeepdate(String keepdate) {
            this.keepdate = keepdate;
        }

        public String getKeepdate() {
            return keepdate;
        }

        public String getProno() {
            return prono;
        }

        public void setProno(String prono) {
            this.prono = prono;
        }

        /**
         * A field-by-field copy is enough for a row because its fields are Strings and a Double,
         * which are immutable. The method is protected, but Tray.clone can still call it because
         * both classes are in the same package.
         */
        @Override
        protected Traylist clone() throws CloneNotSupportedException {
            return (Traylist) super.clone();
        }
    }

}
