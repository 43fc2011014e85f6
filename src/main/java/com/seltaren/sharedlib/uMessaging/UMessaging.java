/*
 * Directed messaging over a session: each remote participant id maps to a Peer created on first
 * use, and data from peers is dispatched to the listener registered for its port. start activates
 * this side's receive channel and the shared request channel and listens on both. Epochs on the
 * request channel set up legacy peers' receive subscriptions, and epochs on any other channel go
 * to the peer for their stream. Channel advertisement events record which participants activated
 * the same receive channel number, and that record decides whether a new peer is advanced or
 * legacy.
 */
package com.seltaren.sharedlib.uMessaging;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.event.Event;
import com.seltaren.foundation.event.IEventListener;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.foundation.utils.IntKeyedHashtable;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.MCAPI.ChannelAdvertiseEvent;
import com.seltaren.platform.MCAPI.IChannelListener;
import com.seltaren.platform.MCAPI.IMChannel;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.platform.MCAPI.MEpoch;
import com.seltaren.platform.MCAPI.MPacket;

import java.util.Enumeration;
import java.util.Hashtable;

public class UMessaging implements IEventListener, IChannelListener, IUMessaging, Peer.Listener {
    private IMSession _session;
    /**
     * Channel number this side receives on; advanced peers also send to a remote participant on
     * this same number.
     */
    private final int _recvChannelNum;
    private IMChannel _requestChannel = null;
    private IMChannel _recvChannel = null;
    /**
     * Participants seen advertising _recvChannelNum with type 2; filled only by handleEvent.
     */
    private IntegerSet _capablePeers = new IntegerSet();
    /**
     * Peers by participant id. No code here removes entries, so the type first chosen for an id
     * stays in place.
     */
    private IntKeyedHashtable _peers = new IntKeyedHashtable();
    /**
     * Maps each port name to exactly one listener.
     */
    private Hashtable _listeners = new Hashtable();

    public UMessaging(int recvChannel, IMSession session) {
        _recvChannelNum = recvChannel;
        _session = session;
        // Registered in the constructor, so advertisements that arrive before start still mark
        // capable peers.
        _session.addEventListener("channelAdvertised", this);
    }

    public void start() {
        // Guarded on _recvChannel, so repeated calls do not activate the channels twice.
        if(_recvChannel==null) {
            _recvChannel = _session.activate(_recvChannelNum, 2, null);
            _recvChannel.subscribe(this);
            _requestChannel = _session.activate(LegacyPeer.UMESSAGING_REQUESTS, 2, null);
            _requestChannel.subscribe(this);
        }
    }

    public void dispose() {
        if(_requestChannel != null) _requestChannel.unsubscribe();
        _requestChannel = null;
        if(_recvChannel != null) _recvChannel.unsubscribe();
        _recvChannel = null;

        // The session is released before the peers are disposed; each peer clears its own session
        // reference in its dispose.
        _session.removeEventListener("channelAdvertised", this);
        _session=null;

        // Peers are disposed but the map is not cleared.
        Enumeration enu = _peers.elements();
        while(enu.hasMoreElements()) {
            Peer peer = (Peer)enu.nextElement();
            peer.dispose();
        }
    }

    //----------------- IUMessaging --------------------------
    public boolean addListener(String message, Listener listener) {
        // Returns false for a null listener or for a port that already has one; the first
        // registration is kept.
        boolean rc = false;
        if(listener != null) {
            if(_listeners.get(message) != null) {
                Log.error("UMessaging: listener[" + message + "] already set.");
            } else {
                _listeners.put(message, listener);
                rc=true;
            }
        }
        return rc;
    }

    public void send(int destId, String port, ECContainer data) {
        // Creates the peer on first send if needed, as legacy unless the id has already
        // advertised.
        Peer peer = _getPeer(destId, false);
        peer.send(port, data);
    }


    // ----------------------- Private ---------------------------------
    private Peer _getPeer(int pid, boolean confirmed) {
        // confirmed is true when data arrived on a non-request channel, which forces an advanced
        // peer even without an advertisement. For example, pid 7 first reached through send before
        // it advertises becomes a LegacyPeer and stays one.
        Peer peer = (Peer)_peers.get(pid);
        if(peer==null) {
            String peerType = "legacy";
            if(!confirmed && !_capablePeers.contains(pid)) {
                // if they are new and we have not discovered them, assume legacy peer
                peer = new LegacyPeer(_session, pid, this);
            } else {
                peerType = "advanced";
                peer = new Peer(_session, pid, this);
                // Advanced peers send straight to the remote side's receive channel, with no
                // request handshake.
                peer.setSendChannel(_session.subscribe(pid, _recvChannelNum, 2));
            }

            Log.info("UMessaging: " + peerType + " peer " + pid);
            _peers.put(pid, peer);
        }
        return peer;
    }

    //----------------- IChannelListener ------------------------
    public void handleChannelEnable(IMChannel channel) {
    }

    public void handleEpoch(IMChannel channel, MEpoch epoch) {
        try {
            // Empty epochs are dropped before any peer is created.
            if(epoch.working == null || epoch.working.isEmpty()) return;

            // Request-channel epochs are handled separately; all others carry data for the peer of
            // the epoch's stream.
            if(channel.getNumber() == LegacyPeer.UMESSAGING_REQUESTS) {
                _handleRequest(epoch);
            } else {
                Peer peer = _getPeer(epoch.stream, true);
                peer.handleEpoch(channel, epoch);
            }
        } catch(Exception e) {
            // Errors from one epoch are logged so that later epochs are still processed.
            Log.error("Error processing epoch from " + epoch.stream + " on channel " + channel + ": " + e);
        }
    }

    private void _handleRequest(MEpoch epoch) throws Exception {
        // An unknown, unadvertised id gets a LegacyPeer here, whose constructor sends this side's
        // own request back, completing the two-way handshake.
        Peer peer = _getPeer(epoch.stream, false);
        if(peer instanceof LegacyPeer) {
            // Only one packet id from the working set is read, so each epoch yields at most one
            // request.
            MPacket packet = _requestChannel.getPacket(epoch, epoch.working.any());
            ((LegacyPeer)peer).handleRequest(packet.data);
        } else {
            // Advanced peers already send on the receive channel, so a request from one is not
            // used.
            Log.warn("Ignore request from advanced peer.");
        }
    }

    // ------------------- Peer.Listener -----------------------
    public void recvData(int peerId, String port, ECContainer data) {
        // Messages for a port with no listener are logged and dropped.
        Listener listener = (Listener)_listeners.get(port);
        if(listener == null) {
            Log.warn("No one listening for port " + port);
        } else {
            listener.handleDirectedMessage(peerId, port, data);
        }
    }

    // ----------------IEventListener------------------------
    public void handleEvent(Event event) {
        // The cast relies on this object being registered only for channelAdvertised events.
        ChannelAdvertiseEvent cae = (ChannelAdvertiseEvent)event;
        // Only advertisements of this side's receive channel number with type 2 count, and the
        // anchor is stored as the participant id that _getPeer later checks.
        if(cae.number == _recvChannelNum && cae.channelType == 2 &&
           !_capablePeers.contains(cae.anchor))
        {
            Log.debug("Add capable peer " + cae.anchor);
            _capablePeers.add(cae.anchor);
        }
    }
}
