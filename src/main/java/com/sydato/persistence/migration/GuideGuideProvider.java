package com.sydato.persistence.migration;

import com.sydato.persistence.guideset.guide.Guide;

/**
 * Hands a guide to code that works on the guide it is given.
 */
public class GuideGuideProvider {

    /**
     * Passed to ScheduleUtil.setAlarm so that a reminder belongs to this guide rather than to
     * whichever guide is open later.
     */
    private final Guide guide;

    public GuideGuideProvider(Guide guide) {
        this.guide = guide;
    }

    public Guide getGuide() {
        return guide;
    }
}
