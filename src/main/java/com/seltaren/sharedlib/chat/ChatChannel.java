/*
 * Sends and receives chat messages as packets on one session channel. Each packet holds a slot
 * number followed by the message text, and each send also sends an epoch carrying the working set
 * of live packet ids. On receipt, each participant's new working set is compared with the last one
 * seen from them, and only new ids are read, parsed and passed to the listener. Permissions must
 * be set before start(), and send needs start() to have created the channel. An optional
 * PacketDeleter shares the working set and its lock to expire old packets.
 */
package com.seltaren.sharedlib.chat;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.foundation.utils.IntKeyedHashtable;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.MCAPI.IChannelListener;
import com.seltaren.platform.MCAPI.IMChannel;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.platform.MCAPI.MEpoch;
import com.seltaren.platform.MCAPI.MPacket;

/**
 * Helper class to create multiple shared channels for chat.
 */
public class ChatChannel implements IChannelListener
{
	
    private IMSession 						_session;
    /**
     * The channel number for this chat channel.
     */
    public final int 						channelNum;
    
    private IChatChannel.Listener 			_listener;
    
    private IntegerSet						_readACL = null;
    private IntegerSet						_writeACL = null;
    
    private IMChannel						_channel = null;
    /**
     * Slot for the next send without an explicit slot; the first such message uses slot 1, the
     * next 2.
     */
    private int 							_nextSlot   	= 1;
    /**
     * Shared with the PacketDeleter and used by both as the lock around epoch changes.
     */
    private IntegerSet 						_workingSet 	= new IntegerSet();
    private PacketDeleter 					_packetDeleter	= null;
    private final int						_pktDeleteInterval;
    
    /**
     * Last working set seen from each participant, keyed by the epoch's stream, used to find
     * packets not yet read.
     */
    private IntKeyedHashtable				_participantWorkingSet = new IntKeyedHashtable();
    
    public ChatChannel(IMSession session, int channelNum, int pktDeleteInterval, IChatChannel.Listener listener)
    {
    	_session = session;
    	_listener = listener;
        this.channelNum = channelNum;
        _pktDeleteInterval = pktDeleteInterval;
    }
    
    public void dispose()
    {
    	if (_packetDeleter != null)
    	{
    		_packetDeleter.dispose();
    	}
		_packetDeleter = null;
		
    	if (_channel != null)
    	{
    		_channel.unsubscribe();
    	}
		_channel = null;
    }
    
    public void setChannelPermissions(int[] readACL, int[] writeACL)
    {
    	if (_channel != null)
    	{
    		Log.warn("Unable to set channel permissions: channel already created.");
    	}
    	else
    	{
	        // The sets only take effect when start() activates the channel as organizer.
	        _readACL = readACL == null ? null : new IntegerSet(readACL);
	        _writeACL = writeACL == null ? null : new IntegerSet(writeACL);
    	}
	}

    public void start()
    {
    	// The organizer activates the channel with the ACLs; everyone else subscribes to it.
    	if (_session.isOrganizer(0))
       	{
        	_channel = _session.activateShared(channelNum, _readACL, _writeACL);
       	}
        else
        {
        	_channel = _session.subscribe(0, channelNum, 3);
        }
    	
    	// Without a listener this object never receives epochs, which matters because handleEpoch
    	// calls the listener without a null check.
    	if (_listener != null)
    	{
    		_channel.subscribe(this);
    	}
    	
    	// A zero or negative interval keeps every packet in the working set.
    	if (_pktDeleteInterval > 0)
    	{
    		_packetDeleter = new PacketDeleter(_channel, _workingSet, _pktDeleteInterval);
    	}
    }
    
    public void send(ECContainer msg)
    {
    	// Post-increment: the current value is sent, then advanced for the next call.
    	send(_nextSlot++, msg);
    }
	
    public void send(int slot, ECContainer msg)
    {
        try
        {            
            DataBuffer data = new DataBuffer();
            data.writeInt(slot);
            data.writeLongUTF(msg.toString());
            // Rewinding lets readers start at the slot number, then the message text.
            data.rewind();
            
            // Create epoch and packet, sync around packet deleter
            synchronized (_workingSet)
            {            
                MEpoch epoch = _channel.createEpoch();
                epoch.working = _workingSet;
                MPacket packet = _channel.createPacket(epoch, data);
                    
                // Registering the id schedules it to be dropped from the working set later.
                if (_packetDeleter != null)
                {
    	        	_packetDeleter.addPacket(packet.id);
                }

                _channel.sendEpoch(epoch);
                _channel.sendPacket(packet);
            }         
        }
        catch(Exception e)
        {
        	// Any failure, including a send before start(), is rethrown unchecked with only its
        	// message.
        	throw new RuntimeException(e.getMessage());
        }
    }
    
	public void handleChannelEnable(IMChannel channel)
	{
		// NOOP
	}

	public void handleEpoch(IMChannel channel, MEpoch epoch)
	{            
        int participantId = epoch.stream;
        String logPre = "Chat " + participantId + "@" + channel + ": ";
        // A null working set means the sender cleared its data; storing an empty set makes every
        // id in its next epoch count as unread.
        if (epoch.working == null)
        {
            Log.debug(logPre + "clearing chat data");
            _participantWorkingSet.put(participantId, new IntegerSet());
        }
        else
        {
            IntegerSet prev = (IntegerSet)_participantWorkingSet.get(participantId);
            IntegerSet curr = new IntegerSet(epoch.working, 0);
            _participantWorkingSet.put(participantId, curr);
           
            // Find unread pkts.
            IntegerSet unread;
            // First epoch seen from this participant, so every id in it is unread.
            if (prev == null)
            {
                unread = curr;
            }
            else
            {
                // Example: previous {1,2} and current {2,3} give unread {3}.
                unread = curr.difference(prev); // Get pkts in working set and not read
            }
            
            for (IntegerSet.Iterator i = unread.getIterator(); i.hasNext();)
            {
                int pktId = i.next();
                MPacket pkt = channel.getPacket(epoch, pktId);
                if (pkt == null)
                {
                    Log.error(logPre +  "missing packet " + pktId + " count: " + unread.size() + "/" + curr.size());
                }
                else if (pkt.data == null || pkt.data.getLength() == 0)
                {
                    Log.warn(logPre + "empty packet " + pktId);
                }
                else if (pkt.data.available() == 0)
                {
                    Log.warn(logPre + "old packet " + pktId);
                }
                else
                {
                    int slot;
                    try
                    {
                        slot = pkt.data.readInt();
                        // A slot with no text after it is treated as an empty message and skipped.
                        if (pkt.data.available() < 1)
                        {
                            Log.debug(logPre + "empty message in slot " + slot);
                            continue;
                        }
                    }
                    catch(Exception e)
                    {
                        Log.error(logPre + "error reading slot");
                        // Moving to the end marks the packet as consumed, so later epochs report
                        // it as old.
                        pkt.data.setPosition(pkt.data.getLength());
                        continue;
                    }
                    
                    ECContainer msg;
                    try
                    {
                        msg = new ECContainer(pkt.data.readLongUTF());
                    }
                    catch(Exception e)
                    {
                        // An unparsable message skips only this packet; the rest of the unread set
                        // is still read.
                        Log.error(logPre + "error parsing message: " + e);
                        continue;
                    }
                    
                    try
                    {
                    	_listener.onReceive(participantId, channel.getNumber(), msg);
                    }
                    catch(Exception e)
                    {
                        Log.error(logPre + "listener " + e);
                        continue;
                    }
                }
            }
        }
	}
}
