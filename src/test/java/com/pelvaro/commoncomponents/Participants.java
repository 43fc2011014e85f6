package com.pelvaro.commoncomponents;

import android.compat.Compatibility;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.util.Base64;

import com.pelvaro.commoncomponents.api.IEventSubscriber;
import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.api.Session;
import com.pelvaro.commoncomponents.audio.AudioInfoDataAdapter;
import com.pelvaro.commoncomponents.capabilities.ICapabilitiesData;
import com.pelvaro.commoncomponents.capabilities.IMyCapabilities;
import com.pelvaro.commoncomponents.session.SessionInfoDataAdapter;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.pelvaro.standins.StandIns;
import com.seltaren.foundation.utils.ECContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Sessions as the app's SessionFactory creates them, joined to the collaboration server stand-in; events recorded. */
public final class Participants {
    private static final AtomicLong nextSessionId = new AtomicLong(System.currentTimeMillis() % 100000000L * 10);

    public static long newSessionId() throws Exception {
        StandIns.collaborationServer();
        // the device's TLS provider (Conscrypt here) still speaks TLSv1, which the session's socket factory asks for
        Class.forName("org.conscrypt.Platform").getMethod("setup", boolean.class, boolean.class).invoke(null, true, true);
        MCC.init(RuntimeEnvironment.getApplication()); // as GoToWebinarApp.onCreate does
        return nextSessionId.incrementAndGet();
    }

    static ISession create(long sessionId, boolean organizer) throws Exception {
        return create(sessionId, organizer, "");
    }

    /** The join info the broker hands out (session, its secret, audio), for an attendee or (organizer) the organizer. */
    public static ISession create(long sessionId, boolean organizer, String sessionSecret) throws Exception {
        JSONObject server = new JSONObject().put("ipAddress", "127.0.0.2").put("name", "mcs").put("dnsName", "mcs")
                .put("ports", new JSONArray().put(443));
        JSONObject screenSharing = new JSONObject()
                .put(organizer ? "organizerToken" : "attendeeToken",
                        Base64.encodeToString(new byte[] {1, 7, 7, 7, (byte) (organizer ? 3 : 2)}, Base64.NO_WRAP))
                .put("sessionId", Long.toString(sessionId)).put("sessionSecret", sessionSecret)
                .put("commProtocolVersion", 23).put("nativeEPVersion", 1)
                .put("stripeMembers", new JSONArray().put(new JSONObject().put("participantId", 1)
                        .put("servers", new JSONArray().put(server))));
        JSONObject codec = new JSONObject().put("name", "SPEEX").put("payloadType", 97).put("frameLength", 20)
                .put("samplingRate", 16000).put("bitrate", 24000).put("channels", 1);
        JSONObject audio = new JSONObject().put("accessCode", "123456789")
                .put("phoneNumbers", new JSONArray().put(new JSONObject().put("number", "+1 555 0100").put("country", "US")))
                .put("connectionParameters", new JSONObject().put("audioPin", 42).put("voipTicket", "dGlja2V0")
                        .put("voiceConferenceBridge", new JSONObject().put("activeSpeakerUpdates", true)
                                .put("realTimeUpdates", true).put("discontinuousTransmission", false)
                                .put("codecs", new JSONArray().put(codec))
                                .put("frontEndProcessors", new JSONArray().put(new JSONObject()
                                        .put("ipAddress", "127.0.0.3").put("ports", new JSONArray().put(5060))))))
                .put("voiceGateway", new JSONObject().put("udpEnabled", true).put("servers", new JSONArray()
                        .put(new JSONObject().put("name", "vgw").put("ipAddress", "127.0.0.3").put("ports", new JSONArray().put(443)))));
        return new Session(SessionInfoDataAdapter.parseSessionInfo(new JSONObject().put("isWebinar", true)
                .put("screenSharing", screenSharing)), AudioInfoDataAdapter.parseAudioInfo(audio, Long.toString(sessionId), null), null);
    }

