package com.seltaren.platform.MCAPI;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.sharedlib.chat.ChatChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The secured session (salted E2E keys; HMAC-SHA1 and AES-CTR through the host's crypto shadows). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaltedSecureSessionTest {

    @After
    public void leave() throws Exception {
        Member.leaveAll();
    }

    /** Made as commoncomponents' MCSConnector makes it when the join info holds a session secret. */
    static SaltedSecureSession secured(String password) {
        SaltedSecureSession session = new SaltedSecureSession();
        session.setSaltChannel(5);
        session.configure(DataBuffer.fromBase64("c2Vzc2lvbi1zZWNyZXQtZm9yLXRlc3Rz"), password, null);
        session.setDefaultSpi(1, 2);
        return session;
    }

    @Test
    public void rightPasswordJoinsAndReadsTheChannelsWrongOneFails() throws Exception {
        long id = Member.newSessionId();
        Member organizer = new Member(secured("open sesame"), id, 273);
        organizer.await("joined");
        Member attendee = new Member(secured("open sesame"), id, 272);
        attendee.await("joined");
        Map<Integer, String> got = new ConcurrentHashMap<>();
        ChatChannel organizerChat = new ChatChannel(organizer.session, 30, 0, null);
        new ChatChannel(attendee.session, 30, 0, (from, channel, msg) -> got.put(from, msg.getString("text"))).start();
        organizerChat.start();
        ECContainer message = new ECContainer();
        message.setString("text", "for the room only");
        organizerChat.send(message);
        assertEquals("for the room only", Member.eventually(() -> got.get(organizer.session.getParticipantId())));

        Member intruder = new Member(secured("guess"), id, 272);
        intruder.await("E2EsecFailed");
        assertEquals(0, intruder.session.getState());
    }
}
