package com.seltaren.platform.routingLayer;

import java.util.Vector;

/**
 * Interface to multicast carry state.  Carry states move user peer state thru
 * the stack.
 */
public interface ICarryState
{
    /**
     * Allow/disallow pulling.
     * @param allow    true to allow, false to disallow
     */
  void allowPull(boolean allow);
    
    /**
     * Set carried stream.
     * @param streamId the carried stream id
     */
  void carryStream(int streamId);
    
    /**
     * Set stream message listener.
     * @param listener on pull to be notified
     */
  void setListener(IEpochMessageListener listener);
    
    /**
     * Push a message from a transport
     * @param msg   incoming epoch message
     */
  void pushMessage(EpochMessage msg);
    
    /**
     * Pull gather sequence to transport for transmission.
     */
  Vector pull();
}
