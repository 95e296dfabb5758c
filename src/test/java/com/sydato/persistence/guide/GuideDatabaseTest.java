package com.sydato.persistence.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sydato.persistence.Persistence;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuideDatabaseTest {

    private DaoSession openGuide(int guideId) {
        Context context = RuntimeEnvironment.getApplication();
        Persistence.init(context);
        GuideSet.get().addDownloaded(new Guide(guideId, "guide-" + guideId, "Guide", new File("bundle")));
        return Persistence.GUIDE_SESSION.get(guideId);
    }

    private static GuideTrack track(String name) {
        GuideTrack track = new GuideTrack();
        track.setName(name);
        return track;
    }

    @Test
    public void eventsAndTracksAreReadBackThroughTheSession() {
        DaoSession session = openGuide(101);
        GuideEvent event = new GuideEvent();
        event.setName("Opening keynote");
        event.setStartTime("2024-05-01T09:30");
        // insert returns the new row id, used below both to link the event to a track and to
        // reload it.
        long eventId = session.getGuideEventDao().insert(event);
        session.getGuideTrackDao().insertInTx(track("Workshops"), track("Breakouts"), track("Keynotes"));
        GuideEventTrack link = new GuideEventTrack();
        link.setEventId(eventId);
        // unique expects at most one match, which holds because the three track names differ.
        link.setTrackId(session.getGuideTrackDao().queryBuilder()
                .where(GuideTrackDao.Properties.Name.eq("Keynotes")).unique().getId());
        session.getGuideEventTrackDao().insert(link);
        // Clearing the session's cached entities makes the loads below read from the database
        // instead of handing back the objects inserted above.
        session.clear();

        GuideEvent loaded = Persistence.GUIDE_SESSION.get(101).getGuideEventDao().load(eventId);
        assertEquals("Opening keynote", loaded.getName());
        // The stored start string is expected to parse back to the same local date and time.
        assertEquals(new LocalDateTime(2024, 5, 1, 9, 30), loaded.getLocalStartTime());

        List<String> names = new ArrayList<>();
        // Ordering by name gives alphabetical order, not the insertion order.
        for (GuideTrack track : session.getGuideTrackDao().queryBuilder().orderAsc(GuideTrackDao.Properties.Name).list()) {
            names.add(track.getName());
        }
        assertEquals(List.of("Breakouts", "Keynotes", "Workshops"), names);
        GuideEventTrack loadedLink = session.getGuideEventTrackDao().queryBuilder()
                .where(GuideEventTrackDao.Properties.EventId.eq(eventId)).unique();
        assertEquals("Keynotes", session.getGuideTrackDao().load(loadedLink.getTrackId()).getName());
    }

    @Test
    public void menuItemNameIsTheFirstWithThePurpose() {
        DaoSession session = openGuide(102);
        // Name, purpose and rank; Program has the lower rank of the two Schedule items though it
        // is inserted second.
        String[][] items = {{"Agenda", "Schedule", "2"}, {"Program", "Schedule", "1"}, {"Chat", "Messaging", "0"}};
        for (String[] values : items) {
            GuideMenuItem item = new GuideMenuItem();
            item.setName(values[0]);
            item.setPurpose(values[1]);
            item.setRank(Integer.valueOf(values[2]));
            session.getGuideMenuItemDao().insert(item);
        }
        Context context = RuntimeEnvironment.getApplication();
        Guide guide = GuideSet.get().getDownloadedWithId(102);

        // The first item means the lowest rank: Program (1) wins over Agenda (2), and a purpose
        // with no items gives null.
        assertEquals("Program", GuideUtil.getFirstMenuItemNameWithPurpose(context, guide, "Schedule"));
        assertNull(GuideUtil.getFirstMenuItemNameWithPurpose(context, guide, "MySchedule"));
        // The id is the path segment after guide; a link with no path gives null.
        assertEquals(Integer.valueOf(102), GuideUtil.getGuideIdFromGbUrl("gb://guide/102/verify-attendance/?sessionId=4"));
        assertNull(GuideUtil.getGuideIdFromGbUrl("gb://"));
    }
}
