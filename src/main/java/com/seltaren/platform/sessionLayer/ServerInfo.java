/*
 * Holds the per-server connection state kept by the session layer: the server definition plus the
 * channel, peer cookie, transport stack, network peer and a cache of anchorless packets keyed by
 * integer.
 */
package com.seltaren.platform.sessionLayer;

import com.seltaren.foundation.utils.IntKeyedHashtable;
import com.seltaren.foundation.utils.ServerDef;
import com.seltaren.platform.routingLayer.IMCastPeer;
import com.seltaren.platform.transportLayer.ChannelUUId;
import com.seltaren.platform.transportLayer.ITransportStack;

/**
 * This class keeps the ServerInfo data
 */
class ServerInfo
{
  public ChannelUUId channel=null;
  public ServerDef server=null;
  public byte[] peerCookie=null;
  public ITransportStack transportStack=null;
  public IntKeyedHashtable anchorlessPCA=new IntKeyedHashtable();//anchorless packet cache;
  public IMCastPeer networkPeer=null;
  ServerInfo(){}
}
