package com.seltaren.platform.transportLayer;

/**
* Set of constants representing events that can occur within a stack.
*/
public final class StackEvent
{
   /**
    *  Invalid event.
    */
   public static final int INVALID      = 0;

   /**
   * A connection has been established or re-established.
   * The stack is ready to push or pull.
   */
   public static final int CONNECT      = 1;

   /**
    *  The initial socket has been connected to the connector.
    */
   public static final int SOCKETREADY  = 2;

   /**
   * Events may occur to notify a stack that the state of the
   * stack has changed, without this state change necessarily having
   * a consequence for the stacks below it. This event usually
   * causes the stack to pull some more data from below.
   */
   public static final int NOTIFY       = 3;

   /**
   * A connection has been closed or lost. The stack is no longer
   * ready to push or pull data.
   */
   public static final int CLOSE        = 4;

   /**
   * A connection has timed out.
   */
   public static final int TIMEOUT      = 5;

   /**
    * A stack may deliver an error to notify its parent that it has
    * encountered an error which is not masked by a retry.
    */
   public static final int ERROR        = 6;

   /**
    *  A special 'error' which indicates we failed to establish an
    *  initial connection to the server due to a failure encountered
    *  while looking up and validating the location of the server.
    */
   public static final int SECURITYERROR  = 7;
}
