/*
 * Holds one server's IP address, name, DNS name and port list as given at construction, plus a
 * reachability score that callers set after probing it; toString yields only the IP address.
 */
package com.pelvaro.commoncomponents.session.data;

import com.pelvaro.commoncomponents.session.data.api.IServer;

import java.util.List;

public class Server implements IServer {
    public String _ipAddress;
    public String _name;
    public String _dnsName;
    public List<Integer> _ports;

    /**
     * Stays 0 until setReachability is called, so an unprobed server ranks like an unreachable
     * one.
     */
    private int _reachability;

    public Server(String ipAddress,
                  String name,
                  String dnsName,
                  List<Integer> ports) {
        _ipAddress = ipAddress;
        _name = name;
        _dnsName = dnsName;
        _ports = ports;
    }

    @Override
    public String getIpAddress() {
        return _ipAddress;
    }

    @Override
    public List<Integer> getPorts() {
        return _ports;
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public String getDnsName() {
        return _dnsName;
    }

    @Override
    public int getReachability() {
        return _reachability;
    }

    @Override
    public void setReachability(int isReachable) {
        _reachability = isReachable;
    }

    @Override
    public String toString() {
        return _ipAddress;
    }

    @Override
    public int compareTo(IServer another) {
        // A null argument returns -1, placing this server ahead; otherwise the result is other
        // minus this, e.g. this 1 and other 0 give -1, so this comes first.
        if (another == null) return -1;
        // Higher reachability sorts first
        return another.getReachability() - getReachability();
    }
}
