package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

public class GuideLocation extends EntityDao.Entity {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
