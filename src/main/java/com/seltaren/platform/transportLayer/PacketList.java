package com.seltaren.platform.transportLayer;

import java.util.Enumeration;
import java.util.Vector;

/**
* Implements a straightforward list of Packet objects, used to
* optimize number of calls made transmission of data between
* the layers of the stack.
*/
public class PacketList
{
   private Vector _packets;

   public PacketList()
   {
      _packets = new Vector();
   }

   /**
   * Adds a packet to the end of this list.
   */
   public void push(Packet p)
   {
      // Appends at the end. Push with pop behaves as a stack, and push with shift behaves as a
      // queue.
      _packets.addElement((Object) p);
   }

   /**
   * Removes and returns the last packet from this list.
   * @return A Packet object or null if the list is empty.
   */
   public Packet pop()
   {
      int last = _packets.size() - 1;
      Packet ret;
      if (last < 0)
         ret = null;
      else {
         ret = (Packet) _packets.lastElement();
         _packets.removeElementAt(last);
      }
      return ret;
   }

   /**
   * Returns the packet at the given index, or null if out of range.
   */
   public Packet get(int position) {
      // A negative position is not caught here and makes elementAt throw; only indexes past the
      // end return null.
      if(_packets.size() > position) {
         return (Packet) _packets.elementAt(position);
      }

      return null;
   }

   /**
    * Like shift, but leaves the packet in the list.
    */
   public Packet front()
   {
      return _packets.isEmpty() ? null : (Packet) _packets.firstElement();
   }

   /**
   * Removes and returns the first packet from this list.
   * @return A Packet object or null if the list is empty.
   */
   public Packet shift()
   {
      Packet ret = null;
      if(_packets.isEmpty())
         ret = null;
      else
      {
         ret = (Packet)_packets.firstElement();
         _packets.removeElementAt(0);
      }
      return ret;
   }

   /**
   * Adds a packet to the beginning of this list.
   */
   public void unshift(Packet p)
   {
      _packets.insertElementAt((Object)p, 0);
   }

   /**
   * Returns whether this list is empty (contains no packets).
   */
   public boolean empty()
   {
      return _packets.isEmpty();
   }

   /**
   * Returns the number of packets in this list.
   */
   public int getPacketCount()
   {
      return _packets.size();
   }

   /**
   * Returns the total number of bytes in all the packets.
   */
   public int getBytesAvailable()
   {
      // Counts only the payload bytes remaining after each payload's current position; headers and
      // null payloads add nothing.
      Enumeration e = _packets.elements();
      int n=0;
      while(e.hasMoreElements())
      {
         Packet p = (Packet) e.nextElement();
         if(p.payload != null)
            n += p.payload.available();
      }
      return n;
   }
}
