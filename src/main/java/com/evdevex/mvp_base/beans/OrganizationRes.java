package com.evdevex.mvp_base.beans;

/**
 * Organisation list for the login screen, one row per organisation.
 */
public class OrganizationRes extends RowRes<OrganizationRes.Organization> {

    /**
     * Static nested class, so it can be created without an enclosing OrganizationRes instance.
     */
    public static class Organization {
        private String orgcode;
        private String orgname;

        public String getOrgcode() {
            return orgcode;
        }

        public String getOrgname() {
            return orgname;
        }
    }
}
