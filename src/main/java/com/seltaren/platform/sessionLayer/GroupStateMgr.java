/*
 * Sends and receives group membership changes through the base manager's send and element-handling
 * paths. setMembers stamps the element with this participant's id and the session's adjusted time,
 * serializes it and sends it. Incoming elements replace the local copy by id and are passed on to
 * the listener.
 */
package com.seltaren.platform.sessionLayer;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.IntKeyedHashtable;
import com.seltaren.foundation.utils.IntegerSet;

import java.io.DataInput;

public class GroupStateMgr extends BaseStateMgr
{
    public boolean setMembers( int groupId, IntegerSet memberList )
    {
        // _groups is written only in _handleElement, so this method does not store the change it
        // sends.
        GroupElement element = (GroupElement) _groups.get( groupId );
        String reason = (element == null) ? "create " :
                        "change " + element + " to ";
        if ( element == null )
        {
            element = new GroupElement( groupId );
        }
        element.setMembers( _session.getParticipantId(),
                            _session.getTime(),
                            memberList );
        Log.info( "GroupStateMgr: " + reason + element );
        DataBuffer db = _createSendBuffer( _sendScheme, 1 );
        try
        {
            element.serialize( _protocolVersion, db );
        }
        catch ( Exception ex )
        {
            Log.error( "GroupStateMgr: error serializing: " + ex );
            return false;
        }
        // Rewinds the buffer so sending reads from the start of what was written.
        db.rewind();
        _send( db );
        return true;
    }

    //
    // local
    //

    protected void _handleElement( int meta, DataInput in )
    {
        // A malformed element throws out of this method as a RuntimeException from create.
        GroupElement element = GroupElement.create( _protocolVersion, in );

        // assuming reliable delivery in-order assignments
        _groups.put( element.id, element );

        Log.info( "Group state: " + element );

        if ( _listener != null )
            _listener.handleGroupState( element.id, element.getMembers() );
    }

    public GroupStateMgr()
    {
        // RT scheme 924 does int_set;
        // FT scheme 944 with int_set also;
        super( 924, 944, 1 );
    }

    private IntKeyedHashtable _groups = new IntKeyedHashtable();
}
