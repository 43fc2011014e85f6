/*
 * Layer in a chain of stacks: inbound packets move upward through push, outbound packets are
 * collected through pull, and numeric events travel via handleInBound and handleOutBound.
 */
package com.seltaren.platform.transportLayer;

public interface IStack
{

  void setBottomStack(IStack stack);
  void setTopStack   (IStack stack);
  IStack getTopStack   ();
  IStack getBottomStack();

  void  handleInBound  (int event);
  void  handleOutBound (int event);
  void  push           (PacketList inList);
  void  pull           (PacketList outList);

  // top stack associated with a given id
  IStack getTopStackUsingId(Object id);
  void setTopStackUsingId(IStack stack, Object id);
}
