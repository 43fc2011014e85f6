/*
 * Models one stripe member of the screen-sharing session and its candidate servers. Callers set a
 * reachability score on each server after parsing. Servers and members both sort by that score in
 * descending order through compareTo, and a member's score is the sum of its servers' scores,
 * logged per server under the MCC tag. getServerList returns a newly sorted copy on each call, so
 * the parsed list keeps its order.
 */
package com.pelvaro.saas.gototraining.networking.data.join.joininfo;

import android.util.Log;

import com.pelvaro.commoncomponents.session.data.api.IServer;
import com.pelvaro.commoncomponents.session.data.api.IStripeMember;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StripeMember implements IStripeMember {
    @SerializedName("participantId")
    private Integer participantId;

    public static class Server implements IServer {
        @SerializedName("ipAddress")
        private String ipAddress;

        @SerializedName("ports")
        private List<Integer> ports;

        @SerializedName("name")
        private String name;

        @SerializedName("dnsName")
        private String dnsName;

        @Override
        public String getIpAddress() {
            return ipAddress;
        }

        @Override
        public List<Integer> getPorts() {
            return ports;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDnsName() {
            return dnsName;
        }

        /**
         * Not read from the JSON; it stays 0 until setReachability gives it a score.
         */
        private int reachability = 0;

        @Override
        public int getReachability() {
            return reachability;
        }

        @Override
        public void setReachability(int reachable) {
            reachability = reachable;
        }

        @Override
        public String toString() {
            return ipAddress;
        }

        // Higher reachability sorts first
        @Override
        public int compareTo(IServer another) {
            // A null argument sorts after this server; otherwise, scores of 3 here and 5 there
            // give 2, which places the other server first.
            if (another == null)
                return -1;

            return (another.getReachability() - getReachability());
        }
    }

    @SerializedName("servers")
    private List<Server> servers;

    @Override
    public Integer getParticipantId() {
        return participantId;
    }

    @Override
    public List<IServer> getServerList() {
        // Returns null when no servers key was parsed; otherwise the copy is sorted so the most
        // reachable server comes first.
        List<IServer> serverList = null;
        if (servers != null) {
            serverList = new ArrayList<>();
            serverList.addAll(servers);
            Collections.sort(serverList);
        }

        return serverList;
    }

    @Override
    public int getReachability() {
        // Sums the server scores, so servers at 2 and 3 give 5; with no server list the member
        // scores 0.
        int reachability = 0;
        List<IServer> serverList = getServerList();
        if (serverList != null) {
            for (IServer server : serverList) {
                Log.i("MCC", "Server: " + server.getIpAddress() + "; Reachability: " + server.getReachability());
                reachability += server.getReachability();
            }
        }

        Log.i("MCC", "Stripe Member: " + participantId + "; Reachability: " + reachability);
        return reachability;
    }

    // Higher reachability sorts first
    @Override
    public int compareTo(IStripeMember another) {
        // Each comparison calls getReachability on both members, which recomputes and logs their
        // sums.
        if (another == null)
            return -1;

        return (another.getReachability() - getReachability());
    }

    @Override
    public String toString() {
        List<IServer> serverList = getServerList();
        return "ID: " + participantId + "; Servers: " + (serverList != null ? serverList.toString() : "null");
    }
}
