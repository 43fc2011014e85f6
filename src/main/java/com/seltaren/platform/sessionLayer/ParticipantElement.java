/*
 * Encodes and decodes one participant record, with a layout chosen by protocol version and
 * transmission scheme. Scheme 0 reads and writes nothing. Versions above 17 use single bytes for
 * the small enumerated fields and always carry the join and leave fields. Versions 17 and below
 * use four-byte ints throughout and let the scheme bits select the optional fields. serialize and
 * deserialize use the same order, including a reserved value after role that is written as zero
 * and discarded on read.
 */
package com.seltaren.platform.sessionLayer;

import java.io.DataInput;
import java.io.DataOutput;

public class ParticipantElement {
    /**
     * Many constants share a value, for example eInvalid, eLive, eSessionEnd and eKeep are all 0,
     * so a field value alone cannot tell these names apart.
     */
    public static final int eInvalid         = 0x00;
    public static final int eLive            = 0x00;
    public static final int eSessionEnd      = 0x00;
    public static final int eKeep            = 0x00;
    public static final int eIdle            = 0x01;
    public static final int eTimeout         = 0x01;
    public static final int eDismiss         = 0x01;
    public static final int eMCS             = 0x01;
    public static final int eActive          = 0x01;
    public static final int eParticipant     = 0x01;
    public static final int eAuthor          = 0x02;
    public static final int eDismissed       = 0x02;
    public static final int eLeaving         = 0x02;
    public static final int eMGW             = 0x02;
    public static final int eGone            = 0x03;
    public static final int eEGW             = 0x03;
    public static final int eClean           = 0x03;
    public static final int eSuperuser       = 0x03;
    public static final int eInfrastructure  = 0x04;
    public static final int eBroker          = 0x04;
    public static final int eEP              = 0x05;
    public static final int eVGW             = 0x06;
    public static final int eVCB             = 0x07;

    /**
     * The defaults describe an eEP entity with every other field 0; fields that a scheme does not
     * carry keep their previous values after deserialize.
     */
    public int pid = 0;
    public int entity = eEP;
    public int state = eLive;
    public int role = eKeep;
    public int dismissal = eKeep;
    public int liveness = eSessionEnd;
    public int interactions = eSessionEnd;
    public int joinTime = eSessionEnd;
    public int leaveTime = eSessionEnd;
    public int leaveReason = eSessionEnd;

    /**
     * Any read failure, including end of stream, is rethrown as a RuntimeException with the cause
     * text.
     */
    public static ParticipantElement create(int protocolVersion, DataInput payload, int scheme) {
        ParticipantElement  pe = new ParticipantElement();
        try {
            pe.deserialize(protocolVersion, payload, scheme);
        }
        catch (Exception p) {
            throw new RuntimeException("create ParticipantElement: " + p);
        }
        return pe;
    }


    public void serialize(int protocolVersion, DataOutput output, int scheme) throws Exception {
        if (eSessionEnd != scheme) {
            output.writeInt(pid);

            if (protocolVersion > 17)
            {
                output.writeByte(entity);
                output.writeByte(state);
                output.writeByte(role);
                // Reserved byte, always zero.
                output.writeByte(0);
                output.writeByte(dismissal);
                output.writeByte(liveness);

                output.writeInt(joinTime);
                output.writeInt(leaveTime);
                output.writeByte(leaveReason);

                // Example: a version-18 scheme-3 record is 4 + 6 + 4 + 4 + 1 + 4 = 23 bytes, and
                // schemes 1 and 2 stop at 19 bytes.
                if (3 == scheme) {
                    output.writeInt(interactions);
                }
            }
            else
            {
                output.writeInt(entity);
                output.writeInt(state);
                output.writeInt(role);
                output.writeInt(0);
                output.writeInt(dismissal);
                // Scheme bit 2 adds liveness and bit 1 adds interactions; scheme 3 has both, plus
                // the times and reason. Example: scheme 3 writes 11 ints, or 44 bytes, while
                // scheme 1 or 2 writes 7 ints, or 28 bytes.
                if (2 == (scheme & 2)) {
                    output.writeInt(liveness);
                }
                if (1 == (scheme & 1)) {
                    output.writeInt(interactions);
                }
                if (3 == scheme) {
                    output.writeInt(joinTime);
                    output.writeInt(leaveTime);
                    output.writeInt(leaveReason);
                }
            }
        }
    }

    /**
     * Read one participant element from the specified stream.
     *@param protocolVersion wire protocol version
     *@param payload handle to received data stream
     *@param scheme transmission alternative used to send this element
     */
    public void deserialize(int protocolVersion, DataInput payload, int scheme) throws Exception {
        if (eSessionEnd != scheme) {
            pid = payload.readInt();

            if (protocolVersion > 17)
            {
                // readByte sign-extends, so a byte above 0x7F decodes as a negative value.
                entity = payload.readByte();

                state = payload.readByte();

                role = payload.readByte();
                // Reserved byte, read and discarded.
                payload.readByte();

                dismissal = payload.readByte();
                liveness = payload.readByte();

                joinTime = payload.readInt();
                leaveTime = payload.readInt();
                leaveReason = payload.readByte();

                if (3 == scheme) {
                    interactions = payload.readInt();
                }
            }
            else
            {
                entity = payload.readInt();
                state = payload.readInt();
                role = payload.readInt();
                payload.readInt();

                dismissal = payload.readInt();
                // The optional fields must be read with the same scheme used to write them, or
                // every later field is read out of place.
                if (2 == (scheme & 2)) {
                    liveness = payload.readInt();
                }
                if (1 == (scheme & 1)) {
                    interactions = payload.readInt();
                }
                if (3 == scheme) {
                    joinTime = payload.readInt();
                    leaveTime = payload.readInt();
                    leaveReason = payload.readInt();
                }
            }

        }
    }

}
