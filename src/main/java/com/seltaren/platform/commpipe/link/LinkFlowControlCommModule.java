package com.seltaren.platform.commpipe.link;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.platform.commpipe.CommModule;
import com.seltaren.platform.commpipe.Deadline;
import com.seltaren.platform.commpipe.OutOfBandEvent;
import com.seltaren.platform.commpipe.Packet;
import com.seltaren.platform.commpipe.exception.CommPipeException;
import com.seltaren.platform.commpipe.exception.CommPipeSessionClosedException;
import com.seltaren.platform.commpipe.exception.StackLogger;
import com.seltaren.platform.jhttp.JHTTP;
import com.seltaren.platform.jhttp.JHTTPToken;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * A LFC CommModule that provides a "reliable" communication pipe to the
 * CommServer.
 */
public class LinkFlowControlCommModule extends CommModule {
    /**
     * Set by close(). Reads and writes test it again after the session call, so a close during the
     * call is still reported.
     */
    private boolean _closed = false;
    /**
     * Fallback receive buffer, allocated on the first read into a packet that cannot take data
     * directly.
     */
    private byte[] _buffer = null;

    private Session _session;
    private String _host;
    private int _port;
    private int _sessionID;
    private int _clientID;
    private boolean _firstTime;
    private boolean _isClient;
    private String _channel;

    private Socket _socket;
    private DataInputStream _in;
    private BufferedReader _reader;
    private DataOutputStream _out;
    private boolean _connected;

    /**
     * The constructor only stores parameters. Nothing connects until join().
     */
    public LinkFlowControlCommModule(CommModule next, String host, int port, int sessionID, int clientID, boolean firstTime, boolean isClient,
            String channel) {
        super(next);

        _host = host;
        _port = port;
        _sessionID = sessionID;
        _clientID = clientID;
        _firstTime = firstTime;
        _isClient = isClient;
        _channel = channel;
    }

    public LinkFlowControlCommModule(CommModule next, String host, int port, int sessionID, int clientID, boolean firstTime, String channel) {
        // This overload always sets isClient to true.
        this(next, host, port, sessionID, clientID, firstTime, true, channel);
    }
    
    @Override
    public CommModule cloneModuleChain() {
        // The clone gets firstTime false, so its handshake sends request code 8 rather than 4.
        CommModule nextModule = _next !=null ? _next.cloneModuleChain() : null;
        return new LinkFlowControlCommModule(nextModule, _host, _port, _sessionID, _clientID, false, _isClient, _channel);
    }
    
    @Override
    public void join() throws IOException {
        // now we can connect
        init();
    }

    protected void init() throws IOException {
        try {
            // TCP_NODELAY turns off Nagle's algorithm, so small packets go out without waiting to
            // be combined.
            _socket = new Socket(_host, _port);
            _socket.setTcpNoDelay(true);
            _in = new DataInputStream(new BufferedInputStream(_socket.getInputStream()));
            _reader = new BufferedReader(new InputStreamReader(_in));
            Log.verbose("creating _in with new DataInputStream( new BufferedInputStream( _socket.getInputStream() ) );");
            _out = new DataOutputStream(new BufferedOutputStream(_socket.getOutputStream()));

            _session = new Session(_socket, _in, _out, false, null, null, getWindowSize(),
                    getPacketSize());
        } catch (UnknownHostException uhe) {
            StackLogger.log("Unable to connect to Comm Server.  Unknown host: ", uhe);
            throw uhe;
        } catch (IOException ioe) {
            StackLogger.log("Unable to connect to Comm Server.  I/O Exception: ", ioe);
            throw ioe;
        }

        // use _firstTime to indicate the initialization stage
        runInitialHandshake(!_firstTime, false);
        
        // The session threads start only after the handshake, so handshake lines are read straight
        // from _in without competing with them.
        new Thread(new SessionWriter(_session)).start();
        new Thread(new SessionReader(_session)).start();
    }
    
