package com.pelvaro.commoncomponents.participant;

import com.pelvaro.commoncomponents.api.ApiException;

/**
 * Lets the own user set and publish the capabilities it supports.
 */
public interface IMyCapabilities
{
    /**
     * Allows the capabilities to be published to the session.
     */
    void publish() throws ApiException;

    /**
     * Specifies whether this attendee supports being the presenter.
     *
     * @param supportsPresenter The setting.
     */
    void setSupportsPresenter(boolean supportsPresenter);

    /**
     * Specifies whether this attendee supports being the organizer.
     *
     * @param supportsOrganizer The setting.
     */
    void setSupportsOrganizer(boolean supportsOrganizer);

    /**
     * Specifies whether this attendee supports remote mouse and keyboard control.
     *
     * @param supportsMouseKeyBoardControl The setting.
     */
    void setSupportsMouseKeyBoardControl(boolean supportsMouseKeyBoardControl);

    /**
     * Specifies whether this attendee supports chat.
     *
     * @param supportsChat The setting.
     */
    void setSupportsChat(boolean supportsChat);

    /**
     * Specifies whether this attendee supports talk.
     *
     * @param supportsTalk The setting.
     */
    void setSupportsTalk(boolean supportsTalk);

    /**
     * Specifies whether this attendee supports presenter annotation.
     *
     * @param supportsPresenterAnnotation The setting.
     */
    void setSupportsPresenterAnnotation(boolean supportsPresenterAnnotation);
    /**
     * Specifies whether this attendee supports attendee annotation. In Capabilities the value only
     * changes locally; other attendees see it after publish() sends it. Until then, their view is
     * whatever was last published, or supported if nothing was.
     */
    void setSupportsAttendeeAnnotation(boolean supportsAttendeeAnnotation);

    /**
     * Specifies whether this attendee supports Q&A
     *
     * @param supportsQAndA The setting.
     */
    void setSupportsQAndA(boolean supportsQAndA);

    /**
     * Specifies whether this attendee supports Approval
     *
     * @param supportsApproval The setting.
     */
    void setSupportsApproval(boolean supportsApproval);

    /**
     * Specifies whether this attendee supports Attentiveness
     *
     * @param supportsAttentiveness The setting.
     */
    void setSupportsAttentiveness(boolean supportsAttentiveness);

    /**
     * Specifies whether this attendee supports Screen epoch
     *
     * @param supportsScreenEpoch The setting.
     */
    void setSupportsScreenEpoch(boolean supportsScreenEpoch);

    /**
     * Specifies whether this attendee supports Reporting
     *
     * @param supportsReporting The setting.
     */
    void setSupportsReporting(boolean supportsReporting);

    /**
     * Specifies whether this attendee supports Poll
     *
     * @param supportsPoll The setting.
     */
    void setSupportsPoll(boolean supportsPoll);

    /**
     * Specifies whether this attendee supports Raised Hand.
     *
     * @param supportsRaiseHand The setting.
     */
    void setSupportsRaiseHand(boolean supportsRaiseHand);
    /**
     * Specifies whether this attendee supports viewing the attendee list. As with the other
     * setters, Capabilities keeps the value local until publish() is called, so call publish()
     * after changing several capabilities.
     */
    void setSupportsViewAttendeeList(boolean supportsViewAttendeeList);
}
