/*
 * Holds one group's member set with a version stamp, and writes and reads them in the same order:
 * id, version, then members. create rebuilds an element from that stream and turns any read error
 * into a RuntimeException. setMembers advances the version under the given author and time before
 * it replaces the set.
 */
package com.seltaren.platform.sessionLayer;

import com.seltaren.foundation.utils.IntegerSet;

import java.io.DataInput;
import java.io.DataOutput;

public class GroupElement
{
    public static GroupElement create( int protoVersion, DataInput in )
    {
        try
        {
            GroupElement el = new GroupElement( in.readInt() );
            el._version.deserialize( protoVersion, in );
            el._members.deserialize( in );
            return el;
        }
        catch ( Exception ex )
        {
            throw new RuntimeException( "create GroupElement: " + ex );
        }
    }

    public IntegerSet getMembers()
    {
        return _members;
    }

    public void setMembers( int partId, long wallClockTime, IntegerSet members )
    {
        _version.advance( partId, wallClockTime );
        // The given set is stored by reference, not copied.
        _members = members;
    }

    public void serialize( int protoVersion, DataOutput out )
        throws Exception
    {
        out.writeInt( id );
        _version.serialize( protoVersion, out );
        _members.serialize( out );
    }

    public String toString()
    {
        return "Group[" + id + "] " + _version + ": " + _members;
    }

    public final int id;
    private ElementVersion _version = new ElementVersion();
    private IntegerSet _members = new IntegerSet();

    public GroupElement( int grpID )
    {
        id = grpID;
    }
}
