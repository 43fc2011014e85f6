package com.seltaren.platform.transportLayer;

import java.io.DataOutput;

/*
 * Encapsulates the three parameters of the retransmit transport option.
 */
public class RetransmitOption 
{
   public final int sendWindow;
   public final int ackWindow;
   public final int maxRetransmit;
   
   /**
    * Constructs a transport option from explicit parameters.
    * 
    * @param sendWindow The send window size.
    * @param ackWindow The ACK-window size.
    * @param maxRetransmit the number of packets that will be retransmitted
    * at a time.
    */
   public RetransmitOption(int sendWindow, int ackWindow, int maxRetransmit)
   {
      // No range checks are made here, unlike in the two-argument constructor.
      this.sendWindow = sendWindow;
      this.ackWindow = ackWindow;
      this.maxRetransmit = maxRetransmit;
   }
   
   /**
    * Constructs a transport option from two parameters, choosing default
    * values for the other parameter. The ACK window is half the send
    * window, and maxRetransmit is limited to a quarter of the send window.
    * 
    * @param sendWindow the send window size, or 7 or less for the default
    * 256.
    * @param maxRetransmit either a value good for the client's link to the
    * server, or a value less than 2, in which case a default 10 is selected.
    */
   public RetransmitOption(int sendWindow, int maxRetransmit)
   {
      
      // Examples: (0, 1) gives send window 256, ACK window 128, cap 64 and maxRetransmit 10. (40,
      // 20) gives 40, 20 and cap 10, so maxRetransmit becomes 10.
      this.sendWindow = sendWindow <= 7 ? 256 : sendWindow;
      ackWindow = this.sendWindow / 2;

      int maxAllowed = this.sendWindow / 4;
      if (maxRetransmit < 2) maxRetransmit = 10;
      this.maxRetransmit = maxRetransmit <= maxAllowed ? maxRetransmit :
         maxAllowed;
   }
   
   /**
    * Writes six bytes in field order; each value keeps only its low 16 bits.
    */
   public void serialize(DataOutput stream) throws Exception
   {
      stream.writeShort(sendWindow);
      stream.writeShort(ackWindow);
      stream.writeShort(maxRetransmit);
   }
   
   public String toString()
   {
      return "Send: " + sendWindow + " ack: " + ackWindow + 
         " retransmit: " + maxRetransmit;
   }
}
