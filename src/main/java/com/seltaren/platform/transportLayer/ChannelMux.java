/*
 * Multiplexes several channel stacks over one lower stack using an 8-byte ChannelUUId header.
 * Inbound, push reads the header from each packet's payload, sorts packets into per-channel lists
 * and pushes each list to its stack. Outbound, pull has every stack fill its own list, then drains
 * the lists round by round, taking from each stack until a packet or byte limit is hit, prefixing
 * the channel header and appending to the caller's list, so one busy channel cannot hold back the
 * others.
 */
package com.seltaren.platform.transportLayer;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.DataBuffer;

import java.io.DataOutput;
import java.util.Enumeration;

public class ChannelMux extends AbstractAtomicStack
{
  /**
   * Per-channel record of the upper stack and the lists that buffer its inbound and outbound
   * packets.
   */
  static private class TopStack
  {
    public final IStack stack;
    public final ChannelUUId chuu;
    public PacketList pushList= new PacketList();
    public PacketList pullList= new PacketList();
    public TopStack(IStack s,ChannelUUId c)
    {
      stack= s;
      chuu= c;
    }
  }
  
  public static final int headerLen= 8;

  private int _byteCountLimit;
  private int _packetCountLimit;
  private ChuuMap _topStacks;
  private int _pullListsPending;

  public ChannelMux(IStack parent)
  {
    super(headerLen,parent);
    
    _byteCountLimit= 1000;
    _packetCountLimit= 5;
    _topStacks = new ChuuMap();
    _pullListsPending= 0;
  }
  
  public IStack getTopStackUsingId(Object id)
  {
    TopStack ts= (TopStack)_topStacks.getItem((ChannelUUId)id);
    return(ts==null?null:ts.stack);
  }

  public void setTopStack(IStack stack)
  {
    throw unimplemented;
  }

  /**
   * Upper stacks must be registered per channel here; registering the same channel again replaces
   * its record along with any packets buffered in it.
   */
  public void setTopStackUsingId(IStack stack, Object channel)
  {
    ChannelUUId chuu= (ChannelUUId)channel;
    _topStacks.put(chuu,new TopStack(stack,chuu));
  }

  public void handleInBound(int eventType)
  {
    IStack stack;
    for(Enumeration e= _topStacks.elements();e.hasMoreElements();){
      stack= ((TopStack)e.nextElement()).stack;
      stack.handleInBound(eventType);
    }
  }

  public void push(PacketList pl)
  {
    if(pl.getPacketCount()!=0){
      try{
        _sortPacketsToBuckets(pl);
        _pushPackets();
      }catch(Exception e){
        Log.error("ChannelMux.push(): "+e);
        throw new RuntimeException("push");
      }
    }
  }

  public void pull(PacketList pl)
  {
    try{
      _pullPackets();
      do
        _processOnce(pl);
      while(_pullListsPending!=0);
    }catch(Exception e){
      _raiseError("ChannelMux pulling packets: "+e);
    }
  }
  
  protected void _serializeHeader(DataOutput out, Object idObj)
  {
    try{
      ((ChannelUUId)idObj).serialize(out);
    }catch(Exception e){
      throw new RuntimeException("header serialization: "+e);
    }
  }
  
  ////////////////////////////////////////////////////////////////
  
  public void setRoundRobinLimits(int packetCountLimit, int byteCountLimit)
  {
    _byteCountLimit = byteCountLimit;
    _packetCountLimit = packetCountLimit;
  }
  
  private void _sortPacketsToBuckets(PacketList pl) throws Exception
  {
    Packet p;
    DataBuffer payload;
    int len;
    TopStack ts;
    for(p= pl.shift();p!=null;p= pl.shift()){
      payload= p.payload;
      len= payload.available();
      // A packet too short to hold the header raises an error and stops sorting, leaving the
      // packets after it in pl.
      if(len<headerLen){
        _raiseError("ChannelMux insufficient header length "+len);
        break;
      }
      ChannelUUId chuu = ChannelUUId.create(payload);
      ts= (TopStack)_topStacks.getItem(chuu);
      if(ts==null){
        
        /* Packets for a channel that does not exist are dropped.
         */
        Log.warn("ChannelMux.push(): non-existing "+chuu);
      }
      else{
        ts.pushList.push(p);
      }
    }
  }

  private void _pushPackets() throws Exception
  {
    for(Enumeration e= _topStacks.elements();e.hasMoreElements();){
      TopStack ts= (TopStack)e.nextElement();
      if(ts.pushList.getPacketCount()>0)
        ts.stack.push(ts.pushList);
    }
  }

  private void _pullPackets() throws Exception
  {
    TopStack ts;
    for(Enumeration e= _topStacks.elements(); e.hasMoreElements();){
      ts= (TopStack)e.nextElement();
      if(ts.stack != null){
        ts.stack.pull(ts.pullList);
      }
    }
  }
  
  private void _processOnce(PacketList pl)
  {
    TopStack ts;
    // The counter is reset each round and counts stacks stopped by a limit; pull keeps calling
    // rounds while it is non-zero.
    _pullListsPending= 0;
    for(Enumeration e= _topStacks.elements();e.hasMoreElements();){
      ts= (TopStack)e.nextElement();
      _processStack(ts,pl);
    }
  }
  
  private void _processStack(TopStack ts,PacketList pl)
  {
    Packet p;
    int np= 0;
    int nb= 0;
    
    if(ts!=null){
      while(ts.pullList.getPacketCount()>0){
        p= ts.pullList.shift();
        np++;
        if(p.payload!=null)
          nb+= p.payload.available();
        _appendHeader(p,ts.chuu);
        pl.push(p);
        // Bytes are counted from payloads before the header is added. With limits 5 and 1000, a
        // stack holding 12 small packets gives 5, 5 and 2 over three rounds, and a single
        // 1500-byte packet alone ends its turn.
        if(np>=_packetCountLimit || nb>=_byteCountLimit){
          _pullListsPending++;
          break;
        }
      }
    }
  }

}
