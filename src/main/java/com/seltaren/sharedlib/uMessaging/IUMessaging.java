/*
 * Contract for directed messaging: start it, register one listener per port, and send containers
 * to a participant id on a port.
 */
package com.seltaren.sharedlib.uMessaging;

import com.seltaren.foundation.utils.ECContainer;

public interface IUMessaging {
    public void start();
    public boolean addListener(String port, Listener handler);
    public void send(int destId, String port, ECContainer data);

    public interface Listener {
        public void handleDirectedMessage(int fromId, String port, ECContainer data);
    }
}
