/*
 * A session event named participantUpdate that carries a table of participants keyed by integer;
 * its text form adds the table size.
 */
package com.seltaren.platform.MCAPI;

import com.seltaren.foundation.utils.IntKeyedHashtable;

public class ParticipantEvent extends MSessionEvent
{
    public IntKeyedHashtable participants = new IntKeyedHashtable();
    
    public ParticipantEvent(final IMSessionState session) {
        super(session, "participantUpdate");
    }
    
    @Override
    public String toString() {
        return super.toString() + " size=" + this.participants.size();
    }
}