    /**
     * Sends a JEDI request line carrying the session, client, channel, window
     * and packet-size tokens.
     * 
     * @param requestCode
     *            JEDI request code
     * @throws IOException
     */
    protected void sendJediRequest(int requestCode) throws IOException {
        String request = JHTTP.putRequest("JEDI ", requestCode);

        {
            request = JHTTP.putToken(request, 10, _sessionID);
            // The session ID is always sent. The client ID goes under token 1 for a client and
            // token 9 otherwise.
            request = JHTTP.putToken(request, _isClient ? 1 : 9, _clientID);
        }

        // Join and reconnect requests carry the protocol revision.
        if (requestCode == 4 || requestCode == 8) {
            request = JHTTP.putToken(request, 3, 100);
        }

        // channel ID
        {
            request = JHTTP.putToken(request, 23, _channel);
        }

        // now tell the server how big a check-point window we are expecting.
        {
            request = JHTTP.putToken(request, 21, getWindowSize());
        }
        // and packet-size, plus 4 bytes
        {
            request = JHTTP.putToken(request, 22, getPacketSize() + 4);
        }

        // complete request.
        request = request.concat(" " + JHTTP.version() + "\r\n\r\n");
        // writeBytes keeps only the low byte of each char, so the request must be ASCII. The flush
        // is needed because _out is buffered and the handshake waits for a reply.
        _out.writeBytes(request);
        _out.flush();
    }

    /**
     * Sends a JEDI response line with the session and client tokens and the
     * given token.
     * 
     * @param code
     *            JEDI response code
     * @param challengeToken
     *            token appended to the response
     * @throws IOException
     */
    protected void sendJediResponse(int code, JHTTPToken challengeToken) throws IOException {
        // Carries the session ID and the client ID under token 1 whatever _isClient is, plus the
        // given token.
        String response = JHTTP.putResponse("JEDI ", code);

        response = JHTTP.putToken(response, 10, _sessionID);
        response = JHTTP.putToken(response, 1, _clientID);
        response = JHTTP.putToken(response, challengeToken);

        response = response.concat(" " + JHTTP.version() +
                "\r\n\r\n");
        _out.writeBytes(response);
        _out.flush();
    }

    /**
     * Reads a JEDI response from the CommServer.
     * 
     * @return the parsed response
     * @throws IOException
     */
    protected JHTTP recvJediResponse() throws IOException {
        // Expects a "JEDI " line followed by one blank line. The prefix is removed before parsing.
        String line = _in.readLine();
        if (line != null && line.startsWith("JEDI ")) {
            _in.readLine(); // ignore ending blank line

            JHTTP jhttp = new JHTTP(line.substring(5));

            {
                JHTTPToken challengeToken = jhttp.token(7);
                // A response without token 7 passes only if it is request 6. That request is
                // answered with a code-0 response echoing token 8 and is then returned to the
                // caller.
                if (challengeToken == null) {
                    int request = jhttp.request();
                    if (request == 6) {
                        sendJediResponse(0, jhttp.token(8));
                    } else {
                        throw new IOException("protocol error [line=" + line.replace((char) 0x0a, (char) 0) + "]");
                    }
                }
            }
            return jhttp;
        } else if (line != null) {
            // A non-JEDI line may be a CommServer error. Codes 102 and 104 mean the session is
            // over for good, and no reconnect is tried.
            int code = parseCommServerErrorCode(line);
            if (code > 0) {
                switch (code) {
                case 102:
                case 104:
                    throw new CommPipeSessionClosedException("CommServer says session is over, returned CODE=" + code);
                default:
                    throw new IOException("protocol error [line=" + line.replace((char) 0x0a, (char) 0) + "]");
                }
            }
        }

        // Reached at end of stream (null line) or for a non-JEDI line without a usable code.
        throw new IOException("protocol error [line=" + (line == null ? null : line.replace((char) 0x0a, (char) 0)) + "]");
    }

    /**
     * Extracts the CODE value from a CommServer error line.
     * 
     * @param line
     *            line received from the CommServer
     * @return the error code, or 0 if the line carries none
     */
    private int parseCommServerErrorCode(String line) {

        // "HTTP/1.0 400 Bad Request CODE=104" gives 104. Anything after the prefix that is not a
        // plain integer gives 0.
        String msgPrefix = "HTTP/1.0 400 Bad Request CODE=";
        int msgPrefixLen = msgPrefix.length();
        final String preambleString = line;
        if (preambleString.startsWith(msgPrefix)) {
            String defCodeString = preambleString.substring(msgPrefixLen);
            try {
                int defCode = Integer.parseInt(defCodeString);
                return defCode;
            } catch (Exception e) {
            }
        }

        return 0;
    }

