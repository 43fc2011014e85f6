/*
 * Declares the read side of capability data: the Capability keys, each with the string it uses as
 * its container member name, and a single support query.
 */
package com.pelvaro.commoncomponents.capabilities;

public interface ICapabilitiesData {

    /**
     * toString is overridden to return the text rather than the constant name, and
     * CapabilitiesData uses toString as the container key, so changing a text changes the key read
     * and written.
     */
    public enum Capability {
        ORGANIZER("MachineSupportsOrganizer"), // participant is organizer
        CHAT("MachineSupportsChat"),
        PRESENTER("MachineSupportsPresenter"),
        MOUSEKEYBOARDCONTROL("MachineSupportsMouseKeyboardControl"),
        TALK("MachineSupportsTalk"),
        QANDA("MachineSupportsQandA"),
        PRESENTERANNOTATION("MachineSupportsPresenterAnnotation"),
        ATTENDEEANNOTATION("MachineSupportsAttendeeAnnotation"),
        APPROVAL("MachineSupportsApproval"),
        ATTENTIVENESS("MachineSupportsAttentiveness"),
        SCREENEPOCH("MachineSupportsScreenEpoch"),
        REPORTING("MachineSupportsReporting"),
        POLL("MachineSupportsPoll"),
        RAISEDHAND("MachineSupportsRaisedHand"),
        VIEWATTENDEELIST("MachineSupportsViewAL");

        private final String text;

        Capability(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    };

    public boolean doesSupport(Capability capability);

}
