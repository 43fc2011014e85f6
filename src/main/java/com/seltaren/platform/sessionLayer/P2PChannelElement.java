/*
 * Extends a channel element with left and right flow triplets and an advertise flag. makeRequest
 * switches both flows between a pending state, where the local value is copied into request, and a
 * settled state, where it is copied into remote. isRequest reports whether either flow is still
 * pending. Serialization appends the two packed flow bytes, an advertise byte and a reserved zero
 * byte after the base fields, and equals and hashCode include those same values.
 */
package com.seltaren.platform.sessionLayer;

import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.routingLayer.DeliveryProperties;
import com.seltaren.platform.transportLayer.ChannelUUId;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * Channel element carrying the P2P flow state of the left and right flows.
 */
public class P2PChannelElement extends ChannelElement
{
    public P2PChannelFlow leftFlow = new P2PChannelFlow();
    public P2PChannelFlow rightFlow = new P2PChannelFlow();
    private boolean _advertise;

    public P2PChannelElement(ChannelUUId chuu, DeliveryProperties deliveryProps, boolean advertise)
    {
        super(chuu, deliveryProps, null, null);
        _advertise = advertise;
    }

    public P2PChannelElement(ChannelUUId chuu, DeliveryProperties deliveryProps, boolean advertise, IntegerSet left, IntegerSet right)
    {
        super(chuu, deliveryProps, left, right);
        _advertise = advertise;
    }

    public static ChannelElement create(int protocolVersion, DataInput payload)
    {
        // The null chuu and properties are filled in by deserialize; any read failure becomes a
        // RuntimeException.
        P2PChannelElement ce = new P2PChannelElement(null, null, false);

        try
        {
            ce.deserialize(protocolVersion, payload);
        }
        catch (Exception p)
        {
            throw new RuntimeException("create P2PChannelElement: " + p);
        }

        return ce;
    }

    /**
     * Example with local 2: a request gives remote 0 and request 2, which packs to 0x22; clearing
     * the request gives remote 2 and request 0, which packs to 0x28.
     */
    public void makeRequest(boolean isRequest)
    {
        // go straight to local flow
        leftFlow.remote = isRequest ? 0 : leftFlow.local;
        leftFlow.request = isRequest ? leftFlow.local : 0;

        rightFlow.remote = isRequest ? 0 : rightFlow.local;
        rightFlow.request = isRequest ? rightFlow.local : 0;
    }

    public boolean isRequest()
    {
        // The element counts as pending while either flow holds a non-zero request value.
        return (0 != leftFlow.request || 0 != rightFlow.request);
    }

    public boolean isAdvertised()
    {
        return _advertise;
    }

    // ------------- serialization stuff ---------------

    /**
     * Serialize a channel snapshot into the given DataOutput stream.
     */
    public void serialize(int protocolVersion, DataOutput output) throws Exception
    {
        super.serialize(protocolVersion, output);
        leftFlow.serialize(output);
        rightFlow.serialize(output);
        // The advertise flag is written as 1 or 0, then a zero byte that deserialize reads and
        // discards.
        output.writeByte(_advertise ? 1 : 0);
        output.writeByte(0);
    }

    /**
     * Read channel element from the given DataInput stream.
     */
    public void deserialize(int protocolVersion, DataInput input) throws Exception
    {
        super.deserialize(protocolVersion, input);
        leftFlow.deserialize(input);
        rightFlow.deserialize(input);
        // Only the low bit of the advertise byte is used.
        _advertise = (input.readByte() & 1) == 1;
        input.readByte();  // reserved - ignore
    }

    public int hashCode()
    {
        // The left packed flow sits in bits 8 and up and the right flow in the low byte, XORed
        // with the base hash; this matches equals, which compares the same packed values.
        return super.hashCode() ^ (leftFlow.toByte() << 8 | rightFlow.toByte());
    }

    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj instanceof P2PChannelElement)
        {
            if (super.equals(obj))
            {
                P2PChannelElement that = (P2PChannelElement) obj;
                if (_advertise == that._advertise
                    && leftFlow.toByte() == that.leftFlow.toByte()
                    && rightFlow.toByte() == that.rightFlow.toByte())
                {
                    result = true;
                }
            }
        }
        return result;
    }
        
    public String toString()
    {
        return chuu + " L: " + leftFlow + " R: " + rightFlow + " ad=" + _advertise;
    }

}
