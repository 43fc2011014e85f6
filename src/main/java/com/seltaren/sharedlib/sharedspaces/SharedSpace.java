package com.seltaren.sharedlib.sharedspaces;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.foundation.utils.IntKeyedHashtable;
import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.foundation.utils.IntegerValue;
import com.seltaren.platform.MCAPI.IChannelListener;
import com.seltaren.platform.MCAPI.IMChannel;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.platform.MCAPI.MEpoch;
import com.seltaren.platform.MCAPI.MPacket;

import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * Purpose:
 * This implements a shared space utility class
 */
public class SharedSpace implements ISharedSpace, IChannelListener
{

    /**
     * Used as the write list of every alt channel and for organizer-only settings channels.
     */
    public static final IntegerSet organizerACL
                                           = new IntegerSet(new int[]{ 3 });

    private final int _channelNum;
    private int _altChannelNum = 0;
    private IMChannel _channel;
    private IMChannel _altChannel = null;

    private Hashtable _listeners = new Hashtable();

    /**
     * Per stream, the packet ids seen in its last epoch. There is one table per channel, so the
     * same stream is tracked separately on each.
     */
    private IntKeyedHashtable _particpants = new IntKeyedHashtable();
    private IntKeyedHashtable _altParticpants = new IntKeyedHashtable();
    /**
     * Working set of our own packet ids, sent with every epoch.
     */
    private IntegerSet _workingSet = new IntegerSet();
    
    /**
     * Object name to slot number, assigned 1, 2, 3 in first-use order and never reused.
     */
    private Hashtable _mySlots = new Hashtable();
    private int _nextSlotId = 1;

    private final IntegerSet _rACL;
    private final IntegerSet _wACL;

    private IMSession _session;

    public SharedSpace(IMSession session,
                       int channelNum,
                       IntegerSet rACL,
                       IntegerSet wACL)
    {
        _session = session;
        _channelNum = channelNum;
        _rACL = rACL;
        _wACL = wACL;
        // Fields are set before the check, but the exception still aborts construction.
        if(_channelNum <= 0)
        {
        	throw new IllegalArgumentException("invalid channel for SharedSpace");
        }

    }

    public SharedSpace(IMSession session,
                          int altChannelNum,
                          int channelNum)

    {
        this(session, channelNum, null, null);
        // 0 means no alt channel; _makeChannel uses it only when it is 1 or higher.
        _altChannelNum = altChannelNum;
        if ((altChannelNum > 0) && (0 != session.getState()))
        {
        	Log.warn("SharedSpace: session already joined.");
        }

    }

    public IMSession getSession()
    {
        return _session;
    }

    public void dispose()
    {
        // The null check makes repeated dispose calls do nothing.
        if(_session != null)
        {
        	SharedObject.logStat();

        	_session = null;
        	if (_channel != null) { _channel.unsubscribe(); }
        	if (_altChannel != null) { _altChannel.unsubscribe(); }

        	_altChannel = null;
        	_channel = null;
            
            // After this, registerListener and unregisterListener can no longer be used.
            _listeners = null;

        }

    }

    public void registerListener(String instanceName, ISharedSpaceListener listener)
    {

        if(listener != null)
        {

            Vector instanceListeners = (Vector) _listeners.get(instanceName);
            if(instanceListeners == null)
            {
                instanceListeners = new Vector();
                _listeners.put(instanceName, instanceListeners);
            }
            else
            {
                // Duplicate registration is ignored, so a listener gets each update once.
                if(instanceListeners.contains(listener))
                {
                    // already registered; do nothing
                    return;
                }
            }

            instanceListeners.addElement(listener);

            // Channel setup is retried here because it only succeeds once the session state is
            // non-zero.
            _makeChannel();

        }

    }

    public void unregisterListener(String instanceName, ISharedSpaceListener listener)
    {

        if(listener != null)
        {
           Vector instanceListeners = (Vector) _listeners.get(instanceName);

            if(instanceListeners != null)
                instanceListeners.removeElement(listener);

        }

    }


   /**
     * This routine sets a shared object as a Name:ECContainer pair.
     * Each name is stored in its own packet, labelled with an internal
     * slot ID number (1-based).
     *
     * The previous packet for the object is removed from our working set,
     * then an epoch with the working set is always sent.  If a container is
     * given, the packet with the object data follows and the local
     * listeners are notified.
     *
     * @param name                  Name of the shared space instance to set the object on
     * @param container             ECContainer representing the object's new value,
     * or null to remove the object
     * @param packetId              Packet Id of site's current packet containing obect
     * @return id of the sent packet, -1 if there is no channel, otherwise 0
     */
    public int setSharedObject(String name,
								ECContainer container,
								int packetId)
                               throws Exception
    {
    	
    	int result = 0;
    	// The channel may only become available now if the session joined after registration.
    	_makeChannel();

        if(_channel == null)
        {
        	// Without a channel nothing is sent and local listeners are not notified.
        	result = -1;
        }
        else
        {
            boolean packetRemovedAck = false;
            if(packetId > 0)
            {
                // Records whether the old packet was actually in the working set, for the removal
                // check below.
                packetRemovedAck = _workingSet.remove(packetId);
            }

            MEpoch nextEpoch = _channel.createEpoch();
            nextEpoch.working = _workingSet;

            MPacket pUpdt = null;
            // Without a container only the epoch (removal) is sent.
            if(container == null)
            {
            	// Removing a packet id that is not in the working set sends nothing. A null
            	// container with packetId 0 still sends an epoch.
            	if((! packetRemovedAck) && (packetId > 0))
            	{
                	Log.info("SharedSpace: not adding or removing " + name);
                	return result;
            	}
            }
            else
            {
	        	pUpdt = _channel.createPacket(
	                    nextEpoch,
	                    SharedObject.getPacketData
	                    (name,
	                     _getSlotId(name),
	                     _session.getTime(),
	                     container));
            }

            Log.info("Sending shared object " + name + " on " + _channel);

            // The epoch goes out before the packet it refers to.
            _channel.sendEpoch(nextEpoch);
 
            if(pUpdt != null)
            {
	            _channel.sendPacket(pUpdt);
	            // Notify local listeners directly with the new value.
	            _notify
	                (_session.getParticipantId(),
		             name,
	    	         container);
            	                
            	// Callers pass this id back as packetId on the next set of the same object.
            	result = pUpdt.id;
            }
        }
        return result;
    }

