/*
 * Decodes a server description from a stream, using a layout that depends on the protocol version.
 * Versions above 17 add a name and a domain-name list and read state and the two roles as single
 * bytes; older versions read them as ints. The static helpers read count-prefixed lists of strings
 * and ints and return null for an empty list. Any read error becomes a RuntimeException.
 */
package com.seltaren.platform.sessionLayer;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.TextUtil;

import java.io.DataInput;
import java.io.IOException;
import java.util.Vector;

public class MCSElement
{
    // load balancing roles:
    public static final int eNoLoad = 0;
    public static final int eStandbyLoad = 1;
    public static final int eActiveLoad = 2;

    public int serverId;
    public String name;
    public int state;
    public int capacity;
    public int loadBalancingRole;
    public int ffoRole;
    public String[] IPs;
    public String[] domainNames;        // only read for versions above 17
    public int[] ports;

    /**
     * Builds and fills an element in one step; read failures surface unchecked from deserialize.
     */
    public static MCSElement create(int protocolVersion, DataInput input)
    {
        MCSElement result = new MCSElement();
        result.deserialize(protocolVersion, input);
        return result;
    }

    public void deserialize(int protocolVersion, DataInput input)
    {
        try
        {
            serverId = input.readInt();
            // For versions 17 and below, name and domainNames are not read and stay null.
            if(protocolVersion > 17)
            {
                name = deserializeString(input);
                // readByte sign-extends, so a wire byte above 0x7F gives a negative field value.
                state = input.readByte();
                capacity = input.readInt();
                loadBalancingRole = input.readByte();
                ffoRole = input.readByte();
            }
            else
            {
                state = input.readInt();
                capacity = input.readInt();
                loadBalancingRole = input.readInt();
                ffoRole = input.readInt();
            }
            // The first string list is read only to keep the stream aligned, and its contents are
            // dropped.
            deserializeStrings(input);  // discarded
            IPs = deserializeStrings(input);
            if(protocolVersion > 17)
            {
                domainNames = deserializeStrings(input);
            }
            ports = deserializeInts(input);
        }
        catch(Exception e)
        {
            // Any read error, including a short stream or a negative count, is rethrown unchecked
            // with the cause text.
            throw new RuntimeException("deserialize: " + e);
        }
    }

    // For debugging
    public String toString()
    {
        String portDesc = " ports:";
        if (ports != null)
        {
            for(int i = 0; i < ports.length; ++i)
            {
                portDesc += " " + ports[i];
            }
        }

        return "MCSElement[" + serverId + "]: name=" + name
            + " state=" + state
            + " addresses: " + TextUtil.arrayToString(domainNames) + TextUtil.arrayToString(IPs)
            + portDesc;
        // skip ffo/loadbalance details
    }

    public static String[] deserializeStrings(DataInput input) throws Exception
    {
        String[] result;
        // A count of zero yields null rather than an empty array, so callers must null-check IPs,
        // domainNames and ports.
        int count = input.readInt();
        if (count < 0)
        {
            throw new IOException("invalid string count: " + count);
        }
        else if (count == 0)
        {
            result = null;
        }
        else
        {
            // grow with the data actually read rather than the announced count
            Vector list = new Vector(Math.min(count, 64));
            for (int i = 0; i < count; ++i)
            {
                list.addElement(deserializeString(input));
            }
            // By this point each of the count reads has either succeeded or thrown, so the Vector
            // holds exactly count strings.
            result = new String[count];
            list.copyInto(result);
        }
        return result;
    }

    public static String deserializeString(DataInput input) throws Exception
    {
        // Each string carries a two-byte prefix ahead of the UTF length; a non-zero prefix is
        // logged and otherwise ignored.
        short msb = input.readShort();
        if (msb != 0)
        {
            Log.warn("ServerDefinition: discard non-zero high bits");
        }
        String result = input.readUTF();

        // Strip trailing whitespace and control characters.
        int i;
        // Scan backward past every character below '!', which covers space and all control
        // characters. Example: for "host \t", i stops at index 3 and ++i makes it 4, so the result
        // is "host".
        for (i = result.length() - 1; i >= 0 && result.charAt(i) < '!'; --i)
        {
            // whack spaces
        }
        ++i;
        if (i != result.length())
        {
            if (i > 0)
            {
                result = result.substring(0, i);
            }
            else
            {
                // Every character was stripped; for example "  " leaves i at 0.
                result = "";
            }
        }

        return result;
    }

    public static int[] deserializeInts(DataInput input) throws Exception
    {
        int[] result;
        int count = input.readInt();
        if (count < 0)
        {
            throw new IOException("invalid int count: " + count);
        }
        else if (count == 0)
        {
            result = null;
        }
        else
        {
            // grow with the data actually read rather than the announced count
            result = new int[Math.min(count, 64)];
            for (int i = 0; i < count; ++i)
            {
                if (i == result.length)
                {
                    // Capacity doubles but never goes past count. Example: a count of 200 grows
                    // the array from 64 to 128 to 200.
                    int[] grown = new int[(int) Math.min((long) count, 2L * result.length)];
                    System.arraycopy(result, 0, grown, 0, result.length);
                    result = grown;
                }
                result[i] = input.readInt();
            }
        }
        return result;
    }
}
