package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

public class GuideMenuItem extends EntityDao.Entity {

    private String name;
    private String purpose;
    private Integer rank;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }
}
