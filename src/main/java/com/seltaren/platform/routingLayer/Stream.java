/*
 * Plain holder with public fields and no behavior of its own: two epochs, a table of packets keyed
 * by int id, and two int id sets.
 */
package com.seltaren.platform.routingLayer;

import com.seltaren.foundation.utils.IntKeyedHashtable;
import com.seltaren.foundation.utils.IntegerSet;

public class Stream
{
  public Epoch pending;
  public Epoch pushed;
  public IntKeyedHashtable completePackets = new IntKeyedHashtable();
  public IntegerSet packetsWanted = new IntegerSet();
  public IntegerSet packetsReceived = new IntegerSet();
}
