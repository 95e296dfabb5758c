package com.sydato.persistence.guideset;

import com.sydato.persistence.guideset.guide.Guide;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The guides downloaded to this device.
 */
public class GuideSet {

    private static final GuideSet INSTANCE = new GuideSet();

    /**
     * Insertion order is kept. Adding a guide under an id that is already present replaces it but
     * keeps the old position.
     */
    private final Map<Integer, Guide> downloaded = new LinkedHashMap<>();

    public static GuideSet get() {
        return INSTANCE;
    }

    /**
     * Synchronized, like the getter, so that guides can be added and looked up from different
     * threads.
     */
    public synchronized void addDownloaded(Guide guide) {
        downloaded.put(guide.getGuideId(), guide);
    }

    /** The downloaded guide with this id, or null. */
    public synchronized Guide getDownloadedWithId(int guideId) {
        return downloaded.get(guideId);
    }
}
