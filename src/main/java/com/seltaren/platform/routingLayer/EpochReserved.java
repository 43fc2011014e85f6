package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.utils.DataBuffer;

/**
 * Wrapper for reserved message.
 */
public class EpochReserved extends EpochMessage
{
    /** wrapped buffer */
    private DataBuffer _buf;
    
    /**
     * @param type  message type
     * @param buf   packet payload
     */
    public EpochReserved(int type, DataBuffer buf)
    {
        // Reserved messages have no identity, so id and stream are 0. From createMessage, the
        // buffer sits just after the type byte.
        super(type, 0, 0);
        
        _buf = buf;
    }
    
    /**
     * @return the buffer
     */
    public DataBuffer getBuffer()
    {
        return _buf;
    }
    
    /**
     * @return a printable String for the object
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append("EpochReserved(");
        sb.append(getType());
        sb.append(")");
        return sb.toString();
    }
}
