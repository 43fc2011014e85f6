package com.pelvaro.saas.gototraining.model.api;

import com.pelvaro.saas.gototraining.networking.data.CoOrganizerDetails;
import com.pelvaro.saas.gototraining.networking.data.OrganizerDetails;
import com.pelvaro.saas.gototraining.networking.data.PanelistDetails;
import com.pelvaro.saas.gototraining.networking.data.api.IStaffMemberDetails;
import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;

import java.io.Serializable;
import java.util.List;

/**
 * holds the webinar summary details
 *
 */
public interface IWebinarSummary extends Serializable {
    /**
     * get the webinar details
     *
     * @return webinar details
     */
    IWebinarDetails getWebinarDetails();

    /**
     * Built from the organizer fields of the webinar details, so those details must be set first.
     */
    OrganizerDetails getMainOrganizer();
    /**
     * set the webinar details for the summary
     *
     * @param webinarDetails webinar details
     */
    void setWebinarDetails(final IWebinarDetails webinarDetails);

    /**
     * get all staff members
     *
     * @return list of staff members
     */
    List<IStaffMemberDetails> getAllStaffMembers();

    /**
     * Co-organizers not flagged as external. The result is empty when no co-organizers are set.
     */
    List<IStaffMemberDetails> getInternalCoOrganizers();

    /**
     * get external co organizer details
     *
     * @return list of external organizer details
     */
    List<IStaffMemberDetails> getExternalCoOrganizers();

    /**
     * get all panelists
     *
     * @return list of panelists
     */
    List<IStaffMemberDetails> getPanelists();

    /**
     * Panelists and co-organizers are set separately. The main organizer always comes from the
     * webinar details.
     */
    void setPanelists(final List<PanelistDetails> panelists);

    /**
     * Each co-organizer is later split into the internal or external list by its external flag.
     */
    void setCoOrganizers(final List<CoOrganizerDetails> coOrganizers);

    /**
     * get today's registered count
     *
     * @return registered count
     */
    int getRegisteredTodayCount();

    /**
     * add staff member to the appropriate list
     *
     * @param staffMember staff member details
     */
    void addStaffMember(final IStaffMemberDetails staffMember);

    /**
     * remove staff member from the appropriate list
     *
     * @param staffMember staff member details
     */
    void removeStaffMember(final IStaffMemberDetails staffMember);

    /**
     * set registered today's count
     *
     * @param registeredTodayCount registered count
     */
    void setRegisteredTodayCount(final int registeredTodayCount);
}
