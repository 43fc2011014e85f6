/*
 * Splits an inbound byte stream into frames and adds framing fields to outbound packets. Each
 * frame starts with a 4-byte total size that counts itself, then a 1-byte header length, the
 * headers and the payload. push gathers incoming packets, cuts out every complete frame, passes
 * the frames to the top stack, and keeps any partial remainder and an already read size for the
 * next call. pull takes packets from the top stack and prepends the framing fields to each.
 */
package com.seltaren.platform.transportLayer;

import com.seltaren.foundation.utils.DataBuffer;

import java.io.DataOutput;

public class FramingStack
extends AbstractAtomicStack
{
  public  static final int     PKT_SIZE_FIELD_LEN   = 4;
  public static final int      HDR_SIZE_FIELD_LEN   = 1;
  public  static final int     FULL_HDR_LEN         = PKT_SIZE_FIELD_LEN +
                                                      HDR_SIZE_FIELD_LEN;
  public  static final int     MAX_PKT_LEN          = 1024*1024; // 1M

  private PacketList           _unframed;
  private PacketList           _pushList;
  private DataBuffer           _tmp;
  /**
   * Size of the frame being assembled, or 0 when the next 4 bytes are still a size field; kept
   * across push calls.
   */
  private int                  _curPktSize;
  private PacketList           _pullList;



  public FramingStack(IStack parent)
  {
    super(5, parent);

    _unframed    = new PacketList();
    _pushList    = new PacketList();
    _tmp         = new DataBuffer();
    _curPktSize  = 0;
    _pullList    = new PacketList();
  }

  public void handleInBound(int event)
  {
  }

  public void push(PacketList header)
  {
    try
    {
      _push(header);
    }
    catch (Exception e)
    {
      // Framing errors are raised instead of thrown, and this call passes nothing upward.
      _raiseError("FramingStack error pushing packets: " + e);
      return;
    }

    if (!_pushList.empty())
    {
      IStack top = getTopStack();
      if (top != null)
        top.push(_pushList);
    }
  }

  private void _push(PacketList header)
    throws Exception
  {
    int available;

    // add any unframed inbound data to the outstanding data

    while (header.getPacketCount () != 0)
       _unframed.push (header.shift ());

    available = _unframed.getBytesAvailable();
    while (available > 0)
    {
      // get frame size

      if (_curPktSize == 0)
      {
        if (available < PKT_SIZE_FIELD_LEN)
          break; // at least 1 byte of header is missing, so bail

        _curPktSize = _getPktSize(_unframed);
        if (_curPktSize == 0)
          throw new Exception("Zero frame size");
        if (_curPktSize > MAX_PKT_LEN)
          throw new Exception("Invalid frame size " + _curPktSize);
        available = _unframed.getBytesAvailable();
      }

      // grab the desired amount of data, adjusting the frame size field length
      if (available < _curPktSize-PKT_SIZE_FIELD_LEN)
        break; // can't complete constructing the frame, so bail

      // The size field is already consumed, so size - 4 bytes remain; e.g. size 16 needs 12 more
      // bytes, the first of which is the header length.
      DataBuffer b = new DataBuffer();
      _coalesce(_unframed, _curPktSize-PKT_SIZE_FIELD_LEN, b);
      byte headerSize = b.readByte();
      if (headerSize == 0)
        throw new Exception("Zero header frame");

      _curPktSize = 0;
      _pushList.push(new Packet(b));

      available = _unframed.getBytesAvailable();
    }
  }

  public void pull(PacketList out)
  {
    IStack top = getTopStack();
    if (top != null)
    {
      // get the outbound data from the top stack

      top.pull(_pullList);

      // construct header fields

      Packet p;
      while ((p = _pullList.shift()) != null)
      {
        _appendHeader(p, p);
        out.push(p);
      }
    }
  }

  protected void _serializeHeader(DataOutput out, Object o)
  {
    Packet packet = (Packet)o;

    // out's available count includes the 5 framing bytes as well as the headers, so e.g. available
    // 25 with a 100-byte payload gives header length 20 and size 125.
    int hdrSize = ((DataBuffer)out).available() - FULL_HDR_LEN;  // just headers
    int pktSize = ((DataBuffer)out).available();                 // headers and payload
    if (packet.payload != null)
      pktSize += packet.payload.available();
    if (pktSize > MAX_PKT_LEN)
      throw new RuntimeException("Invalid packet length " + pktSize);

    try
    {
      out.writeInt (pktSize);
      out.writeByte(hdrSize);
    }
    catch (Exception e)
    {
      throw new RuntimeException("write header");
    }
  }

  private int _getPktSize(PacketList inList)
    throws Exception
  {
    // Reads the size through the reusable _tmp buffer; the 4 bytes are removed from inList.
    _coalesce(inList, PKT_SIZE_FIELD_LEN, _tmp);
    return _tmp.readInt();
  }

  /**
   * Copies up to dropLen bytes from the front packets' payloads into out, removing packets it uses
   * fully and skipping the used bytes in a partly used one; e.g. payloads of 3 and 5 bytes with
   * dropLen 4 remove the first and leave 4 bytes in the second. out is rewound for reading.
   */
  private void _coalesce(PacketList inList, int dropLen, DataBuffer out)
    throws Exception
  {
    Packet p;
    int    available;
    int    min;

    out.reset();

    while (inList.getPacketCount() > 0)
    {
      if (dropLen <= 0)
        break;

      p = inList.front();
      available = p.payload.available();
      min = available<dropLen ? available : dropLen;
      dropLen = dropLen - min;

      out.append(p.payload, min);

      if (min==available)
          inList.shift();
      else
          p.payload.skipBytes(min);
    }

    out.rewind();
  }
}