    /**
     * Sends the initial JEDI request and checks the response.
     * 
     * @param reconnect
     * @param firstTime
     * @throws IOException
     */
    private void runInitialHandshake(final boolean reconnect, boolean firstTime) throws IOException {
        // assumes _socket, _in, _out, _reader are set up

        // send request
        sendJediRequest(firstTime ? 9 :
                reconnect ? 8 :
                        4);

        // inbound [rejoin] response
        final JHTTP response = recvJediResponse();
        // The error text includes token 11 when the server sent it.
        if (response.responseOk() == false) {
            JHTTPToken errToken = response.token(11);
            String errString = "not connected: " + (errToken == null ? "" : errToken.getValue());
            throw new IOException("[RE]JOIN response: " + response.response() + " : " + errString);
        }

        final JHTTPToken sessionToken = response.token(10);
        if (sessionToken != null && sessionToken.getValue() != null) {
        }

        // A missing or unparsable revision stays at 100. Only an explicit different number fails
        // the check below.
        int protocolRevision = 100;
        final JHTTPToken protocolRevisionToken = response.token(3);
        if (protocolRevisionToken != null) {
            String protocolRevisionString = protocolRevisionToken.getValue();
            if (protocolRevisionString != null) {
                try {
                    protocolRevision = Integer.parseInt(protocolRevisionString);
                } catch (NumberFormatException e) {
                }
            } else {
                protocolRevision = 100;
            }
        } else {
            // joins and reconnects verify that we're running protocol
            // revision 100.
            protocolRevision = 100;
        }

        // _sessionID is the constructor value, so a zero or negative ID always fails the
        // handshake.
        if (_sessionID > 0 && protocolRevision == 100) {
            _connected = true;
        }

        if (_connected == false) {
            String msg = "not connected: session: " + _sessionID + " protocol: " + protocolRevision;
            throw new IOException(msg);
        }
    }

    /**
     * Reads a packet of information from CommServer and places it into the
     * received Packet object. This method assumes that the Packet object has an
     * appropriate byte array attached. The actual maximum packet length
     * received from CommServer will be placed within the length variable of the
     * Packet object.
     */
    @Override
    public void readPacket(Packet packet, Deadline deadline) throws CommPipeException {
        if (_closed) {
            throw new CommPipeException("module closed forever");
        }
        try {
            readPacketFromSession(packet);
            if (_closed) {
                throw new CommPipeException("module closed forever");
            }
        } catch (IOException e) {
            // The IOException is rewrapped with only its message text. An unchecked
            // CommPipeSessionClosedException is not caught here and passes through.
            throw new CommPipeException("LinkFlowControlCommModule.readPacket encountered an IOException: " + e);
        }

    }

    /**
     * Writes a packet of information from the sent Packet object to CommServer
     * through LFC. The length of the Packet sent to CommServer is determined by
     * the length variable of the Packet object.
     */
    @Override
    public void writePacket(Packet outpkt, Deadline deadline) throws CommPipeException {
        if (_closed) {
            throw new CommPipeException("module closed forever");
        }
        if (_session == null) {
            throw new CommPipeException("Not initialized");
        }

        int length = outpkt.getLength();
        byte[] datagram;
        // The session write takes an array from index 0. A packet with a nonzero offset is copied,
        // so offset 4 and length 10 give a 10-byte copy. At offset 0 the packet's own array is
        // passed and length limits the bytes.
        if (outpkt.getOffset() != 0) {
            datagram = new byte[length];
            System.arraycopy(outpkt.getData(), outpkt.getOffset(), datagram, 0, length);
        } else {
            datagram = outpkt.getData();
        }
        try {
            // 'M' marks packet data. 'X' marks COMM messages, which readPacketFromSession filters
            // out.
            _session.writeMessage((byte) 'M', datagram, length);
        } catch (IOException e) {
            throw new CommPipeException("LinkFlowControlCommModule.writePacket encountered an IOException: " + e);
        }
        if (_closed) {
            throw new CommPipeException("module closed forever");
        }
    }

    @Override
    public void close() {
        Log.verbose("LinkFlowControlCommModule asked to close.");
        // _closed is set first, so reads and writes in progress report the close once their
        // session call returns.
        _closed = true;
        _connected = false;
        if (_session != null)
            _session.closeSession();

        // in case session is not alive but we used network
        _socket = null;
        // A closed module is never reopened. Reconnecting uses a new module from
        // cloneModuleChain().
        _in = null;
        _out = null;
    }

