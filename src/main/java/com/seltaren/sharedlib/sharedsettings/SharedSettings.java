package com.seltaren.sharedlib.sharedsettings;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.foundation.utils.IntKeyedHashtable;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.sharedlib.sharedspaces.ISharedSpace;
import com.seltaren.sharedlib.sharedspaces.ISharedSpaceListener;

import java.util.Enumeration;

/**
 * SharedSettings provides a notification system around a Shared Space for
 * a setting that may be updated per participant or globally.
 *
 * Participant values are versioned by timestamp (and, in the fmtUpdateId
 * format, by update id); stale updates are ignored unless they were sent by
 * the local participant.  Only the organizer may change other participants'
 * values or the global value; a global value from a non-organizer is
 * delivered as that sender's own participant setting.
 *
 * Threading is not handled.
 */
public class SharedSettings implements ISharedSpaceListener
{

    /**
     * Storage for version numbers and timestamps for a setting
     * for a given user.
     */
    public static class SettingVersion
    {
        public long timeStamp = 0;	// Time stamp of last update
        public int updateId = 0;	// update ID, defaults to 0
        public int packetId = 0;	// Last packet ID, for shared object updates
    }

    /** Member name of the global time stamp */
    public final static String globalTimestamp = "~GlobalTimestamp";
    
    /** Member name of the global update id */
    public final static String globalUpdateId = "~GlobalUpdateId";

    /** Prefix of the member holding a participant's update id */
    public final static String updateIDPrefix = "~";

    /** Member name of the global value, per format */
    public final static String[] globalValueMember = { "~Global", "~GlobalValue" };

    /** Prefix of the member holding a participant's time stamp, per format */
    public final static String[] timestampPrefix = { "~", "~~" }; 

    /** Logging prefix for this setting */
    public final String logPrefix;

    /** Old format doesn't support version numbers */
    public static final int fmtSimple = 0;

    /** Newer format uses update IDs in addition to timestamps */
    public static final int fmtUpdateId = 1;

    /** Per-setting format, fmtSimple or fmtUpdateId */
    public final int style;
    
	/** Name of this setting */
	public final String name;
	
    /** Last time someone updated the global package */
    private long _globalTimestamp = 0;

    /** Last update id of the global value */
    private int _globalUpdateId = 0;

    /** Last packet ID when a global notify gets sent out */
    private int _globalPktId = 0;
    
	/** Last known update number for a participant */
	private IntKeyedHashtable _participantVersions = new IntKeyedHashtable();
    
	/** Listener to forward change information to */
	private ISharedSettingsListener _listener = null;
    
	/** Shared space that the setting goes out over */
	private ISharedSpace _sharedSpace;

	/** MCAPI session we are communicating on */
	private IMSession _session;

    /**
     * Constructor for a SharedSettings manager.
     * @param settingsName	Name of this settings manager
     * @param sharedSpace	Shared Space to communicate on
     * @param style			Format, fmtSimple or fmtUpdateId
     */
    public SharedSettings(String settingsName, ISharedSpace sharedSpace, int style)
    {
        // The listener is not passed here, so until registerListener is called handleObjectUpdate
        // drops every packet for this name.
        this.style = style;
        name = settingsName;
        _sharedSpace = sharedSpace;
        _session = sharedSpace.getSession();

        // Registering may open the channel right away, so incoming updates can arrive before the
        // constructor returns.
        _sharedSpace.registerListener(name, this);

        logPrefix = "Setting[" + name + "]: ";
    }

    /**
     * Manually close out a settings communications.
     */
    public void dispose()
    {
		// After this, both update methods throw IllegalStateException because _sharedSpace is
		// null.
		_sharedSpace.unregisterListener(name, this);
    	
		_sharedSpace = null;
		_session = null;
    	_listener = null;
    }

    /**
     * Register the listener for updates to this setting.
     */
    public void registerListener(ISharedSettingsListener settingsListener)
    {
        // A null listener, as set by removeListener, makes handleObjectUpdate ignore all incoming
        // packets.
        _listener = settingsListener;
    }


