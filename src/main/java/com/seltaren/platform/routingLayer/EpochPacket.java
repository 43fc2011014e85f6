package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.utils.DataBuffer;

/**
 * EpochPacket is used to send packets associated with gather epochs.
 */
public class EpochPacket extends EpochMessage
{
    public static final int type = 3;
    
    /** sequence packet id */
    public int spi = 0;
    /** sequence packet data */
    public DataBuffer payload = null;
    
    /**
     * @param id        epoch packet id
     * @param streamId  stream id
     */
    public EpochPacket(int id, int streamId)
    {
        super(EpochPacket.type, id, streamId);
    }
    
    /**
     * Serialize contents to buffer.
     * @param oBuf      buffer to write to
     * @exception Exception when something bad has happened
     */
    public void serialize(DataBuffer oBuf) throws Exception
    {
        // Writes the type byte itself instead of calling super.serialize, then writes the
        // identity.
        oBuf.writeByte(type);
        serializeIdentity(oBuf);
        oBuf.writeByte(spi);
        if (payload != null)
        {
            // Payload bytes trail the header with no length, so the reader treats the rest of the
            // buffer as payload.
            oBuf.append(payload);
        }
    }
    
    /**
     * Deserialize contents from buffer.
     * @param payload  buffer payload to read from
     * @exception Exception when something bad has happened
     */
    public void deserialize(DataBuffer payload) throws Exception
    {
        deserializeIdentity(payload);
        spi = payload.readByte();
        // Keeps the incoming buffer itself, positioned just after spi, as the payload.
        this.payload = payload;
    }
    
    /**
     * @return a printable String for the object
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append("EpochPacket").append(super.toString());
        return sb.toString();
    }
}
