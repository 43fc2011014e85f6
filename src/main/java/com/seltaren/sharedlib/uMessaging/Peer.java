/*
 * Represents one remote participant. send stamps a container with port, time, message type and
 * sender id, then writes it as one packet in a new epoch on the send channel. handleEpoch compares
 * each incoming epoch's working set of packet ids with the one seen before, reads the packets that
 * difference yields, decodes them and hands each with its port to the listener. The send channel
 * must be set before send is called; dispose releases it and clears the session.
 */
package com.seltaren.sharedlib.uMessaging;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.MCAPI.IChannelListener;
import com.seltaren.platform.MCAPI.IMChannel;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.platform.MCAPI.MEpoch;
import com.seltaren.platform.MCAPI.MPacket;

public class Peer implements IChannelListener {
    public final int peerId;
    protected IMSession _session;

    private static final String PORT_MEMBER = "_port";
    private static final String TIMESTAMP_MEMBER = "_timestamp";
    private static final String MSG_TYPE_MEMBER = "_msgType";
    private static final String SEND_MSG_TYPE="send";
    private static final String PART_ID_MEMBER="_partId";
    private static final String ACK_PIDS_MEMBER="_ackPids";

    private Listener _listener;
    private IMChannel _sendChannel = null;
    /**
     * Working set attached to every outgoing epoch.
     */
    private IntegerSet _myWorkingSet = new IntegerSet();
    /**
     * Last non-empty working set received from the peer; handleEpoch uses it to pick the packets
     * to read.
     */
    private IntegerSet _peerWorkingSet = new IntegerSet();

    public interface Listener {
        public void recvData(int peerId, String port, ECContainer data);
    }

    public Peer(IMSession session, int peerId, Peer.Listener listener) {
        _session = session;
        this.peerId = peerId;
        _listener = listener;
    }

    public void setSendChannel(IMChannel sendChannel) {
        _sendChannel = sendChannel;
    }

    public void dispose() {
        if(_sendChannel != null) _sendChannel.unsubscribe();
        _sendChannel = null;
        _session = null;
    }

    public void send(String port, ECContainer data) {
        try {
            // These reserved members are written into the caller's own container, overwriting any
            // values already stored under the same names.
            data.setString(PORT_MEMBER, port);
            data.setInt64(TIMESTAMP_MEMBER, _session.getTime());
            data.setString(MSG_TYPE_MEMBER, SEND_MSG_TYPE);
            data.setInt(PART_ID_MEMBER, _session.getParticipantId());
            // The acknowledgement list is always sent empty.
            data.setIntegerList(ACK_PIDS_MEMBER, new int[0]);

            DataBuffer db = new DataBuffer();
            // Serialized as one long UTF string, the form handleEpoch decodes with readLongUTF.
            db.writeLongUTF(data.toString());
            db.rewind();

            // The packet is created against this epoch, and the epoch is sent before its packet.
            MEpoch epoch = _sendChannel.createEpoch();
            epoch.working = _myWorkingSet;
            MPacket packet = _sendChannel.createPacket(epoch, db);

            _sendChannel.sendEpoch(epoch);
            _sendChannel.sendPacket(packet);
        } catch(Exception e) {
            Log.error("Error sending message: " + e);
        }
    }

    public void handleChannelEnable(IMChannel channel) {
    }

    public void handleEpoch(IMChannel channel, MEpoch epoch) {
        // A missing or empty working set is skipped and leaves the stored peer set unchanged.
        if(epoch.working == null || epoch.working.isEmpty()) return;
        IntegerSet newPackets = epoch.working.difference(_peerWorkingSet);
        // The incoming set replaces the stored one before packets are read, so a failing packet is
        // not retried on the next epoch.
        _peerWorkingSet = epoch.working;
        IntegerSet.Iterator packets = newPackets.getIterator();
        while(packets.hasNext()) {
            int packetId = packets.next();
            MPacket packet = channel.getPacket(epoch, packetId);
            // A bad packet is logged and skipped, so the remaining packets in the epoch are still
            // delivered.
            try {
                ECContainer data = new ECContainer(packet.data.readLongUTF());
                String port = data.getString(PORT_MEMBER);
                // The sender id passed on is the epoch's stream, not this.peerId.
                _listener.recvData(epoch.stream, port, data);
            } catch(Exception e) {
                Log.error("Peer: error handle epoch from " + epoch.stream + "@" + channel + ": " + e);
            }
        }
    }
}
