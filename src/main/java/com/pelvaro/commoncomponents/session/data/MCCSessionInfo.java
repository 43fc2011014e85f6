package com.pelvaro.commoncomponents.session.data;

import android.util.Base64;
import android.webkit.URLUtil;

import com.pelvaro.commoncomponents.session.data.api.IMCCSessionInfo;
import com.pelvaro.commoncomponents.session.data.api.ISessionInfo;
import com.pelvaro.commoncomponents.session.data.api.IStripeMember;

import java.util.List;

/**
 * Holds the join values as given and derives the user id and the binary role token from them once,
 * at construction.
 */
public class MCCSessionInfo implements IMCCSessionInfo {

    private String _sessionId;
    private String _sessionSecret;
    private Role _role;
    private String _participantRoleToken;
    private String _delegationToken;
    private byte[] _roleToken;
    public String _audioAuthToken = "";
    /**
     * Reads as 0 until setPresenterId is called.
     */
    private Integer _presenterID = 0;
    private Integer _commProtocolVersion;
    private Integer _nativeEPVersion;
    private List<IStripeMember> _stripeMemberList;
    private String _attendeeKey;
    public String _userId;

    public MCCSessionInfo(
            String sessionId,
            String sessionSecret,
            Role participantRole,
            String participantRoleToken,
            String delegationToken,
            Integer commProtocolVersion,
            Integer nativeEPVersion,
            List<IStripeMember> stripeMembersList,
            String attendeeKey) {

        _sessionId = sessionId;
        _sessionSecret = sessionSecret;
        _role = participantRole;
        _participantRoleToken = participantRoleToken;
        _delegationToken = delegationToken;
        _commProtocolVersion = commProtocolVersion;
        _nativeEPVersion = nativeEPVersion;
        _stripeMemberList = stripeMembersList;
        _attendeeKey = attendeeKey;

        // Get self user info
        IStripeMember self = stripeMembersList.get(0);
        // The first stripe member is taken as the local participant. An empty list throws before
        // the token is checked.
        _userId = Integer.toString(self.getParticipantId());

        // Generate and store participant role token.
        // This is the role token used by the local participant.
        // Decode the participant role token and extract from it the role token.
        if (_participantRoleToken == null) {
            // A missing participant role token fails construction, so every instance has a role
            // token.
            throw new RuntimeException("User token not specified.");
        }

        // The token is URL-decoded first and then Base64-decoded. The order matters because the
        // Base64 text may carry URL escapes.
        byte[] decodedToken = URLUtil.decode(_participantRoleToken.getBytes());
        byte[] binaryToken = Base64.decode(decodedToken, Base64.DEFAULT);

        // Skip the first byte of the decoded token
        _roleToken = new byte[binaryToken.length - 1];
        // The role token is everything after the leading byte, so a 5-byte decoded token gives 4
        // bytes. The token must decode to at least one byte, or the array size is negative.
        System.arraycopy(binaryToken, 1, _roleToken, 0, _roleToken.length);
    }

    /**
     * Copies each field from another session info and applies the same derivation and checks.
     */
    public MCCSessionInfo(ISessionInfo sessionInfo) {
        this(sessionInfo.getSessionId(),
                sessionInfo.getSessionSecret(),
                sessionInfo.getRole(),
                sessionInfo.getParticipantRoleToken(),
                sessionInfo.getDelegationToken(),
                sessionInfo.getCommProtocolVersion(),
                sessionInfo.getNativeEPVersion(),
                sessionInfo.getStripeMembers(),
                sessionInfo.getAttendeeKey());
    }

    /**
     * @return value of 'sid' from seeMeJoinInfo
     */
    @Override
    public String getSessionId() {
        return _sessionId;
    }

    /**
     * @return value of 'sst' from seeMeJoinInfo
     */
    @Override
    public String getSessionSecret() {
        return _sessionSecret;
    }

    /**
     * Gets participant role in the current session.
     */
    @Override
    public Role getRole() {
        return _role;
    }

    /**
     * @return value of 'pr' from seeMeJoinInfo
     */
    @Override
    public String getParticipantRoleToken() {
        return _participantRoleToken;
    }

    /**
     * @return value of 'td' from seeMeJoinInfo
     */
    @Override
    public String getDelegationToken() {
        return _delegationToken;
    }

    /**
     * @return roleToken contained within 'pr' from seeMeJoinInfo
     */
    @Override
    public byte[] getRoleToken() {
        return _roleToken;
    }

    /**
     * @return Token to be used for AV authentication
     */
    @Override
    public String getAudioToken() {
        return _audioAuthToken;
    }

    /**
     * @return Version of communication protocol supported by server
     */
    @Override
    public Integer getCommProtocolVersion() {
        return _commProtocolVersion;
    }

    /**
     * @return Native endpoint version
     */
    @Override
    public Integer getNativeEPVersion() {
        return _nativeEPVersion;
    }

    /**
     * @return Returns list of stripe members
     */
    @Override
    public List<IStripeMember> getStripeMembers(){
        return _stripeMemberList;
    }

    @Override
    public String getUserId(){
        return _userId;
    }

    @Override
    public void setPresenterId(Integer participantId) {
        _presenterID = participantId;
    }

    @Override
    public Integer getPresenterId() {
        return _presenterID;
    }

    @Override
    public String getAttendeeKey() {
        return _attendeeKey;
    }
}
