package com.seltaren.platform.transportLayer;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.scheduler.ITimerDriver;
import com.seltaren.foundation.scheduler.TimerTask;
import com.seltaren.foundation.timeUtils.TimeProvider;

import java.io.DataOutput;

/**
*  The Keep-Alive protocol distinguishes two types of packets, a "proper"
*  one which actually carries user payload, and a "null" one.  It sends a
*  null packet whenever nothing else in the protocol stack has got through
*  within a specified interval, and fails the stack if it does not receive
*  anything in a longer interval.
*/
public class KeepAliveStack extends AbstractAtomicStack implements
   ITimerDriver
{
   /**
    * Header byte that marks a keep-alive packet; data packets carry 0 instead.
    */
   public static final int PROTOCOL_ID = 0xff;
   public static final int headerLen   = 1;

   private long _lastReceived = 0;
   private long _lastSent     = 0;

   private PacketList _pushList = new PacketList();

   public final long timeout;
   public final long period;

   private final Integer _nullHeader = new Integer(0);
   private Packet _keepAlivePacket;

   private TimerTask _timer;

   /**
   * Constructs and returns a keep-alive transport frame protocol stack
   * over top of the given stack.
   * @param top the parent of the newly-created protocol stack
   * @param timeout the number of seconds after which, if the remote end
   *    has sent no packets, the stack concludes it is no longer available.
   *    Keep-alive packets are sent at a third of this interval.
   *    If it is <=0, a default value of 30 seconds is chosen.
   */
   public KeepAliveStack(IStack top, int timeout)
   {
      super(headerLen, top);

      if (timeout<=0)
         timeout = 30;
      // Converts seconds to milliseconds; for example, a timeout of 30 gives 30000 and a send
      // period of 10000.
      this.timeout = timeout * 1000;
      this.period = this.timeout / 3;

      // One keep-alive packet without payload is built once and reused for every keep-alive sent.
      _keepAlivePacket = new Packet(null);
      _appendHeader(_keepAlivePacket, new Integer(PROTOCOL_ID));

      // The timer fires every period and only raises a notify; the keep-alive itself is produced
      // in pull.
      _timer = new TimerTask(this, period, false);
   }

   /**
   *  Starts the keep-alive timer on connect and cancels it on close.
   */
   public void handleInBound(int event)
   {
      switch(event)
      {
      case StackEvent.CONNECT:
         // Both clocks restart on connect, so silence before the connection does not count toward
         // failure or expiry.
         _lastSent = _lastReceived = TimeProvider.getTime();
         _timer.start();
         break;
      case StackEvent.CLOSE:
         Log.info("KeepAliveStack.handleInBound(): closing - " +
                     TimeProvider.getTime()+ " " + _lastSent +
                     " " + _lastReceived);
         _timer.cancel();
         break;
      }
   }

   public void push(PacketList list)
   {
      // Any arrival, keep-alive packets included, refreshes the failure clock, and this happens
      // before headers are checked.
      _lastReceived = TimeProvider.getTime();

      while(list.getPacketCount()>0)
      {
         Packet p = list.shift();
         if(p.payload.available()==0)
         {
            // An empty payload aborts the whole batch: the remaining packets are not read and
            // nothing is pushed up.
            _raiseError("KeepAliveStack.push(): no packet header");
            return;
         }

         try
         {
            int discard = p.payload.readUnsignedByte();
            // Keep-alive packets end here; every other packet goes up with its header byte already
            // consumed.
            if(discard != PROTOCOL_ID) _pushList.push(p);
         }
         catch(Exception e)
         {
            _raiseError("KeepAliveStack: error reading header " + e);
            return;
         }
      }

      if(_pushList.getPacketCount()>0) getTopStack().push(_pushList);
   }

   public void pull(PacketList list)
   {
      // Failure is detected only here, on the outbound path; the timer never raises the timeout.
      if(hasFailed())
      {
         Log.error("KeepAliveStack: Keepalive timed out");
         _parent.handleOutBound(StackEvent.TIMEOUT);
         return;
      }

      getTopStack().pull(list);

      // If a lower-level stack has supplied data, cool. Just append
      // the NULL header
      if(list.getPacketCount()!=0)
      {
         for(int i=0; i < list.getPacketCount(); i++)
         {
            _appendHeader(list.get(i), _nullHeader);
         }
      }
      // Otherwise, if we're due a Keep-Alive packet, return one.
      else if (hasExpired())
      {
         // Rewinds the header to the byte appended in the constructor (length minus one), so the
         // reused packet carries its keep-alive byte again.
         _keepAlivePacket.header.setPosition(
            _keepAlivePacket.header.getLength()-headerLen);
         list.push(_keepAlivePacket);
      }
      else return;

      // Since we've sent a packet, update the timeout accordingly.
      _lastSent = TimeProvider.getTime();
   }

   /**
   * Serialize a header; simply write a single byte.
   * @param out the stream to serialize to. No exceptions should occur.
   * @param data the data to be stored in the header. Must be an Integer,
   *    whose value must lie in the range 0..255.
   */
   protected void _serializeHeader(DataOutput out, Object data)
   {
      try
      {
         // writeByte keeps only the low 8 bits, so values outside 0..255 are truncated. A
         // non-Integer argument ends up as a RuntimeException.
         int keep = ((Integer) data).intValue();
         out.writeByte(keep);
      }
      catch (Exception e)
      {
         throw new RuntimeException("serializing header");
      }
   }

   public boolean hasExpired()
   {
      // The comparison is strict: with lastSent 0 and period 10000, a keep-alive is due from time
      // 10001 on.
      return TimeProvider.getTime() > _lastSent + period;
   }

   public boolean hasFailed()
   {
      return TimeProvider.getTime() > _lastReceived + timeout;
   }

   public void driveTimeout()
   {
      if (Log.isLevelActive(5))
      {
         Log.verbose("KeepAliveStack.timer: now = " +
                        TimeProvider.getTime() + " last sent = " +
                        _lastSent + ", last received " +
                        _lastReceived);
      }

      try
      {
         // The expiry check runs under _sessionLock. Exceptions are logged rather than passed back
         // to the timer.
         synchronized (_sessionLock)
         {
            if (hasExpired())
            {
               _raiseNotify();
            }
         }
      }
      catch (Exception e)
      {
         Log.error("KeepAlive timer task failed: " + e);
      }
   }
}
