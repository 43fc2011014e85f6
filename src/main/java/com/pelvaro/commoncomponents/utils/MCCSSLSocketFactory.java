/*
 * Supplies one shared SSLSocketFactory whose TLS context uses the trust managers from
 * KeyStoreLoader.getTrustManagers, and limits every socket it makes to a single protocol and
 * cipher suite. getFactory builds the instance lazily and caches it until resetFactory clears it.
 * Each createSocket overload creates the socket through the wrapped factory, then applies the
 * restriction before returning it.
 */
package com.pelvaro.commoncomponents.utils;

import com.pelvaro.commoncomponents.universal.helpers.KeyStoreLoader;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSLSocketFactory that delegates to a TLS context initialised with the trust managers
 * from {@link KeyStoreLoader}, and restricts every created socket to TLSv1 with AES128-SHA.
 */
public class MCCSSLSocketFactory extends SSLSocketFactory {
    private static MCCSSLSocketFactory _factory = null;
    /**
     * Monitor for reads and writes of _factory, so concurrent first calls create only one factory.
     */
    private static final Integer _factoryLock = 0;
    private SSLSocketFactory delegate = null;

    public static MCCSSLSocketFactory getFactory() throws IOException {
        synchronized (_factoryLock) {
            if (_factory == null) {
                // A failure here throws IOException and leaves _factory null, so the next call
                // tries again.
                _factory = createFactory();
            }
        
            return _factory;
        }
    }

    /**
     * Discards the current factory so that the next {@link #getFactory()} call creates a new one.
     */
    public static void resetFactory() {
        synchronized (_factoryLock) {
            // Sockets already created keep their settings; only the next getFactory call builds a
            // new context, reading the trust managers again.
            _factory = null;
        }
    }

    private static MCCSSLSocketFactory createFactory() throws IOException {
        
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            Log.error("Unable to get SSLContext instance", e);
            throw new IOException("Unable to create G2MSSLSocketFactory.");
        }
       
        try {
            // Null key managers leave key selection to the installed providers; a fresh
            // SecureRandom seeds the context.
            sc.init(null, KeyStoreLoader.getTrustManagers(), new SecureRandom());
        } catch (KeyManagementException e) {
            Log.error("Unable to initialize SSLContext", e);
            throw new IOException("Unable to create G2MSSLSocketFactory.");
        }
        
        // Wrapping the context's own factory lets this class add socket settings while the context
        // does the TLS work.
        return new MCCSSLSocketFactory(sc.getSocketFactory());
    }
    
    private MCCSSLSocketFactory() {
        // Instances can only be built with a delegate; this constructor refuses construction
        // without one.
        throw new InstantiationError(
                "This class is meant to delegate, please use the G2MSSLSocketFactory(SSLSocketFactory delegate) constructor");
    }

    private MCCSSLSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    public String[] getDefaultCipherSuites() {
        // Reports the delegate's defaults, not the single suite that setSSLSocketParameters
        // enables.
        return delegate.getDefaultCipherSuites();
    }

    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // The cast relies on the delegate returning SSLSocket instances, which a socket factory
        // from an SSLContext does.
        Socket sslSocket = delegate.createSocket(s, host, port, autoClose);
        setSSLSocketParameters((SSLSocket) sslSocket);
        return sslSocket;
    }

    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket sslSocket = delegate.createSocket(host, port);
        setSSLSocketParameters((SSLSocket) sslSocket);
        return sslSocket;
    }

    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException,
            UnknownHostException {
        Socket sslSocket = delegate.createSocket(host, port, localHost, localPort);
        setSSLSocketParameters((SSLSocket) sslSocket);
        return sslSocket;
    }

    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket sslSocket = delegate.createSocket(host, port);
        setSSLSocketParameters((SSLSocket) sslSocket);
        return sslSocket;
    }

    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        Socket sslSocket = delegate.createSocket(address, port, localAddress, localPort);
        setSSLSocketParameters((SSLSocket) sslSocket);
        return sslSocket;
    }

    @Override
	public Socket createSocket() throws IOException {
        // The unconnected socket is restricted before it connects, so the settings apply to its
        // first handshake.
        Socket sslSocket = delegate.createSocket();
        setSSLSocketParameters((SSLSocket) sslSocket);
        return sslSocket;
    }

    private void setSSLSocketParameters(SSLSocket socket) {
        // Both setters replace the enabled lists outright; if the platform does not support this
        // suite or protocol, the setter throws IllegalArgumentException and socket creation fails.
        socket.setEnabledCipherSuites(new String[] { "AES128-SHA" });
        socket.setEnabledProtocols(new String[] { "TLSv1" });
    }
}
