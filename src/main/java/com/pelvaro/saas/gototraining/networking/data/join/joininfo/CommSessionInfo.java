/*
 * Carries the screen-sharing session data from the join response to the shared ISessionInfo
 * interface. Gson fills the annotated fields. participantRoleToken and role have no SerializedName
 * annotation, so Gson matches them by field name, and callers can overwrite them through their
 * setters.
 */
package com.pelvaro.saas.gototraining.networking.data.join.joininfo;

import com.pelvaro.commoncomponents.session.data.api.ISessionInfo;
import com.pelvaro.commoncomponents.session.data.api.IStripeMember;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommSessionInfo implements ISessionInfo {

    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("sessionSecret")
    private String sessionSecret;

    @SerializedName("commProtocolVersion")
    private Integer commProtocolVersion;

    @SerializedName("nativeEPVersion")
    private Integer nativeEPVersion;

    @SerializedName("stripeMembers")
    private List<StripeMember> stripeMembers;

    /**
     * The JSON key sessionAttendeeKey maps to this field, and setAttendeeKey can replace its value
     * after parsing.
     */
    @SerializedName("sessionAttendeeKey")
    private String attendeeKey;

    private String participantRoleToken;

    private Role role;

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String getSessionSecret() {
        return sessionSecret;
    }

    @Override
    public String getDelegationToken() {
        // Always null, because no delegation token is read.
        return null;
    }

    @Override
    public Integer getCommProtocolVersion() {
        return commProtocolVersion;
    }

    @Override
    public Integer getNativeEPVersion() {
        return nativeEPVersion;
    }

    @Override
    public List<IStripeMember> getStripeMembers() {
        // Copies the members into a new list typed as IStripeMember and keeps the parsed order; a
        // missing stripeMembers key gives null.
        List<IStripeMember> stripeMemberList = null;
        if (stripeMembers != null) {
            stripeMemberList = new ArrayList<>();
            stripeMemberList.addAll(stripeMembers);
        }
        return stripeMemberList;
    }

    @Override
    public String getAttendeeKey() {
        return attendeeKey;
    }

    public void setAttendeeKey(String attendeeKey) {
        this.attendeeKey = attendeeKey;
    }

    @Override
    public String getParticipantRoleToken() {
        return participantRoleToken;
    }

    public void setParticipantRoleToken(String participantRoleToken) {
        this.participantRoleToken = participantRoleToken;
    }

    @Override
    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }
}
