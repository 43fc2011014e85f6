/*
 * Builds lists of webinar staff from a webinar-details object plus separately stored panelist and
 * co-organizer lists, and keeps a count of today's registrations. The main organizer is never
 * stored; it is rebuilt from the details' name, email and key on each call, so setWebinarDetails
 * must come before getMainOrganizer or getAllStaffMembers, which dereference the details. Both
 * staff lists start null and are created on first use by addStaffMember. Every read method treats
 * a null list as empty and returns a new list.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.saas.gototraining.model.api.IWebinarSummary;
import com.pelvaro.saas.gototraining.networking.data.CoOrganizerDetails;
import com.pelvaro.saas.gototraining.networking.data.OrganizerDetails;
import com.pelvaro.saas.gototraining.networking.data.PanelistDetails;
import com.pelvaro.saas.gototraining.networking.data.api.IStaffMemberDetails;
import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * webinar summary details container class, source of data to implementers
 *
 */
public class WebinarSummary implements IWebinarSummary {
    private IWebinarDetails webinarDetails;
    /**
     * The list passed to setPanelists is stored itself, not copied, so addStaffMember and
     * removeStaffMember change that same list object.
     */
    private List<PanelistDetails> panelists;
    private List<CoOrganizerDetails> coOrganizers;
    private int registeredTodayCount;

    @Override
    public IWebinarDetails getWebinarDetails() {
        return webinarDetails;
    }

    @Override
    public OrganizerDetails getMainOrganizer() {
        return new OrganizerDetails(webinarDetails.getOrganizerName(), webinarDetails.getOrganizerEmail(), webinarDetails.getOrganizerKey());
    }

    @Override
    public void setWebinarDetails(IWebinarDetails webinarDetails) {
        this.webinarDetails = webinarDetails;
    }

    @Override
    public List<IStaffMemberDetails> getAllStaffMembers() {
        // The organizer comes first, then panelists, then co-organizers; for example, two
        // panelists and one co-organizer give a list of four.
        final List<IStaffMemberDetails> staffMembers = new ArrayList<>();
        staffMembers.add(new OrganizerDetails(webinarDetails.getOrganizerName(), webinarDetails.getOrganizerEmail(), webinarDetails.getOrganizerKey()));
        if (panelists != null) {
            staffMembers.addAll(panelists);
        }
        if (coOrganizers != null) {
            staffMembers.addAll(coOrganizers);
        }
        return staffMembers;
    }

    @Override
    public ArrayList<IStaffMemberDetails> getInternalCoOrganizers() {
        // Returns the concrete ArrayList type, narrower than the interface's List. Co-organizers
        // whose isExternal is false go here, the rest go to getExternalCoOrganizers.
        final ArrayList<IStaffMemberDetails> internalCoOrganizers = new ArrayList<>();
        if (coOrganizers != null) {
            for (CoOrganizerDetails coOrganizer : coOrganizers) {
                if (!coOrganizer.isExternal()) {
                    internalCoOrganizers.add(coOrganizer);
                }
            }
        }
        return internalCoOrganizers;
    }

    @Override
    public List<IStaffMemberDetails> getExternalCoOrganizers() {
        final List<IStaffMemberDetails> externalCoOrganizers = new ArrayList<>();
        if (coOrganizers != null) {
            for (CoOrganizerDetails coOrganizer : coOrganizers) {
                if (coOrganizer.isExternal()) {
                    externalCoOrganizers.add(coOrganizer);
                }
            }
        }
        return externalCoOrganizers;
    }

    @Override
    public List<IStaffMemberDetails> getPanelists() {
        // Copies into a fresh list so callers cannot change the stored panelists through the
        // result.
        List<IStaffMemberDetails> panelistList = new ArrayList<>();
        if (panelists != null) {
            panelistList.addAll(panelists);
        }
        return panelistList;
    }

    @Override
    public void setPanelists(List<PanelistDetails> panelists) {
        this.panelists = panelists;
    }

    @Override
    public void setCoOrganizers(List<CoOrganizerDetails> coOrganizers) {
        this.coOrganizers = coOrganizers;
    }

    @Override
    public int getRegisteredTodayCount() {
        return registeredTodayCount;
    }

    @Override
    public void addStaffMember(IStaffMemberDetails staffMember) {
        // A member that is neither a CoOrganizerDetails nor a PanelistDetails is ignored without
        // error.
        if (staffMember instanceof CoOrganizerDetails) {
            if (coOrganizers == null) {
                coOrganizers = new ArrayList<>();
            }
            coOrganizers.add((CoOrganizerDetails) staffMember);
        } else if (staffMember instanceof PanelistDetails) {
            if (panelists == null) {
                panelists = new ArrayList<>();
            }
            panelists.add((PanelistDetails) staffMember);
        }
    }

    @Override
    public void removeStaffMember(IStaffMemberDetails staffMember) {
        // List.remove relies on equals and drops only the first match; a null or unmatched member
        // leaves both lists unchanged.
        if (staffMember != null) {
            if (staffMember instanceof CoOrganizerDetails) {
                if (coOrganizers != null) {
                    coOrganizers.remove(staffMember);
                }
            } else if (staffMember instanceof PanelistDetails) {
                if (panelists != null) {
                    panelists.remove(staffMember);
                }
            }
        }
    }

    @Override
    public void setRegisteredTodayCount(int registeredTodayCount) {
        this.registeredTodayCount = registeredTodayCount;
    }
}
