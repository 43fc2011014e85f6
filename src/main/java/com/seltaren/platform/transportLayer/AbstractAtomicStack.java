/*
 * Base for single-layer transport stacks that holds one upper and one lower neighbour and a parent
 * to which events are reported. The push, pull, event and id-keyed methods throw the shared
 * unimplemented exception unless a subclass overrides them. _appendHeader prepends a fixed-length
 * header into the room left before a packet header buffer's current position, using the subclass's
 * _serializeHeader.
 */
package com.seltaren.platform.transportLayer;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.DataBuffer;

import java.io.DataOutput;

public abstract class AbstractAtomicStack implements IStack
{
  public static final UnsupportedOperationException unimplemented=
    new UnsupportedOperationException("not implemented");
  private IStack _top= null;
  private IStack _bottom= null;
  protected IStack _parent= null;

  private int _headerLen= 0;
  protected Object _sessionLock=null;

  public AbstractAtomicStack(int headerLen,IStack parent)
  {
    _headerLen= headerLen;
    _parent= parent;
  }

  public void setLock(Object l){ _sessionLock= l; }

  public IStack getTopStack()
  {
    return _top;
  }

  public IStack getTopStackUsingId(Object id)
  {
    throw unimplemented;
  }

  public void setTopStack(IStack stack)
  {
    _top= stack;
  }

  public void setTopStackUsingId(IStack stack,Object id)
  {
    throw unimplemented;
  }

  public IStack getBottomStack()
  {
    return _bottom;
  }

  public void setBottomStack(IStack stack)
  {
    _bottom= stack;
  }

  public void push(PacketList pl)
  {
    throw unimplemented;
  }

  public void pull(PacketList pl)
  {
    throw unimplemented;
  }

  public void handleInBound(int eventType)
  {
    throw unimplemented;
  }

  public void handleOutBound(int eventType)
  {
    throw unimplemented;
  }

  protected void _raiseNotify()
  {
    _parent.handleOutBound(3);
  }

  protected void _raiseError(String errMsg)
  {
    Log.error(errMsg);
    _parent.handleOutBound(6);
  }

  protected void _serializeHeader(DataOutput out,Object idObj)
  {
  }

  /**
   * With headerLen 8 and position 20, the header is written to bytes 12 to 19 and the position
   * ends at 12, ready for the next outer layer. The checks reject too little room and a serializer
   * that writes other than exactly headerLen bytes.
   */
  protected void _appendHeader(Packet p,Object idObj)
  {
    DataBuffer data;
    int pos,npos;

    data= p.header;
    pos= data.getPosition();
    if(pos<_headerLen){
      String msg= "Insufficient header space "+pos+", need "+_headerLen;
      throw new RuntimeException(msg);
    }
    npos= pos-_headerLen;
    data.setPosition(npos);
    _serializeHeader(data,idObj);
    if(data.getPosition() != pos){
      String msg= "Header position: expect "+pos+" got "+data.getPosition();
      throw new RuntimeException(msg);
    }
    data.setPosition(npos);
  }

}
