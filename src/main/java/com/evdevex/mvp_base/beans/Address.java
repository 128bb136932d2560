package com.evdevex.mvp_base.beans;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Locally stored server base URL.
 */
@Entity
public class Address {
    @Id
    private Long id;
    private String link;


    @Generated(hash = 1225929176)
    public Address(Long id, String link) {
        this.id = id;
        this.link = link;
    }


    public Address() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
