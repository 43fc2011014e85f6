/*
 * Runs on its own thread and probes whether a TLS socket can reach the given host and port,
 * retrying until it succeeds or is told to stop. Each pass opens a socket from the shared factory,
 * tries to connect within 5000 ms, then closes it whatever the outcome. On the first success it
 * notifies the listener once and the loop ends. On failure it sleeps 5000 ms before the next pass.
 */
package com.pelvaro.commoncomponents.universal.util;

import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.utils.MCCSSLSocketFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLSocketFactory;

public class ConnectionDetector extends Thread
{  
  private final int RECONNECT_INTERVAL = 5000; //in milliseconds
  private int SOCKET_CONNECT_TIMEOUT = 5000; //in milliseconds

  private IConnectionDetectorCallback _listener = null;
  /**
   * Read only at the top of each pass, so endConnectionDetection takes effect after the current
   * attempt or sleep ends; it is also cleared when an unexpected exception ends the loop.
   */
  private boolean _keepTrying = true;
  private final String _serverIP;
  private final int _serverPort;
  
  public ConnectionDetector(final IConnectionDetectorCallback listener, final String serverIP, final int serverPort)
  {
    _listener = listener;
    _serverIP = serverIP;
    _serverPort = serverPort;
  }

  public void endConnectionDetection()
  {
    _keepTrying = false;
  }
  
  public void run()
  {
    boolean connected = false;
    Socket socket = null;
    
    try
    {
      // keep trying to connect until signaled to stop or connection succeeded
      while (_keepTrying && !connected)
      {
        SSLSocketFactory socketFactory = MCCSSLSocketFactory.getFactory();
        Log.info("ConnectionDetector.run(): Trying to connect to " + _serverIP + ":" + _serverPort);
        try
        {
          socket = socketFactory.createSocket();
          // The socket is created unconnected, and connect opens only the TCP link without a TLS
          // handshake, so success means the host accepts connections.
          socket.connect(new InetSocketAddress(_serverIP, _serverPort), SOCKET_CONNECT_TIMEOUT);
          connected = true;
        }
        catch (SocketTimeoutException timeoutEx)
        {
          connected = false;
          Log.error("SocketTimeoutException occured ", timeoutEx);
        }
        catch (IOException ioException)
        {
          connected = false;
        }
        finally
        {
          // The probe socket is closed after every attempt, including a successful one, so the
          // listener learns only that a connection could be made.
          if (socket != null && !socket.isClosed())
          {
            try
            {
              socket.close();
            }
            catch (IOException e)
            {
              Log.error("ConnectionDetector.run(): Error closing socket used to test connection.");
            }
          }
        }

        // wait short time before trying again
        if (connected)
        {
          Log.info("ConnectionDetector.run(): Connection successful to " + _serverIP + ":" + _serverPort);
          // send notification that connection succeeded
          if (_listener != null)
            _listener.connectionEstablished();
        }
        else
        {
          Log.info("ConnectionDetector.run(): Unable to connect to " + _serverIP + ":" + _serverPort);
          Log.debug("ConnectionDetector.run(): Will try again in " + RECONNECT_INTERVAL);
          // An interrupt here throws InterruptedException, which the outer catch logs before
          // stopping the detector.
          Thread.sleep(RECONNECT_INTERVAL);
        }
      }
    }
    catch (Exception e)
    {
      Log.error("ConnectionDetector.run(): Error while trying to detect connection ", e);
      _keepTrying = false; // stop trying
    }
  }
}
