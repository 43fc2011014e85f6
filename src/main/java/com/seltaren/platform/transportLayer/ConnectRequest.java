/*
 * Holds the fields of a connect request and converts it to and from a binary layout on a
 * DataBuffer. serialize reserves a length field, writes the protocol byte, version, type, session,
 * server, participant, entity and role data, then the type-dependent channel and signature block,
 * the cookie and the join options, and finally fills in the length. deserialize reads the same
 * order back, but keeps the options as raw bytes in rawOptions instead of building a JoinOptions.
 */
package com.seltaren.platform.transportLayer;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.FieldLengthWriter;
import com.seltaren.foundation.utils.TextUtil;

public class ConnectRequest
{
  public static final int  MCAST_PROTOCOL        =   1;

  public static final int  minCommProtoVersion   =  15;
  public static final int  maxCommProtoVersion   = 23;

  public static final int  maxBackwardVersion    =  17;


  public static final int  eInvalid              = 0;
  public static final int  eJoin                 = 1;
  public static final int  eAttach               = 2;
  public static final int  eReconnect            = 3; 

  public static final int  controlChannelNumber  = 2000000000; 

  public static final int  LENGTH_SIZE           = 2;   // size of the length field

  public static final String logSerialize = "Connect request: ";
  public int    protoVersion;
  public long   sessionId;

  public int    type;
  public int    serverId;

  public int    partId;
  public int    entity;
  public int    role;      // participant role
  public byte[] roleToken;

  public int    ffoFlags;
  public ChannelUUId chuu;
  /**
   * Only carried on the wire when type is eJoin or eAttach.
   */
  public byte   joinSignature[];

  public byte   cookie[];

  public JoinOptions        joinOptions;
  /**
   * Filled by deserialize with the raw option bytes, or set to null when the option length is 0;
   * serialize never reads it.
   */
  public byte               rawOptions[]; // used during deserialization

  /**
   * Indexed by the type constants; entry 0 is the label for any unknown type.
   */
  public static final String[] typeDesc =
                               { "N/A", "join", "attach", "reconnect" };

  // used to serialize LENGTH_SIZE bytes of data length into the buffer:
  private FieldLengthWriter _lengthWriter;

  public ConnectRequest()
  {
    protoVersion = 0;
    sessionId    = 0;

    type         = eJoin;
    serverId     = 0;
    partId       = 0;
    entity       = 0;
    role         = 0;
    roleToken    = null;

    ffoFlags     = 0;

    chuu         = new ChannelUUId(0, controlChannelNumber);
    joinSignature = null;

    cookie       = null;

    joinOptions  = null;
    rawOptions   = null;

    _lengthWriter = new FieldLengthWriter(true, true);
  }

  /**
   * Maps type to its label and falls back to "N/A" outside 1..3, so type 4 or -1 both yield "N/A".
   */
  public String getTypeDesc()
  {
    return ((type<=0) || (type>=typeDesc.length)) ? typeDesc[eInvalid]
                                                  : typeDesc[type];
  }

  /**
   * The field order here must match deserialize and the peer's parser; the length field is
   * reserved first so finish can patch in the final size once the body is written.
   */
  public void serialize(DataBuffer b)
    throws Exception
  {
    // write message length; length will be filled in later:
    _lengthWriter.start(b);

    b.writeByte(MCAST_PROTOCOL);
    b.writeShort(protoVersion);
    b.writeByte(type);
    b.writeLong(sessionId);
    b.writeInt (serverId);

    b.writeInt (partId);
    b.writeByte(entity);
    b.writeByte(role);
    if (roleToken == null)
      b.writeShort(0);
    else
    {
      b.writeShort(roleToken.length);
      b.write(roleToken);
    }

    b.writeByte(ffoFlags);
    // Reconnect requests omit the channel id and signature block entirely, so deserialize applies
    // the same type test to stay aligned.
    if ((type==eJoin) || (type==eAttach))
    {
      chuu.serialize(b);
      if (joinSignature == null)
        b.writeShort(0);
      else
      {
        b.writeShort(joinSignature.length);
        b.write(joinSignature);
      }
    }

    // The cookie uses the same 2-byte length prefix; after it, reconnect requests and requests
    // without joinOptions get an empty options length instead of serialized options.
    if (cookie == null)
      b.writeShort(0);
    else
    {
      b.writeShort(cookie.length);
      b.write(cookie);
    }

    // serialize join options:
    if ((type==eReconnect) || (joinOptions == null))
      b.writeShort(0);
    else
      joinOptions.serialize(b);

    // fill in message length:
    _lengthWriter.finish();

    Log.debug(logSerialize+TextUtil.toHex(b, 0, 0, " "));
  }

  public void deserialize(DataBuffer  b)
    throws Exception
  {
    int      dataLen;

    // The length and protocol type are consumed without being checked, so b must already be
    // positioned at the start of a complete request.
    b.readUnsignedShort(); // message length
    b.readByte();          // protocol type

    protoVersion = b.readUnsignedShort();
    type         = b.readUnsignedByte();
    sessionId    = b.readLong();
    serverId     = b.readInt();

    partId       = b.readInt();
    entity       = b.readUnsignedByte();
    role         = b.readUnsignedByte();
    dataLen      = b.readUnsignedShort();
    if (dataLen > 0)
    {
      roleToken = new byte[dataLen];
      b.readFully(roleToken);
    }

    ffoFlags      = b.readUnsignedByte();

    if ((type==eJoin) || (type==eAttach))
    {
      chuu      = ChannelUUId.create(b);
      dataLen = b.readUnsignedShort();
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

    // Cleared first so a request without options never keeps options from an earlier decode.
    rawOptions      = null;
    dataLen         = b.readUnsignedShort();
    if (dataLen != 0)
    {
      rawOptions    = new byte[dataLen];
      b.readFully(rawOptions);
    }
  }

  // connection id is a handy way of uniquely identifying a connection

  public String getConnectionId(ConnectResponse resp)
  {
    // Prefers the request's cookie and participant id, taking the response's values when the
    // request's cookie is null or empty or its partId is not positive; e.g. partId 0 with
    // resp.partId 42 gives participantId=42.
    ConnectRequest req = this;
    byte b[] = ((req.cookie==null) || (req.cookie.length <= 0))
             ? resp.cookie : req.cookie;

    return "sessionId="+req.sessionId+"&participantId="+
           ((req.partId > 0) ? req.partId : resp.partId)+
           "&cookie="+TextUtil.bytesToHex(b);
  }
}
