/*
 * Holds two participant timeouts and writes them as two shorts, idle first, then gone.
 */
package com.seltaren.platform.transportLayer;

import java.io.DataOutput;

public class ParticipantTimeoutsOptions
{
   public int idle = 30;
   public int gone = 5 * 60;

   public void serialize(DataOutput out) throws Exception
   {
      out.writeShort(idle);
      out.writeShort(gone);
   }
}
