package com.sydato.persistence.guide;

import com.sydato.persistence.EntityDao;

import org.joda.time.LocalDateTime;

public class GuideEvent extends EntityDao.Entity {

    private String name;
    private String description;
    /**
     * Start and end are kept as text; getLocalStartTime parses on demand.
     */
    private String startTime;
    private String endTime;
    /** The seats of a limited-capacity session, which is registered for; null for an open session. */
    private Integer registrationLimit;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getRegistrationLimit() {
        return registrationLimit;
    }

    public void setRegistrationLimit(Integer registrationLimit) {
        this.registrationLimit = registrationLimit;
    }

    /** The start in the guide's own time zone; startTime holds it in ISO form ("2024-05-01T09:00"). */
    public LocalDateTime getLocalStartTime() {
        // Parses on every call; text not in ISO form makes parse throw IllegalArgumentException.
        return LocalDateTime.parse(startTime);
    }
}
