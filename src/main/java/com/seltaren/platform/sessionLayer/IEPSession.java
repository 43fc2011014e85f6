package com.seltaren.platform.sessionLayer;

import com.seltaren.foundation.utils.IntegerSet;
import com.seltaren.platform.routingLayer.DeliveryProperties;
import com.seltaren.platform.routingLayer.IRawEpochListener;
import com.seltaren.platform.routingLayer.IUserPeer;
import com.seltaren.platform.transportLayer.ChannelUUId;
import com.seltaren.platform.transportLayer.ConnectRequest;

/**
 * IEPSession is the interface that state managers and other modules use to access
 * session services, such as joining a session and setting up channels.
 */
public interface IEPSession
{

    /**
     * Join a session.
     * @param request StartConnectRequest or JoinConnectRequest
     * @param maxPriority maximum priority allowed
     */
    public void join(ConnectRequest request,int maxPriority);

    /**
     * Get the UserPeer representing the application endpoint within the
     * session.
     *
     *@return application endpoint object
     */
    public IUserPeer getUserPeer();

    /**
     * Specify the session listener that is notified of session events.
     *
     *@param listener passed-in listener
     */
    public void setListener(ISessionListener listener);


    /**
     * Create a user channel.
     *
     * @param chuu ChannelUUId of the channel
     * @param props DeliveryProperties for the chuu
     * @param listener for epochs on the channel
     * @param leftSet left stream set
     * @param rightSet right stream set
     */
    public void createUserChannel(ChannelUUId chuu,DeliveryProperties props, IRawEpochListener listener,IntegerSet leftSet,IntegerSet rightSet);

    /**
     * Enable an existing user channel.
     */
    public void enableChannel(ChannelUUId chuu, DeliveryProperties props,IRawEpochListener listener);


    /**
     * Enable flow for a channel.
     * @param chuu ChannelUUId of the channel
     * @param props DeliveryProperties for the carry
     */
    public void enableFlow(ChannelUUId chuu, DeliveryProperties props);


    /**
     * Subscribe to a system channel.
     *
     * @param chuu ChannelUUId of the channel
     * @param props DeliveryProperties for the carry
     * @param listener for epochs on the channel
     */
    public void subscribeSystemChannel(ChannelUUId chuu, DeliveryProperties props, IRawEpochListener listener);

    /**
     * Special method for wiring an anchorless PCA.
     *@param chuu chuu of channel we wire
     *@return true if we really did wire the PCA
     */
    public boolean wireAnchorlessPCA(ChannelUUId chuu);


    /**
     * Sign off the session.
     */
    public void shutdown();

    /**
     * Get the local session time in milliseconds.
     *@return current Session time for local host
     */
    public long getTime();


    /**
     * Get the time that this user joined the session.
     *@return join time in milliseconds
     */
    public long getJoinTime();


    /**
     * Get the ParticipantId assigned to us.
     *@return participant id
     */
    public int getParticipantId();


    /**
     * Set the current connection method
     * 
     * @param method connection method constant
     */
    public void setConnectionMethod(int method);
}
