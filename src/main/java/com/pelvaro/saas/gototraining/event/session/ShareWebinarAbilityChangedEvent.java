/*
 * Carries one flag for whether sharing the webinar is now allowed, fixed at construction.
 */
package com.pelvaro.saas.gototraining.event.session;

public class ShareWebinarAbilityChangedEvent {
    private boolean canShareWebinar;

    public ShareWebinarAbilityChangedEvent(boolean canShareWebinar) {
        this.canShareWebinar = canShareWebinar;
    }

    public boolean canShareWebinar() {
        return canShareWebinar;
    }
}
