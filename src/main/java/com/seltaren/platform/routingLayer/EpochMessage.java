package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.utils.DataBuffer;

/**
 * Abstract class for epoch series based messaging.
 */
public abstract class EpochMessage
{
    /** message type */
    private int _type = 0;
    /** message id */
    private int _id = 0;
    /** epoch series Id */
    private int _stream = 0;
    
    /**
     * @param type      message type
     * @param id        message id
     * @param stream    epoch series id
     */
    public EpochMessage(int type, int id, int stream)
    {
        _type = type;
        _id = id;
        _stream = stream;
    }
    
    /**
     * @return the type
     */
    public int getType()
    {
        return _type;
    }
    
    /**
     * @return the message id
     */
    public int getID()
    {
        return _id;
    }
    
    /**
     * @return epoch series identifier
     */
    public int getStreamId()
    {
        return _stream;
    }
    
    /**
     * Serialize contents to buffer.
     * @param oBuf      buffer to write to
     * @exception Exception when something bad has happened
     */
    public void serialize(DataBuffer oBuf) throws Exception
    {
        // Only the type byte is written here. deserialize reads nothing because createMessage has
        // already consumed the type byte before building the message.
        oBuf.writeByte(_type);
    }
    
    /**
     * Deserialize contents from buffer.
     * @param iBuf      buffer to read from
     * @exception Exception when something bad has happened
     */
    public void deserialize(DataBuffer iBuf) throws Exception
    {
    }
    
    /**
     * Serialize the identity.
     * @param oBuf      buffer to write to
     * @exception Exception when something bad has happened
     */
    protected void serializeIdentity(DataBuffer oBuf) throws Exception
    {
        // Identity is id then stream, each as an int.
        oBuf.writeInt(_id);
        oBuf.writeInt(_stream);
    }
    
    /**
     * Deserialize the identity.
     * @param iBuf      buffer to read from
     * @exception Exception when something bad has happened
     */
    protected void deserializeIdentity(DataBuffer iBuf) throws Exception
    {
        // Read order must match serializeIdentity.
        _id = iBuf.readInt();
        _stream = iBuf.readInt();
    }
    
    /**
     * @return a printable String for the object
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        
        // Printed as [stream,id], for example stream 3 and id 7 give "[3,7]".
        sb.append("[");
        sb.append(_stream);
        sb.append(",");
        sb.append(_id);
        sb.append("]");
        return sb.toString();
    }
}
