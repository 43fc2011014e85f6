package com.seltaren.platform.transportLayer;

import com.seltaren.foundation.basicLogger.Log;

import java.io.DataOutput;
import java.util.Vector;

/**
* Retransmit packets which have not yet been acknowledged by the remote end.
* 
* <H4>Packet Header Structure</H4>
* <UL>
* <LI> Bytes 0-1 are the ACK number: the sequence number of the last
*  packet received from the remote end.
* <LI> Bytes 2-3 are the sequence number for our packet, or
*  {@link #ACK_ONLY_SEQ} for a packet carrying only an ACK.
* </UL>
* 
* <P> Sent packets are kept in a retransmit queue until they are ACKed.
* On connect, the unacknowledged packets are sent again.
* <P> An ACK-only packet is queued whenever the number of received packets
* since the last ACK reaches the ACK window and nothing else is being sent.
* <P> Received packets are accepted only if they carry the next expected
* sequence number; packets are removed from the retransmit queue when the
* ACK number lies between the first and the last packet in the queue.
*/
public class RetransmitStack extends AbstractAtomicStack
{
   /**
    *  If a sequence number equals this value, the packet does
    *  not carry data.
    */
   public static final int ACK_ONLY_SEQ = 65535;

   /**
    *  As in other atomic stacks. See documentation above.
    */
   public static final int headerLen    = 4;

   /**
    *  Position of this stack's header within the packet headers;
    *  -1 until the first packet has been sent.
    */
   private int _headerPos = -1;

   /**
    * True while the packets in the retransmit queue are being sent again.
    */
   private boolean _retransmitting = false;

   /**
    *  Maximum number of unacknowledged packets that may be outstanding.
    */
   private int _maxSendQueue = 256;

   /**
    *  A list of packets waiting to be sent.
    */
   private PacketList _pending = new PacketList();

   /**
    *  Sequence number.
    */
   private int _seq    = 1;

   /**
    *  Last ACK receive from the connector.
    */
   private int _received = ACK_ONLY_SEQ;

   /**
    *  Maximum number of packets retransmitted in one pull.
    */
   private int _maxRetransmit = 10;

   /**
    * <P> Packets which have been sent but not yet acknowledged by the remote
    * end. They are removed when a valid ACK arrives, and are sent again
    * while {@link #_retransmitting} is set.</P>
    */
   private Vector _retransPackets = new Vector();

   /**
    * <P> If {@link #_retransmitting} is true, the point in the 
    * {@link #_retransPackets} queue at which packets are sent. They will be 
    * sent starting from this index until _maxRetransmit packets have been 
    * sent.</P>
    */
   private int _retransPos = 0;

   /**
    * True if the remote end has ever sent us a non-null ACK. Makes sure we
    * don't erroneously delete all our queued packets early on.
    */
   private boolean _gotAck = false;

   /**
    *  The maximum number of packets to receive before sending an ACK
    *  packet back to the connector. If packets that have not yet
    *  been ACK'd fill this batch size, an empty ACK is sent to flush
    *  them.
    */
   private int _maxRecvQueue = 128;

   /**
    *  The last ACK which we transmitted to the connector. Used to
    *  avoid sending empty ACKs when they are unnecessary.
    */
   private int _lastAck = 0;

   /**
    *  The sequence ID of the last packet received from the connector.
    */
   private int _lastRecv = 0;

   /**
   * <p> Creates a retransmit protocol stack.</p>
   * <p> {@link #configure} can be used to control other parameters.</p>
   * @param top the stack above this one.
   */
   public RetransmitStack(IStack top)
   {
      super(headerLen, top);
   }

   /*
   * Configures this stack from the given retransmit option.
   */
   public void configure(RetransmitOption options)
   {
      _maxSendQueue = options.sendWindow;
      _maxRecvQueue = options.ackWindow;
      _maxRetransmit = options.maxRetransmit;
   }

   /**
    * Start retransmitting packets; called on connect. Retransmit mode is
    * only entered if there are unacknowledged packets.
    */
   private void _startRetransmit()
   {
      Log.debug("Entering Retransmit Mode");
      _retransmitting = !_retransPackets.isEmpty();
      _retransPos = 0;
      if(!_retransmitting)
         Log.debug("Cancelling Retransmit Mode");
      _raiseNotify();
   }

