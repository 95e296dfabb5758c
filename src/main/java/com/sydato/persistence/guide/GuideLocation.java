package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

/**
 * A guide location with a display name and an address. GuideEventLocation rows point to it by id.
 */
public class GuideLocation extends EntityDao.Entity {

    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
