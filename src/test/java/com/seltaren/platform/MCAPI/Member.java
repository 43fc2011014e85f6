package com.seltaren.platform.MCAPI;

import com.pelvaro.commoncomponents.universal.gotomeeting.MCCSchedulerDriver;
import com.pelvaro.standins.StandIns;
import com.seltaren.foundation.crypto.TLSSocketFactory;
import com.seltaren.foundation.event.Event;
import com.seltaren.foundation.event.IEventListener;
import com.seltaren.foundation.scheduler.Scheduler;
import com.seltaren.foundation.tests.StreamTarget;
import com.seltaren.foundation.utils.ServerDef;
import com.seltaren.foundation.utils.ServerUrl;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * A participant of the session tests: joins its session (MSession or a subclass) to the collaboration server
 * stand-in over TLS, as commoncomponents' MCSConnector does, and keeps the session's events. The foundation Scheduler
 * is driven by commoncomponents' MCCSchedulerDriver while the session lives, as MCSConnector has it driven.
 */
final class Member implements IEventListener {
    static final String[] EVENTS = {"joined", "joinFailed", "joinTimeout", "reconnected", "reconnectFailed",
        "connectionLost", "securityError", "leftSession", "sessionShutdown", "dismissed", "channelAdvertised",
        "groupMembers", "participantUpdate", "E2EsecFailed", "error"};
    private static long lastSessionId = System.currentTimeMillis();

    private static final List<Member> members = new ArrayList<>();

    static {
        StandIns.collaborationServer();
        new StreamTarget(30);
        Scheduler.getScheduler(); // made here first: it is a lazy singleton
    }

    /** TLS that trusts the stand-ins' certificate (the trust store surefire names), whatever the host's provider. */
    private static final SSLSocketFactory tls = tls();

    private static SSLSocketFactory tls() {
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            KeyStore trusted = KeyStore.getInstance("JKS");
            trusted.load(in, System.getProperty("javax.net.ssl.trustStorePassword").toCharArray());
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trust.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    final MSession session;
    private final List<Event> events = new ArrayList<>();
    private boolean driven;

    static synchronized long newSessionId() {
        return ++lastSessionId;
    }

    Member(MSession session, long sessionId, int role) {
        this.session = session;
        for (String type : EVENTS) session.addEventListener(type, this);
        ServerDef server = new ServerDef(7, ServerDef.eOnline);
        server.urlList = new ServerUrl[] {new ServerUrl(ServerUrl.eTCP, "127.0.0.2", 443)};
        MSessionParam param = new MSessionParam();
        param.serverList = new ServerDef[] {server};
        param.sessionID = sessionId;
        param.role = role;
        param.roleToken = "role-token".getBytes();
        param.useTLS = true;
        param.joinTimeout = 20;
        synchronized (members) {
            members.add(this);
        }
        driven = true;
        TLSSocketFactory.install(tls); // as MCSConnector installs its own before each join
        MCCSchedulerDriver.getInstance().run(); // as MCSConnector has the scheduler driven while its session lives
        session.join(param);
    }

    Member(long sessionId, int role) {
        this(new MSession(), sessionId, role);
    }

    public synchronized void handleEvent(Event event) {
        events.add(event);
        if (driven && session.getState() == 3) {
            driven = false;
            MCCSchedulerDriver.getInstance().stop();
        }
        notifyAll();
    }

    /** Leaves every session the tests joined and waits until each has ended. */
    static void leaveAll() throws InterruptedException {
        List<Member> all;
        synchronized (members) {
            all = new ArrayList<>(members);
            members.clear();
        }
        for (Member m : all) {
            if (m.session.getState() != 3) m.session.leave();
        }
        for (Member m : all) {
            eventually(() -> {
                synchronized (m) {
                    return m.driven ? null : m;
                }
            });
        }
    }

    /** Waits for an event of the type that matches. */
    @SuppressWarnings("unchecked")
    synchronized <T extends Event> T await(String type, Predicate<T> match) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        for (int seen = 0; ; ) {
            for (; seen < events.size(); seen++) {
                Event e = events.get(seen);
                if (e.type.equals(type) && match.test((T) e)) return (T) e;
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) throw new AssertionError("no matching " + type + " event in " + events);
            wait(left);
        }
    }

    Event await(String type) throws InterruptedException {
        return await(type, e -> true);
    }

    /** Asks the stand-in to close this participant's socket, as a network loss would. */
    void drop(long sessionId) throws Exception {
        try (Socket control = new Socket("127.0.0.2", 9443)) {
            control.getOutputStream().write(("drop " + sessionId + " " + session.getParticipantId() + "\n").getBytes());
            new BufferedReader(new InputStreamReader(control.getInputStream())).readLine();
        }
    }

    /** Waits until the value, set by a listener, is there. */
    static <T> T eventually(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            T v = value.get();
            if (v != null) return v;
            Thread.sleep(50);
        }
        throw new AssertionError("nothing came");
    }
}
