package com.seltaren.sharedlib.sharedspaces;

import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.platform.MCAPI.IMSession;

/**
 *
 * Purpose:
 * This provides the interface to a shared space utility class
 */

public interface ISharedSpace
{
    /**
     * Listeners are keyed by instance name. Every object update with that name reaches each of
     * them.
     */
    public void registerListener(String instanceName, ISharedSpaceListener listener);

    public void unregisterListener(String instanceName, ISharedSpaceListener listener);

    /**
     * Supplies time stamps and participant ids to users of the space.
     */
    public IMSession getSession();

    /**
     * Add or replace a shared object on the named channel/sharedSpace instance.
     * @param instanceName      Name of the sharedspace instance to set the object on
     * @param value             ECContainer representing the object's new value
     * @param packetId          Packet id of previous packet for ths object (0 if no previous)
     * @return id of packet the object was sent in, -1 if not sent at all, or 0 if
     *              no packet was sent (removal)
     */
    public int setSharedObject
        (String instanceName,
         ECContainer value,
         int packetId)
    throws Exception;
}
