/*
 * Carries one flag for whether questions can now be asked, set at construction.
 */
package com.pelvaro.saas.gototraining.event.session;

public class QAndAAbilityChangedEvent {
    private boolean canAskQuestions;

    public QAndAAbilityChangedEvent(boolean canAskquestions) {
        this.canAskQuestions = canAskquestions;
    }

    public boolean canAskQuestions() {
        return canAskQuestions;
    }
}
