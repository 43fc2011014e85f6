package com.seltaren.foundation.crypto;

import javax.net.SocketFactory;

/**
 * A repository for the socket factory used for creating secure sockets.
 * 
 */
public class TLSSocketFactory {
  /**
   * Get the installed SocketFactory.
   * 
   * @return the installed SocketFactory, <code>null</code>, if not initialized
   */
  public static SocketFactory get() {
    // Stays null until install() is called.
    return _factory;
  }

  /**
   * Install the instance of SocketFactory to use when generating secure
   * sockets.
   * 
   * @param factory
   *          the factory to use to generate secure sockets
   */
  public static void install(SocketFactory factory) {
    // Replaces the factory for every caller. With no synchronization, install before other threads
    // call get().
    _factory = factory;
  }

  /**
   * the currently installed instance of SocketFactory, not synchronized.
   */
  private static SocketFactory _factory = null;

}
