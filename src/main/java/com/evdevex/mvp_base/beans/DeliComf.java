/*
 * Models one delivery check bill: header fields on the outer class plus a list of item rows in the
 * nested Rows class. Header and row values are stored and returned as given, without validation.
 * Most fields start null, but sdmSendcustomername and sdmRem1 start as empty strings, so reading
 * them before any set yields "" instead of null. The rows list is null until setRows is called and
 * is held by reference, so changes made through the list returned by getRows show up in this
 * object.
 */
package com.evdevex.mvp_base.beans;

import java.util.ArrayList;
import java.util.Date;

/**
 * MES发货核对
 */
public class DeliComf {
    private String ccusname;
    /**
     * voudate is a java.util.Date, which is mutable; the getter and setter share the same
     * instance, so changing the returned Date changes this bill's date.
     */
    private Date voudate;
    /**
     * The empty-string default applies only at construction; setSdmSendcustomername(null) still
     * stores null.
     */
    private String sdmSendcustomername="";
    private String billno;
    private String status;
    private String movname;
    private String sdmRem1="";
    private String rem;
    private String othbillno;
    private String wbno;
    private ArrayList<Rows> rows;

    public String getSdmSendcustomername() {
        return sdmSendcustomername;
    }

    public void setSdmSendcustomername(String sdmSendcustomername) {
        this.sdmSendcustomername = sdmSendcustomername;
    }

    public String getSdmRem1() {
        return sdmRem1;
    }

    public void setSdmRem1(String sdmRem1) {
        this.sdmRem1 = sdmRem1;
    }

    public String getRem() {
        return rem;
    }

    public void setRem(String rem) {
        this.rem = rem;
    }

    public String getOthbillno() {
        return othbillno;
    }

    public void setOthbillno(String othbillno) {
        this.othbillno = othbillno;
    }

    public String getWbno() {
        return wbno;
    }

    public void setWbno(String wbno) {
        this.wbno = wbno;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getMovname() {
        return movname;
    }

    public void setMovname(String movname) {
        this.movname = movname;
    }

    public String getCcusname() {
        return ccusname;
    }

    public void setCcusname(String ccusname) {
        this.ccusname = ccusname;
    }

    public Date getVoudate() {
        return voudate;
    }

    public void setVoudate(Date voudate) {
        this.voudate = voudate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<Rows> getRows() {
        return rows;
    }

    public void setRows(ArrayList<Rows> rows) {
        this.rows = rows;
    }

    /**
     * Static nested, so a row can be created without a DeliComf instance; every field is null
     * until set, and pqty and iexchrate are independent values with no arithmetic between them
     * here.
     */
    public static class Rows {
        private String invcode;
        private String invname;
        private String spec;
        private String batno;
        private Double pqty;
        private Double iexchrate;

        public Double getIexchrate() {
            return iexchrate;
        }

        public void setIexchrate(Double iexchrate) {
            this.iexchrate = iexchrate;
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

        public Double getPqty() {
            return pqty;
        }

        public void setPqty(Double pqty) {
            this.pqty = pqty;
        }
    }
}
