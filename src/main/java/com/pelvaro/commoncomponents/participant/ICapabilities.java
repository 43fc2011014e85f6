package com.pelvaro.commoncomponents.participant;

/**
 * Exposes the capabilities an attendee supports.
 */
public interface ICapabilities
{
    /**
     * Gets a value indicating whether this attendee supports being the presenter.
     *
     * @return A value indicating whether this attendee supports being the presenter.
     */
    boolean supportsPresenter();

    /**
     * Gets a value indicating whether this attendee supports being the organizer.
     *
     * @return A value indicating whether this attendee supports being the organizer.
     */
    boolean supportsOrganizer();

    /**
     * @return A value indicating whether this attendee supports remote mouse and keyboard control.
     */
    boolean supportsMouseKeyBoardControl();

    /**
     * Gets a value indicating whether this attendee supports chat.
     *
     * @return A value indicating whether this attendee supports chat.
     */
    boolean supportsChat();

    /**
     * Gets a value indicating whether this attendee supports talk.
     *
     * @return A value indicating whether this attendee supports talk.
     */
    boolean supportsTalk();

    /**
     * Gets a value indicating whether this attendee supports presenter annotation.
     *
     * @return A value indicating whether this attendee supports annotation.
     */
    boolean supportsPresenterAnnotation();

    /**
     * Gets a value indicating whether this attendee supports annotation
     *
     * @return A value indicating whether this attendee supports annotation.
     */
    boolean supportsAttendeeAnnotation();

    /**
     * Gets a value indicating whether this attendee supports Q&A
     *
     * @return A value indicating whether this attendee supports Q&A.
     */
    boolean supportsQAndA();

    /**
     * Gets a value indicating whether this attendee supports Approval
     *
     * @return A value indicating whether this attendee supports Approval.
     */
    boolean supportsApproval();

    /**
     * Gets a value indicating whether this attendee supports Attentiveness
     *
     * @return A value indicating whether this attendee supports Attentiveness.
     */
    boolean supportsAttentiveness();

    /**
     * Gets a value indicating whether this attendee supports Screen epoch
     *
     * @return A value indicating whether this attendee supports Screen epoch.
     */
    boolean supportsScreenEpoch();

    /**
     * Gets a value indicating whether this attendee supports Reporting
     *
     * @return A value indicating whether this attendee supports Reporting.
     */
    boolean supportsReporting();

    /**
     * Gets a value indicating whether this attendee supports POLL
     *
     * @return A value indicating whether this attendee supports POLL.
     */
    boolean supportsPoll();

    /**
     * Gets a value indicating whether this attendee supports Raised Hand.
     *
     * @return A value indicating whether this attendee supports RaisedHand.
     */
    boolean supportsRaiseHand();

    /**
     * Gets a value indicating whether this attendee supports viewing the attendee list.
     *
     * @return A value indicating whether this attendee supports viewing the attendee list.
     */
    boolean supportsViewAttendeeList();
}