   /**
    *  Stop retransmitting the packets.
    */
   private void _stopRetransmit()
   {
      Log.debug("Exiting Retransmit Mode");
      _retransmitting = false;
   }

   public void push(PacketList list)
   {
      boolean need_notify = false;
      PacketList toTop = new PacketList();
      while (!list.empty())
      {
         Packet p = list.shift();
         if (p==null) continue;

         int sent_ack, sent_seq;
         try
         {
            sent_ack = p.payload.readUnsignedShort();
            sent_seq = p.payload.readUnsignedShort();
         }
         catch (Exception e)
         {
            _raiseError("RetransmitStack error reading header: " + e);
            return;
         }

         if (sent_seq!=ACK_ONLY_SEQ)
         {
            if (_validateSeq(sent_seq)) toTop.push(p);
         }

         if (sent_ack!=_received)
         {
            // A non-null ACK means the remote end has started acknowledging.
            if (sent_ack!=0) _gotAck = true;

            // we don't do any processing of the ACK if the stream
            // is not going yet.
            if (_gotAck && _processAck(sent_ack))
               _received = sent_ack;
         }
      }

      // If we have finished retransmitting then stop doing it
      if(_retransmitting && _retransPackets.isEmpty())
      {
         // Let the out-bound method call us
         _stopRetransmit();
         need_notify = true;
      }

      // If we have some packets waiting for a spot in the retransmission
      // queue, or an ACK is due, the out-bound method must be called
      if ((!_pending.empty() &&
           _retransPackets.size() < _maxSendQueue) ||
           _mustAck())
      {
         need_notify = true;
      }

      if(!toTop.empty()) getTopStack().push(toTop);

      if (need_notify)
      {
         _raiseNotify();
      }
   }


   private boolean _mustAck()
   {
      // If we have received enough packets to fill a batch then we
      // need to send an ACK out
      return SlidingWindow.subtract(_lastRecv, _lastAck) >= _maxRecvQueue;
   }

   public void pull(PacketList list)
   {
      if (_retransmitting)
      {
         _prepareRetransmitPackets(list);
      }
      else
      {
         if(_retransPackets.size() >= _maxSendQueue)
            Log.info("Retransmit: send window full at " + _retransPackets.size());
         else
         {
            // Send what is already pending
            _prepareSendPackets(list);

            // If our current queue is not full then we can try to
            // get more packets from above and send them
            if(_retransPackets.size() < _maxSendQueue)
            {
               getTopStack().pull(_pending);
               _prepareSendPackets(list);
            }
         }

         // If we did not find any prepared packets and our received
         // queue needs to be ACK'd, we will send an empty packet
         // to do that for us!
         if(list.empty() && _mustAck())
         {
            Packet p = new Packet(null);
            _appendHeader(p, new Integer(_lastRecv << 16 | ACK_ONLY_SEQ));
            _lastAck = _lastRecv;
            list.push(p);
         }
      }
   }

   public void handleInBound(int event)
   {
      // When we get a connect, then put us into retransmission mode.
      if (event == StackEvent.CONNECT)
      {
         _startRetransmit();
      }
   }

   // Writes the header as a four-byte integer.
   protected void _serializeHeader(DataOutput out, Object data)
   {
      try
      {
         out.writeInt(((Integer)data).intValue());
      }
      catch (Exception e)
      {
         throw new RuntimeException("serializing header");
      }
   }

   /**
    * Inspect the given ACK, and remove all the acknowledged packets 
    * from the queue.
    * @param ack the ACK we have got from the remote end
    * @return true if the ACK was accepted.
    */
   private boolean _processAck(int ack)
   {
      if (_retransPackets.isEmpty())
         return false;

      int first = _getSeq((Packet) _retransPackets.firstElement());
      int last = _getSeq((Packet) _retransPackets.lastElement());


      if (ack == last)
      {
         // handle whole-queue ack
         _retransPackets.removeAllElements();
         return true;
      }

      if(!SlidingWindow.between(ack, first, last))
      {
         Log.warn("Retransmit: ACK " + ack +
            " out of range " + first + " .. " + last);
         return false;
      }

      int diff = SlidingWindow.subtract(ack, first);

      int seq = _getSeq((Packet) _retransPackets.elementAt(diff));
      if(ack == seq)
      {
         // remove up to & including differential
         for (; diff>=0; diff--)
         {
            _retransPackets.removeElementAt(0);
            if (_retransPos > 0)
               _retransPos--;
         }
      }
      else
      {
         Log.info("Retransmit: ACK mismatch, got " + ack +
                     " have " + seq);
         // Remove the packets up to the acknowledged sequence number
         do
         {
            _retransPackets.removeElementAt(0);
            if(_retransPos > 0)
               _retransPos--;
         }
         while(SlidingWindow.between(_getSeq((Packet) _retransPackets.firstElement()), first, ack));
      }

      return true;
   }

