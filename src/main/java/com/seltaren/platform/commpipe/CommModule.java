/*
 * Builds and drives a chain of packet-processing modules. A pipe-separated text description is
 * split into module descriptions, and each is turned into a module whose next link is the module
 * to its right, so every stage can hand packets to its right-hand neighbour. Subclasses supply
 * packet reading, writing, cloning and closing. The base class forwards joins, out-of-band events
 * and elapsed-time queries along _next until a module handles them or the chain ends. Window and
 * packet sizes are static, so one value is shared by all modules in the process.
 */
package com.seltaren.platform.commpipe;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.platform.commpipe.link.LinkFlowControlCommModule;
import com.seltaren.platform.commpipe.retransmission.RetransmitCommModule;

import java.io.IOException;
import java.util.StringTokenizer;

public abstract class CommModule implements Cloneable {

    /**
     * Shared by every module and every chain; a setter call affects all of them.
     */
    private static int _windowSize = 0;
    
    public static void setWindowSize(int windowSize) {
        _windowSize = windowSize;
    }
    
    public  static int getWindowSize() {
        return _windowSize;
    }
    
    private static int _packetSize = 0;

    public static void setPacketSize(int packetSize) {
        _packetSize = packetSize;
    }

    public static int getPacketSize() {
        return _packetSize;
    }
    
    public abstract void readPacket(Packet packet, Deadline deadline)
            throws IOException;

    public abstract void writePacket(Packet packet, Deadline deadline)
            throws IOException;

    public abstract CommModule cloneModuleChain();

    public abstract void close();
    
    /**
     * Module to the right in the description; null for the last module, where every forwarded call
     * stops.
     */
    protected CommModule _next;

    public CommModule(CommModule next) {
        this._next = next;
    }

    /**
     * Asks down the chain; a chain end with no override reports 0.
     */
    public long getMillisecondsSinceGood_CS() {
        return (_next == null) ? 0 : _next.getMillisecondsSinceGood_CS();
    }

    public long getMillisecondsSinceGood_RemotePeer() {
        return (_next == null) ? 0 : _next
                .getMillisecondsSinceGood_RemotePeer();
    }

    /**
     * At the chain end this only logs, so callers get no exception when nothing joins.
     */
    public void join() throws IOException {
        if (_next != null) {
            _next.join();
        } else {
            Log.error("Tried to join but reached end of chain.");
        }
    }

    public void sendOutOfBandEvent(OutOfBandEvent oobe) {
        if (_next != null) {
            _next.sendOutOfBandEvent(oobe);
        } else {
            Log.error("Tried to send out-of-band event [" + oobe+ "] but reached end of chain.");
        }

    }

    /**
     * Modules are built right to left so each can be given its already built neighbour. For "a|b",
     * b is built with next null, then a is built with next b, and a is returned. An empty
     * description returns null.
     */
    public static CommModule createModuleChain(String description) {
        CommModule last = null;
        CommModule module = null;
        String[] modules = splitOnPipes(description);
        for (int i=(modules.length - 1); i>=0;i-- ) {
            module = createModule(modules[i], last);
            last = module;
        }
        return last;
    }

    private static CommModule createModule(String description,
            CommModule next) {
        Log.verbose("CommModule.createModule creating [" + description + "]");
        // The text before the first parenthesis, compared case-insensitively, picks the module
        // type.
        String commModuleTypeDescriptor = getUnparenthesizedText(description);
        
        CommModule rv = null;
        if (commModuleTypeDescriptor.equalsIgnoreCase("encrypt")) {
            // e.g. "encrypt(<algorithm>;<key id>;<salt>)"
            
            String algorithmTypeDescriptor[]
                    = splitOnSemicolons(getParenthesizedText(description)); 
            // Fewer than three semicolon-separated fields throws ArrayIndexOutOfBoundsException
            // here or on the next lines.
            String algorithm = algorithmTypeDescriptor[0];
            String keyId     = algorithmTypeDescriptor[1];
            String salt      = algorithmTypeDescriptor[2];
            rv = new EncryptCommModule(next, keyId, salt, algorithm);
        } else if (commModuleTypeDescriptor.equalsIgnoreCase("retransmit")) {
            String retransmitDescriptors[]
                    = splitOnColons(getParenthesizedText(description));
            // Non-numeric fields throw NumberFormatException; the two numbers go to the
            // constructor in this order.
            int receive = Integer.parseInt(retransmitDescriptors[0]);
            int sendBuf = Integer.parseInt(retransmitDescriptors[1]);
            rv = new RetransmitCommModule(next, receive, sendBuf);
        } else if (commModuleTypeDescriptor.equalsIgnoreCase("loopback")) {
            rv = new LoopbackCommModule(next);
        } else if (commModuleTypeDescriptor.equalsIgnoreCase("reconnect")) {
            rv = new ReconnectorCommModule(next);
        } else if (commModuleTypeDescriptor.equalsIgnoreCase("link")) {
            // e.g. "link(<remote host>:<port>:<send window>:<receive window>:<alwaysConnect>[:<role>])"
            String linkDescriptors[]
                    = splitOnColons(getParenthesizedText(description));
            String remoteHost  = linkDescriptors[0];
            int port = Integer.parseInt(linkDescriptors[1]);
            int sendWindow = Integer.parseInt(linkDescriptors[2]);
            int receiveWindow = Integer.parseInt(linkDescriptors[3]);
            // Only "true", in any letter case, yields true; any other text yields false.
            boolean alwaysConnect = (new Boolean(linkDescriptors[4])).booleanValue();
            String role = "screensharing";
            // The role is optional
            if (linkDescriptors.length >= 6) {
                role = linkDescriptors[5];
            }
            
            // Every link built from a description is a client.
            boolean isClient = true;     
            rv = new LinkFlowControlCommModule(
                                    next, 
                                    remoteHost, 
                                    port, 
                                    sendWindow, 
                                     receiveWindow, 
                                    isClient,
                                    alwaysConnect, 
                                    role);
        }
        // An unrecognized type returns null, which then becomes the next link of the module to its
        // left.
        return rv;
    }

    /**
     * Takes the text between the first "(" and the last ")"; with no parentheses the end index is
     * -1 and substring throws.
     */
    private static final String getParenthesizedText(String packedName ) {
            return packedName.substring(
                                    packedName.indexOf("(") + 1,
                                    packedName.lastIndexOf(")") );

    }
    
    /**
     * A parenthesis at position 0, or none at all, returns the whole string.
     */
    private static final String getUnparenthesizedText(String packedName ) {
        String rv = packedName;
        int parenIdx = packedName.indexOf("(");
        if (parenIdx > 0) {
            rv = packedName.substring(0, parenIdx);
        }
        return rv;
    }

    private static final String[] splitOnSemicolons(String sSplitMe) {
        return split(sSplitMe, ";");
    }

    private static final String[] splitOnColons(String sSplitMe) {
        return split(sSplitMe, ":");
    }

    private static final String[] splitOnPipes(String sSplitMe) {
        return split(sSplitMe, "|");
    }

    /**
     * StringTokenizer drops empty fields, so "h::1:2" gives three tokens and the later fields
     * shift into earlier positions.
     */
    private static final String[] split(String sSplitMe, String splitOn) {
        String[] rv;
        StringTokenizer tokenizer = new StringTokenizer( 
                sSplitMe,
                splitOn,
                false); // return tokens?
        rv = new String[tokenizer.countTokens()];
        int i=0;
        for (; tokenizer.hasMoreElements(); i++) {
            rv[i] = tokenizer.nextToken();
        }
        return rv;

    }
    
}
