/*
 * Peer variant for participants that have not advertised the receive channel. On construction it
 * takes a send channel number from a static counter, activates that channel toward the one peer,
 * and sends the number as a length-prefixed container over the shared request channel. When the
 * peer's own request arrives, handleRequest reads the channel number it names and subscribes to
 * it, so incoming data reaches the inherited epoch handling. dispose drops that subscription
 * before the base cleanup.
 */
package com.seltaren.sharedlib.uMessaging;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.MCAPI.IMChannel;
import com.seltaren.platform.MCAPI.IMSession;

import java.io.ByteArrayOutputStream;

public class LegacyPeer extends Peer {
    public static final String SEND_CHANNEL_MEMBER = "sendChannel";
    public static final int UMESSAGING_BASE = 1001;
    public static final int CHANNEL_INCREMENT = 5;
    public static final int UMESSAGING_REQUESTS = 100;

    /**
     * Shared by every instance in the process, so each new LegacyPeer gets a distinct send channel
     * number.
     */
    private static int _count = 0;

    private static final int READ_CHUNK_SIZE = 8192;

    private IMChannel _dataInChannel = null;

    public LegacyPeer(IMSession session, int peerId, Peer.Listener listener) {
        super(session, peerId, listener);

        // The counter is read before it is incremented, so the first instance uses 1001 + 1*5 =
        // 1006, the second 1011, the third 1016.
        int sendChannel = UMESSAGING_BASE + (_count+1) * CHANNEL_INCREMENT;
        _count++;

        // The destination set holds only this peer, so the channel carries data to that one
        // participant.
        IntegerSet destSet = new IntegerSet(new int[]{peerId});
        setSendChannel(_session.activate(sendChannel, 1, destSet));

        // Failures are logged, not thrown, so construction still completes with the send channel
        // already set.
        try {
            ECContainer msg = new ECContainer();
            msg.setInt(SEND_CHANNEL_MEMBER, sendChannel);
            String msgStr = msg.toString();

            DataBuffer db = new DataBuffer();
            // Int length prefix followed by the string bytes, the layout handleRequest reads back.
            db.writeInt(msgStr.length());
            db.writeBytes(msgStr);
            // Rewinds so the send reads the buffer from its start.
            db.rewind();

            // Sent on the well-known request channel number 100, which UMessaging.start also
            // activates and listens on.
            _session.subscribe(peerId, UMESSAGING_REQUESTS, 2).sendData(db);
        } catch(Exception e) {
            Log.error("Error sending request: " + e);
        }
    }

    public void dispose() {
        if(_dataInChannel != null) _dataInChannel.unsubscribe();
        _dataInChannel=null;
        super.dispose();
    }

    public void handleRequest(DataBuffer data) throws Exception {
        // Only the first request per peer is used; later ones are logged and ignored.
        if(_dataInChannel != null) {
            Log.warn("Receive channel for " + peerId + " already created.");
        } else {
            int len = data.readInt();
            // A negative length is rejected. A length of zero yields an empty byte array.
            if(len < 0) {
                throw new Exception("Invalid request length: " + len);
            }
            byte[] bytes = _readBytes(data, len);
            ECContainer info = new ECContainer(bytes);
            int channel = info.getInt(SEND_CHANNEL_MEMBER);

            // Subscribes to the channel number the peer chose and routes its epochs to this
            // object's handleEpoch.
            _dataInChannel = _session.subscribe(peerId, channel, 1);
            _dataInChannel.subscribe(this);
        }
    }

    /**
     * Reads exactly len bytes in pieces of at most 8192, so the initial buffer is bounded by 8192
     * rather than the declared length; e.g. len 20000 is read as 8192, 8192 and 3616.
     */
    private static byte[] _readBytes(DataBuffer data, int len) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, READ_CHUNK_SIZE));
        int remaining = len;
        while(remaining > 0) {
            byte[] chunk = new byte[Math.min(remaining, READ_CHUNK_SIZE)];
            data.readFully(chunk);
            out.write(chunk, 0, chunk.length);
            remaining -= chunk.length;
        }
        return out.toByteArray();
    }

}
