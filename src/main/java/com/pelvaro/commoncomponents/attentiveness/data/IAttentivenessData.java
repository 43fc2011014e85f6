/*
 * A read-write view of one participant's report: the current state, the cumulative attentive and
 * inattentive milliseconds, and when the report was sent.
 */
package com.pelvaro.commoncomponents.attentiveness.data;

public interface IAttentivenessData
{
  long getAttentiveTimeInMillis();

  void setAttentiveTimeInMillis( long attentiveTimeInMillis );

  long getInattentiveTimeInMillis();

  void setInattentiveTimeInMillis( long inattentiveTimeInMillis );

  boolean isAttentive();

  void setAttentive( boolean attentivenessState );

  long getFeedbackTimeInMillis();

  void setFeedbackTimeInMillis( long feedbackTimeInMillis );
}