    /*
     * notify listening objects with the SharedObject.
     */
    private void _notify(int ptcpnt,
                         String name,
                         ECContainer container)
    {
    	Vector sharedListeners = (Vector)_listeners.get(name);
    	if (sharedListeners == null)
    	{
    		Log.info("SharedSpace: no listener for " + name);
    	}
    	else
    	{
	    	// A failing listener is logged and the rest are still notified.
	    	for (int i = 0; i < sharedListeners.size(); i++)
	    	{
	            ISharedSpaceListener listener = (ISharedSpaceListener) sharedListeners.elementAt(i);
	            try
	            {
	                listener.handleObjectUpdate
	                    (name,
	                     ptcpnt,
	                     container);
	            }
	            catch(Exception ex)
	            {
	            	Log.error("SharedSpace: error reporting object[" + name + "] from " + ptcpnt + ": " + ex);;
	            }
	        }
    	}
    }

    public void handleChannelEnable(IMChannel e) { }

    public void handleEpoch(IMChannel channel, MEpoch epoch)
    {
    	MPacket pkt;
        Log.debug("SharedSpace: handle Epoch on " + channel);

        if(epoch != null)
        {

            int stream = epoch.stream;
            IntegerSet manifest = epoch.working;
            if(manifest == null)
            {
                manifest = new IntegerSet();
            }

            IntKeyedHashtable known = (channel == _altChannel) ? _altParticpants : _particpants;
            IntegerSet cur = (IntegerSet) known.get(stream);
            if(cur == null)
            {
                cur = new IntegerSet();
                known.put(stream, cur);
            }

            // Only ids new since the stream's last epoch are fetched. Example: known {4,5},
            // manifest {5,6} fetches only 6; dropping 4 notifies no one.
            IntegerSet set = manifest.difference(cur);

            IntegerSet.Iterator it = set.getIterator();
            while(it.hasNext())
            {

                int packetId = it.next();

                pkt = (MPacket) channel.getPacket(epoch, packetId);


                if (pkt == null)
                {

                	Log.warn("SharedSpace: missing packet " + packetId + " from " + epoch.stream + " on " + channel);
                    // The manifest is stored below anyway, so a skipped packet is treated as known
                    // and not fetched again.
                    continue;

                }

                int pSize = pkt.data.available();
                SharedObject shObj;

                try
                {
                    shObj = new SharedObject(pkt.data);

                }
                catch (Exception e)
                {
                	Log.error("SharedSpace: error converting packet[" + packetId + "] (" + pSize + " bytes) from " + stream + "@" + channel + ": " + e);
                	continue;

                }

                _notify(stream, shObj.name, shObj.container);

            }

            // Replaces the stream's known set, so ids missing from this epoch are forgotten.
            known.put(stream, manifest);

        }

    }

    /**
     * Find out what slot to put a new named shared object in.
     * @param name Name of object I want to set.
     * @return the slot to save the content into
     */
    private int _getSlotId(String name)
    {
    	int result;

    	Object idObj = _mySlots.get(name);
    	if(idObj == null)
    	{
    		result = _nextSlotId++;
    		_mySlots.put(name, new IntegerValue(result));
    	}
    	else
    	{
    		result = ((IntegerValue) idObj).value;
    	}

    	return result;
    }

    /**
     * Activates (organizer) or subscribes to the channel and the alt channel
     * once the session state is no longer 0.
     */
    private void _makeChannel()
    {
    	if(null == _channel)
    	{

    		// Nothing is created while the state is 0; later calls to registerListener or
    		// setSharedObject retry.
    		if(0 != _session.getState())
    		{
                boolean isOrganizer = _session.isOrganizer(0);
                String pre = "SharedSpace "
                                 + (isOrganizer ? "activating" : "subscribing")
                                 + " channel ";

                Log.info(pre + _channelNum);
    			if (isOrganizer)
    			{
    				_channel = _session.activateShared(_channelNum, _rACL, _wACL);
    			}
    			else
    			{
    				_channel = _session.subscribe(0, _channelNum, 3);
    			}
    	        // Runs only when _channel is first created, so this space subscribes once.
    	        _channel.subscribe(this);
    	        if (_altChannelNum >= 1)
    	        {
                    Log.info(pre + _altChannelNum);
    	        	if (isOrganizer)
    	        	{
    	        		// The alt channel is always write-restricted with organizerACL, whatever
    	        		// ACLs the main channel uses.
    	        		_altChannel = _session.activateShared(_altChannelNum, null, organizerACL);
    	        	}
    	        	else
    	        	{
    	        		_altChannel = _session.subscribe(0, _altChannelNum, 3);
    	        	}
    	    		_altChannel.subscribe(this);
    	        }
    		}
    	}
  	
    }

}
