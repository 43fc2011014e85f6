package com.seltaren.platform.commpipe.link;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * For various COMM-related events that are communicated separately from
 * packet-data. For example, ComMsg's may communicate the fact that a
 * {@link #COMM_MSG_CLOSE session-close} event has occurred.
 */
public class ComMsg {
    /**
     * Type bytes of COMM messages. Each is sent as the only byte of an 'X' session message.
     */
    public static final byte COMM_MSG_CLOSE = (byte) 0xc9;
    public static final byte COMM_MSG_EXPERT_ARRIVED = (byte) 0xcd;
    public static final byte COMM_MSG_RESOLVED = (byte) 0xcb;
    public static final byte COMM_MSG_UNRESOLVED = (byte) 0xcc;

    byte _type = 0;

    byte getType() {
        return _type;
    }

    /**
     * Reads exactly one type byte. Only CLOSE is accepted; any other byte, the other constants
     * here included, makes construction throw.
     */
    public ComMsg(DataInputStream is) throws IOException {
        _type = is.readByte();

        switch (_type) {
        case COMM_MSG_CLOSE:
            break;
        default:
            throw new IOException("Unknown COMM message type: " + _type);
        }
    }
}
