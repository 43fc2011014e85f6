/*
 * Holds a connect reply and converts it to and from the same length-prefixed layout the request
 * uses. serialize writes the protocol byte, version, type, result code and server id, then for
 * join or attach the server time, channel id, participant id and signature, then the cookie and an
 * empty trailing field. deserialize reads that back only once the whole message is buffered, and
 * reports a wrong protocol byte or a non-empty trailing field as eBadProtocol rather than
 * throwing.
 */
package com.seltaren.platform.transportLayer;

import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.FieldLengthWriter;

public class ConnectResponse
{
  public static final int    MCAST_PROTOCOL  =  1;

  /**
   * resultCode for a successful connect; JoinHandler compares against it to decide whether to pass
   * buffered data upward.
   */
  public static final int    eNoError        =  2000;

  public static final int    eBadProtocol    =  2025;
  public static final int    eNoAccess       =  2006;
  public static final int    eNotFound       =  2008;
  public static final int    eSessionIsFull  = 6011;
  public static final int    eParticipantIsGone = 6009;
  public static final int    eParticipantIsDismissed = 6016;

  public static final int    LENGTH_SIZE     =  2;   // size of length field

  public int                 protoVersion;
  public int                 type;
  public int                 resultCode;
  public int                 serverId;
  public ChannelUUId         chuu;
  public byte                joinSignature[];
  public byte                cookie[];
  public int                 partId;
  public long                serverTime;

  /** Internal:  used during de-serialization. */
  private int             _len;

  // used to serialize LENGTH_SIZE bytes of data length into the buffer:
  private FieldLengthWriter _lengthWriter;

  public ConnectResponse()
  {
    protoVersion  = 0;
    type          = 0;
    resultCode    = 0;
    serverId      = 0;
    // Default channel id built from two zeros; deserialize replaces it for join and attach
    // responses.
    chuu          = new ChannelUUId(0, 0);
    joinSignature = null;
    cookie        = null;
    partId        = 0;
    serverTime    = 0;
    _len          = -1;

    _lengthWriter = new FieldLengthWriter(true, true);
  }

  public void serialize(DataBuffer b)
    throws Exception
  {
    // write message length; length will be filled in later:
    _lengthWriter.start(b);

    b.writeByte(MCAST_PROTOCOL);
    b.writeShort(protoVersion);
    b.writeByte(type);
    b.writeInt (resultCode);  // 2000, 2006, 6011
    b.writeInt (serverId);
    // The type test mirrors deserialize; a response of any other type omits this whole block.
    if ((type==ConnectRequest.eJoin) || (type==ConnectRequest.eAttach))
    {
      b.writeLong(serverTime);
      chuu.serialize(b);
      b.writeInt(partId);
      if (joinSignature != null)
      {
        b.writeShort(joinSignature.length);
        b.write(joinSignature);
      }
      else
        b.writeShort(0);
    }

    if (cookie == null)
      b.writeShort(0);
    else
    {
      b.writeShort(cookie.length);
      b.write(cookie);
    }

    // trailing 2-byte data length field; always empty
    b.writeShort(0);

    // fill in message length:
    _lengthWriter.finish();
  }


  /** If there is enough data in the buffer to form a complete response,
      read it into member fields and return true; otherwise return false.
   */
  public boolean deserialize(DataBuffer  b)
    throws Exception
  {
    boolean msgReady = false;
    int    dataLen;

    // Needs the 2-byte prefix first; the prefix counts itself, so after reading it the remaining
    // bytes must reach _len - 2, e.g. a prefix of 30 needs 28 more bytes.
    if (b.available() >= LENGTH_SIZE)
    {
      _len = b.readUnsignedShort();

      if (b.available()+LENGTH_SIZE >= _len)
      {
        // From here the message is treated as complete, so the method returns true even when the
        // protocol check below fails.
        msgReady = true;

        if (b.readUnsignedByte() != MCAST_PROTOCOL)
        {
          resultCode = eBadProtocol;
        }
        else
        {
          protoVersion  = b.readUnsignedShort();
          type          = b.readUnsignedByte();
          resultCode    = b.readInt();
          serverId      = b.readInt();
          if ((type==ConnectRequest.eJoin) || (type==ConnectRequest.eAttach))
          {
            serverTime  = b.readLong();
            chuu        = ChannelUUId.create(b);
            partId      = b.readInt();
            dataLen     = b.readUnsignedShort();
            if (dataLen > 0)
            {
              joinSignature = new byte[dataLen];
              b.readFully(joinSignature);
            }
          }

          dataLen = b.readUnsignedShort();
          if (dataLen > 0)
          {
            cookie = new byte[dataLen];
            b.readFully(cookie);
          }

          // trailing 2-byte data length field; non-empty data is rejected
          dataLen       = b.readUnsignedShort();
          if ( dataLen > 0)
          {
            resultCode  = eBadProtocol;
          }
        }
      }
    }

    return msgReady;
  }
}