    /**
     * Stream of data is assumed to be of 2 sorts: 1) packet data 2) method
     * calls
     * 
     * Packet data is read straight into the packet's buffer when it starts at
     * offset 0 and can hold 8188 bytes; otherwise it is read into an internal
     * buffer and copied.
     */
    private void readPacketFromSession(Packet packet) throws IOException {

        if (_session == null) {
            throw new CommPipeException("Not initialized");
        }

        // Reads straight into the packet only when it starts at index 0 and can hold 8188 bytes,
        // the size of _buffer. Otherwise it reads into _buffer and copies. maxLength 8192 at
        // offset 0 goes direct; offset 4 goes through the copy.
        boolean packetBuffer = false;
        {
            // use packet buffer
            if (packet.getOffset() == 0 && packet.getMaxLength() >= 8188) {
                packetBuffer = true;
            }
        }

        final byte[] datagram;

        if (packetBuffer) {
            datagram = packet.getData();
        } else {
            if (_buffer == null) {
                _buffer = new byte[8188];
            }
            datagram = _buffer;
        }

        byte subType[] = new byte[1];

        int packetSize;
        // Only deliver 'M' messages here; 'X' messages are COMM messages.
        while (true) {
            packetSize = _session.readPacket(datagram, subType);
            if (subType[0] != 'X')
                break;
            // The ComMsg constructor throws for any type but CLOSE, which ends this read with an
            // IOException.
            handleCommMessage(new ComMsg(new DataInputStream(new ByteArrayInputStream(datagram, 0, packetSize))));
        }

        {
            // The length is set even when the space check below then throws.
            packet.setLength(packetSize);

            if (packetBuffer == false) {
                // maxLength does not include offset
                int availableBufferSize = packet.getMaxLength();
                if (packetSize > availableBufferSize) {
                    throw new CommPipeException("Insufficient space in packet.");
                }

                System.arraycopy(datagram, 0, packet.getData(), packet.getOffset(), packetSize);
            }
        }

    }
    

    private void handleCommMessage(ComMsg cm) {
        // Every type reaches default and is only logged, CLOSE included.
        switch (cm.getType()) {
        default:
            Log.error("Received unexpected ComMsg: " + cm);
            break;
        }
    }

    @Override
    public void sendOutOfBandEvent(OutOfBandEvent outOfBand) {
        // Only these two events are forwarded. Others are logged and dropped.
        if (outOfBand == OutOfBandEvent.notifyValidInteraction) {
            sendExpertArrivedToCommServer();
        } else if (outOfBand == OutOfBandEvent.notifySessionClosed) {
            sendCloseToCommServer();
        } else {
            Log.error("LinkFlowControlCommModule.sendOutOfBandEvent()  unable to handle unknown out-of-band event: " + outOfBand);
        }
    }

    private void sendCloseToCommServer() {
        sendCommCommand(ComMsg.COMM_MSG_CLOSE);
    }

    private void sendExpertArrivedToCommServer() {
        sendCommCommand(ComMsg.COMM_MSG_EXPERT_ARRIVED);
    }

    private void sendCommCommand(byte cmd) {
        // Commands are dropped, not queued, before a successful handshake or after close().
        if (!_connected) {
            Log.error("Warning: Trying to send CLOSE but not connected: ");
            return;
        }
        if (_session == null) {
            Log.error("_session not initialized");
            return;
        }
        // Failures are only logged, so sending an out-of-band event never throws to the caller.
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream(32);
            DataOutputStream datagram = new DataOutputStream(os);
            datagram.writeByte(cmd);
            _session.writeMessage((byte) 'X', os.toByteArray(), -1);
        } catch (Exception tx2) {
            StackLogger.log("error sending COMM command message: ", tx2);
        }
    }

    /*
     * Provide basic Session stats.
     */

    /**
     * The number of milliseconds since the client has told the commserver that
     * the session is still functional.
     * 
     * No side effects.
     * 
     * @return the number of milliseconds since this session told commserver
     *         that it was still functional.
     * 
     */
    @Override
    public long getMillisecondsSinceGood_CS() {
        // Returns 0 before join(), the same value as a session that was just confirmed.
        return (_session == null ? 0 : _session.getMillisecondsSinceGood_CS());
    }

    /**
     * The number of milliseconds since the commpipe knows the other side of the
     * connection is still functional.
     * 
     * No side effects.
     * 
     * @return the number of milliseconds since the commpipe knows the other
     *         side of the connection is still functional.
     * 
     */
    @Override
    public long getMillisecondsSinceGood_RemotePeer() {
        return (_session == null ? 0 : _session.getMillisecondsSinceGood_RemotePeer());
    }


}
