/*
 * Describes an automatic subscription policy with its list of channels and writes it to a stream:
 * a policy byte, a short channel count and the channels, then, for the eSelfPart policy, a props
 * byte and two count-prefixed ACL sets.
 */
package com.seltaren.platform.transportLayer;

import com.seltaren.foundation.utils.IntegerSet;

import java.io.DataOutput;
import java.util.Enumeration;
import java.util.Vector;

public class AutoSubscribeOptions
{
  public int policy;

  public static final int eAnchored = 1;
  public static final int eMCSPart = 2;
  public static final int eWellKnown = 3;
  public static final int ePresenterGrp = 4;
  public static final int eSelfPart = 5;    // controlled by props

  public Vector channels;

  // values valid for policy = eSelfPart
  public int props;

  public IntegerSet readACL;
  public IntegerSet writeACL;

  public AutoSubscribeOptions(int pol)
  {
    channels= new Vector();
    policy= pol;
    // A props of -1 marks it unset, so serializing eSelfPart from this constructor throws.
    props= -1;
    readACL= null;
    writeACL= null;
  }
  public AutoSubscribeOptions(int pol, int props_, IntegerSet readACL_,
      IntegerSet writeACL_)
  {
    channels= new Vector();
    policy= pol;
    props= props_;
    readACL= readACL_;
    writeACL= writeACL_;
  }

  public void addChannel(ChannelUUId chuu)
  {
    // A copy is stored, so the list does not share the caller's id object.
    channels.addElement(new ChannelUUId(chuu));
  }

  public void serialize(DataOutput out)throws Exception
  {
    ChannelUUId chuu;

    out.writeByte(policy);
    out.writeShort(channels.size());
    for(Enumeration e= channels.elements();e.hasMoreElements();){
      chuu= (ChannelUUId)e.nextElement();
      if(chuu!=null)
        chuu.serialize(out);
      
    }
    // eSelfPart requires props of zero or more; when props is negative the exception comes after
    // the policy and channels are already written.
    if(policy == eSelfPart){
      // The eSelfPart policy needs more info about the participant
      if(props < 0)
        throw new IllegalArgumentException("invalid parameters for " +
            "eSelfPart policy");
      out.writeByte((byte)props);
      out.writeShort(readACL != null ? readACL.size() : 0);
      if(readACL != null)
        readACL.serializeVal(out);
      out.writeShort(writeACL != null ? writeACL.size() : 0);
      if(writeACL != null)
        writeACL.serializeVal(out);
    }
  }
}
