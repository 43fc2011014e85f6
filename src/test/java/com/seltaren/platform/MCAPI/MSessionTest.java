package com.seltaren.platform.MCAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.seltaren.foundation.event.Event;
import com.seltaren.foundation.event.IEventListener;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.sharedlib.businesscard.BusinessCard;
import com.seltaren.sharedlib.businesscard.BusinessCardEvent;
import com.seltaren.sharedlib.businesscard.BusinessCardMgr;
import com.seltaren.sharedlib.chat.ChatChannel;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsListener;
import com.seltaren.sharedlib.sharedsettings.SharedSettingsMgr;
import com.seltaren.sharedlib.sharedspaces.SharedSpace;
import com.seltaren.sharedlib.uMessaging.UMessaging;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Jobs of the session stack (MSession and the sharedlib classes) against the collaboration server stand-in, on the
 * app's host (Robolectric, whose TLS provider the sessions then use).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MSessionTest {

    @After
    public void leave() throws Exception {
        Member.leaveAll();
    }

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

    /** Receives the first packet of each epoch on a channel, as text. */
    static class Receiver implements IChannelListener {
        final Map<Integer, String> received = new ConcurrentHashMap<>();
        volatile boolean enabled;

        public void handleChannelEnable(IMChannel channel) {
            enabled = true;
        }

        public void handleEpoch(IMChannel channel, MEpoch epoch) {
            try {
                received.put(epoch.stream, channel.getPacket(epoch, epoch.working.any()).data.readUTF());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void send(IMChannel channel, String text) throws Exception {
        DataBuffer data = new DataBuffer();
        data.writeUTF(text);
        data.rewind();
        MEpoch epoch = channel.createEpoch();
        MPacket packet = channel.createPacket(epoch, data);
        epoch.working = new com.seltaren.foundation.utils.IntegerSet(new int[] {packet.id});
        channel.sendEpoch(epoch);
        channel.sendPacket(packet);
    }

    @Test
    public void advertisedChannelsCarryEpochsAndPacketsBothWays() throws Exception {
        long id = Member.newSessionId();
        Member organizer = new Member(id, 273);
        organizer.await("joined");
        Member attendee = new Member(id, 272);
        attendee.await("joined");
        Receiver organizerSide = new Receiver();
        Receiver attendeeSide = new Receiver();
        IMChannel down = organizer.session.activate(20, 1);
        down.subscribe(organizerSide);
        IMChannel up = attendee.session.activate(21, 1);
        up.subscribe(attendeeSide);

        ChannelAdvertiseEvent ad = attendee.await("channelAdvertised", (ChannelAdvertiseEvent e) -> e.number == 20);
        attendee.session.subscribe(ad.anchor, 20, ad.channelType).subscribe(attendeeSide);
        ad = organizer.await("channelAdvertised", (ChannelAdvertiseEvent e) -> e.number == 21);
        organizer.session.subscribe(ad.anchor, 21, ad.channelType).subscribe(organizerSide);
        Member.eventually(() -> organizerSide.enabled && attendeeSide.enabled ? true : null);
        send(down, "to attendees");
        send(up, "to organizer");

        assertEquals("to attendees", Member.eventually(() -> attendeeSide.received.get(organizer.session.getParticipantId())));
        assertEquals("to organizer", Member.eventually(() -> organizerSide.received.get(attendee.session.getParticipantId())));
    }

    /** Keeps the shared settings it is told of. */
    static class Settings implements ISharedSettingsListener {
        final Map<String, ECContainer> values = new ConcurrentHashMap<>();

        public void handleGlobalSetting(String name, ECContainer value) {
            values.put(name, value);
        }

        public void handleSetting(String name, int participantId, ECContainer value) {
            values.put(name + "@" + participantId, value);
        }
    }

    @Test
    public void lateJoinerSeesSharedSettingsSetBefore() throws Exception {
        long id = Member.newSessionId();
        Member organizer = new Member(id, 273);
        organizer.await("joined");
        SharedSettingsMgr organizerSettings = new SharedSettingsMgr(new SharedSpace(organizer.session, 10, 11), false);
        organizerSettings.addListener("MeetingSubjectOverride", new Settings());
        ECContainer subject = new ECContainer();
        subject.setString("subject", "Quarterly review");
        organizerSettings.updateGlobalSetting("MeetingSubjectOverride", subject);
        ECContainer hand = new ECContainer();
        hand.setBool("raised", true);
        organizerSettings.updateSetting("RaiseHand", organizer.session.getParticipantId(), hand);

        Member attendee = new Member(id, 272);
        attendee.await("joined");
        SharedSettingsMgr attendeeSettings = new SharedSettingsMgr(new SharedSpace(attendee.session, 10, 11), false);
        Settings seen = new Settings();
        attendeeSettings.addListener("MeetingSubjectOverride", seen);
        attendeeSettings.addListener("RaiseHand", seen);

        assertEquals("Quarterly review", Member.eventually(() -> seen.values.get("MeetingSubjectOverride")).getString("subject"));
        assertTrue(Member.eventually(() -> seen.values.get("RaiseHand@" + organizer.session.getParticipantId())).getBool("raised"));
    }

    @Test
    public void listenerThatRemovesItselfLeavesTheNextOneNotified() throws Exception {
        MSession session = new MSession();
        session.addEventListener("joined", new IEventListener() {
            public void handleEvent(Event event) {
                session.removeEventListener("joined", this); // as BusinessCardMgr and UMessaging do
            }
        });
        new Member(session, Member.newSessionId(), 273).await("joined");
    }

    @Test
    public void chatChannelCarriesMessagesBothWays() throws Exception {
        long id = Member.newSessionId();
        Member organizer = new Member(id, 273);
        organizer.await("joined");
        Member attendee = new Member(id, 272);
        attendee.await("joined");
        Map<Integer, String> organizerGot = new ConcurrentHashMap<>();
        Map<Integer, String> attendeeGot = new ConcurrentHashMap<>();
        ChatChannel organizerChat = new ChatChannel(organizer.session, 30, 0, (from, channel, msg) -> organizerGot.put(from, msg.getString("text")));
        ChatChannel attendeeChat = new ChatChannel(attendee.session, 30, 0, (from, channel, msg) -> attendeeGot.put(from, msg.getString("text")));
        organizerChat.start();
        attendeeChat.start();
        ECContainer question = new ECContainer();
        question.setString("text", "Can you hear me? \u00e9");
        attendeeChat.send(question);
        ECContainer answer = new ECContainer();
        answer.setString("text", "Yes");
        organizerChat.send(answer);

        assertEquals("Can you hear me? \u00e9", Member.eventually(() -> organizerGot.get(attendee.session.getParticipantId())));
        assertEquals("Yes", Member.eventually(() -> attendeeGot.get(organizer.session.getParticipantId())));
    }

    @Test
    public void businessCardsReachTheOtherParticipant() throws Exception {
        long id = Member.newSessionId();
        MSession organizer = new MSession();
        MSession attendee = new MSession();
        BusinessCardMgr organizerCards = cards(organizer);
        BusinessCardMgr attendeeCards = cards(attendee);
        Map<Integer, String> names = new ConcurrentHashMap<>();
        organizerCards.addEventListener(BusinessCardEvent.BUSINESS_CARD_CHANGE,
            e -> names.put(((BusinessCardEvent) e).businessCard.id, ((BusinessCardEvent) e).businessCard.name));
        publish(organizerCards, new Member(organizer, id, 273), "Olga Organizer");
        publish(attendeeCards, new Member(attendee, id, 272), "Arne Attendee");

        assertEquals("Arne Attendee", Member.eventually(() -> names.get(attendee.getParticipantId())));
        assertEquals(272, organizerCards.getBusinessCard(attendee.getParticipantId()).role);
        assertEquals("Olga Organizer", Member.eventually(() -> attendeeCards.getBusinessCard(organizer.getParticipantId()).name));
    }

    static BusinessCardMgr cards(MSession session) {
        return new BusinessCardMgr("BusinessCardGroup", session, id -> new BusinessCard(id) {}, new SharedSpace(session, 10, 11));
    }

    static void publish(BusinessCardMgr cards, Member member, String name) throws Exception {
        member.await("joined");
        BusinessCard mine = new BusinessCard(member.session.getParticipantId()) {};
        mine.name = name;
        mine.joinTime = member.session.getJoinTime();
        cards.publish(mine);
    }

    @Test
    public void directedMessageReachesItsPeer() throws Exception {
        long id = Member.newSessionId();
        MSession organizer = new MSession();
        MSession attendee = new MSession();
        UMessaging organizerMessages = new UMessaging(7410, organizer);
        UMessaging attendeeMessages = new UMessaging(7410, attendee); // learns of capable peers before the test does
        new Member(organizer, id, 273).await("joined");
        Member attendeeMember = new Member(attendee, id, 272);
        attendeeMember.await("joined");
        Map<Integer, ECContainer> got = new ConcurrentHashMap<>();
        organizerMessages.addListener("mute", (from, port, data) -> got.put(from, data));
        organizerMessages.start();
        attendeeMessages.start();
        attendeeMember.await("channelAdvertised", (ChannelAdvertiseEvent e) -> e.number == 7410);
        ECContainer data = new ECContainer();
        data.setInt("muted", 1);
        attendeeMessages.send(organizer.getParticipantId(), "mute", data);

        assertEquals(1, Member.eventually(() -> got.get(attendee.getParticipantId())).getInt("muted"));
    }

    @Test
    public void leaveEndsTheSessionForTheLeaverOnly() throws Exception {
        long id = Member.newSessionId();
        Member organizer = new Member(id, 273);
        organizer.await("joined");
        Member attendee = new Member(id, 272);
        attendee.await("joined");
        int attendeeId = attendee.session.getParticipantId();
        attendee.session.leave();

        attendee.await("leftSession");
        organizer.await("participantUpdate", (ParticipantEvent e) -> e.participants.containsKey(attendeeId)
            && ((ParticipantState) e.participants.get(attendeeId)).status == ParticipantState.quit);
        assertEquals(1, organizer.session.getState());
    }

    @Test
    public void endSessionShutsDownTheOtherParticipant() throws Exception {
        long id = Member.newSessionId();
        Member organizer = new Member(id, 273);
        organizer.await("joined");
        Member attendee = new Member(id, 272);
        attendee.await("joined");
        organizer.session.endSession();

        attendee.await("sessionShutdown");
        organizer.await("sessionShutdown");
    }

    @Test
    public void reconnectsAfterTheServerDropsTheSocket() throws Exception {
        long id = Member.newSessionId();
        Member organizer = new Member(id, 273);
        organizer.await("joined");
        Member attendee = new Member(id, 272);
        attendee.await("joined");
        Receiver attendeeSide = new Receiver();
        IMChannel down = organizer.session.activate(20, 1);
        attendee.session.subscribe(organizer.session.getParticipantId(), 20, 1).subscribe(attendeeSide);
        attendee.drop(id);

        attendee.await("connectionLost");
        attendee.await("reconnected");
        send(down, "after the reconnect");
        assertEquals("after the reconnect", Member.eventually(() -> attendeeSide.received.get(organizer.session.getParticipantId())));
    }
}
