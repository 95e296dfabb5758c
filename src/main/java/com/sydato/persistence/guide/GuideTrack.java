/*
 * A guide-database row holding a name and a color as plain strings. GuideTrackDao maps them to the
 * NAME and COLOR columns.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

public class GuideTrack extends EntityDao.Entity {

    private String name;
    private String color;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
