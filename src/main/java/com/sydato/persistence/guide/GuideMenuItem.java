/*
 * A menu entry with a label, a purpose string and a rank. MenuItemsPersistence sorts entries by
 * rank and finds the Schedule and My Schedule entries by purpose.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

public class GuideMenuItem extends EntityDao.Entity {

    private String name;
    private String purpose;
    /**
     * Nullable Integer; ascending rank gives the menu order.
     */
    private Integer rank;
    /** The track a schedule item shows, or null for the whole schedule. */
    private Long trackId;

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

    /**
     * trackId has a getter but no setter in this class.
     */
    public Long getTrackId() {
        return trackId;
    }
}