    /** Joins (the organizer starts, with the password if any), then publishes the client's capabilities as the app's ParticipantDelegate does once joined. */
    public static void joinAsTheAppDoes(ISession session, boolean organizer, String password) throws Exception {
        Events joined = new Events(session, "sessionJoined");
        if (organizer) session.start(password);
        else session.join(password);
        joined.await("sessionJoined");
        IMyCapabilities mine = session.getCapabilities().getMyCapabilities();
        mine.setSupports(ICapabilitiesData.Capability.CHAT, true);
        session.getCapabilities().setMyCapabilities(mine);
        session.getCapabilities().publish();
    }

    /** Records the named events of a subscriber, in order. */
    public static final class Events {
        private final List<Object[]> received = new ArrayList<>();

        public Events(IEventSubscriber subscriber, String... names) {
            for (String name : names) subscriber.on(name, record(name));
        }

        public EventEmitter.Runnable record(final String name) {
            return new EventEmitter.Runnable() {
                @Override
                public boolean run(Object... args) {
                    Object[] event = new Object[args.length + 1];
                    event[0] = name;
                    System.arraycopy(args, 0, event, 1, args.length);
                    synchronized (Events.this) {
                        received.add(event);
                        Events.this.notifyAll();
                    }
                    return false;
                }
            };
        }

        public synchronized boolean seen(String name) {
            for (Object[] event : received) if (event[0].equals(name)) return true;
            return false;
        }

        /** The arguments of the earliest event of that name not awaited yet. */
        public synchronized Object[] await(String name) throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                for (Object[] event : received) {
                    if (event[0].equals(name)) {
                        received.remove(event);
                        return Arrays.copyOfRange(event, 1, event.length);
                    }
                }
                wait(100);
            }
            throw new AssertionError("no " + name + " event");
        }
    }

    /** Sets a global shared setting of the session, as an organizer's client does. */
    public static void publish(ISession from, String setting, ECContainer value) throws Exception {
        from.getSharedSettings().updateGlobalSetting(setting, value);
    }

    /** A setting's value: one member of that name. */
    public static ECContainer value(String key, Object value) {
        ECContainer c = new ECContainer();
        if (value instanceof Integer) c.setInt(key, (Integer) value);
        else if (value instanceof Boolean) c.setBool(key, (Boolean) value);
        else c.setString(key, (String) value);
        return c;
    }

    /** A poll as the organizer's client opens it (PollsOrTestsOperation 1), single choice. */
    public static ECContainer poll(String id, String question, String... answers) {
        ECContainer poll = value("PollsOrTestsOperation", 1);
        poll.setString("pollID", id);
        poll.setString("Question", question);
        poll.setInt("NumAnswers", answers.length);
        poll.setBool("IsMultipleChoice", false);
        for (int i = 0; i < answers.length; i++) poll.setString("Answer" + (i + 1), answers[i]);
        return poll;
    }

    /** The poll, its results shared as the organizer's client shares them (PollsOrTestsOperation 3): every voter's vote counted. */
    public static ECContainer results(ECContainer poll, int... votes) {
        ECContainer results = poll;
        results.setInt("PollsOrTestsOperation", 3);
        int voters = 0;
        for (int i = 0; i < votes.length; i++) {
            results.setInt("NumVotesAnswer" + (i + 1), votes[i]);
            voters += votes[i];
        }
        results.setInt("NumPossibleVoters", voters);
        results.setInt("NumActualVoters", voters);
        return results;
    }

    /**
     * The result the system's screen-capture consent gives: the MediaProjection it grants. A callback before capture is
     * asked only of apps targeting SDK 34 or later (this one targets 25), which Robolectric's compatibility framework is
     * told here (Compatibility.clearOverrides() after the capture).
     */
    public static Intent screenCaptureConsent() {
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.<Long>emptySet(), Collections.singleton(269849258L)));
        Binder projection = new Binder();
        projection.attachInterface(new IMediaProjection.Default(), IMediaProjection.Stub.DESCRIPTOR);
        Bundle consent = new Bundle();
        consent.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", projection);
        return new Intent().putExtras(consent);
    }
}
