/*
 * Stand-in for the collaboration (MCS) session server, which can't be had here: one server on 127.0.0.2:443 that
 * speaks the session stack's wire protocol (com.seltaren.platform), over TLS (TLSv1 to TLSv1.3, AES128-SHA among the
 * suites, certificate from the keystore given) or, when the first byte is not a TLS handshake, over plain TCP.
 * It keeps its sessions in memory, keyed by session id: the join handshake (new participant id, cookie, reconnect with
 * the cookie, 6016 once dismissed), framing, acknowledgements, retransmission after a reconnect and keep-alives; the
 * P2P control channel (grants every requested flow); the system channels (session 921, participants 923, groups 924
 * with group 6 = first organizer, channel advertisements 925) and their back channels (leave, dismiss, promote on 943,
 * groups on 944, end of session on 941); relay of user channels to the participants granted to receive them and in
 * the channel's read ACL, with replay of the latest epoch and its live packets of every stream to those granted later.
 * A plain-text control port on 127.0.0.2:9443 takes "drop <sessionId> <participantId>" and closes that
 * participant's socket (as a network loss would), answering "ok".
 *
 * Run: java com.pelvaro.standins.CollaborationServer <keystore.jks> <password>
 */
package com.pelvaro.standins;

import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.routingLayer.DeliveryProperties;
import com.seltaren.platform.routingLayer.Epoch;
import com.seltaren.platform.routingLayer.EpochMessage;
import com.seltaren.platform.routingLayer.EpochPacket;
import com.seltaren.platform.routingLayer.PeerChannelAdaptor;
import com.seltaren.platform.sessionLayer.ChannelElement;
import com.seltaren.platform.sessionLayer.GroupElement;
import com.seltaren.platform.sessionLayer.P2PChannelElement;
import com.seltaren.platform.sessionLayer.P2PChannelFlow;
import com.seltaren.platform.sessionLayer.ParticipantElement;
import com.seltaren.platform.sessionLayer.SessionElement;
import com.seltaren.platform.transportLayer.ChannelUUId;
import com.seltaren.platform.transportLayer.ConnectRequest;
import com.seltaren.platform.transportLayer.ConnectResponse;
import com.seltaren.platform.transportLayer.SlidingWindow;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class CollaborationServer {
    static final String HOST = "127.0.0.2";
    static final int PORT = 443;
    static final int CONTROL_PORT = 9443;
    static final int P2P = ConnectRequest.controlChannelNumber;
    static final int SESSION = 921, PARTICIPANTS = 923, GROUPS = 924, CHANNELS = 925;
    static final int SESSION_BACK = 941, PARTICIPANT_BACK = 943, GROUP_BACK = 944;
    static final int FIRST_ORGANIZER_GROUP = 6;
    static final int ACK_ONLY = 65535, KEEP_ALIVE = 0xff, KEEP_ALIVE_PERIOD = 9000;

    private static final Object lock = new Object();
    private static final Map<Long, Session> sessions = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws Exception {
        // The session stack's TLS socket factory asks for TLSv1 and AES128-SHA, which Java 17 disables by default.
        Security.setProperty("jdk.tls.disabledAlgorithms", "SSLv3, RC4, DES, NULL, anon");
        SSLContext tls = WebServices.tls(args[0], args[1]);

        ServerSocket control = new ServerSocket(CONTROL_PORT, 50, InetAddress.getByName(HOST));
        thread(() -> {
            while (true) {
                Socket command = control.accept();
                try {
                    control(command);
                } catch (Exception e) {
                    // that command fails, the next is taken
                }
            }
        });
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleAtFixedRate(CollaborationServer::keepAlive, 3, 3, TimeUnit.SECONDS);
        ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getByName(HOST));
        while (true) {
            Socket socket = server.accept();
            thread(() -> serve(socket, tls));
        }
    }

    interface Body {
        void run() throws Exception;
    }

    static void thread(Body body) {
        Thread thread = new Thread(() -> {
            try {
                body.run();
            } catch (Exception e) {
                // the connection ends
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** One connection: TLS or plain, the join handshake, then frames until the socket closes. */
    static void serve(Socket socket, SSLContext tls) throws Exception {
        InputStream raw = socket.getInputStream();
        int first = raw.read();
        if (first < 0) {
            socket.close(); // a probe of the address
            return;
        }
        InputStream in;
        if (first == 0x16) { // a TLS handshake record
            SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, new ByteArrayInputStream(new byte[] {0x16}), true);
            ssl.setUseClientMode(false);
            ssl.setEnabledProtocols(new String[] {"TLSv1.3", "TLSv1.2", "TLSv1.1", "TLSv1"});
            List<String> suites = new ArrayList<>(List.of(ssl.getEnabledCipherSuites()));
            if (!suites.contains("TLS_RSA_WITH_AES_128_CBC_SHA")) suites.add("TLS_RSA_WITH_AES_128_CBC_SHA");
            ssl.setEnabledCipherSuites(suites.toArray(new String[0]));
            socket = ssl;
            in = ssl.getInputStream();
        } else {
            in = new SequenceInputStream(new ByteArrayInputStream(new byte[] {(byte) first}), raw);
        }
        DataInputStream input = new DataInputStream(new BufferedInputStream(in));
        OutputStream output = socket.getOutputStream();
        byte[] signature = new byte[4];
        input.readFully(signature);
        if (!"JOIN".equals(new String(signature, StandardCharsets.US_ASCII))) {
            socket.close();
            return;
        }
        int length = input.readUnsignedShort();
        DataBuffer request = new DataBuffer();
        request.writeShort(length);
        byte[] rest = new byte[length - 2];
        input.readFully(rest);
        request.write(rest);
        request.rewind();
        ConnectRequest req = new ConnectRequest();
        req.deserialize(request);
        Participant p = admit(req, socket, output);
        try {
            while (p != null) {
                byte[] frame = new byte[input.readInt() - 4];
                input.readFully(frame);
                synchronized (lock) {
                    p.receive(frame);
                }
            }
        } finally {
            synchronized (lock) {
                if (p != null && p.socket == socket) p.socket = null;
            }
            socket.close();
        }
    }

    /** Answers the connect request; a joined or reconnected participant gets its connection. */
    static Participant admit(ConnectRequest req, Socket socket, OutputStream output) throws Exception {
        synchronized (lock) {
            Session s = sessions.computeIfAbsent(req.sessionId, Session::new);
            ConnectResponse resp = new ConnectResponse();
            resp.protoVersion = req.protoVersion;
            resp.type = req.type;
            resp.serverId = req.serverId;
            Participant p = null;
            if (req.type == ConnectRequest.eJoin) {
                p = new Participant(s, s.nextPid(req.serverId), req.role, req.protoVersion, req.serverId);
                resp.resultCode = ConnectResponse.eNoError;
                resp.serverTime = System.currentTimeMillis();
                resp.chuu = new ChannelUUId(req.serverId, P2P);
                resp.partId = p.pid;
                resp.cookie = p.cookie;
            } else if (req.type == ConnectRequest.eReconnect) {
                p = s.participants.get(req.partId);
                resp.resultCode = (p == null || (p.gone && !p.dismissed)) ? ConnectResponse.eParticipantIsGone
                                : p.dismissed ? ConnectResponse.eParticipantIsDismissed : ConnectResponse.eNoError;
                if (p != null) resp.cookie = p.cookie;
            } else {
                resp.resultCode = ConnectResponse.eBadProtocol;
            }
            DataBuffer b = new DataBuffer();
            b.write("JOIN".getBytes(StandardCharsets.US_ASCII));
            resp.serialize(b);
            output.write(b.exportBuffer());
            output.flush();
            if (resp.resultCode != ConnectResponse.eNoError) return null;

            if (p.socket != null) p.socket.close();
            p.socket = socket;
            p.out = new DataOutputStream(new BufferedOutputStream(output));
            if (req.type == ConnectRequest.eReconnect) {
                for (Outgoing o : p.unacked) p.write(o);
                return p;
            }
            s.participants.put(p.pid, p);
            p.sendEpoch(P2P, null); // the control channel's first epoch tells the client it may ask for flows
            SessionElement se = new SessionElement();
            se.sid = s.id;
            se.type = SessionElement.eUser;
            se.state = SessionElement.eActive;
            se.startTime = (int) (s.started / 1000);
            p.sendSession(se);
            List<Participant> all = new ArrayList<>(s.live());
            p.sendElements(PARTICIPANTS, all);
            s.broadcast(p, PARTICIPANTS, List.of(p));
            if (p.role == 3 && !s.groups.containsKey(FIRST_ORGANIZER_GROUP)) {
                GroupElement first = new GroupElement(FIRST_ORGANIZER_GROUP);
                first.setMembers(0, System.currentTimeMillis(), new IntegerSet(new int[] {p.pid}));
                s.groups.put(first.id, first);
                s.broadcast(p, GROUPS, List.of(first));
            }
            if (!s.groups.isEmpty()) p.sendElements(GROUPS, new ArrayList<>(s.groups.values()));
            if (!s.channels.isEmpty()) p.sendElements(CHANNELS, new ArrayList<>(s.channels.values()));
            return p;
        }
    }

    /** Sends a keep-alive frame to every connected participant that has not been sent anything for a while. */
    static void keepAlive() {
        synchronized (lock) {
            long now = System.currentTimeMillis();
            for (Session s : sessions.values()) {
                for (Participant p : s.participants.values()) {
                    if (p.out != null && now - p.lastSent > KEEP_ALIVE_PERIOD) p.writeHeader(6, 1, KEEP_ALIVE, -1, -1);
                }
            }
        }
    }

    /** The control port: "drop <sessionId> <participantId>" closes that participant's socket. */
    static void control(Socket socket) throws IOException {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
            String[] command = in.readLine().trim().split(" ");
            String answer = "unknown";
            if (command.length == 3 && command[0].equals("drop")) {
                synchronized (lock) {
                    Session session = sessions.get(Long.parseLong(command[1]));
                    Participant p = session == null ? null : session.participants.get(Integer.parseInt(command[2]));
                    if (p != null && p.socket != null) {
                        p.socket.close();
                        answer = "ok";
                    }
                }
            }
            s.getOutputStream().write((answer + "\n").getBytes(StandardCharsets.US_ASCII));
        }
    }

    static byte[] bytes(EpochMessage message) throws Exception {
        DataBuffer b = new DataBuffer();
        message.serialize(b);
        return b.exportBuffer();
    }

    /** A session: its participants, groups, advertised channels and the latest state of every user stream. */
    static class Session {
        final long id;
        final long started = System.currentTimeMillis();
        final Map<Integer, Participant> participants = new LinkedHashMap<>();
        final Map<Integer, GroupElement> groups = new TreeMap<>();
        final Map<ChannelUUId, ChannelElement> channels = new LinkedHashMap<>();
        final Map<ChannelUUId, Map<Integer, Stream>> streams = new HashMap<>();
        private int lastPid = 100;

        Session(long id) {
            this.id = id;
        }

        int nextPid(int serverId) {
            if (++lastPid == serverId) ++lastPid;
            return lastPid;
        }

        List<Participant> live() {
            List<Participant> live = new ArrayList<>();
            for (Participant p : participants.values()) if (!p.gone) live.add(p);
            return live;
        }

        /** Sends the elements on a system channel to every live participant but one (null: to all). */
        void broadcast(Participant except, int channel, List<?> elements) throws Exception {
            for (Participant q : live()) if (q != except) q.sendElements(channel, elements);
        }

        /** Keeps the message as the latest state of its stream and hands it to those granted to receive it. */
        void relay(Participant from, ChannelUUId chuu, byte[] message) throws Exception {
            DataBuffer b = new DataBuffer();
            b.write(message);
            b.rewind();
            EpochMessage m = PeerChannelAdaptor.createMessage(b);
            Stream stream = streams.computeIfAbsent(chuu, c -> new HashMap<>())
                                   .computeIfAbsent(m.getStreamId(), Stream::new);
            if (m instanceof Epoch) {
                stream.epoch = message;
                IntegerSet alive = ((Epoch) m).getAlive();
                stream.alive = alive == null ? new IntegerSet() : alive;
                stream.packets.keySet().removeIf(id -> !stream.alive.contains(id));
            } else if (m instanceof EpochPacket && stream.alive.contains(m.getID())) {
                stream.packets.put(m.getID(), message);
            }
            for (Participant q : live()) {
                if (q != from && q.receives(chuu)) q.send(chuu, message);
            }
        }

        /** Sends the latest epoch and live packets of every other stream of the channel to a participant. */
        void replay(Participant to, ChannelUUId chuu) throws Exception {
            Map<Integer, Stream> all = streams.get(chuu);
            if (all == null) return;
            for (Stream stream : all.values()) {
                if (stream.id == to.pid || stream.epoch == null) continue;
                to.send(chuu, stream.epoch);
                for (byte[] packet : stream.packets.values()) to.send(chuu, packet);
            }
        }

        void end(SessionElement se) throws Exception {
            se.state = SessionElement.eShuttingDown;
            for (Participant q : live()) q.sendSession(se);
            sessions.remove(id);
        }
    }

    /** The latest epoch of a stream and its live packets. */
    static class Stream {
        final int id;
        byte[] epoch;
        IntegerSet alive = new IntegerSet();
        final TreeMap<Integer, byte[]> packets = new TreeMap<>();

        Stream(int id) {
            this.id = id;
        }
    }

    /** A frame sent but not yet acknowledged. */
    static class Outgoing {
        final int seq;
        final ChannelUUId chuu;
        final byte[] message;

        Outgoing(int seq, ChannelUUId chuu, byte[] message) {
            this.seq = seq;
            this.chuu = chuu;
            this.message = message;
        }
    }

    /** A participant: its connection (when it has one), sequence numbers, system channel counters and grants. */
    static class Participant {
        final Session session;
        final int pid;
        final int serverId;
        final int cpv;
        final byte[] cookie = new byte[16];
        int role;
        boolean gone;
        boolean dismissed;
        Socket socket;
        DataOutputStream out;
        long lastSent;
        int seq = 1;
        int lastReceived = 0;
        final LinkedList<Outgoing> unacked = new LinkedList<>();
        final Map<Integer, int[]> counters = new HashMap<>();
        final Map<ChannelUUId, P2PChannelElement> grants = new HashMap<>();

        Participant(Session session, int pid, int role, int cpv, int serverId) {
            this.session = session;
            this.pid = pid;
            this.role = role;
            this.cpv = cpv;
            this.serverId = serverId;
            random.nextBytes(cookie);
        }

        int scheme() {
            return cpv > 17 ? 3 : 1;
        }

        /** Granted to receive the channel, and in its read ACL when its activation gave one. */
        boolean receives(ChannelUUId chuu) {
            P2PChannelElement grant = grants.get(chuu);
            ChannelElement ad = session.channels.get(chuu);
            return grant != null && grant.leftFlow.local == P2PChannelFlow.eCarryUnblock && (ad == null || in(ad.readACL));
        }

        /** An ACL holds participant ids and groups: 2 everyone, 3 organizers, 9 panelists (by role), kept groups (5, 6). */
        boolean in(IntegerSet acl) {
            if (acl == null || acl.contains(2) || acl.contains(pid)) return true;
            if (acl.contains(3) && role == 3 || acl.contains(9) && role == 2) return true;
            for (GroupElement g : session.groups.values()) if (acl.contains(g.id) && g.getMembers().contains(pid)) return true;
            return false;
        }

        ParticipantElement element() {
            ParticipantElement pe = new ParticipantElement();
            pe.pid = pid;
            pe.state = gone ? ParticipantElement.eGone : ParticipantElement.eActive;
            pe.role = role;
            pe.dismissal = dismissed ? ParticipantElement.eDismiss : ParticipantElement.eKeep;
            return pe;
        }

        /** Sends one epoch on a system channel, holding one packet with the elements (none: an empty epoch). */
        void sendEpoch(int channel, DataBuffer payload) throws Exception {
            int[] counter = counters.computeIfAbsent(channel, c -> new int[2]);
            ChannelUUId chuu = new ChannelUUId(serverId, channel);
            Epoch epoch = new Epoch(++counter[0], serverId);
            if (payload == null) {
                send(chuu, bytes(epoch));
                return;
            }
            EpochPacket packet = new EpochPacket(++counter[1], serverId);
            packet.payload = payload;
            epoch.working = new IntegerSet(new int[] {counter[1]});
            send(chuu, bytes(epoch));
            send(chuu, bytes(packet));
        }

        void sendElements(int channel, List<?> elements) throws Exception {
            DataBuffer b = new DataBuffer();
            b.writeShort(cpv);
            b.writeShort(channel == P2P ? 3 : scheme());
            b.writeShort(elements.size());
            for (Object e : elements) {
                if (e instanceof Participant) ((Participant) e).element().serialize(cpv, b, scheme());
                else if (e instanceof GroupElement) ((GroupElement) e).serialize(cpv, b);
                else ((ChannelElement) e).serialize(cpv, b); // P2P elements serialize their flows too
            }
            b.rewind();
            sendEpoch(channel, b);
        }

        void sendSession(SessionElement se) throws Exception {
            DataBuffer b = new DataBuffer();
            b.writeShort(cpv);
            b.writeShort(scheme());
            b.writeShort(1);
            se.serialize(cpv, b, scheme());
            b.rewind();
            sendEpoch(SESSION, b);
        }

        /** Queues a message on a channel; it is written now when connected, and again after a reconnect until acknowledged. */
        void send(ChannelUUId chuu, byte[] message) {
            Outgoing o = new Outgoing(seq, chuu, message);
            seq = SlidingWindow.increment(seq);
            unacked.add(o);
            write(o);
        }

        void write(Outgoing o) {
            if (writeHeader(18 + o.message.length, 13, 0, lastReceived, o.seq)) {
                try {
                    out.writeInt(o.chuu.anchor);
                    out.writeInt(o.chuu.number);
                    out.write(o.message);
                    out.flush();
                } catch (IOException e) {
                    out = null;
                }
            }
        }

        /** Writes a frame's header: length, header length, keep-alive byte, then ack and sequence unless negative. */
        boolean writeHeader(int length, int headerLength, int keepAlive, int ack, int sequence) {
            if (out == null) return false;
            try {
                out.writeInt(length);
                out.writeByte(headerLength);
                out.writeByte(keepAlive);
                if (sequence >= 0) {
                    out.writeShort(ack);
                    out.writeShort(sequence);
                }
                if (sequence == ACK_ONLY || sequence < 0) out.flush();
                lastSent = System.currentTimeMillis();
                return true;
            } catch (IOException e) {
                out = null;
                return false;
            }
        }

        /** A frame from the participant: keep-alive, acknowledgement, or data on a channel. */
        void receive(byte[] frame) throws Exception {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame));
            in.readUnsignedByte(); // header length
            if (in.readUnsignedByte() == KEEP_ALIVE) return;
            int ack = in.readUnsignedShort();
            int sequence = in.readUnsignedShort();
            for (int i = 0; i < unacked.size(); i++) {
                if (unacked.get(i).seq == ack) {
                    unacked.subList(0, i + 1).clear(); // acknowledged up to this one
                    break;
                }
            }
            if (sequence == ACK_ONLY) return;
            boolean next = sequence == SlidingWindow.increment(lastReceived);
            if (next) lastReceived = sequence;
            writeHeader(10, 5, 0, lastReceived, ACK_ONLY); // a retransmitted duplicate is acknowledged and dropped
            if (!next) return;
            ChannelUUId chuu = new ChannelUUId(in.readInt(), in.readInt());
            byte[] message = new byte[in.available()];
            in.readFully(message);
            if (gone) return;
            if (chuu.number == P2P && chuu.anchor == pid) {
                control(message);
            } else if (chuu.anchor == pid && (chuu.number == SESSION_BACK || chuu.number == PARTICIPANT_BACK
                                              || chuu.number == GROUP_BACK)) {
                backChannel(chuu.number, message);
            } else if (grants.containsKey(chuu)) {
                session.relay(this, chuu, message);
            }
        }

        /** The elements of a packet sent on a system channel, or null for an epoch. */
        DataBuffer packetPayload(byte[] message, int[] header) throws Exception {
            DataBuffer b = new DataBuffer();
            b.write(message);
            b.rewind();
            EpochMessage m = PeerChannelAdaptor.createMessage(b);
            if (!(m instanceof EpochPacket) || ((EpochPacket) m).payload.available() < 6) return null;
            DataBuffer payload = ((EpochPacket) m).payload;
            header[0] = payload.readUnsignedShort(); // CPV
            header[1] = payload.readUnsignedShort(); // scheme
            header[2] = payload.readUnsignedShort(); // element count
            return payload;
        }

        /** P2P control: grants each requested flow and answers it, then replays what it may now receive. */
        void control(byte[] message) throws Exception {
            int[] header = new int[3];
            DataBuffer payload = packetPayload(message, header);
            if (payload == null) return;
            List<P2PChannelElement> answers = new ArrayList<>();
            for (int i = 0; i < header[2]; i++) {
                P2PChannelElement e = (P2PChannelElement) P2PChannelElement.create(cpv, payload);
                if (!e.isRequest()) continue;
                e.makeRequest(false);
                grants.put(e.chuu, e);
                answers.add(e);
                if (e.isAdvertised() && (e.readACL != null || e.writeACL != null) && !session.channels.containsKey(e.chuu)) {
                    ChannelElement ad = new ChannelElement(e.chuu, new DeliveryProperties(e.prop.type), e.readACL, e.writeACL);
                    session.channels.put(e.chuu, ad);
                    session.broadcast(this, CHANNELS, List.of(ad));
                }
            }
            if (answers.isEmpty()) return;
            sendElements(P2P, answers);
            for (P2PChannelElement e : answers) {
                if (receives(e.chuu)) session.replay(this, e.chuu);
            }
        }

        /** Leave, dismiss and promote (943), group changes (944), end of session (941). */
        void backChannel(int channel, byte[] message) throws Exception {
            int[] header = new int[3];
            DataBuffer payload = packetPayload(message, header);
            if (payload == null) return;
            for (int i = 0; i < header[2]; i++) {
                if (channel == PARTICIPANT_BACK) {
                    ParticipantElement pe = ParticipantElement.create(cpv, payload, header[1]);
                    Participant target = session.participants.get(pe.pid);
                    if (target == null || target.gone) continue;
                    if (pe.state == ParticipantElement.eLeaving || pe.dismissal == ParticipantElement.eDismiss) {
                        target.gone = true;
                        target.dismissed = pe.dismissal == ParticipantElement.eDismiss;
                        target.grants.clear();
                        session.broadcast(target, PARTICIPANTS, List.of(target));
                        if (target.socket != null) target.socket.close();
                    } else if (pe.role != ParticipantElement.eKeep) {
                        target.role = pe.role;
                        session.broadcast(null, PARTICIPANTS, List.of(target));
                    }
                } else if (channel == GROUP_BACK) {
                    GroupElement group = GroupElement.create(cpv, payload);
                    session.groups.put(group.id, group);
                    session.broadcast(null, GROUPS, List.of(group));
                } else {
                    SessionElement se = SessionElement.create(cpv, payload, header[1]);
                    if (se.state == SessionElement.eShuttingDown) {
                        session.end(se);
                        return;
                    }
                }
            }
        }
    }
}
