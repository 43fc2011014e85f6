package com.pelvaro.commoncomponents.video.data.api;

import java.util.List;

/**
 * The Interface IVideoInfo
 */
public interface IVideoInfo
{

    /**
     * Gets the vcs session id.
     * 
     * @return the vcs session id
     */
    public abstract String getVcsSessionId();

    /**
     * Gets the list of logon servers.
     * 
     * @return the list of logon servers
     */
    public abstract List<String> getLogonServers();

    /**
     * Gets the moderator token.
     * 
     * @return the moderator token
     */
    public abstract String getModeratorToken();

    /**
     * Gets the participant token.
     * 
     * @return the participant token
     */
    public abstract String getParticipantToken();

}
