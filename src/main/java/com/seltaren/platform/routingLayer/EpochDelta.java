package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.IntKeyedHashtable;
import com.seltaren.foundation.utils.IntegerSet;

import java.util.Enumeration;

/**
 * EpochDelta is used to send the differences between two epochs.
 */
public class EpochDelta extends EpochBase
{
    /**
     * Type byte written first on the wire; PeerChannelAdaptor.createMessage maps 2 back to an
     * EpochDelta.
     */
    public static final int type = 2;
    
    /** working additions */
    public IntegerSet workingAdd = new IntegerSet();
    /** working deletions */
    public IntegerSet workingDel = new IntegerSet();
    /** alive additions if any */
    public IntegerSet aliveAdd = new IntegerSet();
    /** alive deletions if any */
    public IntegerSet aliveDel = new IntegerSet();
    
    /** reference epoch id */
    private int _reference = 0;
    
    /**
     * @param id        epoch id
     * @param streamId  stream id
     * @param reference id of working set to which set diffs are applied
     */
    public EpochDelta(int id, int streamId, int reference)
    {
        super(EpochDelta.type, id, streamId);
        // A delta must reference an earlier epoch: id 5 with reference 4 is accepted, but
        // reference 5 or 7 throws. deserialize enforces the same rule.
        if (reference >= id)
        {
            throw new IllegalArgumentException("delta[" + id +
                                               "] ref " + reference);
        }
        _reference = reference;
    }
    
    /**
     * Replace specified epoch with delta applied.
     * @param before    the epoch to be replaced
     * @return          replacement epoch
     */
    public Epoch apply(Epoch before)
    {
        Epoch after = null;
        // The result takes the delta's own id and stream, plus its timestamp and security.
        Epoch current = new Epoch(getID(), getStreamId());
        current.timestamp = timestamp;
        current.security = security;
        
        // With no previous epoch, the additions become the sets directly and the deletion sets are
        // ignored. The new epoch shares the delta's add sets rather than copies of them.
        if (before == null)
        {
            // deltas must be squashed to create first epoch
            current.working = workingAdd;
            current.alive = aliveAdd;
            after = current;
        }
        else if (_reference == before.getID() &&
                 getStreamId() == before.getStreamId())
        {
            // Reached only when both reference and stream match before; any mismatch leaves after
            // null, so apply returns null.
            current.working = IntegerSet.edit(before.working,
                                              workingAdd, workingDel);
            current.alive = IntegerSet.edit(before.alive,
                                            aliveAdd, aliveDel);
            
            // deltas without packets can't purge packets
            if (before.packets == null)
            {
                after = current;
            }
            else
            {
                // purge previous epoch packets with ids in working deletions
                current.packets = new IntKeyedHashtable();
                
                for (Enumeration e = before.packets.elements();
                     e.hasMoreElements(); )
                {
                    EpochPacket ep = (EpochPacket)e.nextElement();
                    int id = ep.getID();
                    if (!workingDel.contains(id))
                    {
                        // keep packet context around beyond epoch
                        current.packets.put(id, ep);
                    }
                }
                after = current;
            }
        }
        return after;
    }
    
    /**
     * Serialize contents to buffer.
     * @param oBuf      buffer to write to
     * @exception Exception when something bad has happened
     */
    public void serialize(DataBuffer oBuf) throws Exception
    {
        // An empty add/delete pair is not written at all, and the flags tell the reader which
        // pairs follow.
        boolean working = !workingAdd.isEmpty() || !workingDel.isEmpty();
        boolean alive = !aliveAdd.isEmpty() || !aliveDel.isEmpty();
        
        // Flags must be set before super.serialize, since deserialize reads _flags after
        // super.deserialize to decide which pairs to read.
        _setFlags(working, alive);
        
        super.serialize(oBuf);
        // The reference follows the base fields, and this order must match deserialize.
        oBuf.writeInt(_reference);
        if (working)
        {
            workingAdd.serialize(oBuf);
            workingDel.serialize(oBuf);
        }
        if (alive)
        {
            aliveAdd.serialize(oBuf);
            aliveDel.serialize(oBuf);
        }
    }
    
    /**
     * Deserialize contents from buffer.
     * @param iBuf      buffer to read from
     * @exception Exception when something bad has happened
     */
    public void deserialize(DataBuffer iBuf) throws Exception
    {
        super.deserialize(iBuf);
        _reference = iBuf.readInt();
        if (getID() <= _reference)
        {
            throw new IllegalArgumentException("delta[" + getID() +
                                               "] ref " + _reference);
        }
        
        // flag 2: working sets present
        if ((_flags & 2) != 0)
        {
            // Within each pair, additions come before deletions, as written by serialize.
            workingAdd.deserialize(iBuf);
            workingDel.deserialize(iBuf);
        }
        // flag 4: alive sets present
        if ((_flags & 4) != 0)
        {
            aliveAdd.deserialize(iBuf);
            aliveDel.deserialize(iBuf);
        }
    }
    
    /**
     * @return a printable String for the object
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append("EpochDelta").append(super.toString());
        sb.append(" ref=").append(_reference);
        sb.append(" working+=").append(workingAdd);
        sb.append(" working-=").append(workingDel);
        sb.append(" alive+=").append(aliveAdd);
        sb.append(" alive-=").append(aliveDel);
        return sb.toString();
    }
}
