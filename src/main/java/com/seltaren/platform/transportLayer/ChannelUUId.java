/*
 * Identifies a channel by an anchor and a number, written as two ints for 8 bytes on the wire.
 */
package com.seltaren.platform.transportLayer;

import java.io.DataInput;
import java.io.DataOutput;

public class ChannelUUId
{
  public final int anchor;
  public final int number;
  public final int hash;
  
  public static ChannelUUId create(DataInput in) throws Exception{
    int anchor= in.readInt();
    int number= in.readInt();
    return(new ChannelUUId(anchor,number));
  }
  
  public ChannelUUId(int anchor,int number)
  {
    this.anchor= anchor;
    this.number= number;
    // The hash is computed once from both fields, consistent with equals; anchor 2 and number 5
    // give 67 and print as "2:5".
    this.hash= anchor*31+number;
  }
  
  /**
   * Copying keeps the cached hash.
   */
  public ChannelUUId(ChannelUUId chuu)
  {
    this.anchor= chuu.anchor;
    this.number= chuu.number;
    this.hash= chuu.hash;
  }

  public int hashCode()
  {
    return hash;
  }
  
  public String toString()
  {
    return(anchor+":"+number);
  }
  
  public boolean equals(Object o)
  {
    boolean r= false;
    
    if(o!=null && o instanceof ChannelUUId){
      ChannelUUId chuu= (ChannelUUId)o;
      return(chuu.anchor==anchor && chuu.number==number);
    }
    return r;
  }

  public void serialize(DataOutput out) throws Exception
  {
    out.writeInt(anchor);
    out.writeInt(number);
  }
  
}
