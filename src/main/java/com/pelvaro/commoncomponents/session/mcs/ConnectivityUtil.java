/*
 * Probes each server of each stripe member with a TCP connect to port 443, stores 1 or 0 as its
 * reachability, then sorts each member's servers and finally the member list so reachable entries
 * come first. The probes block, each for up to three seconds.
 */
package com.pelvaro.commoncomponents.session.mcs;

import android.util.Log;

import com.pelvaro.commoncomponents.session.data.api.IServer;
import com.pelvaro.commoncomponents.session.data.api.IStripeMember;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Collections;
import java.util.List;

public class ConnectivityUtil {
    public static void sortStripeMembers(List<IStripeMember> members){
        Log.i("MCC", "Stripe Members before sorting: "+members.toString());
        for (IStripeMember member: members) {
            for (IServer server: member.getServerList()) {
                int isReachable = 0;
                try {
                    Socket testSocket = new Socket();
                    SocketAddress socketAddress = new InetSocketAddress( server.getIpAddress(), 443);
                    // Waits at most 3000 ms; a timeout, refused connection or unresolvable address
                    // throws and leaves the score at 0.
                    testSocket.connect( socketAddress, 3000);
                    if( testSocket.isConnected() ){
                        isReachable = 1;
                        testSocket.close();
                    }
                } catch( Exception e )
                {
                    //It's fine, we handle it and don't need the exception details, just the result isReachable
                } finally {
                    Log.i("MCC", server.getIpAddress()+" is "+ ( isReachable ==1? " reachable.":" not reachable."));
                    // Sits in finally so every server gets a score, overwriting any earlier one,
                    // even when the probe throws.
                    server.setReachability(isReachable);
                }
            }
            Collections.sort(member.getServerList());
        }
        // Members are sorted only after all servers are scored, because each member's rank sums
        // its servers' scores.
        Collections.sort(members);
        Log.i("MCC", "Stripe Members after sorting: "+members.toString());
    }

}
