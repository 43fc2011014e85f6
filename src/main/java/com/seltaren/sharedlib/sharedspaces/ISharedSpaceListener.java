/*
 * Callback through which a shared space hands each named object update and its sender to a
 * listener.
 */
package com.seltaren.sharedlib.sharedspaces;

import com.seltaren.foundation.utils.ECContainer;

public interface ISharedSpaceListener
{
    public void handleObjectUpdate
        (String name,
         int ptcpnt,
         ECContainer value);
}
