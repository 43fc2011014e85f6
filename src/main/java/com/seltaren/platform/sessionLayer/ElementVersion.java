package com.seltaren.platform.sessionLayer;

import java.io.DataInput;
import java.io.DataOutput;

//
//  Logical time for group elements. Rule:
//        last sync time (old element) before change (wall clock time)
//     != change time (new element) (wall clock time)
//
class ElementVersion
{
    /**
     * The version always grows and is at least the wall clock in seconds, rounded up. Example:
     * version 5 at 12001 ms becomes 13, and version 20 becomes 21.
     */
    public void advance( int partID, long wallClockTime )
    {
        _author = partID;

        //
        // Increment _author+_version so that it is per peer unique,
        // Use wall clock time to catch up with offline update.
        //
        _version++;
        long minVersion = (wallClockTime + 999) / 1000L;
        if ( _version < minVersion )
            _version = minVersion;
    }

    public void serialize( int protoVersion, DataOutput out )
        throws Exception
    {
        out.writeInt( _author );
        // Protocol 17 and below use 32 bits, and the cast keeps only the low 32 bits of the
        // version.
        if ( protoVersion > 17 )
            out.writeLong( _version );
        else
            out.writeInt( (int) _version );
    }

    public void deserialize( int protoVersion, DataInput in )
        throws Exception
    {
        _author = in.readInt();
        // Must read the same widths that serialize writes for this protocol version.
        _version = protoVersion > 17 ? in.readLong() :
                   in.readInt();
    }

    public String toString()
    {
        return "V(" + _author + "," + _version + ")";
    }

    private int _author = 0;
    private long _version = 0;
}
