/*
 * Expires sent packets a fixed time after they are queued. A one-second timer advances an internal
 * tick; each queued item stores the tick plus the delay, and due items are removed from the
 * working set shared with ChatChannel. When anything is removed, a new epoch with the smaller set
 * is sent. Queue changes and set changes happen under the working set's lock, the same lock
 * ChatChannel.send holds.
 */
package com.seltaren.sharedlib.chat;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.scheduler.ITimerDriver;
import com.seltaren.foundation.scheduler.TimerTask;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.MCAPI.IMChannel;
import com.seltaren.platform.MCAPI.MEpoch;

import java.util.Vector;

public class PacketDeleter implements ITimerDriver
{          
    private static class Item
    {
        public final long time;
        public final int packet;
        
        public Item(long time, int packet)
        {
            this.time = time;
            this.packet = packet;   
        }
    }
    
    private Vector 			_list 			= new Vector();
    private long 			_tick 			= 0;
	private final IMChannel	_channel;
	private final IntegerSet _workingSet;
	private final int 		_delay;
    private TimerTask 		_timer;
    
    public PacketDeleter(IMChannel channel, IntegerSet workingSet, int ttl)
    {    
    	_channel = channel;
    	_workingSet = workingSet;
        // Adds one extra timer step; with ttl 5000 a packet queued at tick 0 gets time 6000 and is
        // removed on the sixth timer run.
        _delay = ttl + 1000;
        _timer = new TimerTask(this, 1000, false);
        _timer.start();
    }

    public void addPacket(int pktId)
    {
    	synchronized (_workingSet)
    	{
            _list.addElement(new Item(_tick + _delay, pktId));
    	}
    }
    
    public void dispose()
    {
    	_timer.cancel();
    }

    public void driveTimeout()
    {
        int removed = 0;
        _tick += 1000;
        // Update working set, sync around working set
        synchronized (_workingSet)
        {
            while (_list.size() > 0)
            {
                Item item = (Item)_list.elementAt(0);
                // Items are appended with times based on the growing tick, so the scan stops at
                // the first one not yet due.
                if (item.time > _tick) 
                {
                    break;
                }
                // Counts only ids that were still in the set, so no epoch is sent if none were.
                removed = _workingSet.remove(item.packet) ? removed + 1 : removed;
                _list.removeElementAt(0);
            }
            
            // Send epoch if anything removed
            if (removed != 0)
            {            
            	Log.debug("PacketDeleter: removing " + removed + " packets.");
            	MEpoch epoch = _channel.createEpoch();
            	epoch.working = _workingSet;
            	_channel.sendEpoch(epoch);
            }         
        }
    }
}
