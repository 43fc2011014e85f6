package com.seltaren.platform.MCAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs of the session stack (MSession and the sharedlib classes) against the collaboration server stand-in. */
public class MSessionTest {

    @Test
    public void joinReportsParticipantsAndGroups() throws Exception {
        long id = Member.newSessionId();
        Member organizer = new Member(id, 273);
        organizer.await("joined");
        Member panelist = new Member(id, 274);
        panelist.await("joined");
        int organizerId = organizer.session.getParticipantId();
        int panelistId = panelist.session.getParticipantId();

        panelist.await("groupMembers", (GroupEvent e) -> e.id == GroupEvent.eInitializer && e.members.contains(organizerId));
        panelist.await("participantUpdate", (ParticipantEvent e) -> e.participants.containsKey(organizerId));
        organizer.await("participantUpdate", (ParticipantEvent e) -> e.participants.containsKey(panelistId));
        assertTrue(organizer.session.isOrganizer(0));
        assertFalse(panelist.session.isOrganizer(0));
        assertTrue(panelist.session.isOrganizer(organizerId));
        assertEquals(organizerId, panelist.session.getFirstOrganizer());
        assertEquals(274, ((ParticipantState) ((ParticipantEvent) organizer.await("participantUpdate",
            (ParticipantEvent e) -> e.participants.containsKey(panelistId))).participants.get(panelistId)).role);
    }
}