   /**
   * Retrieve the sequence number from a given packet.
   * As far as this stack is concerned, packet must be well-formed;
   * that is, it has a form which could have occurred in our
   * retransmit queue.
   */
   private int _getSeq(Packet p)
   {
      // byte1*256 + byte2
      return ((p.header.getAt(_headerPos+2) & 0xff)<<8) |
               (p.header.getAt(_headerPos+3) & 0xff);
   }

   private boolean _validateSeq(int seq)
   {
      // If this sequence number is the next one then we should
      // be good to go (hopefully, we will also then send an ACK for it)
      boolean ret = false;
      if(SlidingWindow.increment(_lastRecv) == seq)
      {
         _lastRecv = seq;
         ret = true;
      }
      else
      {
         // This packet is somewhere in our window but not the
         // exact one expected so consider it history!
         int start = SlidingWindow.subtract(_lastRecv, _maxSendQueue);
         if (SlidingWindow.between(seq, start, _lastRecv))
         {
            Log.debug("Retransmit: ignore old packet " + seq);
         }
         else
         {
            // This is an unexpected packet (never received or too
            // old to be relevant).
            _raiseError("Received packet " + seq + " out of range "
                           + start + ".." + _lastRecv);
         }
      }
      return ret;
   }

   private void _prepareRetransmitPackets(PacketList output)
   {
      Packet p;

      // How many packets to send this attempt?
      int size = _retransPackets.size();
      int stop = _retransPos + _maxRetransmit;
      if(size < stop)
         stop = size;

      Log.debug("Retransmit " + size + " packets starting with " +
                     _retransPos);
      // Send up to _maxRetransmit packets from the current position
      while(_retransPos < stop)
      {
         p = (Packet) _retransPackets.elementAt(_retransPos);
         p.header.setPosition(_headerPos);
         try
         {
            p.header.writeShort(_lastRecv);
         }
         catch(Exception e)
         {
            _raiseError("RetransmitStack: memory corruption: " + e);
            return;
         }

         // Reseek the saved buffers to their proper position.
         p.header.setPosition(_headerPos);
         if(p.payload != null)
            p.payload.setPosition(p.position);
         output.push(p);

         _retransPos++;
      }
      _lastAck = _lastRecv;

      // If we go through all our queued packets then we can stop retransmitting
      if(stop == _retransPackets.size())
      {
         _stopRetransmit();
         _raiseNotify(); // what the upper stacks queued meanwhile goes next
      }
   }

   private void _prepareSendPackets(PacketList output)
   {
      Packet p;

      // While there are prepared packets and they have space to be sent
      while(!_pending.empty() && _retransPackets.size() < _maxSendQueue)
      {
         // Prepare the header, making a note of the ACK number
         p = _pending.shift();
         _appendHeader(p, new Integer(_seq | (_lastRecv << 16)));
         _lastAck = _lastRecv;
         _seq = SlidingWindow.increment(_seq);

         // Send the packet and keep it in case we need to re-send it
         // at some point in the future.
         _validateHeaderPos(p);
         output.push(p);
         _retransPackets.addElement(p);
      }
   }

   /**
    * Validates the header position value contained in the packet against
    * one that was stored previously.  This ensures that we find the sequence
    * number in the packet from the only the location of interest.
    *
    * @param   p  packet whose header we're validating
    *
    * @throws IllegalStateException if the header position is detected to have
    * changed while packets are outstanding.
    */
   private void _validateHeaderPos(Packet p)
   {
      // I need to ensure we never see a different header position
      int iPos = p.header.getPosition();
      if (_headerPos < 0)
         _headerPos = iPos;

      if (_headerPos != iPos)
      {
         String msg = "Header position changed from " + _headerPos + " to " +
            iPos;
         throw new IllegalStateException(msg);
      }
   }
}
