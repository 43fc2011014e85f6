/*
 * Holds one direction's local, remote and request values, each from 0 to 2, and packs them into a
 * single byte for the wire.
 */
package com.seltaren.platform.sessionLayer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class P2PChannelFlow
{
    // message codes and local flow values
    public static final int eNoCarry = 0;
    public static final int eCarryBlock = 0x01;
    public static final int eCarryUnblock = 0x02;

    /**
     * Indexed by field value 0, 1 or 2 in toString.
     */
    private static final char[] _labels = {'-', 'b', 'u'};

    public int local;
    public int remote;
    public int request;

    public P2PChannelFlow(int l, int r, int rq)
    {
        local = l;
        remote = r;
        request = rq;
    }

    public P2PChannelFlow()
    {
        local = 0;
        remote = 0;
        request = 0;
    }

    public void serialize(DataOutput out) throws IOException
    {
        out.writeByte(toByte());
    }

    public void deserialize(DataInput in) throws IOException
    {
        // Only the low six bits are kept, and a field value of 3 is rejected with
        // IllegalArgumentException.
        int flow = in.readByte() & 0x3f;

        local   = (flow >> 4) & 0x03;
        remote  = (flow >> 2) & 0x03;
        request  = (flow >> 0) & 0x03;
        
        if (3 == local || 3 == remote || 3 == request)
        {
            throw new IllegalArgumentException("Invalid channel flow: " + flow);
        }
    }

    public int toByte()
    {
        // Example: local 1, remote 2 and request 0 pack as 0x10 | 0x08 = 0x18.
        return (local << 4) | (remote << 2) | request;
    }

    public String toString()
    {
        return ("local=" + _labels[local] + " remote=" + _labels[remote] + " request=" + _labels[request]);
    }

};