    /**
     * Update the settings of a user.  No roles checked, since this is 
     * user to user.
     * @param participantId		Participant that has changed
     * @param value				Value of their settings bundle
     * @throws Exception 
     */
    public void updateSetting(int participantId, ECContainer value) throws Exception
    {
		if (_sharedSpace == null)
		{
			throw new IllegalStateException("SharedSetting shutdown");
		}
		
		// The lookup runs before the id check, so a negative participantId also gets a version
		// entry that tracks the packet id of its raw sends.
		SettingVersion versionInfo = _getParticipantVersion(participantId);

   		// Example packet for participant 7: in fmtUpdateId it holds "~7" = update id, "~~7" = time
   		// stamp and "7" = value; in fmtSimple it holds "~7" = time stamp and "7" = value. Both
   		// ends must use the same format.
   		if ((participantId >= 0) && (value != null))
		{
			ECContainer sendValue = new ECContainer();
			// The time stamp is stored before sending, so the local echo is not newer. It is still
			// delivered because it comes from the local participant.
			versionInfo.timeStamp = _session.getTime();
			if (style == fmtUpdateId)
				sendValue.setInt(updateIDPrefix + participantId, ++versionInfo.updateId); 
         		sendValue.setInt64(timestampPrefix[style] + participantId, versionInfo.timeStamp);
			sendValue.setContainer(Integer.toString(participantId), value);
			// The previous packet id lets the space drop the old packet. The returned id is kept
			// for the next replacement.
			versionInfo.packetId = _sharedSpace.setSharedObject(name, sendValue, versionInfo.packetId);
		}
		else
		{
			// A null value removes the object. setSharedObject then returns 0, so the next send
			// replaces nothing.
			versionInfo.packetId = _sharedSpace.setSharedObject(name, value, versionInfo.packetId);
		}
    }

    /**
     * Get the version structure on the particpant.  Will create one if
     * necessary.
     * @param participantId		Participant to find
     * @return	Version of their last setting update
     */
    private SettingVersion _getParticipantVersion(int participantId)
    {
        // Entries are created for every id seen, including ids from incoming packets, and are
        // never removed.
        SettingVersion versionInfo = (SettingVersion) _participantVersions.get(participantId);

        if (versionInfo == null)
        {
            versionInfo = new SettingVersion();
            _participantVersions.put(participantId, versionInfo);
        }

        return versionInfo;
    }

    /**
     * Update the global setting on this channel.
     * @param value			Setting value
     * @throws Exception
     */
    public void updateGlobalSetting(ECContainer value) throws Exception
    {
        if (_sharedSpace == null)
        {
            throw new IllegalStateException("SharedSetting shutdown");
        }

        // Global layout: "~GlobalTimestamp", the value under "~Global" or "~GlobalValue", and
        // "~GlobalUpdateId" in fmtUpdateId. _globalTimestamp is not set here; it only advances
        // when the echoed packet is accepted.
        ECContainer sendValue = new ECContainer();
        sendValue.setInt64(globalTimestamp, _session.getTime());
        sendValue.setContainer(globalValueMember[style], value);
        if (style == fmtUpdateId)
            sendValue.setInt(globalUpdateId, ++_globalUpdateId);
        _globalPktId = _sharedSpace.setSharedObject(name, sendValue, _globalPktId);
    }

