/*
 * Carries a session's id, type, state, times, end reason and reject count, and reads or writes
 * them in one of two wire layouts chosen by protocol version. Versions above 17 pack type, state
 * and end reason into bytes and place the times before rejects. Older versions write ints and put
 * the times, end reason and version after rejects, and reading them recovers only sid, type, state
 * and rejects. Both layouts end with eleven zero ints.
 */
package com.seltaren.platform.sessionLayer;

import java.io.DataInput;
import java.io.DataOutput;

public class SessionElement
{
  public long sid= 0;
  public int type= 0;
  public int state= 0;
  public int startTime= 0;
  public int endTime= 0;
  public int endReason= 0;
  public int rejects= 0;

  public static final int eInvalid= 0;
  public static final int eInfra=   0x01;
  public static final int eUser=    0x02;

  public static final int eStarting= 0x01;
  public static final int eStarted= 0x02;
  public static final int eActive= 0x03;
  public static final int eShuttingDown= 0x04;
  public static final int eShutDown= 0x05;
  public static final int eDestroying= 0x06;
  public static final int eDestroyed= 0x07;

  public static final int eEndDestroyed= 0x01;
  public static final int eEndShutDown= 0x02;
  public static final int eEndIdle= 0x03;
  public static final int eEndSuperuserTO= 0x04;
  public static final int eEndSinglePartTO= 0x05;
  public static final int eEndBroker= 0x06;
  public static final int eEndParticipant= 0x07;

  public static SessionElement create(int protocolVersion, DataInput in,
      int sendScheme)
  {
    SessionElement sel= new SessionElement();

    // Any read failure, including running out of input, is rethrown unchecked with the cause's
    // text.
    try{
      sel.deserialize(protocolVersion,in,sendScheme);
    }catch(Exception e){
      throw new RuntimeException("create SessionElement: "+e);
    }
    return(sel);
  }

  public void serialize(int protocolVersion, DataOutput out, int sendScheme)
      throws Exception
  {
    out.writeLong(sid);
    if(protocolVersion > 17)
    {
      out.writeByte(type);
      out.writeByte(state);
      out.writeShort(protocolVersion);
      out.writeInt(startTime);
      out.writeInt(endTime);
      out.writeByte(endReason);
    }
    else
    {
      out.writeInt(type);
      out.writeInt(state);
    }
    out.writeInt(rejects);

    /* Trailing fields followed by 11 ints of filler.
     */

    if (protocolVersion > 17)
    {
      out.writeByte(0);
    }
    else
    {
      out.writeInt(startTime);
      out.writeInt(endTime);
      out.writeInt(endReason);
      out.writeShort(protocolVersion);
    }
    // For version 18 the record is 8+1+1+2+4+4+1+4+1+44 = 70 bytes; for version 17 it is
    // 8+4+4+4+4+4+4+2+44 = 78 bytes.
    for(int i = 0;i < (11); i++)
      out.writeInt(0);
  }

  public void deserialize(int protocolVersion, DataInput in, int sendScheme)
    throws Exception
  {
    sid= in.readLong();
    if(protocolVersion > 17)
    {
      type= in.readByte();
      state= in.readByte();
      in.readShort(); // protocolVersion
      startTime= in.readInt();
      endTime= in.readInt();
      endReason= in.readByte();
    }
    else
    {
      type= in.readInt();
      state= in.readInt();
    }
    // Reading stops after rejects, so the trailing fields and filler are left unread in the input.
    rejects= in.readInt();

    // ignore pad

  }
}
