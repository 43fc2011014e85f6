/*
 * A participant with candidate servers, ordered by their combined reachability.
 */
package com.pelvaro.commoncomponents.session.data.api;

import java.util.List;

public interface IStripeMember extends Comparable<IStripeMember>{

    Integer getParticipantId();

    List<IServer> getServerList();
    
    int getReachability();
}
