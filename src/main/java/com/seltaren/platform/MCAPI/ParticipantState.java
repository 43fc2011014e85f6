/*
 * Tracks one participant's connection status and role. The status is derived from a session-layer
 * participant element, and roles have one-character codes for logs. Equality compares status and
 * role but not id.
 */
package com.seltaren.platform.MCAPI;

import com.seltaren.platform.sessionLayer.ParticipantElement;

public class ParticipantState
{
    public int status;
    public final int id;
    public int role;
    public static final int unknown = 0;
    public static final int connected = 1;
    public static final int lostConnection = 2;
    public static final int dismissed = 3;
    public static final int quit = 4;
    public static final int eRoleParticipant = 272;
    public static final int eRoleSuperuser = 273;
    public static final int eRoleAuthor = 274;
    
    public ParticipantState(final int id) {
        this.status = unknown;
        this.role = eRoleParticipant;
        this.id = id;
    }
    
    /**
     * Renders a flag as 'T' or 'F' for compact log output.
     */
    public static char b2c(final boolean b) {
        return b ? 'T' : 'F';
    }
    
    /**
     * Maps the three role constants to 'P', 'S' or 'A'; any other value gives '?'.
     */
    public static char r2c(final int role) {
        switch (role) {
            case eRoleParticipant: {
                return 'P';
            }
            case eRoleSuperuser: {
                return 'S';
            }
            case eRoleAuthor: {
                return 'A';
            }
            default: {
                return '?';
            }
        }
    }
    
    /**
     * A state of 1 means present: nonzero liveness marks lostConnection and zero marks connected.
     * Otherwise a dismissal of 1 gives dismissed, and anything else gives quit.
     */
    public void update(final ParticipantElement participantElement) {
        if (participantElement.state == 1) {
            if (participantElement.liveness != 0) {
                this.status = lostConnection;
            }
            else {
                this.status = connected;
            }
        }
        else if (participantElement.dismissal == 1) {
            this.status = dismissed;
        }
        else {
            this.status = quit;
        }
    }
    
    @Override
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        boolean b = false;
        if (o instanceof ParticipantState) {
            final ParticipantState participantState = (ParticipantState)o;
            // Id is not compared, so states of different participants with the same status and
            // role are equal.
            b = (this.status == participantState.status && this.role == participantState.role);
        }
        return b;
    }
    
    @Override
    public String toString() {
        return "status=" + this.status + " role=" + r2c(this.role);
    }
}