    /**
     * Check and fire individual updates.
     * @return 	true if update was handled, false otherwise
     */
    private boolean _handleParticipantSettings
        (int pktSrcId,
         ECContainer combinedPkt)
    {
	    boolean updateHandled = false;
        // Only purely numeric member names are participant values. Names like "~7" or
        // "~GlobalValue" fail parseInt and are skipped.
        Enumeration itor = combinedPkt.getMembers().keys();
        while (itor.hasMoreElements())
        {

	        // Pull out the id of the person we're talking about.
		    String linkName = (String) itor.nextElement();
		    int userId = -1;
			try {
			    userId = Integer.parseInt(linkName);
			}
			catch
			(Exception ex)
			{
			    // Not a participant member
			    continue;
			}

			// pktSrcId and userId should match unless the organizer is changing userId's setting.
	    	if (_session.isOrganizer(pktSrcId) || pktSrcId == userId)
	    	{

                SettingVersion mySV = _getParticipantVersion(userId);

                // Handle setting updates
                try
                {
                    boolean invokeListener = true;

                    // A missing time stamp or update id throws into the outer catch. The value is
                    // then neither stored nor delivered, but the member still counts as handled.
                    long timestamp = combinedPkt.getInt64(timestampPrefix[style]
                            + linkName);

                    // Both must be strictly newer in fmtUpdateId. With a stored ts 1000 and id 3,
                    // a packet with ts 1200 and id 3 is stale.
                    int updateId = 0;
                    if (style == fmtUpdateId)
                        updateId = combinedPkt.getInt(updateIDPrefix + linkName);

                    // Detect a new version, update to it.
                    if (timestamp > mySV.timeStamp
                        && ((style != fmtUpdateId) || (updateId > mySV.updateId)))
                    {
                        mySV.timeStamp = timestamp;
                        mySV.updateId = updateId;

                        Log.debug(logPrefix + "update for " + userId);
                    }

                    // Otherwise only fire the update if the packet was my own.
                    else
                    {
                        // Stale packets from the local participant are still delivered; this
                        // covers the echo from updateSetting.
                        if (pktSrcId != _session.getParticipantId())
                            invokeListener = false;
                    }

                    if (invokeListener) {
                        try {
                            // Listener exceptions are logged and swallowed, so the remaining
                            // members are still processed.
                            _listener.handleSetting(name, userId, combinedPkt
                                    .getContainer(linkName));
                        } catch (Exception e) {
                            Log.error(logPrefix + "error handling individual from "
                                    + pktSrcId + ": " + e);
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.error(logPrefix + "error parsing version from "
                            + pktSrcId + ": " + e);
                }

	            // Stale or unparsable members also count as handled, so the packet is not passed
	            // through raw.
	            updateHandled = true;
		    }
	        else
	        {
		        Log.warn(logPrefix + pktSrcId + " disallowed to alter " + userId);
		        // Returning here skips any remaining members. Returning true keeps the packet from
		        // the pass-through path.
		        return true;
	        }
        }
        
        // False only when the packet has no numeric member.
        return updateHandled;
    }

    /**
     * Check and update the global setting in the appropriate roles.
     * @return true if update was handled, false otherwise
     */
    private boolean _handleGlobalSetting
        (int pktSrcId,
         ECContainer combinedPkt)
    {
	    // Stays true for a stale global packet, which is swallowed rather than passed through.
	    boolean updateHandled = true;

        long timestamp;
        // Defaulting to the current id leaves _globalUpdateId unchanged in fmtSimple.
        int pktUpdateId = _globalUpdateId;
        try
        {
            timestamp = combinedPkt.getInt64(globalTimestamp);
        }
        catch (Exception e)
        {
            // No global time stamp means this is not a global packet.
            return false;
        }

        if (timestamp > _globalTimestamp)
        {
            // In update-id mode, an older update id is ignored.
            if (style == fmtUpdateId)
            {
                try
                {
                    pktUpdateId = combinedPkt.getInt(globalUpdateId);
                    // An equal update id with a newer time stamp is accepted; only a lower id is
                    // dropped.
                    if (pktUpdateId < _globalUpdateId)
                    {
                        return updateHandled;
                    }
                }
                catch (Exception e)
                {
                    // In fmtUpdateId, a packet without a global update id is left for the other
                    // handlers.
                    return false;
                }
            }

            // The member name depends on the format, so a packet in the other format yields null
            // here.
            ECContainer globalValue = combinedPkt.getContainer(globalValueMember[style]);

            if (globalValue == null)
            {
                // Not a global packet; let the caller pass it through.
                updateHandled = false;
            }
            else
            {
           		if (_session.isOrganizer(pktSrcId))
                {
                    _globalTimestamp = timestamp;
                    _globalUpdateId = pktUpdateId;
                    // Never keep a global timestamp ahead of the local session time.
                    long buttime = _session.getTime();
                    if(_globalTimestamp > buttime)
                    {
                        _globalTimestamp = buttime; 
                    }
                    
                    try
                    {
                        _listener.handleGlobalSetting(name,
							globalValue);
                    }
                    catch (Exception e)
                    {
                        Log.error(logPrefix
                                + "error handling global from "
                                + pktSrcId + ": " + e);
                    }
                }
                else
                {
           			// A non-organizer tried to change the global values.
           			Log.info(logPrefix + "downgrade global setting from " + pktSrcId);

		        	try
			        {
		               	// Downgraded values skip version checks and do not touch _globalTimestamp,
		               	// so every such packet is delivered.
		               	_listener.handleSetting(name, pktSrcId,
		       	           globalValue);
	        		}
    	        	catch (Exception e)
        	    	{
	                	Log.error(logPrefix
			                    + "error handling downgraded from " + pktSrcId
                			    + ": " + e);
		            }
                }
            }
        }

        return updateHandled;
    }

    /**
     * Examine an incoming packet before passing it up the to the specific
     * listener routine.
     */
    public void handleObjectUpdate
        (String instanceName,
         int srcId,
         ECContainer packet)
    {
        // Error check arguments
        if (null == _listener)
        {
            // Without a listener the packet is dropped entirely, not passed through.
            return; // do nothing;
        }

		boolean updateHandled = false;

        updateHandled = _handleGlobalSetting(srcId, packet);
        // The call comes before || so the participant handler runs even when the global handler
        // has already handled the packet.
        updateHandled = (_handleParticipantSettings (srcId, packet) || updateHandled);

        if (! updateHandled )
        {
            Log.debug(logPrefix + "pass-through from " + srcId);
	    	try
		    {
                // The whole packet is delivered under the instance name and sender id, for example
                // a raw value sent by updateSetting with a negative id.
                _listener.handleSetting(instanceName, srcId, packet);
        	}
            catch (Exception e)
            {
	            Log.error(logPrefix + "error handling pass-through from "
                          + srcId + ": " + e);
            }
        }
    }

}
