/*
 * Mutable holder for one sender's latest attentiveness report. AttentivenessManager.onReceive
 * overwrites all four fields on each message from that sender.
 */
package com.pelvaro.commoncomponents.attentiveness.data;

public class AttentivenessData implements IAttentivenessData
{
  @Override
  public long getAttentiveTimeInMillis()
  {
    return _attentiveTimeInMillis;
  }
  
  @Override
  public void setAttentiveTimeInMillis( long attentiveTimeInMillis )
  {
    _attentiveTimeInMillis = attentiveTimeInMillis;
  }
  
  @Override
  public long getInattentiveTimeInMillis()
  {
    return _inattentiveTimeInMillis;
  }
  
  @Override
  public void setInattentiveTimeInMillis( long inattentiveTimeInMillis )
  {
    _inattentiveTimeInMillis = inattentiveTimeInMillis;
  }
  
  @Override
  public boolean isAttentive()
  {
    return _attentivenessState;
  }
  
  @Override
  public void setAttentive( boolean attentivenessState )
  {
    _attentivenessState = attentivenessState;
  }
  
  @Override
  public long getFeedbackTimeInMillis()
  {
    return _feedbackTimeInMillis;
  }

  @Override
  public void setFeedbackTimeInMillis( long feedbackTimeInMillis )
  {
    _feedbackTimeInMillis = feedbackTimeInMillis;
  }

  private boolean _attentivenessState;
  /**
   * Cumulative milliseconds as reported by the sender, stored as given rather than added up here.
   */
  private long    _attentiveTimeInMillis;
  private long    _inattentiveTimeInMillis;
  /**
   * The sender's clock at the moment of sending, in epoch milliseconds.
   */
  private long    _feedbackTimeInMillis;
}
