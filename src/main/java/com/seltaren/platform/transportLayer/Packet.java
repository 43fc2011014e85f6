package com.seltaren.platform.transportLayer;

import com.seltaren.foundation.utils.DataBuffer;

/**
* Simple data structure used for raw packet transmission.
*/
public class Packet
{
   public static final int maxHeaderLen = 18;

   /**
   * Construct a Packet object.
   * Keeps a reference to the data passed in and remembers its position.
   * @param data the payload, a data buffer with a valid position,
   *   or null for a packet without payload.
   */
   public Packet(DataBuffer data)
   {
      payload = data;
      position = data == null ? 0 : data.getPosition();
      // The header position starts at the end of the 18-byte buffer. Stacks read their own header
      // back from the position left after appending it.
      header.setPosition(maxHeaderLen);
   }

   public final DataBuffer header  = new DataBuffer(maxHeaderLen);
   public final DataBuffer payload;
   /**
    * Payload position at construction; RetransmitStack rewinds to it before resending.
    */
   public final int position;

}
