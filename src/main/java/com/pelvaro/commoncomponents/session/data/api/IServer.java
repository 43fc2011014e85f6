/*
 * Describes a server endpoint with its addresses, ports and a settable reachability score that
 * drives ordering.
 */
package com.pelvaro.commoncomponents.session.data.api;

import java.util.List;

public interface IServer extends Comparable<IServer> {

    String getIpAddress();

    List<Integer> getPorts();

    String getName();

    String getDnsName();
    
    int getReachability();

    void setReachability(int reachability);

}
