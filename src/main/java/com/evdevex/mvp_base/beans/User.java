package com.evdevex.mvp_base.beans;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class User {
    @Id
    private Long id;
    private String loginid;
    private String userid;
    private String username;
    private String passwd;
    private String orgcode;
    private String orgname;
    private String whcode;
    private String whname;


    @Generated(hash = 2128483348)
    public User(Long id, String loginid, String userid, String username,
            String passwd, String orgcode, String orgname, String whcode,
            String whname) {
        this.id = id;
        this.loginid = loginid;
        this.userid = userid;
        this.username = username;
        this.passwd = passwd;
        this.orgcode = orgcode;
        this.orgname = orgname;
        this.whcode = whcode;
        this.whname = whname;
    }


    public User() {
    }
    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }


    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getOrgcode() {
        return orgcode;
    }

    public void setOrgcode(String orgcode) {
        this.orgcode = orgcode;
    }

    public String getWhcode() {
        return whcode;
    }

    public void setWhcode(String whcode) {
        this.whcode = whcode;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getWhname() {
        return whname;
    }

    public void setWhname(String whname) {
        this.whname = whname;
    }

    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", loginid='" + loginid + '\'' +
                ", userid='" + userid + '\'' +
                ", username='" + username + '\'' +
                ", passwd='" + passwd + '\'' +
                ", orgcode='" + orgcode + '\'' +
                ", whcode='" + whcode + '\'' +
                '}';
    }
}
