/*
 * Holds a video session identifier, a list of logon servers, a moderator token and a participant
 * token, and exposes them read-only through the IVideoInfo getters. All four fields are set once
 * in the constructor and never reassigned afterwards.
 */
package com.pelvaro.commoncomponents.video.data;

import com.pelvaro.commoncomponents.video.data.api.IVideoInfo;

import java.util.List;

public class MCCVideoInfo implements IVideoInfo
{

    private List<String> _logonServers;
    private String       _moderatorToken;
    private String       _participantToken;
    private String       _vcsSessionId;

    /**
     * The third argument becomes the moderator token and the fourth the participant token. No
     * argument is checked, so a null passed here is returned unchanged by its getter.
     */
    public MCCVideoInfo(String vcsSessionId, List<String> logonServerList, String token,
            String participentToken)
    {
        _vcsSessionId = vcsSessionId;
        _logonServers = logonServerList;
        _moderatorToken = token;
        _participantToken = participentToken;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelvaro.commoncomponents.video.data.api.IVideoInfo#getVcsSessionId()
     */
    public String getVcsSessionId()
    {
        return _vcsSessionId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelvaro.commoncomponents.video.data.api.IVideoInfo#getLogonServers()
     */
    public List<String> getLogonServers()
    {
        // Returns the same list object given to the constructor, not a copy, so changes made
        // through either reference are visible through both.
        return _logonServers;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelvaro.commoncomponents.video.data.api.IVideoInfo#getModeratorToken()
     */
    public String getModeratorToken()
    {
        return _moderatorToken;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.pelvaro.commoncomponents.video.data.api.IVideoInfo#getParticipantToken()
     */
    public String getParticipantToken()
    {
        return _participantToken;
    }

}
