/*
 * Pairs a participant ID with its candidate servers and ranks members by the summed reachability
 * of those servers, so members with more reachable servers sort ahead.
 */
package com.pelvaro.commoncomponents.session.data;

import com.pelvaro.commoncomponents.session.data.api.IServer;
import com.pelvaro.commoncomponents.session.data.api.IStripeMember;

import java.util.List;

public class StripeMember implements IStripeMember {

    public Integer _participantId;

    public List<IServer> _serverList;

    public StripeMember(Integer participantId,
                        List<IServer> servers) {
        _participantId = participantId;
        _serverList = servers;
    }

    @Override
    public Integer getParticipantId() {
        return _participantId;
    }

    @Override
    public List<IServer> getServerList() {
        return _serverList;
    }

    @Override
    public int getReachability() {

        // Sums each server's current score; with the 0/1 scores set by probing it counts reachable
        // servers, e.g. scores 1, 0, 1 give 2, and an empty list gives 0.
        int stripeReachability = 0;

        for (IServer server : _serverList) {
            stripeReachability += server.getReachability();
        }

        return stripeReachability;
    }

    @Override
    public int compareTo(IStripeMember another) {
        if (another == null) return -1;
        // Higher reachability sorts first
        return another.getReachability() - getReachability();
    }

    @Override
    public String toString(){
        // The list's toString calls each element's toString, which for Server prints only its IP
        // address.
        return "ID: "+_participantId+
                "; Servers: "+_serverList.toString();
    }
}
