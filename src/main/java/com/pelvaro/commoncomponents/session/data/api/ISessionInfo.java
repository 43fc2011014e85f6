package com.pelvaro.commoncomponents.session.data.api;

import java.util.List;

/**
 * Read-only join values for a session, passed through unchanged to the session info.
 */
public interface ISessionInfo {

    /**
     * The participant's role in the session.
     */
    public enum Role {
        ATTENDEE,
        PANELIST,
        ORGANIZER
    }

    /**
     * @return value of 'sid' from seeMeJoinInfo
     */
    String getSessionId();

    /**
     * @return value of 'sst' from seeMeJoinInfo
     */
    String getSessionSecret();

    /**
     * Gets participant role in the current session.
     */
    Role getRole();

    /**
     * @return value of 'pr' from seeMeJoinInfo
     */
    String getParticipantRoleToken();

    /**
     * @return value of 'td' from seeMeJoinInfo
     */
    String getDelegationToken();

    /**
     * @return Version of communication protocol supported by server
     */
    Integer getCommProtocolVersion();

    /**
     * @return Native endpoint version
     */
    Integer getNativeEPVersion();

    /**
     * @return Returns list of stripe members
     */
    List<IStripeMember> getStripeMembers();

    /**
     * Returned exactly as supplied at construction.
     */
    String getAttendeeKey();
}
