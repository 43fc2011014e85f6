package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.utils.IntKeyedHashtable;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.foundation.utils.IntegerValue;

import java.util.Enumeration;

/**
 * EpochPeer models a gather peer's epoch and packet set within a series.
 */
public class EpochPeer
{
    /** committed epoch */
    private Epoch _epoch = null;
    /** committed packets */
    private IntKeyedHashtable _committed = new IntKeyedHashtable();
    
    /** ready packets */
    private IntegerSet _ready = new IntegerSet();
    /** delivered packets */
    private IntegerSet _done = new IntegerSet();
    /** committed but waiting */
    private IntegerSet _wait = new IntegerSet();
    
    /** debug */
    private final String _logPrefix;
    
    public EpochPeer(String peerId)
    {
        _logPrefix = "EpochPeer[" + peerId + "]";
    }
    
    /**
     * @return the commited epoch for the peer in the series.
     */
    public Epoch getEpoch()
    {
        return _epoch;
    }
    
    /**
     * @param id the epoch packet id
     * @return the committed packet
     */
    public EpochPacket getCommittedPacket(int id)
    {
        return (EpochPacket)_committed.get(id);
    }
    
    /**
     * Cancel wait for non-committed packets.
     */
    public void cancelWait()
    {
        _wait.clear();
    }
    
    /**
     * Commit epoch and associated packets if any.
     * @param epoch     the epoch
     */
    public void commit(Epoch epoch)
    {
        // always retain alive to trim done for peer leavers.
        retain(epoch.getAlive());

        // next move newly committed packets into the ready set and
        // prune the committed packet table.
        IntegerSet working;
        // A null or empty working set empties both ready and wait.
        if (epoch.working == null || epoch.working.isEmpty())
        {
            working = new IntegerSet();
        }
        else
        {
            // don't rewait on completed packets
            working = epoch.working.difference(_done);
        }
        // Ready keeps only ids still in the working set. Example: ready {1,2}, working {2,3}, done
        // {} gives ready {2}, and wait then becomes {3}.
        _ready.retainAll(working);
        
        // now calculate the new wait set as anything new but not ready.
        _wait = working.difference(_ready);
        
        // trim committed to ready set after wait is calculated
        for (Enumeration e = _committed.keys(); e.hasMoreElements(); )
        {
            // Committed is trimmed to ready ids, so a stored packet survives only while it is
            // still ready.
            IntegerValue i = (IntegerValue)e.nextElement();
            if (!_ready.contains(i.value))
            {
                _committed.remove(i);
            }
        }
        
        // finally install the new epoch after all changes have settled..
        _epoch = epoch;
    }

    /**
     * Fulfillment balances a commit.
     * @param packet     the packet
     * @return was packet commited?
     */
    public boolean fulfill(EpochPacket packet)
    {
        boolean ok;

        int id = packet.getID();
        // Only awaited ids are accepted; a duplicate or unexpected packet returns false and is not
        // stored.
        if (!_wait.remove(id))
        {
            ok = false;
        }
        else
        {
            // delivery readiness called out explicitly
            _ready.add(id);
            _committed.put(id, packet);
            ok = true;
        }
        
        return ok;
    }
    
    /**
     * Negative fulfillment removes commitment.
     * @param id packet id
     */
    public void uncommit(int id)
    {
        // Marking the id done keeps a later commit from waiting on it again.
        _ready.remove(id);
        _wait.remove(id);
        _done.add(id);
    }
    
    /**
     * @param id packet id
     * @return the ready epoch packet with the id, or null if it is not ready
     */
    public EpochPacket deliver(int id)
    {
        EpochPacket packet;
        
        // An id that is not ready returns null. A ready id without a committed packet is
        // inconsistent and throws.
        if (!_ready.remove(id))
        {
            packet = null;
        }
        else
        {
            packet = (EpochPacket)_committed.get(id);
            if (packet == null)
            {
                throw new RuntimeException(_logPrefix +
                                           " missing ready packet " + id);
            }
            // A delivered packet stays in committed until the next commit trims it away.
            _done.add(id);
        }
        return packet;
    }
    
    /**
     * Limit the done set to the retained ids; clear it if none retained.
     */
    public void retain(IntegerSet retain)
    {
        // A null or empty alive set clears done entirely.
        if (retain == null || retain.isEmpty())
        {
            _done.clear();
        }
        else
        {
            _done.retainAll(retain);
        }
    }
    
    /**
     * @return the next ready packet id.
     */
    public int ready()
    {
        return _ready.any();
    }
    
    /**
     * @return true if a committed packet is ready
     */
    public boolean hasReady()
    {
        return !_ready.isEmpty();
    }
    
    /**
     * @return true when we are committed to delivering a freshly committed
     *              epoch
     */
    public boolean hasCommitment()
    {
        // Both pending arrivals and undelivered packets count as a commitment.
        return !_ready.isEmpty() || !_wait.isEmpty();
    }
    
    /**
     * @return a printable String for the object
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append(_logPrefix).append(" ready: ").append(_ready);
        sb.append(" wait: ").append(_wait);
        sb.append(" done: ").append(_done);
        return sb.toString();
    }
}
